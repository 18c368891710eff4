/*
 * Checks that Parsers writes MiniEvents to an XML file and reads them back, and that it turns away
 * wrong data.
 */
package fr.telrenex.utils.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import fr.telrenex.utils.date.DateParser;
import fr.telrenex.utils.date.MiniEvent;

import java.io.File;
import java.io.FileWriter;
import java.util.LinkedList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ParsersTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void eventsComeBackWithTheirDates() throws Exception {
		MiniEvent e = new MiniEvent();
		// Dates go through DateParser, so they are whole seconds in the default time zone; the
		// round trip is compared as milliseconds.
		e.setDates(DateParser.parse("2026-03-21T14:05:00"), DateParser.parse("2026-03-21T16:30:00"));
		e.setCategory("work");
		e.setDescription("réunion");
		e.setBody("room 2");
		LinkedList events = new LinkedList();
		events.add(e);
		String file = new File(folder.getRoot(), "events.xml").getPath();

		assertEquals(true, Parsers.saveEventsInFile(events, file));
		MiniEvent back = (MiniEvent)Parsers.parseMiniEventsFile(file).getFirst();
		assertEquals(e.getStart().getTimeInMillis(), back.getStart().getTimeInMillis());
		assertEquals(e.getEnd().getTimeInMillis(), back.getEnd().getTimeInMillis());
		assertEquals("work réunion room 2", back.getCategory() + " " + back.getDescription() + " " + back.getBody());
	}

	@Test
	public void badDataIsRefused() throws Exception {
		// A String is not a list and an empty list has the wrong size; each gets its own code.
		assertEquals(Parsers.VALIDATE_NOT_LIST, Parsers.validateEventData("x"));
		assertEquals(Parsers.VALIDATE_WRONG_SIZE, Parsers.validateEventData(new LinkedList()));
		File f = folder.newFile("bad.xml");
		FileWriter w = new FileWriter(f);
		// The start time is day/month/year rather than ISO text; DateParser.parse, being
		// non-lenient, throws ParseException on such text, and the whole file is expected to read
		// as null.
		w.write("<eventsfile><event category='a'><starttime>21/03/2026</starttime>"
				+ "<endtime>2026-03-21T16:30:00</endtime><description>d</description></event></eventsfile>");
		w.close();
		assertNull(Parsers.parseMiniEventsFile(f));
	}
}
