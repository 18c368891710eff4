package com.solterio.google;

import com.google.gdata.client.calendar.CalendarService;
import com.google.gdata.data.DateTime;
import com.google.gdata.data.calendar.CalendarEntry;
import com.google.gdata.data.calendar.CalendarFeed;
import com.google.gdata.data.extensions.When;
import com.google.gdata.util.ServiceException;
import com.solterio.calendar.activity.AbstractActivity;
import com.solterio.calendar.activity.Activity;
import com.solterio.calendar.activity.ActivityDepository;
import com.solterio.calendar.activity.recurrence.ByXXXRuleData;
import com.solterio.calendar.activity.recurrence.CompositeRecurrence;
import com.solterio.calendar.activity.recurrence.Recurrence;
import com.solterio.calendar.activity.recurrence.RecurrenceRule;
import com.solterio.dbconnect.ActivityDataSynchronizer;
import com.solterio.dbconnect.actions.DataAction;
import com.solterio.google.offline.CalendarData;
import com.solterio.google.offline.CalendarState;
import com.solterio.google.offline.SynchronizerState;
import com.solterio.util.MigUtil;
import com.solterio.util.dates.DateRange;
import com.solterio.util.dates.DateRangeI;
import com.solterio.util.dates.DateUtil;
import com.solterio.util.dates.ImmutableDateRange;
import com.solterio.util.dates.MutableDateRange;
import com.solterio.util.io.IOUtil;

import java.beans.ExceptionListener;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedReader;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Handles all Google Calendar related IO tasks in a central location.
 * The focus here is converting to and from Google's format.
 */
public class GoogleUtil {

    private final static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss");
    private final static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
    private final static HashMap frequencyCodes = new HashMap(16);
    private final static HashMap byRuleCodes;
    private final static HashMap weekdayCodes;

    static {
        // Rrule type
        frequencyCodes.put("YEARLY", new Integer(Calendar.YEAR));
        frequencyCodes.put("MONTHLY", new Integer(Calendar.MONTH));
        frequencyCodes.put("WEEKLY", new Integer(Calendar.WEEK_OF_YEAR));
        frequencyCodes.put("DAILY", new Integer(Calendar.DAY_OF_YEAR));
        frequencyCodes.put("HOURLY", new Integer(Calendar.HOUR_OF_DAY));
        frequencyCodes.put("MINUTELY", new Integer(Calendar.MINUTE));
        frequencyCodes.put("SECONDLY", new Integer(Calendar.SECOND));


        // ByXXXRuleData type codes
        byRuleCodes = new HashMap(16);
        byRuleCodes.put("BYMONTH", new Integer(Calendar.MONTH));
        byRuleCodes.put("BYWEEKNO", new Integer(Calendar.WEEK_OF_YEAR));
        byRuleCodes.put("BYYEARDAY", new Integer(Calendar.DAY_OF_YEAR));
        byRuleCodes.put("BYMONTHDAY", new Integer(Calendar.DAY_OF_MONTH));
        byRuleCodes.put("BYDAY", new Integer(Calendar.DAY_OF_WEEK));
        byRuleCodes.put("BYHOUR", new Integer(Calendar.HOUR_OF_DAY));
        byRuleCodes.put("BYMINUTE", new Integer(Calendar.MINUTE));
        byRuleCodes.put("BYSECOND", new Integer(Calendar.SECOND));

        // Weekdays
        weekdayCodes = new HashMap(16);
        weekdayCodes.put("SU", new Integer(Calendar.SUNDAY));
        weekdayCodes.put("MO", new Integer(Calendar.MONDAY));
        weekdayCodes.put("TU", new Integer(Calendar.TUESDAY));
        weekdayCodes.put("WE", new Integer(Calendar.WEDNESDAY));
        weekdayCodes.put("TH", new Integer(Calendar.THURSDAY));
        weekdayCodes.put("FR", new Integer(Calendar.FRIDAY));
        weekdayCodes.put("SA", new Integer(Calendar.SATURDAY));
    }


    // ================================================ VERSIONING ===========================================

    /**
     * Returns the actual version of the GoogleConnect.
     *
     * @return A string containing this library's version.
     */
    public static String getGoogleConnectVersion() {
        return "1.0 beta 1";
    }

    /**
     * Returns the actual version of the GoogleConnect.
     *
     * @return The integer value of this library's version.
     */
    public static int getGoogleConnectVersionInt() {
        return 90;
    }

    // ================================================= UTILS ===============================================


    static String lastPathSegment(String path) {
        int fsIX = path.lastIndexOf('/');
        fsIX = fsIX >= 0 ? fsIX + 1 : 0;
        return fsIX > 0 && fsIX < path.length() ? path.substring(fsIX) : path;
    }


    // ============================================= IO =====================================================

