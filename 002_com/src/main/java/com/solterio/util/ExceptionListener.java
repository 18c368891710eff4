package com.solterio.util;

import java.util.EventListener;

/**
 * Hears about exceptions that are caught and reported rather than thrown.
 */
public interface ExceptionListener extends EventListener
{
	public void exceptionThrown(ExceptionEvent e);
}
