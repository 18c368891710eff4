package com.solterio.dbconnect;

import com.google.gdata.util.ServiceException;
import com.solterio.util.ListenerSet;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Logger;

/**
 * A DataProvider is the interface to the actual database or web-service. It
 * knows nothing about threading, scheduling, synchronizing etc.<p>
 * <p/>
 * Its main purpose is to provides the interface to Creating, Reading, Updating,
 * Deleting and Synchronizing the database or Web Service.
 */
public abstract class DataProvider {

    /**
     * Constant marking an undefined operation.
     */
    public static final int OPER_UNDEFINED = -1;

    /**
     * Constant marking that the operation is a Create operation.
     */
    public static final int OPER_CREATE = 21000;

    /**
     * Constant marking that the operation is a Read operation.
     */
    public static final int OPER_READ = 21001;

    /**
     * Constant marking that the operation is a Update operation.
     */
    public static final int OPER_UPDATE = 21002;

    /**
     * Constant marking that the operation is a Delete operation.
     */
    public static final int OPER_DELETE = 21003;

    /**
     * Constant marking that the operation is a Synchronize operation.
     */
    public static final int OPER_SYNCHRONIZE = 21004;

    /**
     * Constant marking that the operation is a ReadToRemove operation.
     */
    public static final int OPER_READ_TO_REMOVE = 21005;


    /**
     * Zero until set. The meaning of each value comes from the FORCE_UPDATE and ABORT_UPDATE
     * constants in ConcurrentUpdateEvent; this class stores and returns the number without checking it.
     */
    private int defaultConcurrentUpdateAction = 0;
    private final ListenerSet concurrentUpdateListeners = new ListenerSet(ConcurrentUpdateListener.class);
    private final ListenerSet generatedIdListeners = new ListenerSet(PropertyChangeListener.class);

    public DataProvider() {
    }


    /**
     * Creates provided record in database or web-service.
     *
     * @param currentRecord Values to write.
     * @throws ServiceException Any provider specific exception goes here.
     * @throws IOException      Any provider specific exception goes here.
     * @throws SQLException     any provider specific exception goes here.
     */
    public abstract void create(Map currentRecord) throws ServiceException, IOException, SQLException;

    /**
     * Reads data from provider database or web-service that have been updated
     * since the provided marker.
     *
     * @param oldMarker   The previous Update Marker.
     * @param propertyIds Shall be null if all fields are to be updated.
     * @return The records read.
     * @throws IOException      Any provider specific exception goes here.
     * @throws ServiceException Any provider specific exception goes here.
     * @throws SQLException     any provider specific exception goes here.
     */
    public abstract RecordSet read(Number oldMarker, Object[] propertyIds) throws ServiceException, IOException, SQLException;

    /**
     * Updates provided record in database or web-service.
     *
     * @param currentRecord Values to write.
     * @param remoteVersion The "remoteVersion" column value for that will be available for the
     *                      read operations
     * @return If update resulted in an actual change to database or web-service.
     * @throws ServiceException Any provider specific exception goes here.
     * @throws IOException      Any provider specific exception goes here.
     * @throws SQLException     any provider specific exception goes here.
     */
    public abstract boolean update(Map currentRecord, Number remoteVersion) throws ServiceException, IOException, SQLException;

    /**
     * Removes provided record from database or web-service.
     *
     * @param remoteKey     Object to use to match the row in the remote system.
     * @param remoteVersion The "remoteVersion" column value for that will be available for the
     *                      read operations
     * @return If the specified record was found and removed.
     * @throws ServiceException Any provider specific exception goes here.
     * @throws IOException      Any provider specific exception goes here.
     * @throws SQLException     any provider specific exception goes here.
     */
    public abstract boolean delete(Object remoteKey, Number remoteVersion) throws ServiceException, IOException, SQLException;

    /**
     * Creates or Updates provided record in database or web-service.
     *
     * @param currentRecord Values to write.
     * @param remoteVersion The "remoteVersion" column value for that will be available for the
     *                      read operations
     * @throws ServiceException Any provider specific exception goes here.
     * @throws IOException      Any provider specific exception goes here.
     * @throws SQLException     any provider specific exception goes here.
     */
    public abstract void synchronize(Map currentRecord, Number remoteVersion) throws ServiceException, IOException, SQLException;

    /**
     * Returns the remote version of the provided record.
     *
     * @param conflictRecord The record to get the version of.
     * @return The version of the record.
     */
    public abstract Number getReadTargetVersion(Object conflictRecord);

    /**
     * Abstract hooks for subclasses; each concrete provider decides what they do.
     */
    public abstract PropertyMappingList getPropertyMappings();

