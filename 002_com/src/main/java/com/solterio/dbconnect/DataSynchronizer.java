package com.solterio.dbconnect;

import com.solterio.calendar.activity.iofilter.AbstractActivityIOPlugin;
import com.solterio.dbconnect.actions.DataAction;
import com.solterio.dbconnect.actions.PollAction;
import com.solterio.util.ExceptionEvent;
import com.solterio.util.ExceptionListener;
import com.solterio.util.LicenseValidator;
import com.solterio.util.ListenerSet;
import com.solterio.util.MigUtil;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.logging.Logger;

import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The DataSynchronizer connects a DataProvider to a dataset (i.e. ActivityModel).
 * <p/>
 * The DataSynchronizer allows a ActivityModel to be read from a web-service or a database.
 * DataBase or Web-Service support is requested by registering a DataProvider.
 */
public abstract class DataSynchronizer extends AbstractActivityIOPlugin {

    /**
     * WriteNone - a mode of the write queue.
     * In this mode no coalescing will take place.
     */
    public final static int COALESCE_NONE = 1500;

    /**
     * WriteAdjacent - a mode of the write queue.
     * Coalesce operations - if possible - that last in time.
     */
    public final static int COALESCE_ADJACENT = 1501;

    /**
     * WriteAllBeforePresent - a mode of the write queue.
     * Coalesce operations - if possible - that last in time removing
     * not only adjacent operations but all off the operations covered by the
     * coalescing.
     */
    public final static int COALESCE_REORDER = 1502;

    Logger logger = null;

    private DataProvider dataProvider = null;
    private int coalescingMode = COALESCE_ADJACENT;// Default mode

    private int pollSuspendCount = 0; // will be > 0 if you want to have something done inbetween polling.
    private int pollInterval = -1;

    /**
     * All poll interval and suspend state is guarded by synchronizing on this timer. It starts
     * with a 1000 ms delay until updatePollTimer sets the configured interval.
     */
    private final Timer pollTimer = new PollTimer(this, 1000);

    /**
     * The queue thread starts in the constructor, so a new synchronizer begins processing actions
     * right away.
     */
    private final ActionQueueThread queue = new ActionQueueThread(this);

    private boolean autoWrite = false;
    private int retryCount = 0;
    private Number lastUpdatedMarker = null;
    private CRUDSFilter filter = null;
    private boolean disregardAdjustingProperties = false;


    /**
     * Default constructor
     *
     * @param dataProvider IOPlugin to interface with database or webservice
     */
    protected DataSynchronizer(DataProvider dataProvider) {
        // An invalid license only prints a notice and construction goes on. An older component
        // version, in contrast, throws before any state is set.
        if (!LicenseValidator.isLicenseValid("D")) {
            System.out.println("This is an Evaluation Version that only will allow a limited number of transactions.");
        }
        // Below 564 an IllegalAccessError aborts construction; the message reads this number as
        // version 5.6.4.
        if (LicenseValidator.getComponentVersionInt() < 564)
            throw new IllegalAccessError("At least MiG Calendar Component version 5.6.4 needed. Currently: " + LicenseValidator.getComponentVersion());

        this.dataProvider = dataProvider;

        // Started last so the provider is assigned before the queue thread can run any action.
        queue.start();
    }

    public Logger getLogger() {
        return logger;
    }

    public void setLogger(Logger logger) {
        this.logger = logger;
    }

    public boolean isDisregardAdjustingProperties() {
        return disregardAdjustingProperties;
    }

    public void setDisregardAdjustingProperties(boolean disregardAdjustingProperties) {
        this.disregardAdjustingProperties = disregardAdjustingProperties;
    }

    /**
     * Returns the current Write Mode.
     *
     * @return The current Write Mode.
     */
    public int getCoalescingMode() {
        return coalescingMode;
    }


    /**
     * Sets the mode of the write queue. The modes can be WriteNone,
     * WriteAdjacent or WriteAllBeforePresent.
     * <p/>
     * WriteNone - In this mode no coalescing will take place.
     * WriteAdjacent - Coalesce operations - if possible - that last in time.
     * WriteAllBeforePresents - Coalesce operations - if possible - that last in
     * time removing not only adjacent operations but all of the operations
     * covered by the coalescing.
     * <p/>
     * The default is WriteAdjacent.
     *
     * @param coalescingMode WriteQueue mode to use. Valid values are: WriteNone,
     *                       WriteAdjacent or WriteAllBeforePresent.
     */
    public void setCoalescingMode(int coalescingMode) {
        // Coalescing happens only when the mode moves to a higher value, so the queue is coalesced
        // under the stricter mode. Lowering the mode leaves queued actions as they are.
        if (coalescingMode > this.coalescingMode)
            queue.coalesceAt(coalescingMode, 1);
        this.coalescingMode = coalescingMode;
    }


