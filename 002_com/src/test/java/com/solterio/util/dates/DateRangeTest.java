/*
 * Exercises date ranges in a fixed zone and locale: ranges built from a time and a numeric range
 * type, their sizes across clock changes, overlap and cutting on raw millisecond ranges, and
 * rounding to boundaries. It also covers the string form, header labels, and XML and serialization
 * round trips. The helper ms reads wall-clock strings, and range turns an exclusive end into the
 * inclusive end the constructor takes.
 */
package com.solterio.util.dates;

import com.solterio.util.gfx.geometry.numbers.AtFraction;
import com.solterio.util.io.IOUtil;
import org.junit.Test;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.*;

public class DateRangeTest {

    /**
     * Fixed so that results don't follow the host's defaults; the tests rely on this zone's spring
     * and autumn clock changes.
     */
    private static final TimeZone TZ = TimeZone.getTimeZone("Europe/Berlin");
    private static final Locale LOC = Locale.GERMANY;
    private static final long HOUR = 3600000L;

    /** Local time in TZ, "yyyyMMddHHmm". */
    private static long ms(String s) {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmm");
        // Without this the string would be read in the JVM's default zone.
        f.setTimeZone(TZ);
        try {
            return f.parse(s).getTime();
        } catch (ParseException e) {
            // Unchecked, so the helper can be used inside expressions; the message is the string
            // that failed to parse.
            throw new IllegalArgumentException(s);
        }
    }

    private static DateRange range(String start, String endExclusive) {
        // The end passed is one millisecond before the exclusive end, so a range from midnight to
        // the next midnight ends at 23:59:59.999.
        return new DateRange(ms(start), ms(endExclusive) - 1, false, TZ, LOC);
    }

    @Test
    public void unitsByRangeType() {
        long t = ms("200701171430"); // a Wednesday
        // A single unit around t; the assertions expect type 42 to give the whole month and type
        // 46 a single minute.
        DateRange month = new DateRange(t, 42, 1, TZ, LOC);
        assertEquals(range("200701010000", "200702010000"), month);
        assertEquals(42, month.getRangeType());
        assertEquals(31, month.getSize(44, true));
        // Weeks start on the locale's first day: Monday in Germany, Sunday in the US.
        assertEquals(range("200701150000", "200701220000"), new DateRange(t, 43, 1, TZ, LOC));
        assertEquals(ms("200701140000"), new DateRange(t, 43, 1, TZ, Locale.US).getStartMillis());
        DateRange lunch = new DateRange(ms("200701171200"), 45, 1, TZ, LOC);
        assertEquals(range("200701171200", "200701171300"), lunch);
        assertEquals(45, lunch.getRangeType());
        assertEquals(range("200701171430", "200701171431"), new DateRange(t, 46, 1, TZ, LOC));
        // Two units instead of one; the expected range type is then -1.
        assertEquals(-1, new DateRange(t, 44, 2, TZ, LOC).getRangeType());

        // Touched units versus whole units.
        DateRange r = range("200701170930", "200701171030");
        // With false, the range from 09:30 to 10:29:59.999 reaches into the hours starting 09:00
        // and 10:00 and counts 2; with true the expected count is 1.
        assertEquals(2, r.getSize(45, false));
        assertEquals(1, r.getSize(45, true));
        assertEquals(1, r.getSize(Calendar.DAY_OF_MONTH, false));
        assertTrue(r.isInSame(44));
        assertFalse(r.isInSame(45));

        // The theme's start range: count units with the unit holding "now" at the ratio.
        ImmutableDateRange centred = new ImmutableDateRange(t, 44, 3, AtFraction.CENTER, TZ, LOC);
        // Three units with t's unit in the middle: the 16th, 17th and 18th, ending at the start of
        // the 19th.
        assertEquals(range("200701160000", "200701190000"), centred.getDateRangeClone());
    }

