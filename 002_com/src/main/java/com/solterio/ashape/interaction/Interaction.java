package com.solterio.ashape.interaction;

import com.solterio.util.MigUtil;
import com.solterio.util.PropertyKey;
import com.solterio.util.PropertyProvider;
import com.solterio.util.command.Command;
import com.solterio.util.command.CommandSet;
import com.solterio.util.expression.Expression;
import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;
import java.io.Serializable;
import java.util.Arrays;

/**
 * An interaction couples a trigger to an expression (an evaluation) and a set of commands.<p>
 *
 * An interaction can optionally be marked as exclusive and as consuming the event that triggered it.
 */
public class Interaction implements Serializable
{

	static
	{
		// The names follow the parameter order of the full constructor: ID, trigger, exclusive,
		// expression, command set, consume.
		IOUtil.setDelegate(Interaction.class, new DefaultPersistenceDelegate(new String[]{
				"id", "trigger", "exclusive", "expression", "commandSet", "consume"
		}));
	}

	/**
	 * Shared by all instances and only touched inside the synchronized createId. The sequence
	 * restarts at 0 each time the class is loaded.
	 */
	private static int nextId = 0;

	/**
	 * The interaction's ID.
	 */
	private final transient Object id;

	/**
	 * The trigger used to alert the broker that an evaluation is needed.
	 */
	private final transient PropertyKey trigger;

	/**
	 * Wether this interaction is exclusive or not.
	 */
	private final transient boolean exclusive;

	/**
	 * The expression that is evaluated when the trigger is detected.
	 */
	private final transient Expression expression;

	/**
	 * A collection of commands that should be handled if the expression evaluates to <code>true</code>.
	 */
	private final transient CommandSet commandSet;

	/**
	 * Wether the events that triggered the commands should be consumed.
	 */
	private final transient boolean consume;

	/**
	 * Creates an interaction with a generated ID.
	 *
	 * @param aTrigger The trigger.
	 * @param aExclusive Wether this interaction is exclusive.
	 * @param aExpression The expression. Should not be <code>null</code>.
	 * @param aCommandSet The set of commands. Not <code>null</code>. May be empty.
	 * @param aConsume Should be <code>true</code> if event should be consumed.
	 */
	public Interaction(PropertyKey aTrigger, boolean aExclusive, Expression aExpression,
						  CommandSet aCommandSet, boolean aConsume)
	{
		// The ID comes from createId(), so it is an Integer from the shared counter.
		this(createId(), aTrigger, aExclusive, aExpression, aCommandSet, aConsume);
	}

	/**
	 * Creates an interaction with a given ID and a trigger given by name.
	 *
	 * @param aID The ID.
	 * @param aTrigger The name of the trigger key.
	 * @param aExclusive Wether this interaction is exclusive.
	 * @param aExpression The expression. Should not be <code>null</code>.
	 * @param aCommandSet The set of commands. Not <code>null</code>. May be empty.
	 * @param aConsume Should be <code>true</code> if event should be consumed.
	 */
	public Interaction(Object aID, String aTrigger, boolean aExclusive, Expression aExpression,
						  CommandSet aCommandSet, boolean aConsume)
	{
		// The trigger name is turned into a key through PropertyKey.getKey.
		this(aID, PropertyKey.getKey(aTrigger), aExclusive, aExpression, aCommandSet, aConsume);
	}

	/**
	 * Full constructor.
	 *
	 * @param aID The ID.
	 * @param aTrigger The trigger.
	 * @param aExclusive Wether this interaction is exclusive.
	 * @param aExpression The expression. Should not be <code>null</code>.
	 * @param aCommandSet The set of commands. Not <code>null</code>. May be empty.
	 * @param aConsume Should be <code>true</code> if event should be consumed.
	 */
	public Interaction(Object aID, PropertyKey aTrigger, boolean aExclusive, Expression aExpression,
						  CommandSet aCommandSet, boolean aConsume)
	{
		this.id = aID;
		this.trigger = aTrigger;
		this.exclusive = aExclusive;
		this.expression = aExpression;
		this.commandSet = aCommandSet;
		this.consume = aConsume;
	}

	/**
	 * Returns wether this interaction matches or not. Shortcut to {@link Expression#evaluate(com.solterio.util.PropertyProvider)}.
	 *
	 * @param aProperty The provider to resolve properties with.
	 * @return <code>true</code> if the interaction matched.
	 */
	public boolean evaluate(PropertyProvider aProperty)
	{
		// Nothing checks the expression for null when the interaction is built, so a null
		// expression throws a NullPointerException here.
		return expression.evaluate(aProperty);
	}

	/**
	 * The interaction's ID.
	 */
	public Object getId()
	{
		return id;
	}

	/**
	 * The trigger used to alert the broker that an evaluation is needed.
	 */
	public PropertyKey getTrigger()
	{
		return trigger;
	}

	/**
	 * Wether this interaction is exclusive or not.
	 */
	public boolean isExclusive()
	{
		return exclusive;
	}

	public boolean getExclusive()
	{
		return exclusive;
	}

	/**
	 * The expression that is evaluated when the trigger is detected.
	 */
	public Expression getExpression()
	{
		return expression;
	}

	/**
	 * A collection of commands that should be handled if the expression evaluates to <code>true</code>.
	 */
	public CommandSet getCommandSet()
	{
		return commandSet;
	}

	/**
	 * Wether the events that triggered the commands should be consumed.
	 */
	public boolean isConsume()
	{
		return consume;
	}

	public boolean getConsume()
	{
		return consume;
	}

	/**
	 * Synchronized on the class so that concurrent callers never get the same number. For example,
	 * two calls after 5 IDs have been made return 5 and 6. Past Integer.MAX_VALUE the counter
	 * wraps to negative values.
	 */
	public static synchronized Object createId()
	{
		return new Integer(nextId++);
	}

	/**
	 * Returns an short description of the interaction. Suitable for debugging or logging.
	 */
	public String toString()
	{
		final StringBuffer s = new StringBuffer("ID: " + id + ", trigger: " + trigger + "\n" +
			"Evaluation:\n" + expression);
		// Reads the command set directly, so a null command set throws here.
		Command[] comms = commandSet.getCommands();
		for (int i = 0; i < comms.length; i++)
		{
			s.append('\n').append(comms[i].toString());
		}
		s.append("\nisConsume: " + consume);
		return s.toString();
	}

	/**
	 * Fulfills contract.
	 */
	public boolean equals(Object aObject)
	{
		if (this == aObject) return true;
		if (!(aObject instanceof Interaction)) return false;

		final Interaction interaction = (Interaction)aObject;

		// The trigger is compared by reference, not with equals. The exclusive flag is not
		// compared. The commands are compared element by element with their own equals, in array
		// order.
		return consume == interaction.consume &&
				trigger == interaction.trigger &&
				MigUtil.equals(id, interaction.id) &&
				MigUtil.equals(expression, interaction.expression) &&
				Arrays.equals(commandSet.getCommands(), interaction.commandSet.getCommands());

	}
}
