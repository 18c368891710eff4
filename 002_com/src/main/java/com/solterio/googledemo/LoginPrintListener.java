/*
 * Writes every login event to standard output using the event's string form.
 */
package com.solterio.googledemo;

import com.solterio.google.LoginEvent;
import com.solterio.google.LoginListener;

final class LoginPrintListener implements LoginListener {
    @Override
    public void loginEvent(LoginEvent e) {
        System.out.println(e);
    }
}