    @Test
    public void daylightSavingChange() {
        DateRange spring = new DateRange(ms("200703251200"), 44, 1, TZ, LOC);
        // The spring day of the clock change is 23 hours long and holds 23 hour units, yet still
        // reports type 44 as a single unit.
        assertEquals(23 * HOUR, spring.getMillisSpanned(false, true));
        assertEquals(44, spring.getRangeType());
        assertEquals(23, spring.getSize(45, true));
        DateRange autumn = new DateRange(ms("200710281200"), 44, 1, TZ, LOC);
        assertEquals(25 * HOUR, autumn.getMillisSpanned(true));
        // The week holding the short day still counts 7 units.
        assertEquals(7, new DateRange(ms("200703251200"), 43, 1, TZ, LOC).getSize(44, true));

        // 24 hours from Saturday noon: on the wall clock with dstSafe, else exact.
        DateRange r = new DateRange(ms("200703241200"), TZ, LOC);
        // With dstSafe true the wall clock is kept, so the end is Sunday 12:00, only 23 real hours
        // later; with false the exact 24 hours end at 13:00, since the clocks went forward.
        r.setMillisSpanned(24 * HOUR, false, true);
        assertEquals(ms("200703251200"), r.getEndMillis(true));
        r.setMillisSpanned(24 * HOUR, false, false);
        assertEquals(ms("200703251300"), r.getEndMillis(true));

        // Moving the start to another day keeps the length in milliseconds.
        DateRange a = range("200703240900", "200703241030");
        // The start moves from before the clock change to after it at the same wall time, and the
        // 90 minutes kept in milliseconds still end at 10:30.
        a.setStartField(Calendar.DAY_OF_MONTH, 26);
        assertEquals(range("200703260900", "200703261030"), a);
        // Setting the span to its own current length leaves the range as it was.
        a.setMillisSpanned(a.getMillisSpanned(true, false), true, false);
        assertEquals(range("200703260900", "200703261030"), a);
    }

    @Test
    public void overlapAndContainment() {
        // Raw millisecond ranges with inclusive ends: 10 to 20 and 20 to 30 share millisecond 20,
        // an overlap of 1.
        DateRange a = new DateRange(10, 20);
        assertTrue(a.isOverlapping(new DateRange(20, 30)));
        assertEquals(1, a.getOverlap(new DateRange(20, 30)));
        assertFalse(a.isOverlapping(new DateRange(21, 30)));
        // 21 follows 20 directly, so these ranges touch without overlapping; a range starting at
        // 22 leaves a gap.
        assertTrue(a.isContinuous(new DateRange(21, 30)));
        assertTrue(a.isOutside(new DateRange(22, 30)));
        assertTrue(a.isContaining(new DateRange(10, 20)));
        assertFalse(a.isContaining(new DateRange(9, 20)));
        assertFalse(a.isContaining(21, false));
        // 21 is the millisecond after the end, and it counts as contained only when the flag is
        // true.
        assertTrue(a.isContaining(21, true));

        // Cutting to a range that does not overlap leaves an unsorted range.
        assertEquals(new DateRange(15, 20), new DateRange(a).cut(new DateRange(15, 40)));
        // Cutting to 30 to 40, which doesn't overlap, leaves a start after the end, and isSorted
        // reports that.
        assertFalse(new DateRange(a).cut(new DateRange(30, 40)).isSorted());
        assertEquals(new ImmutableDateRange(15, 20), a.getImmutable().createIntersection(new DateRange(15, 40)));

        TimeSpanList list = new TimeSpanList();
        list.add(new ImmutableDateRange(0, 9));
        list.add(new ImmutableDateRange(18, 25));
        list.add(new ImmutableDateRange(24, 40));
        list.add(new ImmutableDateRange(50, 60));
        assertEquals(1, list.getOverlapCluster(a, false, false).size());
        assertEquals(2, list.getOverlapCluster(a, true, false).size());
        // With the third flag set, the cluster grows through 18 to 25 to reach 24 to 40, which
        // doesn't touch a itself.
        TimeSpanList cluster = list.getOverlapCluster(a, false, true);
        assertEquals(2, cluster.size());
        assertEquals(new ImmutableDateRange(24, 40), cluster.get(1));
    }

