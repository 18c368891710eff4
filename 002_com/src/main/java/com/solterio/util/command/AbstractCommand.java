package com.solterio.util.command;

/**
 * Base of the commands: holds the command's ID.
 */
public abstract class AbstractCommand implements Command
{
	private static int nextId = 0;

	private final transient Object id;

	protected AbstractCommand(Object aID)
	{
		this.id = aID;
	}

	public Object getID()
	{
		return id;
	}

	/**
	 * @return a new ID, an Integer from a counter shared by all commands.
	 */
	public static synchronized Object createUniqeID()
	{
		return new Integer(nextId++);
	}
}
