/*
 * Writes a last-modified millis value through UpdatedMapping.getColumnValueToStorage, then feeds
 * the stored column value to setPropertyValueFromStorage with a fresh map. The same Long must come
 * back. Only the round trip is checked, not the stored form.
 */
package com.solterio.google;

import static org.junit.Assert.assertEquals;

import com.solterio.calendar.activity.AbstractActivity;
import com.solterio.util.PropertyConsumerMap;

import org.junit.Test;

public class UpdatedMappingTest
{
	@Test
	public void theUpdatedTimeWrittenIsReadBackAsMillis()
	{
		UpdatedMapping mapping = new UpdatedMapping();
		PropertyConsumerMap written = new PropertyConsumerMap(4);
		written.setPropertySilent(AbstractActivity.PROP_LAST_MODIFIED_MILLIS, Long.valueOf(1800000000000L), Boolean.FALSE);
		PropertyConsumerMap read = new PropertyConsumerMap(4);
		mapping.setPropertyValueFromStorage(mapping.getColumnValueToStorage(written), read);
		assertEquals(Long.valueOf(1800000000000L), read.getProperty(AbstractActivity.PROP_LAST_MODIFIED_MILLIS));
	}
}
