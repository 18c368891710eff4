package com.solterio.util.command;

/**
 * A command that can be handed to a broker and executed.
 */
public interface Command
{
	/**
	 * @return the command's ID.
	 */
	Object getID();

	/**
	 * Executes the command.
	 *
	 * @return a result, or <code>null</code>.
	 */
	Object execute();
}
