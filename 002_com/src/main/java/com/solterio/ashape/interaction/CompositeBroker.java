package com.solterio.ashape.interaction;

import com.solterio.util.command.CommandSet;

import java.awt.event.InputEvent;

/**
 * Hands the commands to each of its brokers in turn, so that each can carry out the commands that
 * are for it.
 */
public class CompositeBroker implements InteractionBroker
{
	private final InteractionBroker[] brokers;

	public CompositeBroker(InteractionBroker[] brokers)
	{
		this.brokers = brokers;
	}

	/**
	 * @return if any of the brokers handled a command.
	 */
	public boolean handleCommands(Interactor interactor, CommandSet commands, InputEvent sourceEvent)
	{
		boolean handled = false;
		for (int i = 0; i < brokers.length; i++) {
			if (brokers[i].handleCommands(interactor, commands, sourceEvent))
				handled = true;
		}
		return handled;
	}
}
