package com.solterio.googledemo;

import com.solterio.util.dates.DateChangeEvent;
import com.solterio.util.dates.DateChangeListener;

/**
 * Forwards every date range change to the frame's mini-range handler without filtering.
 */
class DateRangeChangeListener implements DateChangeListener {
    DateRangeChangeListener(MainFrame frame) {
        this.frame = frame;
    }

    final MainFrame frame;

    /**
     * Notifies this DateChangeListener that the date span has changed.
     *
     * @param e The DateChangeEvent containing the change.
     */
    @Override
    public void dateRangeChanged(DateChangeEvent e) {
        frame.onMiniRangeChanged(e);
    }
}
