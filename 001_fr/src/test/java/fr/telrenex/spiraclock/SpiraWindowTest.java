/*
 * Checks that settings held by a schedule are written by the window and read back with their Java
 * types by a new window on the same file.
 */
package fr.telrenex.spiraclock;

import static org.junit.Assert.assertEquals;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Hashtable;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import zalmebex.GSchedule;

public class SpiraWindowTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@After
	public void closeWindows() {
		for (Window w : Window.getWindows()) {
			w.dispose();
		}
	}

	@Test
	public void settingsComeBackWithTheirTypesAfterARestart() throws Exception {
		File settings = new File(folder.getRoot(), "settings.xml");
		GSchedule schedule = new GSchedule();
		// The file does not exist yet, so this window hands the schedule an empty table; though
		// disposed, it stays the schedule's change listener, and that is how the save below
		// happens.
		new SpiraWindow(schedule, settings).dispose();
		Hashtable props = new Hashtable();
		props.put("MAX_EVENT_LENGTH", Integer.valueOf(5));
		props.put("SHOW_CALENDAR_Work", Boolean.FALSE);
		schedule.setProperties(props);
		// the menu's "Calendars..." tells the window that the settings changed
		schedule.actionPerformed(new ActionEvent(this, 0, "Calendars..."));

		GSchedule restarted = new GSchedule();
		new SpiraWindow(restarted, settings);
		assertEquals(Integer.valueOf(5), restarted.getProperties().get("MAX_EVENT_LENGTH"));
		assertEquals(Boolean.FALSE, restarted.getProperties().get("SHOW_CALENDAR_Work"));
	}
}
