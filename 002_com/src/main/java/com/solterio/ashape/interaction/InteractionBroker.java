package com.solterio.ashape.interaction;

import com.solterio.util.command.CommandSet;

import java.awt.event.InputEvent;

/**
 * Carries out the commands of interactions for the interactors.
 */
public interface InteractionBroker
{
	/**
	 * @param interactor the interactor the commands come from.
	 * @param commands the commands.
	 * @param sourceEvent the event that triggered them, or <code>null</code>.
	 * @return if any command was handled.
	 */
	boolean handleCommands(Interactor interactor, CommandSet commands, InputEvent sourceEvent);
}
