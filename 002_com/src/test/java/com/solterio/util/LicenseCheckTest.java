package com.solterio.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class LicenseCheckTest
{
	@Test
	public void noLicenceMeansEvaluationMode()
	{
		// The feature DataSynchronizer and ActionQueueThread ask for, asked twice as on every enqueue.
		assertFalse(LicenseValidator.isLicenseValid("D"));
		assertFalse(LicenseValidator.isLicenseValid("D"));
	}

	@Test
	public void componentVersionGate()
	{
		// PrintPreviewBean, CategorySorter and AbstractActivity need 600; DataSynchronizer needs 564.
		MigUtil.checkComponentVersion(600);
		assertTrue(LicenseValidator.getComponentVersionInt() >= 600);
		try {
			MigUtil.checkComponentVersion(LicenseValidator.getComponentVersionInt() + 1);
			fail("a newer version must be refused");
		} catch (IllegalStateException expected) {
		}
	}
}