    @Test
    public void roundingToBoundaries() {
        DateRange r = range("200701170930", "200701191030");
        // Expand widens to whole days, from the 17th to the start of the 20th; reduce keeps only
        // the one whole day inside, the 18th.
        assertEquals(range("200701170000", "200701200000"), new DateRange(r).roundExpand(44));
        assertEquals(range("200701180000", "200701190000"), new DateRange(r).roundReduce(44));
        assertEquals(range("200701010000", "200702010000"), new DateRange(r).roundExpand(Calendar.MONTH));
        DateRange end = new DateRange(r);
        // Only the end moves, from 10:29:59.999 up to the next hour.
        end.setEndToBoundaryExpand(45);
        assertEquals(range("200701170930", "200701191100"), end);

        // A selection rounded to days, at least 2 and at most 3 of them.
        BoundaryRounder days = new BoundaryRounder(44, true, true, false, 2, 3, MutableDateRange.ALIGN_START);
        assertEquals(range("200701170000", "200701190000"), days.round(range("200701171000", "200701171100")));
        assertEquals(range("200701170000", "200701200000"), days.round(range("200701171000", "200701211100")));
        assertEquals(range("200701190000", "200701220000"), new BoundaryRounder(44, true, true, false, null, 3, MutableDateRange.ALIGN_END)
                .round(range("200701171000", "200701211100")));

        // The rounded end is the millisecond after the range, so rounding keeps whole minutes.
        final int[] events = {0};
        DateRange m = range("200701171003", "200701171031");
        m.addPropertyListener(e -> events[0]++);
        // One rounding changes both the start and the end but fires a single property event.
        new MillisRounder(60000L * 15, true, false, true).round(m);
        assertEquals(range("200701171000", "200701171028"), m);
        assertEquals(1, events[0]);

        // Both starts fall on the 17th, while r's end falls on the 19th.
        assertTrue(DateUtil.isInSame(new DateRange(ms("200701170000"), TZ, LOC).getStart(), r.getStart(), 44));
        assertFalse(DateUtil.isInSame(r.getStart(), r.getEnd(), 44));
    }

    @Test
    public void rangeString() {
        // The start and the inclusive end, each written as date, 'T' and time down to
        // milliseconds; the 17th through the 24th counts 8 days.
        String s = "20070117T000000000-20070124T235959999";
        DateRange r = new DateRange(s, TZ, LOC);
        assertEquals(range("200701170000", "200701250000"), r);
        assertEquals(s, r.toString());
        assertEquals(s, r.getImmutable().toString());
        assertEquals(8, r.getSize(44, true));
        // The first 8 characters hold the start date in the given pattern.
        assertEquals("17.01.07", r.toString("dd.MM.yy", false, false, false).substring(0, 8));
        try {
            // A string in any other form is refused with IllegalArgumentException.
            new DateRange("2007-01-17", TZ, LOC);
            fail();
        } catch (IllegalArgumentException expected) {
        }

        // Header labels; a leading number cuts the text.
        Date wed = new Date(ms("200701171200"));
        // The locale can come from the format call, as here, or from the constructor with null at
        // the call, as in the next line.
        assertEquals("W", new DateFormatList("1E", null).format(Locale.US, TZ, wed)[0]);
        assertEquals("Week 03", new DateFormatList("'Week 'ww", Locale.US).format(null, TZ, wed)[0]);
        DefaultDateStringProvider p = new DefaultDateStringProvider(new DateFormatList("EEEE", Locale.US));
        p.setDateRange(new DateRange(ms("200701170000"), 44, 1, TZ, LOC));
        // Index 0 is the first day of the range the provider was given.
        assertEquals("Wednesday", p.getString(0));
    }

    @Test
    public void xmlKeepsRangeAndFlags() {
        ImmutableDateRange r = new ImmutableDateRange(ms("200701170000"), ms("200701180000") - 1, false, null, null, true, false);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        XMLEncoder enc = new XMLEncoder(out);
        IOUtil.addDelegates(enc);
        enc.writeObject(r);
        enc.close();
        Object back = new XMLDecoder(new ByteArrayInputStream(out.toByteArray())).readObject();
        assertEquals(r, back);
        // The has-time flag, set false in the constructor, is checked apart from equality.
        assertFalse(((DateRangeI) back).getHasTime());
    }

    /**
     * Round-trips an object through Java serialization in memory and returns the copy read back.
     */
    private static Object readBack(Object o) throws Exception {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        java.io.ObjectOutputStream out = new java.io.ObjectOutputStream(bytes);
        out.writeObject(o);
        out.close();
        return new java.io.ObjectInputStream(new java.io.ByteArrayInputStream(bytes.toByteArray())).readObject();
    }

    @Test
    public void providersAndCountsReadBackWorking() throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        f.setTimeZone(TZ);
        // After a round trip the provider must still format: 0.25 of the 4-hour range from
        // midnight puts index 0 at 01:00.
        DefaultDateStringProvider p = (DefaultDateStringProvider) readBack(new DefaultDateStringProvider(f, 0.25));
        p.setDateRange(range("200701170000", "200701170400"));
        assertEquals("2007-01-17 01:00", p.getString(0));
        assertEquals(new RangeCount(2, 47), readBack(new RangeCount(2, 47)));
    }

    @Test
    public void equalCountsAreOneSetEntry() {
        java.util.HashSet set = new java.util.HashSet();
        set.add(new RangeCount(2, 47));
        // This needs a hashCode that agrees with equals for equal counts.
        assertTrue(set.contains(new RangeCount(2, 47)));
    }
}
