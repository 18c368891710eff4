/*
 * Reports each exception event on standard error as its message followed by a blank line, then
 * prints the exception's stack trace.
 */
package com.solterio.googledemo;

import com.solterio.util.ExceptionEvent;
import com.solterio.util.ExceptionListener;

final class ExceptionPrinter implements ExceptionListener {
    @Override
    public void exceptionThrown(ExceptionEvent e) {
        System.err.println("Exception thrown: " + e.getMessage() + "\n");
        e.getException().printStackTrace();
    }
}
