/* Stand-in for the Scoreloop client SDK (not rebuilt): user search. */
package com.scoreloop.client.android.core.controller;

/**
 * Searches ignore login, email and settings, finding no users, unlike Scoreloop.
 */
public class UsersController extends RequestController {
	public enum LoginSearchOperator { PREFIX, EXACT_MATCH }

	LoginSearchOperator operator;
	int limit;
	boolean global;

	public UsersController(RequestControllerObserver observer) {
		super(observer);
	}

	public void setSearchOperator(LoginSearchOperator operator) { this.operator = operator; }

	public void setSearchLimit(int limit) { this.limit = limit; }

	public void setSearchesGlobal(boolean global) { this.global = global; }

	public void searchByLogin(String login) { answer(); }

	public void searchByEmail(String email) { answer(); }
}