    /**
     * Returns the current Filter that is used to filter out data.
     *
     * @return The current Filter that is used to filter out data. May return null.
     */
    public CRUDSFilter getFilter() {
        return filter;
    }

    /**
     * Sets the a Filter to use for filtering out data. If set to null, no filter is used. Default is null.
     *
     * @param filter The new Filter to use or null if no filter is to be used.
     */
    public void setFilter(CRUDSFilter filter) {
        this.filter = filter;
    }

    /**
     * Package-private check. With no filter set every activity is accepted for every operation.
     */
    boolean filterAccepts(Object activity, int oper) {
        // Copied to a local so a concurrent setFilter(null) between the null check and the accept
        // call cannot cause a NullPointerException.
        final CRUDSFilter f = filter;
        return f == null || f.accept(activity, oper);
    }

    /**
     * Returns interval for next read operation.
     *
     * @return The number of milliseconds between each read operation.
     */
    public int getPollInterval() {
        synchronized (pollTimer) {
            return pollInterval;
        }
    }


    /**
     * Sets the amount of time passed between each read action.
     *
     * @param pollInterval Number of milliseconds between each read action. If milliSeconds
     *                     is set to zero or a negative value polling will be switched off.
     */
    public void setPollInterval(int pollInterval) {
        synchronized (pollTimer) {
            if (logger != null) logger.info("Changing pollIntervall from: " + this.pollInterval + " to " + pollInterval);
            this.pollInterval = pollInterval;
            updatePollTimer();
        }
    }

    private void updatePollTimer() {
        synchronized (pollTimer) {
            // The timer runs only when the interval is positive and no stop call is still
            // outstanding. Otherwise it is stopped.
            if (pollInterval <= 0 || pollSuspendCount != 0) {
                pollTimer.stop();
            } else {
                pollTimer.setDelay(pollInterval);
                // Setting the initial delay as well means that after restart the first poll also
                // waits one full interval.
                pollTimer.setInitialDelay(pollInterval);
                pollTimer.restart();
            }
        }
    }

    /**
     * Will start the polling timer, if it has been previously stopped. If not
     * previously stopped this has no effect.
     */
    public void startPollTimer() {
        synchronized (pollTimer) {
            // The counter never goes below zero, so extra start calls do no harm. With two stops
            // followed by one start the count is still 1 and the timer stays stopped.
            if (pollSuspendCount > 0) pollSuspendCount--;
            updatePollTimer();
        }
    }

    /**
     * Stops the polling timer. This has no effect the timer is already stopped. Hence
     * you can call this more times than calling startPollTimer(). This will without fail stop
     * the timer from polling.
     */
    public void stopPollTimer() {
        synchronized (pollTimer) {
            pollSuspendCount++;
            // Only the first stop needs to touch the timer, because later stops find it already
            // stopped.
            if (pollSuspendCount == 1)
                updatePollTimer();
        }
    }

    @Override
    public long getDefaultPollInterval() {
        return 0;
    }

    /**
     * Schedules a custom read.
     */
    public void schedulePoll() {
        if (logger != null) logger.finest("Scheduling Poll");
        queue.enqueue(new PollAction(this));
    }

    /**
     * Returns the current update marker.
     *
     * @return The current update marker.
     */
    public Number getLastUpdatedMarker() {
        return lastUpdatedMarker;
    }

    /**
     * Sets the current update marker.
     *
     * @param lastUpdatedMarker The new marker
     */
    public void setLastUpdatedMarker(Number lastUpdatedMarker) {
        // Listeners hear only about real changes. Setting the same value again, including null to
        // null, fires nothing.
        if (!MigUtil.equals(this.lastUpdatedMarker, lastUpdatedMarker)) {
            if (logger != null) logger.finer("New LastUpdateMarker: " + lastUpdatedMarker);
            Number oldMarker = this.lastUpdatedMarker;
            this.lastUpdatedMarker = lastUpdatedMarker;
            fireLastUpdateMarkerChanged(oldMarker, this.lastUpdatedMarker);
        }
    }

    /**
     * Controls if you want to schedule to write to an external datasource automatically when an update has been made
     * to our current dataset.
     *
     * @return true if automatic write through is on
     */
    public boolean getAutoWrite() {
        return autoWrite;
    }

