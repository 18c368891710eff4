package com.solterio.util.command;

import com.solterio.util.MigUtil;

/**
 * A command given by a command name that a broker knows, with a property, a value and a target
 * for it to work on. It is also a command set that contains only itself.
 */
public class DefaultCommand extends AbstractCommand implements CommandSet
{
	private final transient Object command;
	private final transient Object property;
	private final transient Object value;
	private final transient Object target;
	private final transient Command[] commands;

	/**
	 * Creates a command with a generated ID.
	 */
	public DefaultCommand(Object aCommand, Object aProperty, Object aValue, Object aTarget)
	{
		this(createUniqeID(), aCommand, aProperty, aValue, aTarget);
	}

	/**
	 * @param aID The ID, e.g. the owner of an override the command adds.
	 * @param aCommand The command name, e.g. a broker's <code>CMD_*</code> constant.
	 * @param aProperty The property the command works on, or <code>null</code>.
	 * @param aValue The value, or <code>null</code>.
	 * @param aTarget The target, or <code>null</code>.
	 */
	public DefaultCommand(Object aID, Object aCommand, Object aProperty, Object aValue, Object aTarget)
	{
		super(aID);
		this.command = aCommand;
		this.property = aProperty;
		this.value = aValue;
		this.target = aTarget;
		commands = new Command[] {this};
	}

	public Object getCommand()
	{
		return command;
	}

	public Object getProperty()
	{
		return property;
	}

	public Object getValue()
	{
		return value;
	}

	public Object getTarget()
	{
		return target;
	}

	public Command[] getCommands()
	{
		return commands;
	}

	/**
	 * Does nothing; the broker that handles the command does the work.
	 *
	 * @return Always <code>null</code>.
	 */
	public Object execute()
	{
		return null;
	}

	/**
	 * The ID is not compared.
	 */
	public boolean equals(Object o)
	{
		if (this == o) return true;
		if (!(o instanceof DefaultCommand)) return false;
		DefaultCommand c = (DefaultCommand)o;
		return MigUtil.equals(command, c.command) && MigUtil.equals(property, c.property) &&
				MigUtil.equals(value, c.value) && MigUtil.equals(target, c.target);
	}

	public int hashCode()
	{
		return command != null ? command.hashCode() : 0;
	}

	public String toString()
	{
		return "command: " + command + ", property: " + property + ", value: " + value + ", target: " + target;
	}
}
