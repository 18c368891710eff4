/*
 * Carries one tick of an override animation: when the timer fires it samples the time line,
 * converts the tick to a 0..1 fraction, asks the animation for the matching value and sends it to
 * the interactor's broker as an add-override command tagged with the owner, then hands itself back
 * to the animator to queue the next tick. Copies share the same time line, so the whole tick chain
 * advances one state.
 */
package com.solterio.ashape.animation;

import com.solterio.ashape.animation.animations.Animation;
import com.solterio.ashape.interaction.DefaultInteractionBroker;
import com.solterio.ashape.interaction.Interactor;
import com.solterio.util.command.DefaultCommand;

import java.util.TimerTask;

/**
 * Timer task that sends the animation's value for the current tick as an override to the
 * interactor and then lets the animator schedule the next tick.
 */
class OverrideTask extends TimerTask {
    final OverrideAnimator animator;
    private final Object owner;
    private final Interactor interactor;
    private final TimeLine timeLine;

    public OverrideTask(OverrideAnimator animator, Object owner, Interactor interactor, TimeLine timeLine) {
        this.animator = animator;
        this.owner = owner;
        this.interactor = interactor;
        this.timeLine = timeLine;
    }

    @Override
    public void run() {
        final double currentTick = timeLine.getCurrentTick();
        // Skip frames that run too late, except for the last one
        if (currentTick == timeLine.getLastTick() || System.currentTimeMillis() - scheduledExecutionTime() < 100
                ) {
            final Animation animation = animator.getAnimation();
            // Normalizes the tick by the last index: with 11 ticks, tick 5 gives 5 / 10 = 0.5.
            final float val = (float) (currentTick / (timeLine.getTickCount() - 1));
            final Object o = animation.getObject(val);
            final DefaultCommand command = new DefaultCommand(owner, DefaultInteractionBroker.CMD_ADD_OVERRIDE, animator.getProperty(), o, animator.getTarget());
            interactor.getInteractionBroker().handleCommands(interactor, command, null);
        }
        // Called even when the frame was skipped, so a late tick still keeps the chain going.
        animator.scheduleTask(this);
    }

    public void removeOverride() {
        final DefaultCommand command = new DefaultCommand(owner, DefaultInteractionBroker.CMD_REMOVE_OVERRIDE, animator.getProperty(), null, animator.getTarget());
        interactor.getInteractionBroker().handleCommands(interactor, command, null);
    }

    public TimeLine getTimeLine() {
        return timeLine;
    }

    Interactor getInteractor() {
        return interactor;
    }

    public OverrideTask copy() {
        return new OverrideTask(animator, owner, interactor, timeLine);
    }
}
