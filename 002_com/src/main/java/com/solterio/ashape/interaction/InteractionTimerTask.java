package com.solterio.ashape.interaction;

import java.util.TimerTask;

/**
 * Hands the commands of an interaction to the interactor's broker each time it runs, and cancels itself
 * once the remaining count drops below zero.
 */
final class InteractionTimerTask extends TimerTask
{
	private int remaining;
	private final Interaction interaction;

	final TimerInteractor interactor;

	public InteractionTimerTask(final TimerInteractor aInteractor, Interaction anInteraction)
	{
		this(aInteractor, anInteraction, 0);
	}

	public InteractionTimerTask(final TimerInteractor aInteractor, Interaction anInteraction, int aRepeatCount)
	{
		this.interactor = aInteractor;
		this.interaction = anInteraction;
		this.remaining = aRepeatCount;
	}

	public void run()
	{
		// Runs on the timer thread, not on the caller's thread.
		interactor.broker.handleCommands(interactor, interaction.getCommandSet(), null);
		// Decremented after the commands are handled, so a count of n gives n + 1 runs. A count of
		// 0 runs once, and a count of 2 runs three times.
		if (--remaining < 0)
		{
			this.cancel();
		}
	}
}
