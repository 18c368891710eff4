/*
 * Carries a login result to a LoginListener; the error is null when LoginAction's authentication
 * succeeded.
 */
package com.solterio.google;

import com.google.gdata.util.AuthenticationException;

public class LoginEvent {
	private final AuthenticationException loginError;

	public LoginEvent(AuthenticationException authenticationException) {
		loginError = authenticationException;
	}

	public AuthenticationException getLoginError() {
		return loginError;
	}
}
