package com.solterio.ashape.animation;

import com.solterio.util.MigUtil;
import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;
import java.io.Serializable;

import javax.swing.JFrame;

/**
 * A time line with convenient freezing of it´s values.
 * <p/>
 * Freezing the values is done using <code>freezeValues()</code>. After <code>freezeValues()</code>
 * has been called the time won't change until <code>unfreezeValues()</code> has been called.
 * Freezing the values is done because the value is dependant on <code>System.currentTimeMillis()</code>
 * which always returns a different value but is accessed multiple times.
 * That way we can freeze the value for a block of code and ensure an atomic operation.
 */
public class TimeLine implements Serializable, Cloneable {

    /**
     * Shared by all time lines, since LinearFunction has no state.
     */
    private static final Function DEFAULT_FUNCTION = new LinearFunction();

    /** No repeats. */
    public static final int REP_NONE = 0;

    /** Repeat from start to end. */
    public static final int REP_CYCLE = 1;

    /** Repeat from start to end to start ... */
    public static final int REP_REVERSE = 2;

    protected final transient int duration;
    protected final transient int tickCount;
    protected final transient Function func;
    protected final transient int repeatType;
    protected final transient int repeatCount;
    protected final transient boolean isTimeBased;

    /**
     * Index of the final tick; ticks run from 0 to tickCount - 1.
     */
    protected final transient int lastTick;

    private transient int repeatsDone = 0;
    /**
     * -1 means stopped. Otherwise it is the time at which the position is or was 0 in the current
     * direction.
     */
    private transient long startTime = -1;
    /**
     * 1 is forward and -1 is backward; repeats may flip it.
     */
    private transient int direction = 1;
    private transient long frozenTime;
    /**
     * Fraction 0..1 of the duration, recomputed on each outermost freeze.
     */
    private transient double position = 0;
    private transient double tick = 0;
    private transient int roundedTick = 0;

    /**
     * Both limits are always null, so solve is never limited here.
     */
    private static final Double minLimit = null;
    private static final Double maxLimit = null;

    /**
     * Count of nested <code>freezeValues()</code> calls. The values are only recomputed when it goes from 0 to 1.
     */
    private transient int freezeCount;

    static {
        // The names map to getFunction and getTimeBased, which is why the getTimeBased alias
        // exists.
        IOUtil.setDelegate(TimeLine.class, new DefaultPersistenceDelegate(
                new String[]{"duration", "tickCount", "repeatType", "repeatCount", "function", "timeBased"}));
    }

    /**
     * Creates a new instance.
     *
     * @param duration  The duration of this time line
     * @param tickCount The tick count of this time line
     */
    public TimeLine(int duration, int tickCount) {
        this(duration, tickCount, REP_NONE, 0, DEFAULT_FUNCTION, true);
    }

    /**
     * Creates a new instance.
     *
     * @param duration    The duration of the time line
     * @param tickCount   The tick count
     * @param function    The function
     * @param isTimeBased <code>true</code> if the delays are computed from the time position. Otherwise, <code>false</code> and the function is solved
     */
    public TimeLine(int duration, int tickCount, Function function, boolean isTimeBased) {
        this(duration, tickCount, REP_NONE, 0, function, isTimeBased);
    }

    /**
     * Creates a new instance.
     *
     * @param duration    The duration
     * @param tickCount   The tick count
     * @param repeatType  The repeat type
     * @param repeatCount The repeat count
     */
    public TimeLine(int duration, int tickCount, int repeatType, int repeatCount) {
        this(duration, tickCount, repeatType, repeatCount, DEFAULT_FUNCTION, true);
    }

    /**
     * Creates a new instance.
     *
     * @param duration    The duration
     * @param tickCount   The tick count
     * @param repeatType  The repeat type
     * @param repeatCount The repeat count
     * @param func        The function
     * @param isTimeBased <code>true</code> if the delays are computed from the time position. Otherwise, <code>false</code> and the function is solved
     */
    public TimeLine(int duration, int tickCount, int repeatType, int repeatCount, Function func, boolean isTimeBased) {
        // A value based time line needs solve to find when the next tick is reached.
        if (!isTimeBased && !func.isSolvable()) throw new IllegalArgumentException("If value based the function must be solvable!");

        this.duration = duration;
        this.tickCount = tickCount;
        // tickCount 11 gives lastTick 10.
        this.lastTick = tickCount - 1;
        this.func = func;
        this.repeatType = repeatType;
        this.repeatCount = repeatCount;
        this.isTimeBased = isTimeBased;
    }

    /**
     * Plays the time line.
     *
     * @param position  A floating point position between 0 and 1, or <code>null</code> to keep the current one.
     * @param direction The direction, 1 for forward and -1 for backward, or <code>null</code> to keep the current one.
     */
    public synchronized void play(Double position, Integer direction) {
        applyPlayback(position, direction, true);
    }

