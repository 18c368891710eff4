package com.solterio.util.dates;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Formats a date into header label strings. The pattern is a <code>SimpleDateFormat</code> pattern
 * (e.g. "EEEE", "MMMM' -'yy", "'Week 'ww", "HH"); a leading number cuts the text to that many
 * characters, so "1E" gives the first letter of the day name.
 */
public class DateFormatList {

    private final String pattern;
    private final int maxLength;
    private final Locale locale;

    /**
     * @param pattern The pattern, optionally led by the largest number of characters to show.
     * @param locale The locale for names, or <code>null</code> for the one passed to
     * {@link #format(Locale, TimeZone, Date)} or the default one.
     */
    public DateFormatList(String pattern, Locale locale) {
        int i = 0;
        while (i < pattern.length() && Character.isDigit(pattern.charAt(i)))
            i++;
        this.maxLength = i > 0 ? Integer.parseInt(pattern.substring(0, i)) : Integer.MAX_VALUE;
        this.pattern = pattern.substring(i);
        this.locale = locale;
    }

    /**
     * Formats in the default time zone.
     */
    public String[] format(Date date) {
        return format(null, null, date);
    }

    /**
     * @param locale Used if this list has no locale of its own; <code>null</code> for the default.
     * @param timeZone The zone, or <code>null</code> for the default one.
     * @return One string per format; see {@link #getFormatCount()}.
     */
    public String[] format(Locale locale, TimeZone timeZone, Date date) {
        Locale l = this.locale != null ? this.locale : locale != null ? locale : Locale.getDefault();
        SimpleDateFormat f = new SimpleDateFormat(pattern, l);
        f.setTimeZone(timeZone != null ? timeZone : TimeZone.getDefault());
        String s = f.format(date);
        return new String[]{s.length() > maxLength ? s.substring(0, maxLength) : s};
    }

    /**
     * @return The number of strings that format gives.
     */
    public int getFormatCount() {
        return 1;
    }
}