    /**
     * Controls if you want to schedule to write to an external datasource automatically when an update has been made
     * to our current dataset.
     *
     * @param autoWrite a boolean parameter. True if writing should happen AUTOMATICALLY.
     */
    public void setAutoWrite(boolean autoWrite) {
        if (this.autoWrite != autoWrite) {
            if (logger != null) logger.info("Changed AutoWrite: " + autoWrite);
            this.autoWrite = autoWrite;
        }
    }

    /**
     * Invoked when reset is called on the ActivityModel.
     */
    public abstract void reset();

    /**
     * Stops polling and auto write, writes everyting currently in the write
     * queue and waits for it to be finished. If not finished in waitFor ms the
     * waiting is stopped.
     *
     * @param waitFor If flush has not returned in waitFor ms. It will simply return.
     */
    public void flushAndShutdown(long waitFor) {
        if (logger != null) logger.info("Starting Flush and Shutdown...");
        // Auto write and polling are switched off first so no new actions are queued while the
        // existing ones drain.
        setAutoWrite(false);
        setPollInterval(-1);
        // Shutdown begins before the flush and ends after it. The waitFor limit applies to the
        // flush, to the wait for the action taken last (the queue is empty while it still runs,
        // and a shut down queue skips it) and to the join one after the other, so the total wait
        // can reach about three times waitFor.
        queue.closeQueue();
        queue.waitForEmpty(waitFor);
        queue.waitForPoll(waitFor);
        queue.shutdown();
        try {
            queue.join(waitFor);
        } catch (InterruptedException e) {
            // Does not matter
        }
        if (logger != null) logger.info("Flush and Shutdown Done.");
    }

    /**
     * Waits until the provider has flushed its write queue.
     *
     * @see #flush(long)
     */
    public void flush() {
        if (logger != null) logger.info("Starting Flushing...");
        // Long.MAX_VALUE makes this wait with no practical time limit.
        queue.waitForEmpty(Long.MAX_VALUE);
        if (logger != null) logger.info("Flushing Done.");
    }

    /**
     * Waits until the provider has flushed its write queue or the specified
     * timeout ('waitFor') has expired.
     *
     * @param waitFor Amount of milliseconds to wait before returning.
     * @return If the queue has been flushed. True if it has, and false otherwise.
     * @see #flush()
     */
    public boolean flush(long waitFor) {
        if (logger != null) logger.info("Starting Flushing. Waiting max: " + waitFor);
        boolean b = queue.waitForEmpty(waitFor);
        if (logger != null) logger.info("Flushing Done.");
        return b;
    }

    /**
     * Returns the current length of the queue.
     *
     * @return number of elements in queue.
     */
    public int getQueueLength() {
        return queue.size();
    }

    /**
     * Adds specified action to the queue.
     *
     * @param da Action to add to the queue
     */
    public void addDataAction(DataAction da) {
        if (logger != null) logger.finer("Adding " + da);
        queue.enqueue(da);
    }

    /**
     * Adds the specified collection to the queue.
     *
     * @param daCollection Collection to add to the queue.
     */
    public void addDataActions(Collection daCollection) {
        if (logger != null) logger.finer("Adding " + daCollection.size() + " DataActions.");
        queue.enqueueAll(daCollection);
    }

    /**
     * Returns the contents of the nonexecuted queue as an array.
     *
     * @return A DataAction[] array of the actions currently in the queue.
     */
    public DataAction[] getDataActionsInQueue() {
        return queue.getActions(COALESCE_NONE);
    }

    /**
     * Returns the contents of the nonexecuted queue as an array.
     *
     * @param coalescingMode The coalescingMode to use for the polling.
     * @return A DataAction[] array of the actions currently in the queue.
     */
    public DataAction[] getDataActionsInQueue(int coalescingMode) {
        // A mode no stricter than the current one adds nothing, because the queue is already
        // coalesced that way, so the actions are returned without further coalescing.
        if (coalescingMode <= getCoalescingMode()) coalescingMode = COALESCE_NONE;
        return queue.getActions(coalescingMode);
    }

    /**
     * Removes the specified DataAction from the queue.
     *
     * @param da Action to remove from the queue.
     * @return Value indicating the removal of the action was a success and that it had been in the queue in the first place.
     */
    public boolean removeDataAction(DataAction da) {
        if (logger != null) logger.finer("Removing " + da);
        return queue.removeAction(da);
    }

