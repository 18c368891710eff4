package com.solterio.util;

import com.garvarix.license4j.License;
import com.garvarix.license4j.LicenseManager;

import java.io.InputStream;
import java.util.HashMap;

/**
 * Tells whether a licensed feature is unlocked and which version the component has. A licence is
 * read from the resource "license.lic" beside this class and must carry a signature
 * that the producer's public key verifies. Neither a licence nor a public key ships with the
 * component, so every feature stays unlicensed (evaluation mode).
 */
public final class LicenseValidator
{
	/** The resource, relative to this class, that a licence is read from. */
	private static final String LICENSE_RESOURCE = "license.lic";

	private static final String COMPONENT_VERSION = "6.0.0";

	/** Feature name -> Boolean. The answer is cached since it is asked for every queued action. */
	private static final HashMap validCache = new HashMap();

	private LicenseValidator()
	{
	}

	/**
	 * Returns true if a licence is found, its signature is verified and it holds the feature with
	 * the value "true". Any failure counts as no licence.
	 *
	 * @param feature The feature name, e.g. "D".
	 */
	public static boolean isLicenseValid(String feature)
	{
		synchronized (validCache) {
			Boolean valid = (Boolean) validCache.get(feature);
			if (valid == null) {
				valid = Boolean.valueOf(checkLicense(feature));
				validCache.put(feature, valid);
			}
			return valid.booleanValue();
		}
	}

	private static boolean checkLicense(String feature)
	{
		try (InputStream in = LicenseValidator.class.getResourceAsStream(LICENSE_RESOURCE)) {
			if (in == null)
				return false;

			License license = LicenseManager.loadLicense(in);
			return LicenseManager.isValid(license) && "true".equals(license.getFeatureAsString(feature));
		} catch (Exception ex) {
			return false;    // Unreadable, or no public key to verify it with.
		}
	}

	/**
	 * @return The version as "major.minor.micro", e.g. "6.0.0".
	 */
	public static String getComponentVersion()
	{
		return COMPONENT_VERSION;
	}

	/**
	 * @return The version as one number, major * 100 + minor * 10 + micro, e.g. 600 for "6.0.0".
	 */
	public static int getComponentVersionInt()
	{
		String[] parts = COMPONENT_VERSION.split("\\.");
		return Integer.parseInt(parts[0]) * 100 + Integer.parseInt(parts[1]) * 10 + Integer.parseInt(parts[2]);
	}
}