    /**
     * Saves a stream with calendar info and pending sync actions to conduct against it.
     *
     * @param depositoryId   APPID of the depository holding the activities
     * @param dataSyncs      an ArrayList of ActivityDataSynchronizers, wrapping the CalendarData.
     * @param pairedCalDatas a list of calendar datas paired up 1:1 with dataSyncs. Shall provide info about the
     *                       remote identity of the calendar to save.
     * @param out            OutputStream to write to
     * @param exListener     any exceptions during stream conversion will be given to this listener
     * @param zipped         true to compress stream with ZIP, false otherwise
     */
    public static void saveCalendars(String depositoryId, ArrayList dataSyncs, ArrayList pairedCalDatas, OutputStream out,
                                     ExceptionListener exListener, boolean zipped) {

        ArrayList calStates = new ArrayList(dataSyncs.size());
        SynchronizerState syncState;
        CalendarState calState;

        for (int i = 0; i < dataSyncs.size(); i++) {
            ActivityDataSynchronizer ds = (ActivityDataSynchronizer) dataSyncs.get(i);
            CalendarData calData = (CalendarData) pairedCalDatas.get(i);
            GoogleDataProvider dp = (GoogleDataProvider) ds.getDataProvider();

            syncState = new SynchronizerState();
            syncState.setActivities(activitiesForCalendar(depositoryId, calData.getCalendarId()));
            syncState.setDataActions(pendingDataActions(ds));
            syncState.setLastUpdateMarker(ds.getLastUpdatedMarker());
            syncState.setIdVersionMap(dp.getIdVersionMap());

            calState = new CalendarState();
            calState.setSynchronizerState(syncState);
            calState.setCalendarData(calData);

            calStates.add(calState);
        }


        writeObjectAsXml(out, calStates, exListener, zipped);
    }


    private static Activity[] activitiesForCalendar(String depositoryId, String calendarId) {

        List brokedActivities = ActivityDepository.getInstance(depositoryId).getBrokedActivities();
        ArrayList myBrokedActivities = new ArrayList(brokedActivities.size());

        for (Iterator it = brokedActivities.iterator(); it.hasNext();) {
            Activity act = (Activity) it.next();
            String actCalId = (String) act.getProperty(AbstractActivity.PROP_CALENDAR_ID);

            if (actCalId != null && calendarId.equals(actCalId)) {
                myBrokedActivities.add(act);
            }
        }

        return (Activity[]) myBrokedActivities.toArray(new Activity[myBrokedActivities.size()]);
    }


    private static DataAction[] pendingDataActions(ActivityDataSynchronizer ds) {
        LinkedList pending = new LinkedList(Arrays.asList(ds.getDataActionsInQueue()));
        for (Iterator it = pending.iterator(); it.hasNext();) {
            DataAction da = (DataAction) it.next();
            if (da.isTransient()) {
                it.remove();
            }
        }

        return (DataAction[]) pending.toArray(new DataAction[pending.size()]);
    }

    /**
     * Reads a stream to list of CalendarStates.
     * 
     * @param in the InputStream to read
     * @param exListener  any exceptions during stream conversion will be given to this listener
     * @param zipped true to expect ZIP compressed streams, false otherwise
     * @return ArrayList <CalendarState>
     * @throws IOException when reading fails
     */
    public static ArrayList loadCalendars(InputStream in, ExceptionListener exListener, boolean zipped) throws IOException {
        return (ArrayList) readObjectFromXml(in, exListener, zipped);

    }

    /**
     * Saves a stream with for a SyncState of a ActivityDataSynchronizer.
     * Also saves all broked activities of the depository.
     *
     * @param depositoryId   APPID of the depository holding the activities
     * @param dataSync       ActivityDataSynchronizer to save the synch state off
     * @param out            OutputStream to write to
     * @param exListener     any exceptions during stream conversion will be given to this listener
     * @param zipped  true to compress stream with ZIP, false otherwise
     */
    public static void saveState(String depositoryId, ActivityDataSynchronizer dataSync, OutputStream out,
            ExceptionListener exListener, boolean zipped) {


        GoogleDataProvider dp = (GoogleDataProvider) dataSync.getDataProvider();

        List brokedActivities = ActivityDepository.getInstance(depositoryId).getBrokedActivities();
        Activity[] brokedActs = (Activity[]) brokedActivities.toArray(new Activity[brokedActivities.size()]);

        LinkedList pending = new LinkedList(Arrays.asList(dataSync.getDataActionsInQueue()));
        for (Iterator it = pending.iterator(); it.hasNext();) {
            DataAction da = (DataAction) it.next();
            if (da.isTransient()) {
                it.remove();
            }
        }

        SynchronizerState state = new SynchronizerState();
        state.setActivities(brokedActs);
        state.setDataActions((DataAction[]) pending.toArray(new DataAction[pending.size()]));
        state.setLastUpdateMarker(dataSync.getLastUpdatedMarker());
        state.setIdVersionMap(dp.getIdVersionMap());

        writeObjectAsXml(out, state, exListener, zipped);
    }