    /**
     * Removes all DataActions from the queue.
     *
     * @return If any elements were removed from the queue.
     */
    public boolean removeAllDataActions() {
        if (logger != null) logger.finer("Removing all DataActions from the queue");
        return queue.clear();
    }

    /**
     * Removes the first element in the queue and returns it.
     *
     * @return The 'removed' element.
     */
    public DataAction removeFirstDataAction() {
        return queue.pollFirst();
    }

    /**
     * Removes the last element in the queue and returns it.
     *
     * @return The 'removed' element.
     */
    public DataAction removeLastDataAction() {
        return queue.pollLast();
    }

    /**
     * Returns the first element in the queue but leaves it in the queue.
     *
     * @return The 'returned' element.
     */
    public DataAction getFirstDataAction() {
        return queue.peekFirst();
    }

    /**
     * Returns the last element in the queue but leaves it in the queue.
     *
     * @return The 'returned' element.
     */
    public DataAction getLastDataAction() {
        return queue.peekLast();
    }

    /**
     * Will make the DataProvider not write any actions currently in the queue. The
     * actions will stay in the queue and not be removed.
     *
     * @param stateToSet The new paused state. True will indicate that actions shall not
     *                   be written, and false will indicate that they will.
     * @return The previous state of paused.
     */
    public boolean setPaused(boolean stateToSet) {
        if (logger != null) logger.finer("Paused state set to: " + stateToSet);
        return queue.setPaused(stateToSet);
    }

    /**
     * Returns current paused state.
     *
     * @return The current paused state. True will indicate that actions shall not
     *         be written, and false will indicate that they will.
     */
    public boolean getPaused() {
        return queue.isPaused();
    }

    /**
     * Waits for the queue to be idle.
     *
     * @param maxWaitTimeMs if Idle have not returned in maxWaitTimeMs
     * @return if Idle has returned or method has simply given up waiting.
     */
    public boolean waitForIdle(long maxWaitTimeMs) {
        if (logger != null) logger.finer("Waiting for Idle queue. Waiting max: " + maxWaitTimeMs);
        boolean b = queue.waitForPoll(maxWaitTimeMs);
        if (logger != null) logger.finer("Waiting for Idle Done: " + b);
        return b;
    }


    @Override
    public boolean isReadSupported() {
        return true;
    }

    @Override
    public boolean isWriteSupported() {
        return true;
    }


    /**
     * Returns the DataProvider.
     *
     * @return The DataProvider.
     */
    public DataProvider getDataProvider() {
        return dataProvider;
    }

    /**
     * Returns the number of milliseconds between every action run by the queue.
     *
     * @return The number of milliseconds between every action run by the queue.
     */
    public int getActionDelay() {
        // These delay settings live on the queue thread and are read and written directly from
        // here.
        return queue.afterActionDelay;
    }

    /**
     * Sets the milliseconds between every action.
     *
     * @param actionDelay The number of milliseconds between every action.
     */
    public void setActionDelay(int actionDelay) {
        if (queue.afterActionDelay != actionDelay) {
            if (logger != null) logger.finest("Changing 'Action Delay' to " + actionDelay);
            queue.afterActionDelay = actionDelay;
        }
    }

    /**
     * Returns the number of milliseconds a coalesce delay should wait before executing.
     *
     * @return the number of milliseconds a coalesce delay should wait before executing.
     */
    public int getCoalesceDelay() {
        return queue.coalesceDelay;
    }

    /**
     * Sets the number of milliseconds a coalesce delay should wait before executing.
     *
     * @param newCoalesceDelay The new number of milliseconds a coalesce delay should wait before executing.
     */
    public void setCoalesceDelay(int newCoalesceDelay) {
        if (queue.coalesceDelay != newCoalesceDelay) {
            if (logger != null) logger.finest("Changing 'Coalesce Delay' to " + newCoalesceDelay);
            queue.coalesceDelay = newCoalesceDelay;
        }
    }

    /**
     * Returns the max number of milliseconds a coalescing should not exceed the time between the first and
     * the last data action added to the current batch.
     *
     * @return the max number of milliseconds a coalescing should not exceed the time between the first and
     *         the last data action in the batch.
     */
    public int getCoalesceMaxDelay() {
        return queue.coalesceMaxDelay;
    }