    /**
     * Pauses the time line.
     *
     * @param position  A floating point position between 0 and 1, or <code>null</code> to keep the current one.
     * @param direction The direction, 1 for forward and -1 for backward, or <code>null</code> to keep the current one.
     */
    public synchronized void pause(Double position, Integer direction) {
        applyPlayback(position, direction, false);
    }

    /**
     * Applies the position, direction and running state to this time line.
     *
     * @param position  The new position, or <code>null</code> to keep the current one.
     * @param direction The direction, or <code>null</code> to keep the current one.
     * @param running   If <code>true</code> the time line is started, otherwise stopped.
     */
    private void applyPlayback(Double position, Integer direction, boolean running) {
        // Must not be called while frozen, since setPosition needs the freeze count to be exactly
        // 1.
        checkNotFrozen();

        freezeValues();

        if (direction != null)
            this.direction = direction.intValue();

        if (position != null)
            setPosition(position.doubleValue());

        // Running is set after position and direction so the start time is derived from the new
        // values.
        setRunning(running);

        unfreezeValues();
    }

    private void setRunning(boolean running) {
        freezeValues();
        if (running) {
            // Back-dates the start so the current position is kept: duration 1000 and position
            // 0.25 give startTime now - 250 forward and now + 250 backward.
            double startTimePos = duration * position * direction;
            startTime = (long) (frozenTime - startTimePos + 0.5);
        } else {
            startTime = -1;
            // Stopping resets the repeat count so the next play repeats in full.
            repeatsDone = 0;
        }
        unfreezeValues();
    }

    /**
     * Computes how many milliseconds until the next tick.
     * <p/>
     * Returns <code>null</code> if the time line isn't running.
     *
     * @return The delay to the next tick
     */
    public synchronized Integer getDelayToNextTick() {
        freezeValues();

        Integer sleepMs = null;


        if (startTime != -1) {
            // Fraction of the next tick: roundedTick 4 with lastTick 10 gives 0.5 forward.
            double tickTime = (roundedTick + direction) / (double) (lastTick);
            if (!isTimeBased) {
                // Snaps targets near or beyond the ends to exactly 0 or 1 before solving.
                if (tickTime < 0.00001d)
                    tickTime = 0d;
                else if (tickTime > 0.99999d)
                    tickTime = 1d;
                double[] v = func.solve(tickTime, minLimit, maxLimit);
                for (int i = 0; i < v.length; i++) {
                    final double d = v[i];
                    // Takes the first solution that lies ahead in the playing direction, e.g.
                    // duration 1000, d 0.5 and position 0.3 give 200 ms forward. With no such
                    // solution the result stays null.
                    final int sms = (int) (duration * (d - position) + 0.5) * direction;
                    if (sms >= 0) {
                        sleepMs = new Integer(sms);
                        break;
                    }
                }
            } else {
                // The gap is taken as an absolute value: duration 1000, tick time 0.5 and position
                // 0.45 give 50 ms.
                final int sms = (int) (duration * (tickTime - position) + 0.5);
                sleepMs = new Integer(Math.abs(sms));
            }
        }

        unfreezeValues();

        return sleepMs;
    }

    /**
     * Returns the last tick.
     *
     * @return The last tick
     */
    public synchronized double getLastTick() {
        // The tick that ends playback in the current direction.
        return direction == 1 ? lastTick : 0d;
    }

    /**
     * Returns the current tick.
     *
     * @return Current tick
     */
    public synchronized double getCurrentTick() {
        freezeValues();
        double currentTick = tick;
        unfreezeValues();
        return currentTick;
    }

