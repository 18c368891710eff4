package com.solterio.ashape.interaction;

import com.solterio.ashape.animation.Animator;
import com.solterio.util.MigUtil;
import com.solterio.util.command.AbstractCommand;
import com.solterio.util.command.Command;
import com.solterio.util.command.CommandSet;
import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;

/**
 * A command for an animator. It is also a command set that contains only itself.
 */
public class AnimatorCommand extends AbstractCommand implements CommandSet
{

	static
	{
		// The property names follow the parameter order of the three-argument constructor: ID,
		// animator, command.
		IOUtil.setDelegate(AnimatorCommand.class, new DefaultPersistenceDelegate(new String[]{"iD", "animator", "animatorCommand"}));
	}

	/**
	 * The commands of this set, which is only this command.
	 */
	private final transient Command[] commands;

	/**
	 * The animator to change state for.
	 */
	private final transient Animator animator;

	/**
	 * Action command to be invoked on the animator.
	 */
	private final transient int animatorCommand;

	/**
	 * Creates a new command with a generated ID.
	 *
	 * @param aAnimator The animator to change state for.
	 * @param aAnimatorCommand The action command for the animator.
	 */
	public AnimatorCommand(Animator aAnimator, int aAnimatorCommand)
	{
		this(createUniqeID(), aAnimator, aAnimatorCommand);
	}

	/**
	 * Creates a new command.
	 *
	 * @param aID The command's ID.
	 * @param aAnimator The animator to change state for.
	 * @param aAnimatorCommand The action command for the animator.
	 */
	public AnimatorCommand(Object aID, Animator aAnimator, int aAnimatorCommand)
	{
		super(aID);
		this.animator = aAnimator;
		this.animatorCommand = aAnimatorCommand;
		// The set holds only this command. The same array is returned by getCommands on every
		// call, so changes to it change this command's set.
		commands = new Command[]{this};
	}

	/**
	 * Action command to be invoked on the animator.
	 */
	public int getAnimatorCommand()
	{
		return animatorCommand;
	}

	/**
	 * The animator to change state for.
	 */
	public Animator getAnimator()
	{
		return animator;
	}

	/**
	 * Returns the commands of this set, which is only this command.
	 */
	public Command[] getCommands()
	{
		return commands;
	}

	/**
	 * Does nothing.
	 *
	 * @return Always <code>null</code>.
	 */
	public Object execute()
	{
		return null;
	}

	/**
	 * Fulfills contract.
	 */
	public boolean equals(Object aObject)
	{
		if (this == aObject) return true;
		if (!(aObject instanceof AnimatorCommand)) return false;

		final AnimatorCommand other = (AnimatorCommand)aObject;

		// The ID is not compared, so two commands with different IDs compare equal when they have
		// the same animator and action command.
		return animatorCommand == other.animatorCommand &&
				MigUtil.equals(animator, other.animator);

	}

	public String toString()
	{
		return "animCommand: " + animatorCommand +
				", animator: " + animator;
	}
}
