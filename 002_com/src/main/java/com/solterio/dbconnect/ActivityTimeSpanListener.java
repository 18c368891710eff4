/*
 * Forwards time span list events to the ActivityDataSynchronizer. It casts every span in the event
 * to Activity and chooses the synchronizer call from the event type code.
 */
package com.solterio.dbconnect;

import com.solterio.calendar.activity.Activity;
import com.solterio.util.dates.TimeSpan;
import com.solterio.util.dates.TimeSpanListEvent;
import com.solterio.util.dates.TimeSpanListListener;

 final class ActivityTimeSpanListener implements TimeSpanListListener {

	final ActivityDataSynchronizer synchronizer;

	ActivityTimeSpanListener(ActivityDataSynchronizer synchronizer) {
		this.synchronizer = synchronizer;
	}


	@Override
	public void timeSpanListChanged(TimeSpanListEvent e) {
		TimeSpan[] spans = e.getTimeSpans();
		// Each span must be an Activity; otherwise the cast throws ClassCastException.
		Activity[] activities = new Activity[spans.length];

		for (int i = 0; i < spans.length; i++)
			activities[i] = (Activity) spans[i];

		// Event types: 3 add, 4 remove, 2 update multiple, 0 refresh
		int t = e.getType();
		// Type 3 creates, 4 deletes, 2 updates with a null key, 0 synchronizes; any other type is
		// ignored.
		if (t == 3) {

			synchronizer.createActivities(activities);

		} else if (t == 4) {

			synchronizer.deleteActivities(activities);

		} else if (t == 2) {

			synchronizer.updateActivities(activities, null);

		} else if (t == 0) {

			synchronizer.synchronizeActivities(activities);
		}
	}

}
