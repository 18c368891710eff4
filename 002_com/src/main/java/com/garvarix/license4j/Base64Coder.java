package com.garvarix.license4j;

import java.util.Base64;

/**
 * Base64 text for the serialized feature values of a license (one line, no line breaks).
 */
final class Base64Coder
{
	private Base64Coder()
	{
	}

	static String encode(byte[] data)
	{
		return Base64.getEncoder().encodeToString(data);
	}

	static byte[] decode(String s)
	{
		return Base64.getDecoder().decode(s.trim());
	}
}
