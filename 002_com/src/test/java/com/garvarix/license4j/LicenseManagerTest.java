/*
 * Checks two things about licences. A licence read from properties-style text keeps its feature
 * values and its signature, but checking it fails while no public key is set. Loading from a path
 * that does not exist fails with its own exception.
 */
package com.garvarix.license4j;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.security.GeneralSecurityException;

import org.junit.Test;

public class LicenseManagerTest
{
	@Test
	public void signedLicenceIsNotValidWithoutPublicKey() throws Exception
	{
		// Lines are key=value pairs and the leading # line is a comment, so the licence gets the
		// feature D plus sign code and signature entries.
		String text = "# licence\nD=true\nSignCode=01\nSignature=302c0214\n";
		License license = LicenseManager.loadLicense(new ByteArrayInputStream(text.getBytes("UTF-8")));
		assertEquals("true", license.getFeatureAsString("D"));
		assertEquals("302c0214", license.getSignature());
		// The fail call after isValid means the check must throw; returning false would also fail
		// the test.
		try {
			LicenseManager.isValid(license);
			fail("no public key is set, so nothing can be verified");
		} catch (GeneralSecurityException expected) {
		}
	}

	@Test(expected = LicenseNotFoundException.class)
	public void missingLicenceFile() throws Exception
	{
		LicenseManager.loadLicense("/nonexistent/licence.lic");
	}
}
