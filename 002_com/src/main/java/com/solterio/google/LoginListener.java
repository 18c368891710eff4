/*
 * Notified by LoginAction with a LoginEvent once authentication succeeds or fails.
 */
package com.solterio.google;

public interface LoginListener {
	void loginEvent(LoginEvent loginEvent);
}
