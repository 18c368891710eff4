/*
 * Turns a format object into display strings for the instant chosen in an optional date range.
 * getString and getStringCount both branch on the runtime type of the format, so the index passed
 * to getString must stay below getStringCount. Persistence rebuilds an instance from format and
 * dateAlign only, so the date range must be set again afterwards.
 */
package com.solterio.util.dates;

import com.solterio.util.StringProvider;
import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;
import java.io.Serializable;
import java.text.DateFormat;
import java.util.Date;

public class DefaultDateStringProvider implements DateStringProvider, Serializable {
	private transient DateRangeI dateRange = null;
	private final Object format;
	private double dateAlign = 0.5;

	static {
		IOUtil.setDelegate(DefaultDateStringProvider.class, new DefaultPersistenceDelegate(new String[]{"format", "dateAlign"}));
	}

	public DefaultDateStringProvider(Object object) {
		this(object, 0.5);
	}

	public DefaultDateStringProvider(Object object, double dateAlign) {
		if (object == null) throw new IllegalArgumentException("object is null!");

		this.format = object;
		this.dateAlign = dateAlign;
	}

	public DateRangeI getDateRange() {
		return dateRange;
	}

	public void setDateRange(DateRangeI dateRange) {
		this.dateRange = dateRange;
	}

	public String getString(int index) {
		if (format instanceof DateFormat) {
			// With no range set, the current time is formatted; otherwise dateAlign is handed to
			// getRelativeMillis to choose the instant.
			return ((DateFormat) format).format(new Date(dateRange != null ? dateRange.getRelativeMillis(dateAlign) : System.currentTimeMillis()));
		} else if (format instanceof DateFormatList) {
			if (dateRange != null) {
				return ((DateFormatList) format).format(dateRange.getLocale(), dateRange.getTimeZone(), new Date(dateRange.getRelativeMillis(dateAlign)))[index];
			} else {
				return ((DateFormatList) format).format(new Date(System.currentTimeMillis()))[index];
			}
		} else if (format instanceof StringProvider) {
			return ((StringProvider) format).getString(index);
		}
		// Any other object ignores index and yields one string, which matches the count of 1
		// returned below.
		return format.toString();
	}

	public int getStringCount() {
		if (format instanceof DateFormatList) {
			return ((DateFormatList) format).getFormatCount();
		} else if (format instanceof StringProvider) {
			return ((StringProvider) format).getStringCount();
		}
		return 1;
	}

	public Object getFormat() {
		return format;
	}

	public double getDateAlign() {
		return dateAlign;
	}
}
