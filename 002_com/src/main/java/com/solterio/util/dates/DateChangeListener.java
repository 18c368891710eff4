package com.solterio.util.dates;

import java.util.EventListener;

/**
 * Listens for changes of a date range, e.g. the visible or the selected range of a date area.
 */
public interface DateChangeListener extends EventListener {

    /**
     * Called after the range has changed.
     * @param e Describes the change.
     */
    void dateRangeChanged(DateChangeEvent e);
}
