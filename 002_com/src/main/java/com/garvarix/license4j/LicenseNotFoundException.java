/*
 * Checked exception signalling that a license could not be loaded, with a default message.
 */
package com.garvarix.license4j;

public class LicenseNotFoundException extends Exception
{
	public LicenseNotFoundException()
	{
		super("License not found");
	}
	public LicenseNotFoundException ( String message )
	{
		super(message);
	}
}
