/*
 * Checks the per-day cache of Schedule with a subclass that counts its calls, and that ATime.add
 * crosses a year's end.
 */
package fr.telrenex.spiraclock;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ScheduleTest {

	int asked = 0;

	Schedule schedule = new Schedule() {
		public Appointment[] getDayAppointments(ATime day) {
			asked++;
			return new Appointment[0];
		}
	};

	@Test
	public void eachDayIsAskedOnceUntilTheCacheIsCleared() {
		schedule.getCachedDayAppointments(new ATime(2026, 40, 9, 0, 0));
		// Same day as the line above (key 2026040), so no new call; day 41 makes the second.
		schedule.getCachedDayAppointments(new ATime(2026, 40, 17, 0, 0));
		schedule.getCachedDayAppointments(new ATime(2026, 41, 9, 0, 0));
		assertEquals(2, asked);
		schedule.clearCache();
		schedule.getCachedDayAppointments(new ATime(2026, 40, 9, 0, 0));
		assertEquals(3, asked);
	}

	@Test
	public void theNextDayOfTheLastDayIsInTheNextYear() {
		// 2026 has 365 days, so one day after its last is day 1 of 2027.
		ATime next = new ATime(2026, 365, 0, 0, 0).add(1);
		assertEquals(2027, next.year);
		assertEquals(1, next.dayOfYear);
	}
}
