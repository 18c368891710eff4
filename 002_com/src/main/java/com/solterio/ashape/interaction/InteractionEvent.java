package com.solterio.ashape.interaction;

import com.solterio.util.command.DefaultCommand;

import java.awt.event.InputEvent;
import java.util.EventObject;

/**
 * An event fired by an interaction; its command's value names it (e.g. "labelClicked").
 */
public class InteractionEvent extends EventObject
{
	private final DefaultCommand command;
	private final Interactor interactor;
	private final InputEvent sourceEvent;

	public InteractionEvent(Object source, DefaultCommand command, Interactor interactor, InputEvent sourceEvent)
	{
		super(source);
		this.command = command;
		this.interactor = interactor;
		this.sourceEvent = sourceEvent;
	}

	public DefaultCommand getCommand()
	{
		return command;
	}

	public Interactor getInteractor()
	{
		return interactor;
	}

	/**
	 * @return the input event that triggered the interaction, or <code>null</code>.
	 */
	public InputEvent getSourceEvent()
	{
		return sourceEvent;
	}
}
