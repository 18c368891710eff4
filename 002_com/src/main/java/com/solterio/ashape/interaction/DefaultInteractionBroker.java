package com.solterio.ashape.interaction;

import com.solterio.util.ListenerSet;
import com.solterio.util.PropertyKey;
import com.solterio.util.command.Command;
import com.solterio.util.command.CommandSet;
import com.solterio.util.command.DefaultCommand;

import java.awt.event.InputEvent;

/**
 * Handles the override and fire event commands: {@link #CMD_ADD_OVERRIDE} and
 * {@link #CMD_REMOVE_OVERRIDE} set and remove the command's property override for its target on
 * the interactor; {@link #CMD_FIRE_EVENT} tells the interaction listeners. Other commands are
 * left to subclasses.
 */
public class DefaultInteractionBroker implements InteractionBroker
{
	public static final String CMD_ADD_OVERRIDE = "addOverride";
	public static final String CMD_REMOVE_OVERRIDE = "removeOverride";
	public static final String CMD_FIRE_EVENT = "fireEvent";

	private final Object source;
	private final ListenerSet listeners = new ListenerSet(InteractionListener.class);

	/**
	 * @param source the source of the interaction events.
	 * @param interactionListeners the listeners, or <code>null</code>.
	 */
	public DefaultInteractionBroker(Object source, InteractionListener[] interactionListeners)
	{
		this.source = source;
		for (int i = 0; interactionListeners != null && i < interactionListeners.length; i++)
			listeners.add(interactionListeners[i], false);
	}

	public boolean handleCommands(Interactor interactor, CommandSet commands, InputEvent sourceEvent)
	{
		boolean handled = false;
		Command[] cmds = commands.getCommands();
		for (int i = 0; i < cmds.length; i++) {
			if (handleCommand(interactor, cmds[i], sourceEvent))
				handled = true;
		}
		return handled;
	}

	/**
	 * @return if the command was handled.
	 */
	protected boolean handleCommand(Interactor interactor, Command command, InputEvent sourceEvent)
	{
		if (!(command instanceof DefaultCommand))
			return false;

		DefaultCommand dc = (DefaultCommand)command;
		Object cmd = dc.getCommand();
		if (CMD_ADD_OVERRIDE.equals(cmd)) {
			((AbstractInteractor)interactor).addOverride(dc.getTarget(), (PropertyKey)dc.getProperty(), dc.getValue());
		} else if (CMD_REMOVE_OVERRIDE.equals(cmd)) {
			((AbstractInteractor)interactor).removeOverride(dc.getTarget(), (PropertyKey)dc.getProperty());
		} else if (CMD_FIRE_EVENT.equals(cmd)) {
			listeners.fireEvent(new InteractionEvent(source, dc, interactor, sourceEvent));
		} else {
			return false;
		}
		return true;
	}
}
