package com.solterio.calendar.activity.iofilter;

/**
 * The base of the plugins that read activities from and write them to a storage (a database,
 * a web service, a file). A plugin names itself and tells what it can do and how often it
 * wants to be polled for changes made in the storage.
 */
public abstract class AbstractActivityIOPlugin {

    protected AbstractActivityIOPlugin() {
    }

    /**
     * @return the unique ID of this plugin
     */
    public abstract Object getID();

    /**
     * @return the name of this plugin, for a user to read
     */
    public abstract String getName();

    /**
     * @return the interval in milliseconds between two polls, or 0 for no polling
     */
    public abstract long getDefaultPollInterval();

    public abstract boolean isReadSupported();

    public abstract boolean isWriteSupported();

    /**
     * Reads the changes made in the storage since the last poll.
     */
    public abstract void pollUpdates();
}
