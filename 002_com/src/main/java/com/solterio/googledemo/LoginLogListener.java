/*
 * Prints each login event to standard output in its string form.
 */
package com.solterio.googledemo;

import com.solterio.google.LoginEvent;
import com.solterio.google.LoginListener;

final class LoginLogListener implements LoginListener {
	@Override
    public void loginEvent(LoginEvent e) {
        System.out.println(e);
    }
}
