package com.solterio.util;

/**
 * Base64 helpers.
 */
public final class Base64
{
	private Base64()
	{
	}

	/**
	 * Returns true if the string only holds Base64 characters (line breaks allowed) and, apart
	 * from the line breaks, its length is a multiple of four with at most two '=' at the end.
	 */
	public static boolean isBase64Compliant(String s)
	{
		int len = 0, pad = 0;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\r' || c == '\n')
				continue;

			len++;
			if (c == '=') {
				pad++;
			} else if (pad > 0 || !((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || c == '+' || c == '/')) {
				return false;
			}
		}
		return len % 4 == 0 && pad <= 2;
	}
}