    /**
     * Reads a stream to (possibly a set of) Activities, version state information
     * and pending DataActions, and stores the activities as broked activities in an ActivityDepository.
     *
     * @param depositoryId APPID to store restored activities to
     * @param dataSync  SyncState to store data actions and version state to
     * @param in  the InputStream to read
     * @param exListener any exceptions during stream conversion will be given to this listener
     * @param zipped  true to expect ZIP compressed streams, false otherwise
     * @param pasteMethod Method used when adding the activities to the depository
     * @throws IOException when reading fails
     */
    public static void loadState(String depositoryId, ActivityDataSynchronizer dataSync, InputStream in,
            ExceptionListener exListener, boolean zipped, int pasteMethod) throws IOException {

        SynchronizerState state = (SynchronizerState) readObjectFromXml(in, exListener, zipped);

        ActivityDepository.getInstance(depositoryId).addBrokedActivities(Arrays.asList(state.getActivities()), GoogleUtil.class, pasteMethod);

        dataSync.addDataActions(Arrays.asList(state.getDataActions()));
        dataSync.setLastUpdatedMarker(state.getLastUpdateMarker());
        ((GoogleDataProvider) dataSync.getDataProvider()).setIdVersionMap(state.getIdVersionMap());

    }


    private static final String ENTRY_NAME = "GoogleStateData";




    /**
     * Write a state object to a stream as XML.
     *
     * @param out        the OutputStream to write
     * @param object     the object to write
     * @param exListener any exceptions that occurs will be given to this listener
     * @param zipped  true to compress stream with ZIP, false otherwise
     */
    public static void writeObjectAsXml(OutputStream out, Object object, ExceptionListener exListener, boolean zipped) {
        out = IOUtil.bufferOutputStream(out, 16384);

        if (zipped) {
            ZipOutputStream zipOut = new ZipOutputStream(out);
            zipOut.setLevel(9);
            try {
                zipOut.putNextEntry(new ZipEntry(ENTRY_NAME));
                out = zipOut;
            } catch (IOException e) {
                exListener.exceptionThrown(e);
                return;
            }
        }

        XMLEncoder enc = new XMLEncoder(out);
        if (exListener != null) {
            enc.setExceptionListener(exListener);
        }
        IOUtil.addDelegates(enc);
        enc.writeObject(object);
        enc.close();

    }

    /**
     * Read a state object from an InputStream as XML and return it.
     *
     * @param in         InputStream to read
     * @param exListener any exceptions that occurs will be given to this listener
     * @param zipped  true to expect ZIP compressed streams, false otherwise
     * @return the object that was saved
     * @throws IOException if an entry can't be read from the ZipEntry
     */
    public static Object readObjectFromXml(InputStream in, ExceptionListener exListener, boolean zipped) throws IOException {
        FilterInputStream bufIn = IOUtil.bufferInputStream(in, 16384);

        if (IOUtil.isZippedStream(bufIn, zipped)) {
            bufIn = IOUtil.getZipEntryStream(bufIn, ENTRY_NAME);
            if (bufIn == null) {
                throw new IOException("Zipped stream does not contain entry: '" + ENTRY_NAME + "'");
            }
        }

        XMLDecoder decoder = new XMLDecoder(bufIn, null, exListener);

        Object object = decoder.readObject();
        decoder.close();

        return object;
    }

    // ============================================ GOOGLE CONVERSION ====================================================

    /**
     * Returns a list of all my calendars.
     *
     * @param userName the name of the user, e.g. an e-mail address
     * @param password his/her password
     * @return a list of the calendars owned by the given user name
     * @throws ServiceException
     * @throws IOException
     */
    public static List getCalendars(String userName, String password) throws ServiceException, IOException {

        URL feedUrl = null;

        try {
            feedUrl = new URL(server() + "/calendar/feeds/" + userName);
        } catch (MalformedURLException e) {
            return null;
        }


        CalendarService myService = newCalendarService("ExampleVendor-CalendarSync-1.0");
        myService.setUserCredentials(userName, password);

        CalendarFeed calendarFeed = new CalendarFeed();
        calendarFeed.declareExtensions(myService.getExtensionProfile());
        calendarFeed = myService.getFeed(feedUrl, CalendarFeed.class);


        ArrayList arrList = new ArrayList(calendarFeed.getEntries().size());
        for (Iterator i = calendarFeed.getEntries().iterator(); i.hasNext();) {
            CalendarEntry calendarEntry = (CalendarEntry) i.next();
            arrList.add(calendarEntry);
        }

        return arrList;
    }


    /**
     * Converts a given DateRange to a Googlish Date.
     *
     * @param range the DateRange to convert
     * @return an equivalent Google When / Valuefield.
     */
    static When toWhen(DateRangeI range) {
        When when = new When();

        when.setStartTime(toDateTime(range, true));
        when.setEndTime(toDateTime(range, false));

        return when;
    }