    public abstract void flush();

    public abstract void dispose();

    public abstract Logger getLogger();

    public abstract void setLogger(Logger logger);


    //***********************************************************************
    //  ****** ****      Concurrent Updates           ***********************
    //***********************************************************************

    /**
     * Returns the default action to take when a remote version conflict occurs.
     *
     * @return Action that SHOULD occur for conflicts. See FORCE_UPDATE and ABORT_UPDATE in {@link ConcurrentUpdateEvent}.
     */
    public int getDefaultConcurrentUpdateAction() {
        return defaultConcurrentUpdateAction;
    }

    /**
     * Sets the default action to take when a remote version conflict occurs
     *
     * @param action The action that SHOULD occur for conflicts. See FORCE_UPDATE and ABORT_UPDATE in {@link ConcurrentUpdateEvent}.
     */
    public void setDefaultConcurrentUpdateAction(int action) {
        defaultConcurrentUpdateAction = action;
    }

    /**
     * Adds the listener as a strong (non-weak) listener.
     */
    public void addConcurrentUpdateListener(ConcurrentUpdateListener listener) {
        addConcurrentUpdateListener(listener, false);
    }

    public void addConcurrentUpdateListener(ConcurrentUpdateListener listener, boolean isWeak) {
        concurrentUpdateListeners.add(listener, isWeak);
    }

    public void removeConcurrentUpdateListener(ConcurrentUpdateListener listener) {
        concurrentUpdateListeners.remove(listener);
    }

    /**
     * Asks the listeners how to settle a version conflict between a local and a remote record.
     * With no listeners the default action is returned and no event is built. Otherwise every
     * listener gets the same event, and the action it holds after the last listener has run is
     * returned, so a later listener can override an earlier one.
     */
    protected int fireConcurrentUpdate(Object updatingObjectId, Object source,
                                       Long localLastModified, Long remoteLastModified) {
        // Read before the empty check so that both paths start from the same default action.
        int action = getDefaultConcurrentUpdateAction();
        if (concurrentUpdateListeners.size() == 0) {
            return action;
        }
        // The event starts out holding the default action, so if no listener changes it the
        // default is returned.
        ConcurrentUpdateEvent event = new ConcurrentUpdateEvent(updatingObjectId, source, action, localLastModified, remoteLastModified);
        for (Iterator iterator = concurrentUpdateListeners.iterator(); iterator.hasNext();) {
            ConcurrentUpdateListener listener = (ConcurrentUpdateListener) iterator.next();
            listener.cuncurrentUpdateOccured(event);
        }

        return event.getActionToTake();
    }


    //***********************************************************************
    //  ****** ****      Generated Ids                    ******************
    //***********************************************************************

    /**
     * Adds a PropertyChangeListener that will listen for Generated Keys.
     * <p>The old key will be the source of the PropertyChangeEvent and the generated
     * id will be set as the 'newValue' on the event.
     *
     * @param listener A PropertyChangeListener to listen for generated keys.
     */
    public void addGeneratedIdListener(PropertyChangeListener listener) {
        // Adds the listener as a strong (non-weak) listener.
        addGeneratedIdListener(listener, false);
    }

    /**
     * Adds a PropertyChangeListener that will listen for Generated Keys.
     * <p>The old key will be the source of the PropertyChangeEvent and the generated
     * id will be set as the 'newValue' on the event.
     *
     * @param listener A PropertyChangeListener to listen for generated keys.
     * @param isWeak   If listener shall be weak or not.
     */
    public void addGeneratedIdListener(PropertyChangeListener listener, boolean isWeak) {
        generatedIdListeners.add(listener, isWeak);
    }

    public void removeGeneratedIdListener(PropertyChangeListener listener) {
        generatedIdListeners.remove(listener);
    }

    /**
     * Tells listeners that a record key has been replaced by a generated one. Nothing is built
     * when no listeners are registered.
     */
    protected void fireGeneratedIdUpdate(Object oldKey, Object newKey) {
        if (generatedIdListeners.size() == 0) {
            return;
        }

        // The old key becomes the event source and the new key becomes newValue, and the old value
        // is left null. A null oldKey would make the PropertyChangeEvent constructor throw.
        PropertyChangeEvent event = new PropertyChangeEvent(oldKey, "generated_id", null, newKey);
        for (Iterator iterator = generatedIdListeners.iterator(); iterator.hasNext();) {
            PropertyChangeListener listener = (PropertyChangeListener) iterator.next();
            listener.propertyChange(event);
        }
    }

}
