package com.solterio.util.dates;

import com.solterio.util.StringProvider;

/**
 * A provider of strings that describe a date range, e.g. the label of a header cell.
 */
public interface DateStringProvider extends StringProvider {

    /**
     * Sets the range that the strings are made from.
     * @param dateRange The range. May be <code>null</code> for the current time.
     */
    void setDateRange(DateRangeI dateRange);
}