    /**
     * Converts a given Google When to a DateRange.
     */
    static ImmutableDateRange fromWhen(When when) {
        long start = toMillis(when.getStartTime(), null);
        long end = when.getEndTime() != null ? toMillis(when.getEndTime(), null) : (start + 1);

        // Google's end is the first millisecond after the event, a range's end its last one.
        return new ImmutableDateRange(start, end - 1, true, null, null, true, !when.getStartTime().isDateOnly());
    }

    /**
     * Converts the start or the end of a range to a Google DateTime.
     *
     * @param range the range to convert
     * @param isStart true to convert the start, false to convert the inclusive end
     * @return the converted DateTime
     */
    static DateTime toDateTime(DateRangeI range, boolean isStart) {
        long time = isStart ? range.getStartMillis() : range.getEndMillis(true);

        DateTime dateTime;
        if (range.getTimeZone() != null) {
            dateTime = new DateTime(time, range.getTimeZone().getOffset(time) / 60000);
        } else {
            // No zone on the range: the default zone's offset is added to the value instead
            dateTime = new DateTime(time + TimeZone.getDefault().getOffset(time));
        }

        dateTime.setDateOnly(!range.getHasTime());

        return dateTime;
    }

    /**
     * Google's server, or the one named by the system property gdata.server, e.g.
     * http://127.0.0.1:8990.
     */
    static String server() {
        return System.getProperty("gdata.server", "https://www.google.com");
    }

    /** A calendar service that signs in at {@link #server()}. */
    static CalendarService newCalendarService(String applicationName) {
        String server = server();
        return new CalendarService(applicationName, server.substring(0, server.indexOf(':')), server.substring(server.indexOf("//") + 2));
    }

    /**
     * Converts a DateTime to UTC milliseconds. A DateTime without a time zone shift is taken as local time
     * in the given time zone.
     *
     * @param dateTime the DateTime to convert
     * @param timeZone the zone for values without a shift, null for the default zone
     * @return the time in milliseconds
     */
    static long toMillis(DateTime dateTime, TimeZone timeZone) {
        long millis = dateTime.getValue();

        if (dateTime.getTzShift() != null) {
            return millis;
        } else {
            return millis - (timeZone != null ? timeZone.getOffset(millis) : TimeZone.getDefault().getOffset(millis));
        }
    }

    // ===================================== SYNC FUNCTIONS =====================================================

    /**
     * Converts a Recurrence to a Google Calendar compatible reccurence string that when pasted
     * into the DocEntry.recurrence field whill re-generate the recurrence.
     *
     * @param recurrence The recurrence
     * @param range      the date range that the recurrence is attached to
     * @return A string containing a iCal compliant iCal rule.
     */
    static String buildRecurrenceString(Recurrence recurrence, DateRangeI range) {
        StringBuilder out = new StringBuilder(64);

        appendStartEnd(range, out);


        if (recurrence instanceof CompositeRecurrence) {
            CompositeRecurrence cr = (CompositeRecurrence) recurrence;
            // Add recur rules
            appendRules("RRULE", cr.getIncludingRecurrencies(), out);
            appendRules("EXRULE", cr.getExcludingRecurrencies(), out);
            appendDateList("RDATE", cr.getIncludingRanges(), out);
            appendDateList("EXDATE", cr.getExcludingRanges(), out);

        } else if (recurrence instanceof RecurrenceRule) {
            appendRules("RRULE", Arrays.asList(new RecurrenceRule[]{(RecurrenceRule) recurrence}), out);

        } else {
            throw new IllegalArgumentException("Unknown Recurrence Type: " + (recurrence != null ? recurrence.getClass() : "null"));
        }

        return out.toString();
    }

    private static void appendRules(String property, List rules, StringBuilder out) {
        if (rules == null || rules.size() == 0) {
            return;
        }

        Recurrence rule;
        for (Iterator it = rules.iterator(); it.hasNext();) {
            rule = (Recurrence) it.next();

            if (rule instanceof CompositeRecurrence) {
                throw new IllegalArgumentException("Only one level deep recurrence rules are supported by the Rfc2445 spec.");
            } else if (rule instanceof RecurrenceRule) {
                RecurrenceRule rr = (RecurrenceRule) rule;
                out.append(property).append(":").append("FREQ").append("=").append(keyForValue(frequencyCodes, rr.getFrequency()));

                ByXXXRuleData[] byRuleData = rr.getByXXXRules();
                if (byRuleData != null) {
                    for (ByXXXRuleData byRule : byRuleData) {
                        int[] values = byRule.getValues();
                        int[] countPrefix = byRule.getRelativeWeekDayInYearOrMonth();

                        if (values != null) {
                            out.append(';').append(keyForValue(byRuleCodes, byRule.getCalendarField())).append('=');

                            for (int j = 0; j < values.length; j++) {
                                if (countPrefix != null) {
                                    out.append(countPrefix[j]);
                                }
                                if (byRule.getCalendarField() == Calendar.DAY_OF_WEEK) {
                                    out.append(keyForValue(weekdayCodes, values[j]));
                                } else if (byRule.getCalendarField() == Calendar.MONTH) {
                                    out.append(values[j] + 1); // Month is 0 based
                                } else {
                                    out.append(values[j]);
                                }
                                out.append(',');
                            }
                            out.deleteCharAt(out.length() - 1);
                        }
                    }
                }

                Calendar end = rr.getUntilDate();
                if (end != null) {
                    out.append(";UNTIL=").append(formatDate(end.getTime(), true, TimeZone.getTimeZone("UTC"))).append('Z');
                }

                int[] pos = rr.getBySetPos();
                if (pos != null && pos.length > 0) {
                    out.append(";BYSETPOS=");
                    for (int i : pos) {
                        out.append(i).append(',');
                    }
                    out.deleteCharAt(out.length() - 1);
                }

                int interval = rr.getInterval();
                if (interval != 1) {
                    out.append(";INTERVAL=").append(interval);
                }

                Integer rCount = rr.getRepetitionCount();
                if (rCount != null) {
                    out.append(";COUNT=").append(rCount);
                }

                Integer weekStart = rr.getWeekStart();
                if (weekStart != null) {
                    out.append(";WKST=").append(keyForValue(GoogleUtil.weekdayCodes, weekStart));
                }

                out.append('\n');
            }
        }
    }

