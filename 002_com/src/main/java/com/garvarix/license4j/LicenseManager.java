package com.garvarix.license4j;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.security.GeneralSecurityException;

/**
 * Main access class of the module.
 */
public final class LicenseManager
{
	/** Public key of the producer of the licenses. */
	private static byte[] publicKey = null;

	/** Private key of the producer of the licenses. */
	private static byte[] privateKey = null;

	private static boolean serializeStrings = false;

	/**
	 * Private constructor to prevent creation of instances.
	 */
	private LicenseManager()
	{
	}
    
    public static boolean isSerializeStrings() {
        return serializeStrings;
    }

    public static void setSerializeStrings(boolean serializeStrings) {
        LicenseManager.serializeStrings = serializeStrings;
    }

	// -- Keys management ---------------------------------------------------

	/**
	 * Sets private key of the producer.
	 *
	 * <p>Private key is used by producer of a license for signing of the 
	 * license and so this key is necessary in application that generates
	 * the licenses.
 	 *
	 * @param key private key in encoded string representation
	 */
	public static void setPrivateKey ( String key )
	{
		privateKey = KeyCoder.decode(key);
	}

	/**
	 * Sets public key of the license store.
	 *
	 * <p>Public key is used by user of a license for verification of
	 * integrity of the license so this key is necessary in application
	 * that utilizes the licenses.
 	 *
	 * @param key public key in encoded string representation
	 */
	public static void setPublicKey ( String key )
	{
		publicKey = KeyCoder.decode(key);
	}


	// -- Licenses loading and saving ---------------------------------------

	/**
	 * Loads the license from file with specified <code>fileName</code>.
	 *
	 * @param fileName - name of the file with a license to be loaded
	 * @return {@link License License} instance
	 * @throws LicenseNotFoundException
	 */
	public static License loadLicense ( String fileName )
			throws LicenseNotFoundException
	{
		License license;
		try
		{
			InputStream in = new BufferedInputStream(new FileInputStream(fileName));
			license = loadLicense(in);
		}
		catch ( Exception e )
		{
			throw new LicenseNotFoundException();
		}
		return license;
	}

	/**
	 * Loads the license from <code>licenseStream</code>
	 *
	 * @param licenseStream stream with the license to be loaded
	 * @return {@link License License} instance
	 * @throws LicenseNotFoundException
	 */
	public static License loadLicense ( InputStream licenseStream )
			throws LicenseNotFoundException
	{
		License license;
		try
		{
			license = LicenseUtil.readLicense(licenseStream);
		}
		catch ( Exception e )
		{
			throw new LicenseNotFoundException();
		}
		return license;
	}


	/**
	 * Saves the license to file with specified <code>fileName</code>.
	 * @param license license to be saved
	 * @param fileName - name of the file the license is saved to
	 * @throws GeneralSecurityException
	 * @throws IOException
	 */
	public static void saveLicense ( License license, String fileName )
		throws IOException, GeneralSecurityException
	{
		assertCanSign(license);

		FileWriter fw = new FileWriter( fileName );
		saveLicense( license, fw );
		fw.close();
	}

	/**
	 * Saves the license to <code>licenseWriter</code>.
	 * @param license license to be saved
	 * @param licenseWriter stream that used for saving of the license
	 * @throws java.io.IOException if output operations fails.
	 */
	public static void saveLicense ( License license, Writer licenseWriter )
			throws IOException, GeneralSecurityException
	{
		assertCanSign(license);

		String content, contentToStore;
		try {
			content = LicenseUtil.encodeLicense(license, false, false);
			contentToStore = LicenseUtil.encodeLicense(license, true, false);
		} catch ( Exception e ) {
			throw new GeneralSecurityException(e.getMessage());
		}
		licenseWriter.write(contentToStore);

		String signature = LicenseUtil.sign(content, KeyCoder.encode(privateKey));
		licenseWriter.write("Signature=" + signature);
		licenseWriter.flush();
	}

	/**
	 * Checks is license valid.
	 *
	 * @param license instance to be checked
	 * @return <code>true</code> if signature is authentic and
	 * <code>false</code> otherwise
	 * @throws GeneralSecurityException
	 */
	public static boolean isValid ( License license ) throws GeneralSecurityException
	{
		if ( publicKey == null )
			throw new GeneralSecurityException("Public key is not initialized.");

		try
		{
			// verify signature
			String signature = license.getSignature();
			if ( signature == null || signature.trim().length() == 0 )
				return false;
			return LicenseUtil.verify(LicenseUtil.encodeLicense(license, false, true), signature, KeyCoder.encode(publicKey));
		}
		catch ( Exception e )
		{
			// signature is not correct
			return false;
		}
	}


	// -- Private part ------------------------------------------------------

	/**
	 * An exception is thrown when the private key is not set or the license
	 * doesn't contain any signed feature.
	 *
	 * @param license to be checked
	 * @exception IllegalArgumentException is thrown when the license
	 * doesn't contain any signed feature
	 * @throws GeneralSecurityException
	 */
	private static void assertCanSign ( License license ) throws GeneralSecurityException
	{
		if ( privateKey == null )
			throw new GeneralSecurityException("Private key is not initialized.");

		if ( !license.hasSignedFeature() )
			throw new IllegalArgumentException("The license should contain at least one feature.");
	}

}
