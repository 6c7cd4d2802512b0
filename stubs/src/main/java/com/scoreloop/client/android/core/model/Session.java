/* Stand-in for the Scoreloop client SDK (not rebuilt): the current session: its user and the user's
 * terms of service. */
package com.scoreloop.client.android.core.model;

public class Session {
	private static final Session current = new Session();
	private final User user = new User();
	private final TermsOfService termsOfService = new TermsOfService();

	public static Session getCurrentSession() {
		return current;
	}

	public User getUser() {
		return user;
	}

	public TermsOfService getUsersTermsOfService() {
		return termsOfService;
	}
}
