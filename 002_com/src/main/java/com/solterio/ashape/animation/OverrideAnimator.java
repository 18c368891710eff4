/*
 * Drives a property override on a named target for each interactor: a forward or backward command
 * restarts that interactor's own copy of the time line, and a chain of timer tasks then sends one
 * override value per tick until the time line stops. Each interactor maps to the task most
 * recently scheduled for it, so a new command cancels the queued one, and a task that fires after
 * being replaced stops its chain. All tasks run on one daemon Timer created on first use.
 */
package com.solterio.ashape.animation;

import com.solterio.ashape.animation.animations.Animation;
import com.solterio.ashape.interaction.AnimatorCommand;
import com.solterio.ashape.interaction.DefaultInteractionBroker;
import com.solterio.ashape.interaction.Interactor;
import com.solterio.util.MigUtil;
import com.solterio.util.PropertyKey;
import com.solterio.util.command.DefaultCommand;
import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;
import java.util.IdentityHashMap;
import java.util.Timer;

/**
 * An animator that animates a property on a target by adding override values.
 */
public class OverrideAnimator extends Animator {

    /**
     * Command codes read from AnimatorCommand.getAnimatorCommand(); any other code makes
     * executeCommand throw.
     */
    public static final int CMD_FORWARD = 1000;
    public static final int CMD_BACKWARD = 1001;
    public static final int CMD_STOP = 1002;

    private final transient PropertyKey property;
    private final transient String target;
    private final transient TimeLine timeLine;
    private final transient Integer ownerId;

    private transient Timer timer = null;

    /**
     * One task per interactor, each with its own cloned time line: the one last scheduled, so that
     * a command cancels it. The identity keys keep equal interactors animating separately.
     */
    IdentityHashMap<Interactor, OverrideTask> tasksByInteractor;

    static {
        IOUtil.setDelegate(OverrideAnimator.class, new DefaultPersistenceDelegate(
                new String[]{"animation", "timeLine", "property", "target", "minFps", "maxFps"}));
    }

    public OverrideAnimator(Animation animation, TimeLine timeLine, String property, String target) {
        this(animation, timeLine, PropertyKey.getKey(property), target);
    }

    public OverrideAnimator(Animation animation, TimeLine timeLine, PropertyKey property, String target) {
        this(animation, timeLine, property, target, null, null);
    }

    public OverrideAnimator(Animation animation, TimeLine timeLine, String property, String target, Integer minFps, Integer maxFps) {
        this(animation, timeLine, PropertyKey.getKey(property), target, minFps, maxFps);
    }

    public OverrideAnimator(Animation animation, TimeLine timeLine, PropertyKey property, String target, Integer minFps, Integer maxFps) {
        super(animation, minFps, maxFps);

        if (timeLine == null || property == null || target == null)
            throw new IllegalArgumentException("null argument! timeline:" + timeLine + ", target: " + target + ", property: " + property + "");

        tasksByInteractor = new IdentityHashMap<Interactor, OverrideTask>();

        this.property = property;
        this.target = target;
        this.timeLine = timeLine;
        // The identity hash of this animator is passed to each task as its owner and is also sent
        // with the stop command.
        ownerId = new Integer(System.identityHashCode(this));
    }

    @Override
    public boolean executeCommand(AnimatorCommand ac, Interactor interactor) {
        final OverrideTask task = getTask(interactor);
        // Cancels the queued tick for this interactor before the time line restarts; a tick
        // already running finds itself replaced in scheduleTask and ends its chain.
        task.cancel();
        final TimeLine timeLine = task.getTimeLine();

        switch (ac.getAnimatorCommand()) {
            case CMD_FORWARD:
                // A null position keeps the current one, so reversing mid-animation continues from
                // where it is instead of jumping to an end.
                timeLine.play(null, new Integer(1));
                scheduleTask(task);
                return true;
            case CMD_BACKWARD:
                timeLine.play(null, new Integer(-1));
                scheduleTask(task);
                return true;
            case CMD_STOP: {
                final DefaultCommand cmd = new DefaultCommand(DefaultInteractionBroker.CMD_REMOVE_OVERRIDE, null, ownerId, null);
                interactor.getInteractionBroker().handleCommands(interactor, cmd, null);
                return false;
            }
            default:
                throw new IllegalArgumentException("Unknown command: " + ac.getAnimatorCommand());
        }
    }

    public TimeLine getTimeLine() {
        return timeLine;
    }

    public PropertyKey getProperty() {
        return property;
    }

    public String getTarget() {
        return target;
    }

    /** Returns the delay to the next tick clamped to the min/max delay, or null if the time line isn't running. */
    private Integer computeDelay(TimeLine timeLine) {
        Integer delay = timeLine.getDelayToNextTick();
        if (delay == null) return null;

        int min = getMinDelay();
        int max = getMaxDelay();
        int intVal = delay.intValue();
        // Clamps into [min, max]: with min 40 and max 100, a delay of 12 gives 40, 70 stays 70 and
        // 150 gives 100.
        delay = intVal > min ? (intVal < max ? delay : new Integer(max)) : new Integer(min);
        return delay;
    }

    void scheduleTask(OverrideTask task) {
        // A task whose chain a command has cancelled and restarted schedules no more.
        if (tasksByInteractor.get(task.getInteractor()) != task)
            return;
        TimeLine timeLine = task.getTimeLine();
        Integer delay = computeDelay(timeLine);
        // A null delay means the time line has stopped; the override is removed only when it
        // stopped at tick 0, so a time line that ends at its last tick keeps its final value
        // applied.
        if (delay != null) {
            // Created as a daemon timer, so pending ticks don't keep the JVM alive.
            if (timer == null)
                timer = new Timer(true);

            // Schedules a fresh copy because a TimerTask can be scheduled only once. The copy
            // shares the same time line and takes the task's place.
            final OverrideTask next = task.copy();
            tasksByInteractor.put(task.getInteractor(), next);
            timer.schedule(next, delay.longValue());
        } else if (timeLine.getCurrentTick() == 0d) {
            task.removeOverride();
        }
    }

    private OverrideTask getTask(Interactor interactor) {
        OverrideTask task = (OverrideTask) tasksByInteractor.get(interactor);
        if (task == null) {
            // Each interactor gets its own clone of the time line, so playing it for one
            // interactor doesn't move another's position.
            task = new OverrideTask(this, ownerId, interactor, (TimeLine) timeLine.clone());
            tasksByInteractor.put(interactor, task);
        }
        return task;
    }


    @Override
    public boolean equals(Object o) {
        if (!super.equals(o)) return false;
        final OverrideAnimator oa = (OverrideAnimator) o;
        // Adds the time line to the base comparison of animation and fps bounds.
        return MigUtil.equals(timeLine, oa.timeLine);
    }
}
