package com.solterio.ashape.interaction;

import com.solterio.util.command.CommandSet;

import java.awt.event.InputEvent;

/**
 * The broker for the animator commands of interactions; one instance serves all interactors.
 * <p>
 * The animator commands (AnimatorCommand) come with the animation package, which is not in the
 * build yet, so no command handed here is for this broker and none is handled.
 */
public final class AShapeAnimatorBroker implements InteractionBroker
{
	private static final AShapeAnimatorBroker INSTANCE = new AShapeAnimatorBroker();

	private AShapeAnimatorBroker()
	{
	}

	public static InteractionBroker getInstance()
	{
		return INSTANCE;
	}

	public boolean handleCommands(Interactor interactor, CommandSet commands, InputEvent sourceEvent)
	{
		return false;
	}
}
