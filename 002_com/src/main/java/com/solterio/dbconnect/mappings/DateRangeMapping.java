/*
 * Converts a date range property to one text column and back, writing eight comma separated fields
 * and parsing them in the same order on read.
 */
package com.solterio.dbconnect.mappings;

import com.solterio.util.MigUtil;
import com.solterio.util.PropertyConsumer;
import com.solterio.util.PropertyKey;
import com.solterio.util.dates.DateRangeI;
import com.solterio.util.dates.ImmutableDateRange;
import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;
import java.util.Locale;
import java.util.TimeZone;

/** Stores a date range as a comma separated string: start, end, time zone, language, country, variant,
 *  has date and has time.
 */
public class DateRangeMapping extends PropertyKeyMapping {

    static {
        IOUtil.setDelegate(DateRangeMapping.class, new DefaultPersistenceDelegate(new String[]{"name", "propertyKey"}));
    }

    public DateRangeMapping(String name, PropertyKey propertyKey) {
        super(name, MTYPE_GENERIC, PRE_DEF_DATE_RANGE, propertyKey);
    }

    public Object getColumnValueToStorage(PropertyConsumer pc) {
        DateRangeI idr = (DateRangeI)pc.getProperty(getPropertyKey());
        StringBuffer sb = new StringBuffer(46);
        sb.append(idr.getStartMillis()); sb.append(',');
        sb.append(idr.getEndMillis()); sb.append(',');

        // A null time zone leaves the third field empty, which the reader turns back into null.
        TimeZone tz = idr.getTimeZone();
        if (tz != null)
            sb.append(tz.getID());
        sb.append(',');

        Locale l = idr.getLocale();
        if (l != null) {
            sb.append(l.getLanguage()); sb.append(',');
            sb.append(l.getCountry()); sb.append(',');
            sb.append(l.getVariant()); sb.append(',');
        } else {
            // With no locale the three locale fields stay empty, keeping the field count at eight,
            // e.g. 1000,2000,UTC,,,,y, for a range with a date but no time.
            sb.append(",,,");
        }

        // Flags are written as y or nothing, since the reader only tests whether each field is
        // empty.
        if (idr.getHasDate()) sb.append('y');
        sb.append(',');

        if (idr.getHasTime()) sb.append('y');

        return sb.toString();
    }

    public void setPropertyValueFromStorage(Object value, PropertyConsumer pc) {
        // Indexing up to tokens[7] requires the tokenizer to return all eight fields, empty ones
        // included.
        String[] tokens = MigUtil.toTokens(value.toString(), ',');
        long start = Long.parseLong(tokens[0]);
        long end = Long.parseLong(tokens[1]);

        TimeZone tz = null;
        if (tokens[2].length() > 0)
            tz = TimeZone.getTimeZone(tokens[2]);

        Locale l = null;
        // The locale is rebuilt only when the language field is non-empty, so a locale with an
        // empty language reads back as null.
        if (tokens[3].length() > 0)
            l = new Locale(tokens[3], tokens[4], tokens[5]);

        boolean hasDate = tokens[6].length() > 0;
        boolean hasTime = tokens[7].length() > 0;

        DateRangeI idr = new ImmutableDateRange(start, end, false, tz, l, hasDate, hasTime);
        pc.setPropertySilent(getPropertyKey(), idr, Boolean.FALSE);
    }
}
