package com.solterio.util.command;

/**
 * A set of commands that are handled together.
 */
public interface CommandSet
{
	/**
	 * @return the commands, in the order they are handled. Not <code>null</code>.
	 */
	Command[] getCommands();
}
