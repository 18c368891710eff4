/*
 * Corrects the proposed range of a mouse-dragged activity by changing the event's new range in
 * place. A drag that keeps the length is a move: large shifts snap to the date under the pointer,
 * and small ones revert. A drag that changes the length is a resize and is aligned to boundaries.
 */
package com.solterio.googledemo;

import com.solterio.calendar.datearea.ActivityMoveEvent;
import com.solterio.calendar.datearea.ActivityMoveListener;
import com.solterio.util.dates.ImmutableDateRange;
import com.solterio.util.dates.MutableDateRange;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

class ActivityDragListener implements ActivityMoveListener {
    ActivityDragListener(MainFrame frame) {
        this.frame = frame;
    }

    final MainFrame frame;

    @Override
	public void activityMoved(ActivityMoveEvent e) {
        // Moves not driven by a MouseEvent keep the proposed range untouched.
        if (!(e.getEvent() instanceof MouseEvent)) {
            return;
        }

        ImmutableDateRange prevRange = e.getActivity().getBaseDateRange();
        MutableDateRange newRange = e.getNewRange();

        if (prevRange.getMillisSpanned(false, false) == newRange.getMillisSpanned(false, false)) {
            // The threshold is 1000*60*60*2 = 7,200,000 ms, two hours; larger shifts take their
            // start from the date range under the mouse point.
            if (Math.abs(newRange.getStartMillis() - prevRange.getStartMillis()) > (1000 * 60 * 60 * 2)) {
                Point localPoint = ((MouseEvent) e.getEvent()).getPoint();
                MutableDateRange mouseRange = frame.mainDateArea.getDateArea().getDateGrid().getDateRangeForRect(new Rectangle(localPoint));

                long ms = prevRange.getMillisSpanned(false, false);
                newRange.setStartMillis(mouseRange.getStartMillis());

                // setTimeFromRange is applied from the previous range, and then the original
                // length is restored. For example, a one-hour activity ends 3,600,000 ms after the
                // new start.
                newRange.setTimeFromRange(prevRange);
                newRange.setEndMillis(newRange.getStartMillis() + ms, false);
            } else {
                // A shift of two hours or less snaps back to the previous range.
                newRange.setToRange(prevRange);
            }
        } else {
            // A resize that empties or inverts the range collapses the end onto the start before
            // both ends are expanded to a boundary.
            if (newRange.getStartMillis() >= newRange.getEndMillis(true)) {
                newRange.setEndMillis(newRange.getStartMillis(), false);
            }
            newRange.setStartToBoundaryExpand(44);
            newRange.setEndToBoundaryExpand(44);
        }
    }

}
