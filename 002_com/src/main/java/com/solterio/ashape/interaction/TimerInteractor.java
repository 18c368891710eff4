package com.solterio.ashape.interaction;

import com.solterio.util.PropertyKey;

import java.util.Collection;
import java.util.Timer;
import java.util.TimerTask;

/**
 * An interactor that schedules the commands of interactions with the {@link TimerInteractor#ON_TIME} trigger
 * on a daemon {@link java.util.Timer}.
 */
public class TimerInteractor extends AbstractInteractor
{

	public static final PropertyKey ON_TIME = PropertyKey.getKey("OnTime");
	public static final PropertyKey PROP_INITIAL_DELAY = PropertyKey.getKey("InitialDelay");
	public static final PropertyKey PROP_REPEAT_MILLIS = PropertyKey.getKey("RepeatMillis");
	public static final PropertyKey PROP_REPEAT_COUNT = PropertyKey.getKey("RepeatCount");

	protected final InteractionBroker broker;
	/**
	 * Created on the first ON_TIME interaction and then shared by all of them. It stays null if
	 * there is none.
	 */
	private Timer timer = null;

	/**
	 * Creates a new timer interactor, which will be responsible for the given interactions an their timers if
	 * applicable.
	 *
	 * @param aBroker The broker to forward interactions evaluations to.
	 * @param aInteractions The interactions. Not <code>null</code>. Should be of correct type.
	 */
	public TimerInteractor(InteractionBroker aBroker, Collection aInteractions)
	{
		// Assigned before the interactions are added, because addInteraction can hand commands to
		// the broker right away.
		broker = aBroker;
		addInteractions(aInteractions);
	}

	public InteractionBroker getInteractionBroker()
	{
		return broker;
	}

	/**
	 * Returns the timer (if any).
	 *
	 * @return May be <code>null</code>.
	 */
	public Object getInteracted()
	{
		return timer;
	}

	/**
	 * Adds and installs a new interation. Will create and schedule a {@link TimerTask} on the latent timer, if one
	 * of type {@link #ON_TIME} has been specified as a trigger.
	 *
	 * @param aInteraction The interaction to add and create timer for if applicable. Not <code>null</code>.
	 */
	public void addInteraction(final Interaction aInteraction)
	{
		final PropertyKey trigger = aInteraction.getTrigger();

		// A TRIGGER_ONCE interaction runs at once, and only if its expression is true with this
		// interactor as the provider. Otherwise it is dropped. Any trigger other than these two is
		// ignored.
		if (trigger == TRIGGER_ONCE && aInteraction.evaluate(this))
		{
			broker.handleCommands(this, aInteraction.getCommandSet(), null);
		}
		else if (trigger == ON_TIME)
		{
			installInteraction(aInteraction);
		}
	}

	/**
	 * Installs an interaction on the timer. A {@link TimerTask} will be created and scheduled to invoke itself.
	 *
	 * @param anInteraction The interaction.
	 */
	protected void installInteraction(Interaction anInteraction)
	{
		// An ON_TIME interaction must hold a PropertyExpression. The delay may be any Number and
		// defaults to 0. The repeat interval and repeat count must be Integers.
		final PropertyExpression expression = (PropertyExpression)anInteraction.getExpression();

		final Number initialDelay = (Number)expression.getProperty(PROP_INITIAL_DELAY, new Long(0L));
		final Integer repeatMillis = (Integer)expression.getProperty(PROP_REPEAT_MILLIS, null);
		final Integer repeatCount = (Integer)expression.getProperty(PROP_REPEAT_COUNT, null);

		if (timer == null)
		{
			// A daemon thread, so pending timers do not keep the JVM alive.
			timer = new Timer(true);
		}

		if (repeatMillis != null)
		{
			// A missing count gives 0. The task runs count + 1 times: a count of 2 gives 3 runs.
			int rc = repeatCount != null ? repeatCount.intValue() : 0;

			final TimerTask task = new InteractionTimerTask(this, anInteraction, rc);
			// java.util.Timer rejects a negative delay or a non-positive period.
			timer.scheduleAtFixedRate(task, initialDelay.longValue(), repeatMillis.longValue());
		}
		else
		{
			final TimerTask task = new InteractionTimerTask(this, anInteraction);
			// Without a repeat interval the task runs once and then cancels itself.
			timer.schedule(task, initialDelay.longValue());
		}
	}
}