    /**
     * Sets the max number of milliseconds a coalescing should not exceed the time between the first and
     * the last data action in the batch.
     *
     * @param newMaxCoalesceDelay The max number of milliseconds a coalescing should not exceed the time between the first and
     *                            last data action in the batch.
     */
    public void setCoalesceMaxDelay(int newMaxCoalesceDelay) {
        if (queue.coalesceMaxDelay != newMaxCoalesceDelay) {
            if (logger != null) logger.finest("Changing 'Coalesce Max Delay' to " + newMaxCoalesceDelay);
            queue.coalesceMaxDelay = newMaxCoalesceDelay;
        }
    }

    /**
     * Returns the current remote retry count.
     *
     * @return Remote connection retry count. Default value is zero (0 retry)
     */
    public int getRetryCount() {
        return retryCount;
    }

    /**
     * Sets the current remote retry count.
     *
     * @param retryCount number of retries at queue action when exception is caught during execution. Zero (0) means
     *                   no retrying is done. Default value value is zero.
     */
    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /**
     * Gets the amount of time to wait between retries at queue error.
     *
     * @return The amount of time to wait between retries at queue error.
     */
    public int getRetryDelay() {
        return queue.retryDelay;
    }

    /**
     * Sets the amount of time to wait between retries at queue error.
     *
     * @param retryDelayMilis amount of time to wait between retries at queue error.
     */
    public void setRetryDelay(int retryDelayMilis) {
        queue.retryDelay = retryDelayMilis;
    }

    /**
     * Left empty here; reading goes through PollAction on the queue instead.
     */
    @Override
    public void pollUpdates() {
    }


    //****************************************************************
    // ******** **** Events         ***********************************
    //****************************************************************

    public void addLastUpdateMarkerListener(PropertyChangeListener listener) {
        addLastUpdateMarkerListener(listener, false);
    }

    public void addLastUpdateMarkerListener(PropertyChangeListener listener, boolean isWeak) {
        lastUpdateMarkerListeners.add(listener, isWeak);
    }

    public void removeLastUpdateMarkerListener(PropertyChangeListener listener) {
        lastUpdateMarkerListeners.remove(listener);
    }

    private void fireLastUpdateMarkerChanged(Number oldValue, Number newValue) {
        if (lastUpdateMarkerListeners.size() > 0) {
            PropertyChangeEvent evt = new PropertyChangeEvent(this, "lastUpdateMarker", oldValue, newValue);
            lastUpdateMarkerListeners.fireEvent(evt);
        }
    }


    public void addQueueListener(ChangeListener listener) {
        addQueueListener(listener, false);
    }

    public void addQueueListener(ChangeListener listener, boolean isWeak) {
        queueListeners.add(listener, isWeak);
    }

    public void removeQueueListener(ChangeListener listener) {
        queueListeners.remove(listener);
    }

    /*package*/
    final void fireQueueChanged() {
        if (queueListeners.size() > 0) {
            ChangeEvent evt = new ChangeEvent(this);
            queueListeners.fireEvent(evt);
        }
    }


    public void addExceptionListener(ExceptionListener listener) {
        addExceptionListener(listener, false);
    }

    public void addExceptionListener(ExceptionListener listener, boolean isWeak) {
        exceptionListeners.add(listener, isWeak);
    }

    public void removeExceptionListener(ExceptionListener listener) {
        exceptionListeners.remove(listener);
    }

    protected void fireException(String msg, Exception ex) {
        if (exceptionListeners.size() > 0) {
            ExceptionEvent evt = new ExceptionEvent(this, msg, ex);
            exceptionListeners.fireEvent(evt);
        }
    }


    public void addQueueErrorListener(ExceptionListener listener) {
        addQueueErrorListener(listener, false);
    }

    public void addQueueErrorListener(ExceptionListener listener, boolean isWeak) {
        queueErrorListeners.add(listener, isWeak);
    }

    public void removeQueueErrorListener(ExceptionListener listener) {
        queueErrorListeners.remove(listener);
    }

    protected void fireQueueError(String msg, Exception ex) {
        if (queueErrorListeners.size() > 0) {
            ExceptionEvent evt = new ExceptionEvent(this, msg, ex);
            queueErrorListeners.fireEvent(evt);
        }
    }


    /**
     * Declared at the end of the class, but they are instance initializers, so they run before the
     * constructor body and are ready before the queue thread starts.
     */
    private final transient ListenerSet lastUpdateMarkerListeners = new ListenerSet(PropertyChangeListener.class);
    private final transient ListenerSet queueListeners = new ListenerSet(ChangeListener.class);
    private final transient ListenerSet exceptionListeners = new ListenerSet(ExceptionListener.class);
    private final transient ListenerSet queueErrorListeners = new ListenerSet(ExceptionListener.class);

    static int counter = 0;


}