    private void setPosition(double position) {
        // Exactly one freeze is required, so the unfreeze and freeze below really recompute the
        // values.
        if (freezeCount != 1) {
            throw new IllegalStateException("setPosFz can only be called when the values are frozen!");
        }

        this.position = position;
        // Stopped for the refreeze, so the values are recomputed from this position and not from
        // the old start time; applyPlayback sets the running state right after.
        startTime = -1;

        // Refreeze so the values are recomputed
        unfreezeValues();
        freezeValues();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TimeLine)) return false;
        final TimeLine tf = (TimeLine) o;
        return duration == tf.duration
                && repeatCount == tf.repeatCount
                && repeatType == tf.repeatType
                && tickCount == tf.tickCount
                && MigUtil.equals(func, tf.func);
    }

    /**
     * Freezes values and computes the current position and tick.
     * <p/>
     * A freeze can be called multiple times. An internal count is kept for <code>freezeValues()</code> calls.
     */
    public synchronized void freezeValues() {
        // Only the outermost freeze reads the clock. Nested freezes reuse frozenTime and the
        // values derived from it.
        if (freezeCount++ == 0) {
            frozenTime = System.currentTimeMillis();
            if (startTime != -1) {
                // Elapsed time as a fraction of the duration. It is negated backward because
                // startTime then lies in the future.
                position = (frozenTime - startTime) / (double) duration;
                if (direction == -1)
                    position = -position;

                // Handle rounding errors when computing the position.
                if (position > 1d && position < 1.000001d) position = 1d;
                if (position < 0d && position > -0.000001d) position = 0d;

                // Repeats are handled before the end clamp so a pass beyond an end wraps instead
                // of stopping.
                handleRepeat();

                // Past an end with no repeats left, playback stops at that end.
                if (position > 1f) {
                    position = 1d;
                    startTime = -1;
                    repeatsDone = 0;
                } else if (position < 0f) {
                    position = 0d;
                    startTime = -1;
                    repeatsDone = 0;
                }
            }

            // Position 0.5 with an exponent of 2 and lastTick 10 gives tick 2.5, which rounds to
            // 3.
            tick = func.f(position) * (lastTick);
            if (tick < 0d) {
                tick = 0d;
            } else if (tick > lastTick) {
                tick = lastTick;
            }

            roundedTick = (int) (tick + 0.5);
        }
    }

    /**
     * Unfreezes values so that <code>freezeValues()</code> will be able to freeze them at a later point in time.
     */
    public synchronized void unfreezeValues() {
        // An unbalanced unfreeze throws instead of driving the count negative.
        if (freezeCount < 1) throw new IllegalStateException("Can't unfreeze not frozen time line!");

        freezeCount--;
    }

    /**
     * Returns <code>true</code> if the values are currently frozen.
     *
     * @return <code>true</code> if the values are currently frozen
     */
    public synchronized boolean isFrozen() {
        return freezeCount > 0;
    }

    /**
     * Check that we are not frozen. If so throw exception.
     *
     * @throws IllegalStateException If the values are frozen.
     */
    private void checkNotFrozen() {
        if (isFrozen()) throw new IllegalStateException("Operation illegal when values are frozen!");
    }

    /**
     * Runs inside a freeze once the position is known. The negated tests also catch NaN. REP_CYCLE
     * jumps to the opposite end, REP_REVERSE restarts from the end reached, and the overshoot is
     * dropped.
     */
    private void handleRepeat() {
        // Deal with repeats.
        if (repeatType != REP_NONE && repeatsDone < repeatCount && (!(position >= 0d) || !(position <= 1d))) {
            if (position < 0.5f)
                position = repeatType == REP_CYCLE ? 1 : 0;
            else
                position = repeatType == REP_CYCLE ? 0 : 1;

            // The direction points away from the end just set.
            direction = position == 0d ? 1 : -1;

            // Nests in the current freeze and derives startTime from frozenTime, so the new pass
            // starts now.
            setRunning(true);

            repeatsDone++;
        }
    }

    /**
     * Returns the duration.
     *
     * @return The duration
     */
    public int getDuration() {
        return duration;
    }

    /**
     * Returns the tick count.
     *
     * @return The tick count
     */
    public int getTickCount() {
        return tickCount;
    }

    /**
     * Returns the repeat type.
     *
     * @return The repeat type
     */
    public int getRepeatType() {
        return repeatType;
    }

    /**
     * Returns the repeat count.
     *
     * @return The repeat count
     */
    public int getRepeatCount() {
        return repeatCount;
    }

    /**
     * Returns the function.
     *
     * @return The function
     */
    public Function getFunction() {
        return func;
    }

    /**
     * Returns true if time based.
     *
     * @return True if time based
     */
    public boolean isTimeBased() {
        return isTimeBased;
    }

    /**
     * Returns true if time based.
     *
     * @return True if time based
     */
    public boolean getTimeBased() {
        // Getter used for the timeBased persistence property.
        return isTimeBased();
    }

    /**
     * Opens a 700 by 700 frame, centred on screen, that shows a TimeLinePanel for this time line.
     */
    public void showTimelineFrame() {
        int width = 700;
        int height = 700;

        final JFrame f = new JFrame("Time Line");
        f.setSize(width, height);
        f.setLocationRelativeTo(null);
        final TimeLinePanel tp = new TimeLinePanel(this);
        f.getContentPane().add(tp);

        f.setVisible(true);
    }

    /**
     * Returns a new time line with the same settings and a clone of the function.
     *
     * @return The new time line
     */
    @Override
    protected Object clone() {
        // Copies only the settings. Playback state starts fresh: stopped, at position 0, forward.
        return new TimeLine(duration, tickCount, repeatType, repeatCount, func.cloneFunction(), isTimeBased);
    }
}
