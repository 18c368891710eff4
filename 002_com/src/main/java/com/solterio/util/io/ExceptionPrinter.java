/*
 * Prints each exception an XML encoder reports, and encoding carries on.
 */
package com.solterio.util.io;

import java.beans.ExceptionListener;

final class ExceptionPrinter implements ExceptionListener
{
	@Override
	public void exceptionThrown(Exception exception)
	{
		exception.printStackTrace();
	}
}