    private static void appendStartEnd(DateRangeI range, StringBuilder out) {
        boolean hasTime = range.getHasTime();
        TimeZone tz = range.getTimeZone();
        if (tz == null) {
            tz = TimeZone.getDefault();
        }

        for (int j = 0; j < 2; j++) {
            if (j != 0 && hasTime) {
                out.append("DURATION:PT").append(Math.round(range.getMillisSpanned(false, true) / 1000f)).append('S');

            } else {
                out.append(j == 0 ? "DTSTART" : "DTEND");
                if (!hasTime) {
                    out.append(";VALUE=DATE");
                }
                if (hasTime) {
                    out.append(";TZID=").append(tz.getID());
                }

                Date date = j == 0 ? range.getStartTime() : range.getEndTime(true);

                out.append(':').append(formatDate(date, hasTime, tz));
            }
            out.append('\n');
        }
    }

    private static void appendDateList(String key, ArrayList list, StringBuilder out) {
        if (list == null || list.size() == 0) {
            return;
        }

        // Create time zone string
        TimeZone tz = ((DateRangeI) list.get(0)).getTimeZone();
        if (tz == null) {
            tz = TimeZone.getDefault();
        }

        // Dates and times go on one line, periods on a second one, as the period value type is the whole line's
        for (int p = 0; p < 2; p++) {
            int lineStart = out.length();
            out.append(key).append(p == 0 ? "" : ";VALUE=PERIOD");
            out.append(";TZID=").append(tz.getID());
            out.append(':');
            int valuesStart = out.length();

            for (Iterator it = list.iterator(); it.hasNext();) {
                DateRangeI range = (DateRangeI) it.next();
                if ((range.getRangeType() != 44 && range.isSpanningTime()) == (p == 1)) {
                    appendPeriodOrDate(range, tz, out);
                    out.append(',');
                }
            }
            if (out.length() == valuesStart) {
                out.setLength(lineStart);
            } else {
                out.setCharAt(out.length() - 1, '\n');
            }
        }
    }

    private static void appendPeriodOrDate(DateRangeI range, TimeZone tz, StringBuilder out) {
        boolean hasTime = range.getHasTime();
        // 44 is the range type of a single day
        if (range.getRangeType() == 44) {
            out.append(formatDate(range.getStartTime(), hasTime, tz));

        } else {
            out.append(formatDate(range.getStartTime(), hasTime, tz));
            if (range.isSpanningTime()) {
                out.append('/');
                out.append(formatDate(range.getEndTime(true), hasTime, tz));
            }
        }
    }

    private static String formatDate(Date d, boolean hasTime, TimeZone tz) {
        SimpleDateFormat format = (SimpleDateFormat) (hasTime ? dateTimeFormat : dateFormat).clone();
        format.setTimeZone(tz);
        return format.format(d);
    }

