package com.garvarix.license4j;

/**
 * Encodes keys, signatures and sign flags as hexadecimal text, so they fit on one line of a
 * license file.
 */
final class KeyCoder
{
	private static final char[] DIGITS = "0123456789abcdef".toCharArray();

	private KeyCoder()
	{
	}

	static String encode(byte[] data)
	{
		char[] out = new char[data.length * 2];
		for (int i = 0; i < data.length; i++) {
			out[i * 2] = DIGITS[(data[i] >> 4) & 0xf];
			out[i * 2 + 1] = DIGITS[data[i] & 0xf];
		}
		return new String(out);
	}

	/**
	 * @throws IllegalArgumentException if the text is not an even number of hexadecimal digits.
	 */
	static byte[] decode(String s)
	{
		s = s.trim();
		if (s.length() % 2 != 0)
			throw new IllegalArgumentException("Odd length: " + s.length());

		byte[] out = new byte[s.length() / 2];
		for (int i = 0; i < out.length; i++) {
			int hi = Character.digit(s.charAt(i * 2), 16), lo = Character.digit(s.charAt(i * 2 + 1), 16);
			if (hi < 0 || lo < 0)
				throw new IllegalArgumentException("Not a hexadecimal digit at " + (i * 2));
			out[i] = (byte) ((hi << 4) | lo);
		}
		return out;
	}
}
