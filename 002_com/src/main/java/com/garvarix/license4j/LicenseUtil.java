package com.garvarix.license4j;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.io.Writer;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public final class LicenseUtil
{
	private static KeyPairGenerator keyPairGenerator;
	private static KeyFactory keyFactory;


	static
	{
		try
		{
			keyFactory = KeyFactory.getInstance("DSA");

			keyPairGenerator = KeyPairGenerator.getInstance("DSA");
			keyPairGenerator.initialize(1024, new SecureRandom(new SecureRandom().generateSeed(16)));
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
	}

	/** Private constructor to prevent creation of instances. */
	private LicenseUtil()
	{
	}

	/**
	 * Generates new public/private keys pair and stores it in specified file.
	 *
	 * @param fileName name of the file to save keys
	 */
	public static void createKeyPair ( String fileName )
	{
		try
		{
			FileWriter fw = new FileWriter( fileName );
			createKeyPair( fw );
			fw.close();
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
	}

	/**
	 * Generates new public/private keys pair and stores it to <code>out</code>.
	 *
	 * @param out target stream to write keys to
	 */
	public static void createKeyPair ( Writer out )
	{
		KeyPair keyPair = keyPairGenerator.genKeyPair();

		byte[] publicKey = keyPair.getPublic().getEncoded();
		byte[] privateKey = keyPair.getPrivate().getEncoded();

		try
		{
			out.write("public=" + KeyCoder.encode(publicKey)
					+ "\nprivate=" + KeyCoder.encode(privateKey));
			out.flush();
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
	}

	/**
	 * Generates new public/private keys pair and returns it as encoded
	 * key values.
	 *
	 * @return new keys where [0] is public key and [1] is private key
	 */
	public static String[] createKeyPair ()
	{
		KeyPair keyPair = keyPairGenerator.genKeyPair();

		byte[] publicKey = keyPair.getPublic().getEncoded();
		byte[] privateKey = keyPair.getPrivate().getEncoded();

		return new String[] {KeyCoder.encode(publicKey), KeyCoder.encode(privateKey)};
	}

	/**
	 * Calculates signature for the specified <code>dataString</code> with the
	 * specified private key.
	 *
	 * @param dataString string to be signed
	 * @param keyString private key as encoded string
	 * @return encoded signature for the dataString
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws SignatureException
	 */
	public static String sign ( String dataString, String keyString )
		throws InvalidKeyException, NoSuchAlgorithmException, SignatureException, InvalidKeySpecException
	{
		return sign(dataString.getBytes(), keyString);
	}

	public static String sign ( byte[] data, String keyString )
		throws InvalidKeyException, NoSuchAlgorithmException, SignatureException, InvalidKeySpecException
	{
		byte[] key = KeyCoder.decode(keyString);
		Signature sig = Signature.getInstance("DSA");
		sig.initSign(toPrivateKey(key));
		sig.update(data);
		return KeyCoder.encode(sig.sign());
	}

	/**
	 * Verifies the specified <code>signStr</code> signature for the specified
	 * <code>dataString</code> data with the specified public key.
	 *
	 * @param dataString string with data that is used for signature verifying
	 * @param signStr encoded signature to be verified
	 * @param keyString public key as encoded string
	 * @return <code>true</code> is signature is correct and
	 * <code>false</code> otherwise.
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws SignatureException
	 */
	public static boolean verify ( String dataString, String signStr, String keyString )
			throws InvalidKeyException, NoSuchAlgorithmException, SignatureException, InvalidKeySpecException
	{
		return verify(dataString.getBytes(), signStr, keyString);
	}

	public static boolean verify ( byte[] data, String signStr, String keyString )
			throws InvalidKeyException, NoSuchAlgorithmException, SignatureException, InvalidKeySpecException
	{
		byte[] signature = KeyCoder.decode(signStr);
		byte[] key = KeyCoder.decode(keyString);
		Signature sig = Signature.getInstance("DSA");
		sig.initVerify(toPublicKey(key));
		sig.update(data);
		return sig.verify(signature);
	}

	/**
	 * Returns public key built from its X.509 encoding.
	 * @param encodedKey X.509 encoded key
	 */
	private static PublicKey toPublicKey ( byte[] encodedKey )
		throws InvalidKeySpecException
	{
		KeySpec keySpec = new X509EncodedKeySpec(encodedKey);
		return keyFactory.generatePublic(keySpec);
	}


	/**
	 * Returns private key built from its PKCS#8 encoding.
	 * @param encodedKey PKCS#8 encoded key
	 */
	private static PrivateKey toPrivateKey ( byte[] encodedKey )
		throws InvalidKeySpecException
	{
		KeySpec keySpec = new PKCS8EncodedKeySpec(encodedKey);
		return keyFactory.generatePrivate(keySpec);
	}

	/**
	 * Serializes object to base64 string.
	 */
	static String serialize ( Object object )
	{
		try
		{
			Serializable so = (Serializable) object;
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			ObjectOutputStream oo = new ObjectOutputStream(bo);
			oo.writeObject(so);
			oo.close();

			return Base64Coder.encode(bo.toByteArray());
		}
		catch ( Exception e )
		{
			try
			{
				return object.toString();
			}
			catch ( Exception e2 )
			{
				return "";
			}
		}
	}

	/**
	 * Deserializes object from base64 string.
	 */
	private static Object deserialize ( String s ) throws Exception
	{
		if (s.length() % 4 != 0) throw new Exception();
		byte[] b = Base64Coder.decode(s);
		ByteArrayInputStream bi = new ByteArrayInputStream(b);
		ObjectInputStream oi = new ObjectInputStream(bi);
		Object o = oi.readObject();
		oi.close();
		return o;
	}

	/**
	 * Reads license object from <code>in</code> stream.
	 * @param stream - the stream from which the license is going to be read
	 */
	static License readLicense ( InputStream stream ) throws IOException
	{
		BufferedReader in = new BufferedReader(new InputStreamReader(stream));

		String sCurrentLine, key, value;
		int iPos;
		License license = new License();

		String signCode = null;
		while((sCurrentLine = in.readLine()) != null)
		{
			if ( sCurrentLine.trim().indexOf('#') == 0 ||
					"".equals(sCurrentLine.trim()) )
				continue;

			iPos = sCurrentLine.indexOf('=');
			if ( iPos > 0 )
			{
				key = sCurrentLine.substring(0, iPos).trim();
				value = sCurrentLine.substring(iPos + 1).trim();
			}
			else
			{
				key = sCurrentLine.trim();
				value = "";
			}

			if ( "Signature".equals(key) )
			{
				license.setSignature(value);
			}
			else if ( "SignCode".equals(key) )
			{
				signCode = value.trim();
			}
			else
			{
				try
				{
					license.addFeature(key, deserialize(value));
				}
				catch ( Exception e )
				{
					license.addFeature(key, value);
				}
			}
		}

		if ( signCode != null )
		{
			decodeSignFlags(license, signCode);
		}
		else
		{
			license.setFormatVersion(1);
		}
		return license;
	}

	/**
	 * Converts license to string.
	 * <p>
	 * License attributes in string representation are stored in
	 * line-by-line style under format "key=value", where non-string
	 * values (and strings, if {@link LicenseManager} serializes strings)
	 * are serialized.
	 * </p>
	 *
	 * @param license license to convert
	 * @param includeUnsigned if <code>true</code> than all fields of
	 * <code>license</code> are written with their values; otherwise unsigned
	 * fields are written by name only
	 * @param forSignature if <code>true</code>, the sign code line is left out
	 * for licenses of format version 1
	 * (see {@link License#getFormatVersion()} method)
	 *
	 * @return structured string where each of lines is presented
	 * key-value pair
	 */
	static String encodeLicense ( License license, boolean includeUnsigned, boolean forSignature )
		throws IOException
	{
		Iterator i = license.getFeatureList().iterator();

		String key;
    	OutputStreamWriter out;
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
    	out = new OutputStreamWriter(baos);

		while ( i.hasNext() )
		{
			key = (String)i.next();

			// write unsigned elements by name only
			if ( !includeUnsigned && !license.isFeatureSigned(key) )
			{
				out.write(key);
				out.write('\n');
				continue;
			}

			Object value = license.getFeature(key);
			if ( !(value instanceof String) || LicenseManager.isSerializeStrings() ) {
                value = serialize(value);
			}
			out.write("" + key + "=" + value);
			out.write('\n');
		}

		// append sign flags information if it is necessary
		if ( !forSignature || license.getFormatVersion() != 1 )
		{
			out.write("SignCode=" + encodeSignFlags(license));
			out.write('\n');
		}
        out.flush();
        out.close();
        return baos.toString();
	}

	/**
	 * Returns bitmask for sign flags of license to store them
	 * to the license file.
	 */
	static String encodeSignFlags(License license)
	{
		List flags = license.getSignFlags();
		int flagCount = flags.size();
		int bitmaskLength = flagCount / 8 + ((flagCount % 8>0)? 1: 0);
		byte[] bitmask = new byte[bitmaskLength];
		for ( int i = 0; i < bitmask.length; i++ )
			bitmask[i] = 0;

		for ( int i = 0; i < flagCount; i++ )
		{
			if ( ((Boolean)flags.get(i)).booleanValue() )
			{
				int byteIndex = i / 8;
				byte byteMask = (byte)(0x01 << (i % 8));
				bitmask[byteIndex] |= byteMask;
			}
		}

		return KeyCoder.encode(bitmask);
	}

	/**
	 * Get sign flags from string bitmask representation.
	 * @see #encodeSignFlags(License)
	 **/
	private static void decodeSignFlags(License license, String flagCode)
	{
		byte[] bitmask = KeyCoder.decode(flagCode);
		List flags = new Vector();
		for ( int i = 0; i < license.getFeatureList().size(); i++ )
		{
			int byteIndex = i / 8;
			byte byteMask = (byte)(0x01 << (i % 8));
			if ( (bitmask[byteIndex] & byteMask) != 0 )
			{
				flags.add(Boolean.TRUE);
			}
			else
			{
				flags.add(Boolean.FALSE);
			}
		}

		license.setSignFlags(flags);
	}
}
