package com.solterio.calendar.activity.iofilter;

import com.solterio.util.dates.ImmutableDateRange;

/**
 * A date range whose activities someone wants read into an ActivityDepository. The IO plugins
 * read the activities that overlap the subscriptions of the depository.
 */
public interface ActivitySubscription {

    /**
     * @return the subscribed date range
     */
    ImmutableDateRange getDateRange();
}
