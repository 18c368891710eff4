package com.solterio.calendar.activity;

/**
 * Decides which activity to keep when an activity is added to an ActivityDepository with an ID
 * that is already there.
 */
public interface ActivityResolver {

    /**
     * @param currentActivity the activity in the depository.
     * @param addingActivity  the activity being added.
     * @param broker          the object that adds it.
     * @return the activity to keep. null or <code>currentActivity</code> keeps the current one.
     */
    Activity resolve(Activity currentActivity, Activity addingActivity, Object broker);
}
