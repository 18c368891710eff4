/*
 * Feeds a spiral clock with events read from Google Calendar through the GData client, and
 * provides the Swing dialogs for signing in and choosing calendars. Calendars come either from the
 * signed-in account's default feed or from feed addresses the user pasted, and end up in the
 * calendars vector with their own colour. When the clock asks for a day, each visible calendar is
 * queried and its entries become Appointments after keyword and length filters. Settings move in
 * and out through a property Hashtable. A nested, shared wait window covers every network step.
 */
package zalmebex;

import com.google.gdata.client.GoogleService;
import com.google.gdata.client.Query;
import com.google.gdata.client.calendar.CalendarQuery;
import com.google.gdata.client.calendar.CalendarService;
import com.google.gdata.data.DateTime;
import com.google.gdata.data.Person;
import com.google.gdata.data.TextContent;
import com.google.gdata.data.calendar.CalendarEntry;
import com.google.gdata.data.calendar.CalendarEventEntry;
import com.google.gdata.data.calendar.CalendarEventFeed;
import com.google.gdata.data.calendar.CalendarFeed;
import com.google.gdata.data.calendar.SelectedProperty;
import com.google.gdata.data.extensions.When;
import com.google.gdata.util.AuthenticationException;
import com.google.gdata.util.ServiceException;