    private static String keyForValue(Map map, int value) {
        for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            if (value == ((Integer) entry.getValue()).intValue()) {
                return (String) entry.getKey();
            }
        }
        return null;
    }

    /**
     * This method makes sure that recur strings that have been broken at inappropriate places get reconnected.
     * Spaces at line start always denote reconnect.
     * Also note thet RRULES should have their EXRULES brethen following at the same level, but I will not
     * connect them.
     *
     * @param text the recurrence text to parse
     * @param range if not null, gets the start, end and hasTime of the parsed base range
     * @return the parsed recurrence, or null if there is none or reading failed
     */
    static CompositeRecurrence parseRecurrence(String text, MutableDateRange range) {

        LinkedList entries = new LinkedList();

        BufferedReader in = null;
        try {
            in = new BufferedReader(new StringReader(text));

            String rawLine;
            while ((rawLine = in.readLine()) != null) {
                String line = rawLine.trim();

                if (line.length() == 0 || line.startsWith(";") || line.startsWith("COMMENT")) {
                    continue;
                }

                if (entries.size() > 0 && Character.isWhitespace(rawLine.charAt(0))) {
                    String prev = (String) entries.removeLast();
                    entries.add(prev + line.trim());
                } else {
                    entries.add(line.trim());
                }
            }

        } catch (IOException ioe) {
            ioe.printStackTrace(System.err);
            return null;

        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignore) {
                }
            }
        }


        return parseEntries(entries, range);
    }

    private static CompositeRecurrence parseEntries(LinkedList entries, MutableDateRange limits) {

        DateRange start = null;
        DateRange end = null;
        Integer duration = null;


        CompositeRecurrence recur = null;
        boolean inTimeZoneSegment = false;

        String line;
        for (Iterator it = entries.iterator(); it.hasNext();) {
            line = (String) it.next();

            if (line.startsWith("BEGIN:VTIMEZONE")) {
                inTimeZoneSegment = true;
            }
            if (line.startsWith("END:VTIMEZONE")) {
                inTimeZoneSegment = false;
            }

            if (inTimeZoneSegment) {
                continue;
            }

            if (line.startsWith("DTSTART")) {
                start = parseDateValue(line.substring(8), false);

            } else if (line.startsWith("DTEND")) {
                end = parseDateValue(line.substring(6), true);

            } else if (line.startsWith("DURATION")) {
                duration = parseDuration(line.substring(9));

            } else if (line.startsWith("EXDATE") || line.startsWith("RDATE")
                    || line.startsWith("RRULE") || line.startsWith("EXRULE")) {
                recur = parseProperty(line, recur);
            }
        }

        if (end == null) {
            end = (DateRange) start.cloneRange();
            if (duration != null) {
                end.addStart(Calendar.SECOND, duration.intValue());
                end.addStart(Calendar.MILLISECOND, -1); // the last millisecond, as a DTEND gives
            }

        } else {
            if (end.getStartMillis() < start.getStartMillis()) {
                end.setStartMillis(start.getStartMillis());
            }
        }

        if (limits != null) {
            limits.setStartMillis(start.getStartMillis());
            limits.setEndMillis(end.getStartMillis(), false);
            limits.setHasTime(start.getHasTime() && end.getHasTime());
        }

        return recur;
    }

    private static CompositeRecurrence parseProperty(String line, CompositeRecurrence cr) {
        try {
            if (cr == null) {
                cr = new CompositeRecurrence();
            }
            cr.setIncludeBaseDateRange(true);

            // Names and values are read upper-cased, but a zone ID keeps its case
            String upper = line.toUpperCase();
            if (upper.startsWith("RDATE")) {
                LinkedList list = parsePeriodList(line.substring(6), false);
                if (list != null) {
                    for (ListIterator lit = list.listIterator(0); lit.hasNext();) {
                        cr.addIncludingRange((ImmutableDateRange) lit.next());
                    }
                }

            } else if (upper.startsWith("EXDATE")) {
                LinkedList list = parsePeriodList(line.substring(7), true);
                if (list != null) {
                    for (ListIterator lit = list.listIterator(0); lit.hasNext();) {
                        cr.addExcludingRange((ImmutableDateRange) lit.next());
                    }
                }

            } else if (upper.startsWith("RRULE")) {
                cr.addIncludingRecurrence(parseRule(upper.substring(6)));

            } else if (upper.startsWith("EXRULE")) {
                cr.addExcludingRecurrence(parseRule(upper.substring(7)));
            }

        } catch (Exception e) {
            e.printStackTrace(System.err);
        }


        return cr;
    }

    private static Recurrence parseRule(String line) {
        Integer code;
        RecurrenceRule rrule = new RecurrenceRule(Calendar.MONTH);

        StringTokenizer st = new StringTokenizer(line, ";", false);
        while (st.hasMoreTokens()) {
            String rawEntry = st.nextToken();
            int eqIx = rawEntry.indexOf('=');
            String entry = rawEntry.substring(0, eqIx);
            String value = rawEntry.substring(eqIx + 1);

            if (entry.equals("FREQ")) {
                code = (Integer) frequencyCodes.get(value);
                if (code == null) {
                    throw new IllegalArgumentException("Unknown freqency: " + value);
                }

                rrule.setFrequency(code.intValue());

            } else if (entry.equals("UNTIL")) {
                DateRange range = parseDateValue(value, false);
                if (range != null) {
                    GregorianCalendar cal = new GregorianCalendar();
                    cal.setTimeInMillis(range.getStartMillis());
                    rrule.setUntilDate(cal);
                }

            } else if (entry.equals("INTERVAL")) {
                rrule.setInterval(Integer.parseInt(value));

            } else if (entry.equals("COUNT")) {
                rrule.setRepetitionCount(new Integer(value));

            } else if (entry.equals("WKST")) {
                rrule.setWeekStart((Integer) weekdayCodes.get(value));

            } else if (entry.equals("BYSETPOS")) {
                ArrayList list = splitCommas(value);
                int[] setPos = new int[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    try {
                        setPos[i] = Integer.parseInt((String) list.get(i));
                    } catch (NumberFormatException nfe) {
                        setPos[i] = MigUtil.BIG_INT;
                    }
                }
                rrule.setBySetPos(setPos);

            } else if ((code = (Integer) byRuleCodes.get(entry)) != null) {
                ArrayList valueList = new ArrayList(20);
                ArrayList relativeWeekCountList = new ArrayList(20);
                boolean hasRelativeWeekCounts = false;

                // This one is complex (could be e.g. "-2,5-9")
                StringTokenizer byXXXTokenizer = new StringTokenizer(value, ",", false);
                while (byXXXTokenizer.hasMoreTokens()) {
                    String valueToken = byXXXTokenizer.nextToken();

                    if (entry.equals("BYDAY")) {
                        Integer rwc = null;

                        if (valueToken.length() > 2) {
                            hasRelativeWeekCounts = true;

                            String weekCount = valueToken.substring(0, valueToken.length() - 2);
                            rwc = new Integer(weekCount);
                            valueToken = valueToken.substring(weekCount.length());
                        }
                        valueList.add(weekdayCodes.get(valueToken));
                        relativeWeekCountList.add(rwc);

                    } else if (entry.equals("BYMONTH")) {
                        valueList.add(new Integer(Integer.parseInt(valueToken) - 1)); // Month is 0 based
                        relativeWeekCountList.add(null);

                    } else {
                        valueList.add(new Integer(valueToken));
                        relativeWeekCountList.add(null);
                    }
                }

                int[] values = new int[valueList.size()];
                int[] relativeWeekdayInMonthCounts = hasRelativeWeekCounts ? new int[values.length] : null;

                for (int i = 0; i < values.length; i++) {
                    values[i] = ((Integer) valueList.get(i)).intValue();
                    if (hasRelativeWeekCounts) {
                        Integer rwc = (Integer) relativeWeekCountList.get(i);
                        relativeWeekdayInMonthCounts[i] = rwc != null ? rwc.intValue() : 0;
                    }
                }

                rrule.addByXXXRule(new ByXXXRuleData(code.intValue(), values, relativeWeekdayInMonthCounts));
            }
        }

        return rrule;
    }

    private static ArrayList splitCommas(String line) {
        ArrayList list = new ArrayList(10);
        StringTokenizer st = new StringTokenizer(line, ",", false);
        while (st.hasMoreTokens()) {
            list.add(st.nextToken());
        }
        return list;
    }




    /*
      DTSTART;TZID=US-Eastern:19970612T090000
      DTSTART;VALUE=DATE:19970612
      DTSTART:19980118T073000Z
       */
    private static DateRange parseDateValue(String line, boolean inclusive) {
        try {
            // Remove time zone
            TimeZone tz = null;
            if (line.startsWith("TZID")) {
                tz = TimeZone.getTimeZone(line.substring(line.indexOf('=', 4) + 1, line.indexOf(':', 5)));
            }

            line = line.substring(line.lastIndexOf(':') + 1).trim();

            return parseDateTime(line, tz, inclusive);

        } catch (Exception e) {
            e.printStackTrace(System.err);
            return null;
        }
    }

    /*
    RDATE;TZID=US-Eastern:19970714T133000 ..."GoogleDateTime"
              RDATE:19970102,19970309,19970314       ..."GoogleDate"
              RDATE;VALUE=PERIOD:19960403T020000Z/19960403T040000Z

     */
    private static LinkedList parsePeriodList(String line, boolean isEndPeriod) {
        try {
            TimeZone tz = null;
            String upper = line.toUpperCase();
            int ix = upper.indexOf("TZID");
            if (ix != -1) {
                int start = line.indexOf('=', ix + 4) + 1;
                int colonIx = line.indexOf(':', ix + 5);
                int semicolonIx = line.indexOf(';', ix + 5);
                int stop = Math.min(colonIx == -1 ? MigUtil.BIG_INT : colonIx, semicolonIx == -1 ? MigUtil.BIG_INT : semicolonIx);
                tz = TimeZone.getTimeZone(line.substring(start, stop));
            }

            String valueList = upper.substring(upper.lastIndexOf(':') + 1).trim();
            boolean isPeriod = upper.indexOf("PERIOD") != -1;

            LinkedList periodList = new LinkedList();

            StringTokenizer st = new StringTokenizer(valueList, ",", false);
            while (st.hasMoreTokens()) {
                String s = st.nextToken();
                if (!isPeriod) {
                    DateRange range = parseDateTime(s, tz, false);
                    if (range != null) {
                        if (!range.getHasTime() && isEndPeriod) {
                            range.roundExpand(44);
                        }
                        periodList.add(range.getImmutable());
                    }

                } else {
                    periodList.add(parsePeriod(s, tz).getImmutable());
                }
            }

            return periodList;

        } catch (Exception e) {
            e.printStackTrace(System.err);
            return null;
        }
    }

    private static MutableDateRange parsePeriod(String line, TimeZone tz) {
        int ix = line.indexOf('/');
        if (ix == -1) {
            throw new IllegalArgumentException("No slash in period! " + line);
        }

        MutableDateRange range = parseDateTime(line.substring(0, ix).trim(), tz, false);

        String atEnd = line.substring(ix + 1).trim();
        if (atEnd.startsWith("P")) {
            Integer durationSec = parseDuration(atEnd);
            if (durationSec == null) {
                throw new IllegalArgumentException("Period is erratic! " + line);
            }

            range.setMillisSpanned(durationSec.intValue() * 1000L, false, true);

        } else {
            DateRange endRange = parseDateTime(atEnd, tz, true);
            if (endRange == null) {
                throw new IllegalArgumentException("AtEnd is erratic! " + line);
            }

            range.setEndMillis(endRange.getStartMillis(), false);
            range.setHasTime(endRange.getHasTime());
        }

        return range;
    }

    private static DateRange parseDateTime(String line, TimeZone tz, boolean inclusive) {
        Calendar cal;

        if (line.endsWith("Z")) {

            line = line.substring(0, line.length() - 1);
            tz = TimeZone.getTimeZone("UTC");
        }

        if (line.length() == 15 && line.charAt(8) == 'T') {
            int year = Integer.parseInt(line.substring(0, 4));
            int month = Integer.parseInt(line.substring(4, 6)) - 1;
            int day = Integer.parseInt(line.substring(6, 8));
            int hour = Integer.parseInt(line.substring(9, 11));
            int minute = Integer.parseInt(line.substring(11, 13));
            int second = Integer.parseInt(line.substring(13, 15));

            cal = DateUtil.createCalendar(tz, null);
            cal.set(year, month, day, hour, minute, second);
            cal.set(Calendar.MILLISECOND, 0);

            if (inclusive) {
                cal.add(Calendar.MILLISECOND, -1);
            }

            return new DateRange(cal.getTimeInMillis(), tz, null);

        } else if (line.length() == 8) {
            int year = Integer.parseInt(line.substring(0, 4));
            int month = Integer.parseInt(line.substring(4, 6)) - 1;
            int day = Integer.parseInt(line.substring(6, 8));

            cal = DateUtil.createCalendar(tz, null);
            cal.set(year, month, day, 0, 0, 0);
            cal.set(Calendar.MILLISECOND, 0);
            if (inclusive) {
                cal.add(Calendar.MILLISECOND, -1);
            }

            DateRange range = new DateRange(cal.getTimeInMillis(), tz, null);
            range.setHasTime(false);
            return range;

        } else {
            throw new IllegalArgumentException("Unknown date or date-time: '" + line + "'");
        }
    }

    private static Integer parseDuration(String line) {
        try {
            line = line.trim();

            final int SECOND = 1;
            final int MINUTE = SECOND * 60;
            final int HOUR = MINUTE * 60;
            final int DAY = HOUR * 24;
            final int WEEK = DAY * 7;
            final int YEAR = DAY * 365;

            int seconds = 0;
            int durEnum;

            int pIx = line.indexOf('P');
            if (pIx == -1) {
                pIx = line.indexOf('p');
            }
            if (pIx == -1) {
                return null;
            }
            int tIx = line.indexOf('T');
            if (tIx == -1) {
                tIx = line.indexOf('t');
            }

            String datePart = pIx != -1 ? line.substring(pIx + 1, tIx != -1 ? tIx : line.length()) : "";
            String timePart = tIx != -1 ? line.substring(tIx + 1) : "";

            for (int j = 0; j < 2; j++) {
                String part = j == 0 ? datePart : timePart;
                StringTokenizer stTime = new StringTokenizer(part, "YWDHMSywdhms", true);

                while (stTime.hasMoreTokens()) {
                    String timeVal = stTime.nextToken().trim();
                    if (!stTime.hasMoreTokens())  // We better have a token
                    {
                        break;
                    }

                    int v = Integer.parseInt(timeVal);
                    String d = stTime.nextToken().trim();
                    durEnum = d.charAt(0);

                    switch (durEnum) {
                        case 's':
                        case 'S':
                            seconds += v * SECOND;
                            break;
                        case 'm':
                        case 'M':
                            seconds += v * MINUTE;
                            break;
                        case 'h':
                        case 'H':
                            seconds += v * HOUR;
                            break;
                        case 'd':
                        case 'D':
                            seconds += v * DAY;
                            break;
                        case 'w':
                        case 'W':
                            seconds += v * WEEK;
                            break;
                        case 'y':
                        case 'Y':
                            seconds += v * YEAR;
                            break;
                    }

                }

            }

            return seconds != 0 ? new Integer(line.indexOf('-') == -1 ? seconds : -seconds) : null;

        } catch (Exception e) {
            e.printStackTrace(System.err);
            return null;
        }
    }


}