import fr.telrenex.spiraclock.ATime;
import fr.telrenex.spiraclock.AppProperties;
import fr.telrenex.spiraclock.Appointment;
import fr.telrenex.spiraclock.Schedule;
import fr.telrenex.spiraclock.SpiraWindow;
import fr.telrenex.spiraclock.Spiral;
import fr.telrenex.utils.file.SaveOutput;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.ConnectException;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class GSchedule extends Schedule implements ActionListener {
	
	/**
	 * One calendar shown on the clock: its feed URL rewritten to the full projection, its title,
	 * its colour, and whether the signed-in user authored it.
	 */
	static class GCalendar {
		String name;
		Color color;
		URL url;
		boolean mine;
		
		/**
		 * Used for pasted feed addresses, which carry no colour, so each one takes the next colour
		 * from the rotating default palette.
		 */
		public GCalendar(CalendarFeed feed) {
			url = getPrivateFullURL(feed.getSelfLink().getHref());
			name = feed.getTitle().getPlainText();
			color = nextDefaultColor();
			mine = false;
		}
		
		/**
		 * The account's colour string is parsed with Integer.decode, which accepts a leading '#',
		 * and then lightened by 0.15, adding 38 to each channel with a cap at 255, so the checkbox
		 * and event backgrounds read lighter.
		 */
		public GCalendar(CalendarEntry entry, boolean isMine) {
			url = getPrivateFullURL(entry.getSelfLink().getHref());
			name = entry.getTitle().getPlainText();
			String hexcolor = entry.getColor().getValue();
			int num = Integer.decode(hexcolor).intValue();
			color = getBrighterColor(new Color(num), 0.15f);
			mine = isMine;
		}
		
		final static Color[] defaultColors = {Color.blue, new Color(0f, 0.7f, 0f),
			new Color(0.9f, 0f, 0f), new Color(0.7f, 0f, 0.7f),
			new Color(0.6f, 0.6f, 0f), new Color(0f, 0.6f, 0.6f), Color.gray};
		
		/**
		 * Shared by every GCalendar; updateCalendars resets it to 0 so a reload hands out the
		 * palette in the same order again.
		 */
		static int defaultColorIndex = 0;
		/**
		 * The index picks a palette entry, which is mixed towards gray. The index divided by the
		 * palette length then picks a lightening step: indexes 0 to 6 add 0.1, about 25 per
		 * channel, and indexes 7 to 13 add 0.4, about 102 per channel, so a second round of the
		 * seven colours stays distinguishable.
		 */
		static Color nextDefaultColor() {
			Color c = defaultColors[defaultColorIndex % defaultColors.length];
			c = Spiral.mix(c, Color.gray, 0.3f);
			c = getBrighterColor(c, 0.1f + 0.3f*(defaultColorIndex / defaultColors.length));
			defaultColorIndex++;
			return c;
		}
	}

	/**
	 * Set by main once the clock window exists; while it is null, the wait window stays centred on
	 * the screen and no cursor is changed.
	 */
	private static SpiraWindow spiraclockwindow = null;
	
	/**
	 * A single always-on-top hourglass window shared by all code here. Each beginWait must be
	 * matched by one endWait.
	 */
	public static class WaitWindow extends JWindow {
		private JLabel hourglass;
		private JLabel msg;
		/**
		 * Holds one message for each open beginWait; the top entry is the one shown, and the size
		 * tells how deeply the waits are nested.
		 */
		private static Stack messageStack = new Stack();
		private static WaitWindow waitWindowInstance = new WaitWindow();
		private static Cursor previousCursor = new Cursor(Cursor.DEFAULT_CURSOR);
		
	    private WaitWindow() {
	    	ClassLoader cl = WaitWindow.class.getClassLoader();
	    	ImageIcon hourglassImage = new ImageIcon(cl.getResource("zalmebex/hourglass.gif"));
	    	hourglass = new JLabel(hourglassImage);
	    	msg = new JLabel("Please wait...");
	    	msg.setFont(new Font("Helvetica", Font.PLAIN, 12));
			msg.setBackground(Color.white);
			msg.setOpaque(true);
	    	getContentPane().add(hourglass, BorderLayout.WEST);
	    	getContentPane().add(msg, BorderLayout.EAST);
	    	pack();
	    	center(this);
	    	setAlwaysOnTop(true);
	    }
		
		/**
		 * Repaints at once so the message appears even while the calling thread blocks on network
		 * work. The window then sits centred just above the clock window, clamped to the screen.
		 * With the clock at x=100, width 400 and this window 200 wide, x becomes 100+200-100 = 200
		 * and y becomes the clock's top minus the window height minus 2.
		 */
		private void setMessage(String s) {
	    	msg.setText(s + " ");
	    	pack();
			toFront();
			hourglass.paintImmediately(0, 0, hourglass.getWidth(), hourglass.getHeight());
			msg.paintImmediately(0, 0, msg.getWidth(), msg.getHeight());
			if (spiraclockwindow != null) {
				Component win = spiraclockwindow.getVisibleWindow();
				Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
				int x = win.getX() + win.getWidth()/2 - getWidth()/2;
				if (x + getWidth() > screen.width) {
					x = screen.width - getWidth();
				}
				if (x < 0) {
					x = 0;
				}
				int y = win.getY() - getHeight() - 2;
				if (y + getHeight() > screen.height) {
					y = screen.height - getHeight();
				}
				if (y < 0) {
					y = 0;
				}
				setLocation(x, y);
			}
		}
		
	    public static void beginWait() {
	    	beginWait(null);
	    }

		/**
		 * Only the outermost call shows the window and swaps in the wait cursor, saving the
		 * clock's previous cursor for endWait. Nested calls only replace the text.
		 */
		public static void beginWait(String message) {
			if (message == null) {
				message = "Please wait...";
			}
			messageStack.push(message);
			if (messageStack.size() == 1) {
				waitWindowInstance.setVisible(true);
				if (spiraclockwindow != null) {
					previousCursor = spiraclockwindow.getClock().getCursor();
					spiraclockwindow.getClock().setCursor(new Cursor(Cursor.WAIT_CURSOR));
				}
			}
			waitWindowInstance.setMessage(message);
		}

		/**
		 * Extra calls with nothing pending are ignored, so an unmatched endWait cannot make the
		 * stack underflow.
		 */
		public static void endWait() {
			if (messageStack.isEmpty()) {
				return;
			}
			messageStack.pop();
			// The last endWait hides the window and restores the cursor that the outermost
			// beginWait saved; otherwise the enclosing wait's message shows again.
			if (messageStack.size() == 0) {
				waitWindowInstance.setVisible(false);
				if (spiraclockwindow != null) {
					spiraclockwindow.getClock().setCursor(previousCursor);
				}
			}
			else {
				waitWindowInstance.setMessage((String)messageStack.peek());
			}
		}

	}
	
	/**
	 * Persisted under "UN" by getProperties. The password, in contrast, is never put into the
	 * properties.
	 */
	private String username = "";
	private String password = "";
	/**
	 * True only after setUserCredentials succeeded. It gates reading the account's default
	 * calendar list in updateCalendars.
	 */
	private boolean signedin = false;
	private CalendarService calendarService;
	/**
	 * GCalendar objects rebuilt by updateCalendars. Names are unique here, compared without regard
	 * to case, because duplicates are skipped.
	 */
	private Vector calendars = new Vector();
	/**
	 * Maps calendar name to Boolean. It keeps entries for calendars not loaded at the moment, so
	 * choices survive reloads and restarts.
	 */
	private Hashtable calendarsVisibility = new Hashtable();
	private String[] additionalAddresses = new String[0];
	/**
	 * In hours. Events whose single occurrence lasts longer are dropped in getDayAppointments.
	 */
	int maxEventLength = 12;
	/**
	 * Events whose description contains this text are hidden; an all-blank value turns the filter
	 * off.
	 */
	String ignoreKeyword = "NO_CLOCK";

	final private static String CALENDAR_FEEDS_URL = googleServer() + "/calendar/feeds";

	/**
	 * Google's server, or the one named by the system property gdata.server, e.g.
	 * http://127.0.0.1:8080.
	 */
	private static String googleServer() {
		return System.getProperty("gdata.server", "https://www.google.com");
	}

	private static CalendarService newCalendarService() {
		String server = googleServer();
		return new CalendarService("zalmebex", server.substring(0, server.indexOf(':')), server.substring(server.indexOf("//") + 2));
	}
	
	JDialog usernameDialog;
	JDialog calendarDialog;

	private Hashtable properties = new Hashtable();
	/**
	 * Refreshes the shared table from the current fields before returning it, writing one
	 * SHOW_CALENDAR_<name> flag for each name ever recorded in calendarsVisibility.
	 */
	public Hashtable getProperties() {
		properties.put("MAX_EVENT_LENGTH", new Integer(maxEventLength));
		properties.put("IGNORE_KEYWORD", ignoreKeyword);
		properties.put("UN", username);
		properties.put("CA", getAdditionalAddressesString(" "));
		for (Enumeration i = calendarsVisibility.keys(); i.hasMoreElements();) {
			String name = (String)i.nextElement();
			String propname = "SHOW_CALENDAR_"+name;
			properties.put(propname, new Boolean(isVisible(name)));
		}
		return properties;
	}

	/**
	 * Calendars with no recorded choice count as visible.
	 */
	private boolean isVisible(String calendar) {
		if (calendarsVisibility.containsKey(calendar)) {
			return ((Boolean)calendarsVisibility.get(calendar)).booleanValue();
		}
		return true;
	}

	private void setVisible(String calendar, boolean visible) {
		calendarsVisibility.put(calendar, new Boolean(visible));
	}

	/**
	 * Linear search by name, ignoring case, so names that differ only in case count as the same
	 * calendar.
	 */
	private GCalendar getCalendar(String name) {
		Iterator i = calendars.iterator();
		while (i.hasNext()) {
			GCalendar gc = (GCalendar)i.next();
			if (gc.name.equalsIgnoreCase(name)) {
				return gc;
			}
		}
		return null;
	}

	/**
	 * Every address is followed by the separator, including the last one: ["a","b"] with " " gives
	 * "a b ".
	 */
	private String getAdditionalAddressesString(String separator) {
		String addresses = "";
		for (int i=0; i<additionalAddresses.length; i++) {
			addresses = addresses + additionalAddresses[i] + separator;
		}
		return addresses;
	}
	
	/**
	 * Reads each known key from the saved table. A missing key is written back into the caller's
	 * table with the current default, and every value is mirrored into the shared properties
	 * table.
	 */
	public void setProperties(Hashtable props) {
		Integer tmp = (Integer)props.get("MAX_EVENT_LENGTH");
		if (tmp != null) {
			maxEventLength = tmp.intValue();
		} else {
			props.put("MAX_EVENT_LENGTH", new Integer(maxEventLength));
		}
		properties.put("MAX_EVENT_LENGTH", new Integer(maxEventLength));

		String tmp2 = (String)props.get("IGNORE_KEYWORD");
		if (tmp2 != null) {
			ignoreKeyword = tmp2;
		} else {
			props.put("IGNORE_KEYWORD", ignoreKeyword);
		}
		properties.put("IGNORE_KEYWORD", ignoreKeyword);

		tmp2 = (String)props.get("UN");
		if (tmp2 != null) {
			username = tmp2;
		} else {
			props.put("UN", username);
		}
		properties.put("UN", username);

		tmp2 = (String)props.get("CA");
		if (tmp2 != null) {
			// Addresses are stored separated by single spaces, as getAdditionalAddressesString("
			// ") writes them, so tokenizing on spaces recovers them.
			StringTokenizer st = new StringTokenizer(tmp2, " ");
			additionalAddresses = new String[st.countTokens()];
			int i = 0;
			while (st.hasMoreTokens()) {
				additionalAddresses[i] = st.nextToken();
				i++;
			}
		} else {
			props.put("CA", getAdditionalAddressesString(" "));
		}
		properties.put("CA", getAdditionalAddressesString(" "));

		for (Iterator i = props.keySet().iterator(); i.hasNext();) {
			String propname = (String)i.next();
			// Every saved visibility flag is applied, including those for calendars not loaded
			// yet, so they take effect when the calendar appears.
			if (propname.startsWith("SHOW_CALENDAR_")) {
				String cal = propname.substring("SHOW_CALENDAR_".length());
				setVisible(cal, ((Boolean)props.get(propname)).booleanValue());
				properties.put(propname, new Boolean(isVisible(cal)));				
			}
		}

		// Without a username only the pasted addresses are read, so no password is needed
		if (username.trim().length() <= 0 && additionalAddresses.length != 0) {
			// The Timer defers the sign-in and reload by 300 ms. Stopping it inside its own
			// listener makes it run once, since a Swing Timer repeats by default.
			Timer signinLater = new Timer(300, null);
			signinLater.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					signIn();
					reload();
					signinLater.stop();
				}
			});
			signinLater.start();
		} else {
			// With a username set, the sign-in dialog opens to ask for the password, because the
			// password is not saved.
			configureUsername();
		}
	}

	public String getName() {
		return "ZalmeBex";
	}

	public void beforeClosing() {
		SaveOutput.stop();
	}

	/**
	 * Does nothing until signIn or a network helper has created the service. Otherwise it
	 * refetches the calendar list, then drops the clock's cached days so that updateView asks
	 * getDayAppointments again.
	 */
	public void reload() {
		if (calendarService == null) {
			return;
		}
		updateCalendars();
		super.clearCache();
		super.updateView();
	}

	/**
	 * Builds a java.util.Calendar in the default time zone from the year, day of year and time of
	 * day, and wraps its instant for GData queries.
	 */
	static DateTime ATimeToGTime(ATime atime) {
		Calendar jtime = Calendar.getInstance();
		jtime.set(Calendar.YEAR, atime.year);
		jtime.set(Calendar.DAY_OF_YEAR, atime.dayOfYear);
		jtime.set(Calendar.HOUR_OF_DAY, atime.hours);
		jtime.set(Calendar.MINUTE, atime.minutes);
		jtime.set(Calendar.SECOND, atime.seconds);
		return new DateTime(jtime.getTime());
	}

	/**
	 * The reverse of ATimeToGTime, read back in the default time zone.
	 */
	static ATime GTimeToATime(DateTime gtime) {
		Calendar jtime = Calendar.getInstance();
		jtime.setTime(new Date(gtime.getValue()));
		return new ATime(jtime.get(Calendar.YEAR),
				jtime.get(Calendar.DAY_OF_YEAR),
				jtime.get(Calendar.HOUR_OF_DAY),
				jtime.get(Calendar.MINUTE),
				jtime.get(Calendar.SECOND));
	}

	/**
	 * Returns an empty array before any service exists. Otherwise it covers one local day, from
	 * midnight to the next midnight, and turns each returned entry into one Appointment for each
	 * of its occurrences.
	 */
	public Appointment[] getDayAppointments(ATime day) {
		if (calendarService == null) {
			return new Appointment[0];
		}

		Vector res = new Vector();

		ATime s_start = new ATime(day.year, day.dayOfYear, 0, 0, 0);
		ATime s_end = s_start.add(1);

		DateTime g_start = ATimeToGTime(s_start);
		DateTime g_end = ATimeToGTime(s_end);

		Vector gevents = retrieveEvents(ATimeToGTime(s_start.add(0)),
				ATimeToGTime(s_end.add(0)));
		// retrieveEvents returns a flat vector of pairs, each calendar followed by one of its
		// entries, so two next() calls per pass read one pair.
		for(Iterator it = gevents.iterator(); it.hasNext(); ) {
			GCalendar gc = (GCalendar)it.next();
			CalendarEventEntry gevent = (CalendarEventEntry)it.next();

			AppProperties appProps = new AppProperties();
			appProps.setCategory(gc.name);
			appProps.setColor(gc.color);
			appProps.setFadeOnEnd(true);
			appProps.setOverlap(false);
			appProps.setShowEnd(false);
			appProps.setShowStart(false);

			String subject = gevent.getTitle().getPlainText();
			// The plain text of the event description is both the appointment body and the text
			// searched for the ignore keyword.
			String body = ((TextContent)gevent.getContent()).getContent().getPlainText();
			if (ignoreKeyword.trim().length() != 0) {
				if (body.indexOf(ignoreKeyword) != -1) {
					continue;
				}
			}
			List times = gevent.getTimes();
			for (Iterator i = times.iterator(); i.hasNext(); ) {
				When when = (When)i.next();
				// The limit is in hours and is converted to milliseconds: 12 hours gives
				// 43,200,000, so a 13-hour occurrence is skipped.
				if (when.getEndTime().getValue() - when.getStartTime().getValue()
							> maxEventLength*60*60*1000) {
					continue;
				}
				// An occurrence is kept when its start or its end falls inside the day, with both
				// bounds inclusive. For example, 23:00 the day before until 01:00 is kept because
				// its end lies in the window.
				if ((when.getStartTime().getValue() >= g_start.getValue() &&
							when.getStartTime().getValue() <= g_end.getValue())
						||
						(when.getEndTime().getValue() >= g_start.getValue() &&
							 when.getEndTime().getValue() <= g_end.getValue())) {
					ATime start = GTimeToATime(when.getStartTime());
					ATime end = GTimeToATime(when.getEndTime());
					Appointment a = new Appointment(start, end, subject, body, appProps);
					res.add(a);
				}
			}
		}
		Appointment[] ret = new Appointment[res.size()];
		for (int i = 0; i<ret.length; i++) {
			ret[i] = ((Appointment)res.elementAt(i));
		}
		return ret;
	}

	/**
	 * Each item uses this object as listener. actionPerformed tells them apart by the item's text,
	 * which is the default action command of a JMenuItem.
	 */
	public void installPopupCommands(JPopupMenu popup) {
		popup.add(new JMenuItem("Reload events") {{
			addActionListener(GSchedule.this);
		}});
		popup.add(new JMenuItem("Calendars...") {{
			addActionListener(GSchedule.this);
		}});
		popup.add(new JMenuItem("Sign in...") {{
			addActionListener(GSchedule.this);
		}});
	}

	/**
	 * "Calendars..." and "Sign in..." also call fireStateChanged after opening their dialog, so
	 * listeners re-read the properties.
	 */
	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		if (command.equals("Calendars...")) {
			configureCalendars();
			fireStateChanged();
		}
		if (command.equals("Reload events")) {
			reload();
		}
		if (command.equals("Sign in...")) {
			configureUsername();
			fireStateChanged();
		}
	}

	/**
	 * Brings an open dialog to the front instead of building a second one. The dialog is not
	 * modal, so its choices are applied in the property-change listener when OK is pressed, not
	 * when this method returns.
	 */
	private void configureCalendars() {
		if (calendarDialog != null && calendarDialog.isVisible()) {
			calendarDialog.toFront();
			return;
		}
		calendarDialog = new JDialog();
		calendarDialog.setTitle("Show Calendars");
		Object[] options = { "OK", "Cancel" };
		final JOptionPane pane;
		pane = new JOptionPane(null, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION, null, options, options[0]);

		int count1=0, count2=0;
		JPanel paneContent = new JPanel();
		paneContent.setBorder(new TitledBorder(new EmptyBorder(5, 5, 5, 5), "My Calendars"));
		JPanel paneContent2 = new JPanel();
		paneContent2.setBorder(new TitledBorder(new EmptyBorder(5, 5, 5, 5), "Other Calendars"));
		
		// Each checkbox's label is its calendar name, and the OK handler maps the labels back to
		// visibility entries.
		final JCheckBox[] checkboxes = new JCheckBox[calendars.size()];
		if (calendars.size() != 0) {
			paneContent.setLayout(new GridLayout(calendars.size(), 1));
			paneContent2.setLayout(new GridLayout(calendars.size(), 1));
			int ii=0;
			for (Iterator i=calendars.iterator(); i.hasNext(); ) {
				GCalendar gc = (GCalendar)i.next();
				JCheckBox checkbox = new JCheckBox(gc.name, isVisible(gc.name));
				checkbox.setBackground(gc.color);
				checkbox.setForeground(getForegroundColor(gc.color));
				if (gc.mine) {
					paneContent.add(checkbox);
					count1++;
				}
				else {
					paneContent2.add(checkbox);
					count2++;
				}
				checkboxes[ii] = checkbox;
				ii++;
			}
			// The grids are first sized for all calendars and then re-sized to the real number in
			// each group. A group with no calendars gets GridLayout(0, 1), which means any number
			// of rows.
			paneContent.setLayout(new GridLayout(count1, 1));
			paneContent2.setLayout(new GridLayout(count2, 1));
		} else {
			paneContent.add(new JLabel("No calendar found."));
		}
		
		JPanel paneContent3 = new JPanel();
		paneContent3.setBorder(new TitledBorder(new EmptyBorder(5, 5, 5, 5), "Ignore events"));
		paneContent3.setLayout(new BoxLayout(paneContent3, BoxLayout.Y_AXIS));
		JPanel paneContent31 = new JPanel();
		paneContent31.setLayout(new BorderLayout());
		
		JLabel jl = new JLabel("Longer than ");
		final JTextField jtext = new JTextField(""+maxEventLength);
		jtext.setColumns(4);
		JLabel jl2 = new JLabel("  hours");
		paneContent31.add(jl, BorderLayout.WEST);
		paneContent31.add(jtext, BorderLayout.CENTER);
		paneContent31.add(jl2, BorderLayout.EAST);

		JPanel paneContent32 = new JPanel();
		paneContent32.setBorder(new EmptyBorder(3, 0, 0, 0));
		paneContent32.setLayout(new BorderLayout());
		JLabel jl3 = new JLabel("Whose description contains ");
		final JTextField jtext2 = new JTextField(""+ignoreKeyword);
		jtext2.setColumns(7);
		paneContent32.add(jl3, BorderLayout.WEST);
		paneContent32.add(jtext2, BorderLayout.CENTER);
		
		paneContent3.add(paneContent31);
		paneContent3.add(paneContent32);

		// Inserted at indexes 1 to 3 so the panels sit between the option pane's empty message
		// area and its button row.
		pane.add(paneContent, 1);
		pane.add(paneContent2, 2);
		pane.add(paneContent3, 3);

		pane.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				String prop = e.getPropertyName();
				if (calendarDialog.isVisible()
						&& (e.getSource() == pane)
						&& (prop.equals(JOptionPane.VALUE_PROPERTY) ||
								prop.equals(JOptionPane.INPUT_VALUE_PROPERTY))) {
					Object value = pane.getValue();
					if (value == JOptionPane.UNINITIALIZED_VALUE) {
						return;
					}
					// Resetting the value lets the same button fire again on a later press. The
					// change event caused by the reset returns early through the
					// UNINITIALIZED_VALUE check.
					pane.setValue(JOptionPane.UNINITIALIZED_VALUE);
					if (value.equals("OK")) {
						calendarDialog.setVisible(false);
						try {
							// A non-numeric entry leaves maxEventLength unchanged.
							maxEventLength = Integer.parseInt(jtext.getText());
						} catch (Exception ex) {}
						ignoreKeyword = jtext2.getText();
						for (int i=0; i<checkboxes.length; i++) {
							String name = checkboxes[i].getText();
							setVisible(name, checkboxes[i].isSelected());
						}
						// Only the cached days are rebuilt, not the calendar list, because
						// visibility and filters act when events are fetched and converted.
						clearCache();
						updateView();
					}
					else {
						calendarDialog.setVisible(false);
					}
				}
			}
		});

		calendarDialog.setContentPane(pane);
		calendarDialog.setResizable(true);
		calendarDialog.setModal(false);
		calendarDialog.pack();
		center(calendarDialog);
		calendarDialog.setVisible(true);
	}

	/**
	 * Builds a non-modal dialog asking for a Google username and password, or for pasted calendar
	 * feed addresses, one per line. The result is applied in the listener below.
	 */
	private void configureUsername() {
		if (usernameDialog != null && usernameDialog.isVisible()) {
			usernameDialog.toFront();
			return;
		}
		usernameDialog = new JDialog();
		usernameDialog.setTitle("ZalmeBex");
		Object[] options = { "OK", "Cancel", "Help..." };
		final JOptionPane pane;
		pane = new JOptionPane(null, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION, null, options, options[0]);

		JPanel paneContent1 = new JPanel();
		paneContent1.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		paneContent1.setBorder(new TitledBorder(new EmptyBorder(5, 5, 5, 5), "Connect to your Google account:"));

		JLabel lbl1 = new JLabel("Email: ");
		lbl1.setHorizontalAlignment(SwingConstants.RIGHT);
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 0;
		c.weighty = 0;
		c.gridwidth = GridBagConstraints.RELATIVE;
		paneContent1.add(lbl1, c);
		
		final JTextField email = new JTextField(username);
		c.weightx = 1;
		c.gridwidth = GridBagConstraints.REMAINDER;
		paneContent1.add(email, c);

		JLabel lbl2 = new JLabel("Password: ");
		lbl2.setHorizontalAlignment(SwingConstants.RIGHT);
		c.weightx = 0;
		c.gridwidth = GridBagConstraints.RELATIVE;
		paneContent1.add(lbl2, c);
		
		final JPasswordField pass = new JPasswordField("");
		c.weightx = 1;
		c.gridwidth = GridBagConstraints.REMAINDER;
		paneContent1.add(pass, c);
		
		JPanel paneContent2 = new JPanel();
		paneContent2.setLayout(new BorderLayout());
		paneContent2.setBorder(new TitledBorder(new EmptyBorder(5, 5, 5, 5), "or paste Google Calendar Addresses:"));
		
		final JTextArea txtarea = new JTextArea(getAdditionalAddressesString("\n"));
		txtarea.setFont(lbl2.getFont());
		JScrollPane sp = new JScrollPane();
		JViewport vp = new JViewport();
		sp.setViewport(vp);
		vp.add(txtarea);
		vp.setPreferredSize(new Dimension(200, 50));
		paneContent2.add(sp, BorderLayout.CENTER);

		pane.add(paneContent1, 1);
		pane.add(paneContent2, 2);

		pane.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				String prop = e.getPropertyName();
				if (usernameDialog.isVisible()
						&& (e.getSource() == pane)
						&& (prop.equals(JOptionPane.VALUE_PROPERTY) ||
								prop.equals(JOptionPane.INPUT_VALUE_PROPERTY))) {
					Object value = pane.getValue();
					if (value == JOptionPane.UNINITIALIZED_VALUE) {
						return;
					}
					pane.setValue(JOptionPane.UNINITIALIZED_VALUE);
					// Help shows its text and returns without hiding the dialog, so the user can
					// still fill it in.
					if (value.equals("Help...")) {
						String help = "To allow SpiraClock to read your calendars, as well as other people's calendars you added\nin your Google account, you can provide your google user name (without the @gmail.com)\nand your password. This information will not be used for purposes other than locally\ndisplaying your personal calendar events inside SpiraClock.\n\nIf you do not wish to enter your Google account information, you can copy and paste\nthe XML adresses of the calendars you want to be displayed in the SpiraClock. These\n XML addresses can be accessed using the \"Calendar Settings...\" option in Google Calendar.\n\nYour username and the calendar addresses you provide, including private calendars, will\nbe kept on your local hard disk so that you do not have to enter them each time. Your\npassword will not be saved.";
						JOptionPane.showMessageDialog(null,
							    help, "Sign in Help", JOptionPane.INFORMATION_MESSAGE);
						return;
					}
					if (value.equals("OK") ) {
						usernameDialog.setVisible(false);
						username = email.getText();
						// The password is copied into a String for signIn and the field is
						// cleared. Only the username and the addresses end up in the saved
						// properties.
						password = new String(pass.getPassword());
						pass.setText("");
						String adds = txtarea.getText();
						// Blank lines produce no tokens, so they add no address.
						StringTokenizer tk = new StringTokenizer(adds, "\n");
						additionalAddresses = new String[tk.countTokens()];
						int i = 0;
						while (tk.hasMoreElements()) {
							additionalAddresses[i] = tk.nextToken();
							i++;
						}
						signIn();
						reload();
					}
					else {
						usernameDialog.setVisible(false);
						pass.setText("");
						// Cancelling when no clock window has been registered quits the program.
						if (spiraclockwindow == null) {
							System.exit(0);
						}
					}
				}
			}
		});

		usernameDialog.setContentPane(pane);
		usernameDialog.setResizable(true);
		usernameDialog.setModal(false);
		usernameDialog.pack();
		center(usernameDialog);
		usernameDialog.setVisible(true);
		// The focus goes to the email field when it is empty, otherwise to the password, since the
		// username is restored from the settings.
		if (email.getText().trim().length() == 0) {
			email.requestFocus();
		}
		else {
			pass.requestFocus();
		}
	}


	/**
	 * Shows the launch message, tries the system look and feel, sends output to a log through
	 * SaveOutput, then creates the schedule and clock window and registers it for the wait window.
	 * On failure the stack trace is logged and the log is stopped.
	 */
	public static void main( String args[] ) {
		WaitWindow.beginWait("Launching SpiraClock...");
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
		}
		try {
			Calendar c = Calendar.getInstance();
			c.clear();
			c.setTime(new Date(System.currentTimeMillis()));
			SaveOutput.start("ZalmeBex_err.log");
			System.out.println("ZalmeBex v1.1e log file");
			System.out.println();
			System.out.println(c.getTime());
			System.out.println();
			System.out.print(System.getProperty("java.vm.name") + " version " +
					System.getProperty("java.vm.version") + " by " +
					System.getProperty("java.vm.vendor"));
			System.out.println();
			System.out.println();
			GSchedule sc = new GSchedule();
			SpiraWindow frame = new SpiraWindow(sc, null);
			spiraclockwindow = frame;
			frame.setVisible(true);
			WaitWindow.endWait();
		} catch (Exception e) {
			e.printStackTrace();
			SaveOutput.stop();
			WaitWindow.endWait();
		}
	}

	/**
	 * Places c in the middle of the screen: a 400x300 dialog on a 1920x1080 screen goes to (760,
	 * 390).
	 */
	static void center(Component c) {
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		c.setLocation((int)(screen.getWidth()-c.getSize().getWidth())/2,
				(int)(screen.getHeight()-c.getHeight())/2);
	}

	/**
	 * Weights red, green and blue 2:3:1 on a 0 to 1 scale. Pure blue gives 1/6, about 0.17, so
	 * white text; yellow gives 5/6, about 0.83, so black text.
	 */
	public static Color getForegroundColor(Color c) {
		float brightness = (c.getRed()/255f*2 + c.getGreen()/255f*3 + c.getBlue()/255f*1)/6f;
		if (brightness < 0.6f) {
			return Color.WHITE;
		}
		else {
			return Color.BLACK;
		}
	}
	
	static Color getBrighterColor(Color c, float brightness) {
		int r = Math.min(255, c.getRed() + (int) (brightness*255));
		int g = Math.min(255, c.getGreen() + (int) (brightness*255));
		int b = Math.min(255, c.getBlue() + (int) (brightness*255));
		return new Color(r, g, b);
	}

	/**
	 * Shared by all network helpers. After one failure dialog, further failures stay silent until
	 * some call succeeds and resets it.
	 */
	boolean alreadyFailed = false;
	
	/**
	 * Creates the service if needed and tries the credentials once. It returns true on success. On
	 * failure it returns false and shows a dialog, except for bad credentials with a blank
	 * username.
	 */
	private boolean testNetwork_setUserCredentials(String username, String password) throws Exception {
		int RETRIES = 1;
		
		if (calendarService == null) {
			calendarService = newCalendarService();
		}
		
		for (int i=0; i<RETRIES; i++) {
			try {
				calendarService.setUserCredentials(username, password);
				alreadyFailed = false;

				password = "";
				return true;
			} catch (GoogleService.InvalidCredentialsException e) {
				signedin = false;
				if (username.trim().length() <= 0) {
					// do nothing
				}
				else {
					String message = "Username and password do not match.\n\nYou can sign in later using the SpiraClock menu.";
					JOptionPane.showMessageDialog(null, message, "Oops", JOptionPane.ERROR_MESSAGE);					
				}
			} catch (AuthenticationException e) {
				signedin = false;
				if (username.trim().length() <= 0) {
					// do nothing
				}
				else {
					String message = "Username and password do not match.\n\nYou can sign in later using the SpiraClock menu.";
					JOptionPane.showMessageDialog(null, message, "Oops", JOptionPane.ERROR_MESSAGE);					
				}
			} catch (ServiceException e) {
				e.printStackTrace();
				if (!alreadyFailed) {
					String message = "Cannot sign in to Google Calendar (" + e.getMessage() +
						").\n\nPlease sign in again later on, or relaunch SpiraClock.";
					JOptionPane.showMessageDialog(null, message, "Oops", JOptionPane.ERROR_MESSAGE);
				}
				alreadyFailed = true;
			}
		}
		password = "";
		return false;
	}

	/**
	 * Tries to fetch a calendar feed up to three times. It returns null when every attempt fails
	 * with a connection or service error, and callers must check for that. Other exceptions go to
	 * the caller.
	 */
	private CalendarFeed testNetwork_getFeed(URL calendarsUrl) throws Exception {
		int RETRIES = 3;
		
		if (calendarService == null) {
			calendarService = newCalendarService();
		}
		
		for (int i=0; i<RETRIES; i++) {
			try {
				CalendarFeed feed = calendarService.getFeed(calendarsUrl, CalendarFeed.class);
				alreadyFailed = false;
				return feed;
			} catch (ConnectException e) {
				e.printStackTrace();
				if (!alreadyFailed) {
					String message = "Cannot retreive your calendars (" + e.getMessage() +
						").\n\nPlease reload your calendars later on, or relaunch SpiraClock.";
					JOptionPane.showMessageDialog(null, message, "Oops", JOptionPane.ERROR_MESSAGE);
				}
				alreadyFailed = true;
			} catch (ServiceException e) {
				e.printStackTrace();
				if (!alreadyFailed) {
					String message = "Cannot retreive your calendars (" + e.getMessage() +
						").\n\nPlease reload your calendars later on, or relaunch SpiraClock.";
					JOptionPane.showMessageDialog(null, message, "Oops", JOptionPane.ERROR_MESSAGE);
				}
				alreadyFailed = true;
			}
		}
		return null;
	}

	/**
	 * The same retry and reporting pattern as the feed fetch, applied to an event query.
	 */
	private CalendarEventFeed testNetwork_getFeed(Query myQuery) throws Exception {
		int RETRIES = 3;
		
		if (calendarService == null) {
			calendarService = newCalendarService();
		}
		
		for (int i=0; i<RETRIES; i++) {
			try {
				CalendarEventFeed resultFeed = calendarService.query(myQuery, CalendarEventFeed.class);
				alreadyFailed = false;
				return resultFeed;
			} catch (ConnectException e) {
				e.printStackTrace();
				if (!alreadyFailed) {
					String message = "Cannot retrieve your events in one ore more calendars (" + e.getMessage() +
						").\n\nPlease reload your calendars later on, or relaunch SpiraClock.";
					JOptionPane.showMessageDialog(null, message, "Oops", JOptionPane.ERROR_MESSAGE);
				}
				alreadyFailed = true;
			} catch (ServiceException e) {
				e.printStackTrace();
				if (!alreadyFailed) {
					String message = "Cannot retrieve your events in one ore more calendars (" + e.getMessage() +
						").\n\nPlease reload your calendars later on, or relaunch SpiraClock.";
					JOptionPane.showMessageDialog(null, message, "Oops", JOptionPane.ERROR_MESSAGE);
				}
				alreadyFailed = true;
			}
		}
		return null;
	}

	/**
	 * With a blank username it does nothing unless already signed in. That way the address-only
	 * path in setProperties still gets a service but never calls setUserCredentials.
	 */
	private void signIn() {
		if (calendarService == null) {
			calendarService = newCalendarService();
		}
		if (username.trim().length() == 0 && !signedin) {
			return;
		}
		WaitWindow.beginWait("Connecting to Google Calendar...");
		try {
			signedin = testNetwork_setUserCredentials(username, password);
			WaitWindow.endWait();
		} catch (Exception e) {
			e.printStackTrace();
			String message = "Failed to sign in to Google Calendar (" + e.getMessage() +
				").";
			alreadyFailed = true;
			WaitWindow.endWait();
			signedin = false;
			JOptionPane.showMessageDialog(null, message, "Oops", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * Rebuilds the calendar list from scratch: the account's calendars first when signed in, then
	 * each pasted address. Names already present are skipped, so the first source wins. Calendars
	 * never seen before get a visibility entry and cause the selection dialog to open.
	 */
	private void updateCalendars() {
		WaitWindow.beginWait("Retrieving calendars...");
		calendars = new Vector();
		GCalendar.defaultColorIndex = 0;
		
		if (calendarService == null) {
			calendarService = newCalendarService();
		}

		try {
			URL calendarsUrl = new URL(CALENDAR_FEEDS_URL+"/default");
			// Register the calendar feed extensions with the service
			new CalendarFeed().declareExtensions(calendarService.getExtensionProfile());
			
			boolean newCalendars = false;

			if (signedin) {
				try {
					CalendarFeed feed = testNetwork_getFeed(calendarsUrl);
					if (feed != null) {
						for (int entry_i=0; entry_i<feed.getEntries().size(); entry_i++) {
							CalendarEntry calEntry = (CalendarEntry) feed.getEntries().get(entry_i);
							GCalendar gc = new GCalendar(calEntry, isMyCalendar(calEntry));
							if (getCalendar(gc.name) == null) {
								calendars.add(gc);
								if (!calendarsVisibility.containsKey(gc.name)) {
									newCalendars = true;
									// A new account calendar starts visible only if it is marked
									// as selected in the account.
									setVisible(gc.name, calEntry.getSelected().equals(SelectedProperty.TRUE));
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			String erroneous = "";
			int errors = 0;
			for (int i=0; i<additionalAddresses.length; i++) {
				if (additionalAddresses[i].trim().length() > 0) {
					try {	
						// Pasted addresses are trimmed and moved to https first, so an http feeds
						// address copied from Google Calendar matches CALENDAR_FEEDS_URL.
						CalendarFeed feed = testNetwork_getFeed(new URL(toHttpsFeedURL(additionalAddresses[i].trim())));
						if (feed != null) {
							feed.getTitle().getPlainText();
							GCalendar gc = new GCalendar(feed);
							if (getCalendar(gc.name) == null) {
								calendars.add(gc);
								if (!calendarsVisibility.containsKey(gc.name)) {
									newCalendars = true;
									setVisible(gc.name, true);
								}
							}
						}
					} catch (Exception e) {
						// Any failure, such as a malformed URL or an unreadable feed, adds the
						// address to one combined error message, so the remaining addresses are
						// still read.
						erroneous += additionalAddresses[i] + "\n";
						errors++;
						continue;
					}
				}
			}

			if (errors > 0) {
				String msg;
				if (errors == 1) {
					msg = "Cannot read the following calendar:\n\n";
					msg += erroneous;
					msg += "\nPlease make sure it is a valid XML address provided by Google Calendar.\n";
					msg += "If the calendar is not public, also make sure you use its private address.\n";
				}
				else {
					msg = "Cannot read the following calendars:\n\n";
					msg += erroneous;
					msg += "\nPlease make sure they are valid XML addresses provided by Google Calendar.\n";
					msg += "For calendars that are not public, also make sure you use private addresses.\n";
				}
				JOptionPane.showMessageDialog(null, msg, "Oops", JOptionPane.ERROR_MESSAGE);
			}

			if (newCalendars) {
				configureCalendars();
			}
			
		} catch (Exception e) {
			calendars = new Vector();
			e.printStackTrace();
		}
		WaitWindow.endWait();
	}

	/**
	 * Queries each visible calendar with a usable URL for entries whose start lies between start
	 * and end. It returns them as a flat vector of (GCalendar, entry) pairs; a calendar whose
	 * query fails only loses its own events.
	 */
	private Vector retrieveEvents(DateTime start, DateTime end) {
		WaitWindow.beginWait("Retrieving events...");
		Vector events = new Vector();
		
		if (calendarService == null) {
			calendarService = newCalendarService();
		}
		try {
			for (Iterator i=calendars.iterator(); i.hasNext(); ) {
				GCalendar gc = (GCalendar)i.next();
				if (!isVisible(gc.name)) {
					continue;
				}
				if (gc.url == null) {
					continue;
				}
				CalendarQuery myQuery = new CalendarQuery(gc.url);
				try {
					myQuery.setMinimumStartTime(start);
					myQuery.setMaximumStartTime(end);
					CalendarEventFeed resultFeed = testNetwork_getFeed(myQuery);
					if (resultFeed != null) {
						for (Iterator i2=resultFeed.getEntries().iterator(); i2.hasNext(); ) {
							events.add(gc);
							events.add(i2.next());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					continue;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		WaitWindow.endWait();
		return events;
	}
	
	private static String toHttpsFeedURL(String url) {
		String plainPrefix = "http" + CALENDAR_FEEDS_URL.substring("https".length());
		if (url.startsWith(plainPrefix)) {
			return CALENDAR_FEEDS_URL + url.substring(plainPrefix.length());
		}
		return url;
	}
	
	/**
	 * Returns null for anything outside the feeds prefix. Otherwise it splits the rest into
	 * calendar, visibility and projection, keeps a recognised visibility, fills in a missing one,
	 * and always forces the "full" projection.
	 */
	private static URL getPrivateFullURL(String url) {
		url = toHttpsFeedURL(url);
		if (!url.startsWith(CALENDAR_FEEDS_URL))
			return null;
		
		/*
		 * URL formats are:
		 * http://www.google.com/calendar/feeds/userID@gmail.com/private-magicCookie/full
		 * http://www.google.com/calendar/feeds/userID@gmail.com/public/full
		 * http://www.google.com/calendar/feeds/userID@gmail.com/private/full
		 * http://www.google.com/calendar/feeds/default/....
		 */
		
		String prefix;
		boolean signedInURL;
		// For /default/ links the calendar id is taken after "default/" and a missing visibility
		// becomes private, since such links only work for the signed-in account.
		if (url.startsWith(CALENDAR_FEEDS_URL+"/default")) {
			prefix = CALENDAR_FEEDS_URL;
			url = url.substring((CALENDAR_FEEDS_URL+"/default/").length());
			signedInURL = true;
		}
		else {
			prefix = CALENDAR_FEEDS_URL;
			url = url.substring((CALENDAR_FEEDS_URL+"/").length());
			signedInURL = false;
		}
		int i = url.indexOf("/");
		String calendar, visibility, projection;
		if (i == -1) {
			calendar = url;
			visibility = "";
			projection = "";
		}
		else {
			calendar = url.substring(0, i);
			url = url.substring(i + 1);
			i = url.indexOf("/");
			if (i == -1) {
				visibility = url;
				projection = "";
			}
			else {
				visibility = url.substring(0, i);
				projection = url.substring(i + 1);
			}
		}
		
		if (visibility.startsWith("private-") || visibility.equals("public") || visibility.equals("private")) {
			// do nothing
		}
		else {
			if (signedInURL) {
				visibility = "private";
			}
			else {
				visibility = "public";				
			}
		}
		
		projection = "full";
		url = prefix+"/"+calendar+"/"+visibility+"/"+projection;
		
		try {
			return new URL(url);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Costs one extra feed request for each calendar. A failed or null fetch yields an empty list,
	 * so the calendar is treated as not the user's.
	 */
	private List getCalendarAuthors(CalendarEntry entry) {
		URL url = getPrivateFullURL(entry.getSelfLink().getHref());
		try {	
			CalendarFeed feed = testNetwork_getFeed(url);
			if (feed != null) {
				return feed.getAuthors();
			}
			else {
				return new LinkedList();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return new LinkedList();
		}
	}
	
	private boolean isMyCalendar(CalendarEntry entry) {
		List authors = getCalendarAuthors(entry);
		for (Iterator i=authors.iterator(); i.hasNext(); ) {
			String email = ((Person)i.next()).getEmail();
			if (email == null || username == null) {
				// nothing to compare
			}
			else {
				if (email.equals(username+"@gmail.com")) {
					return true;
				}
			}
		}
		return false;
	}
	
}
