/* Stand-in for the Scoreloop client SDK (not rebuilt): the user's requests. */
package com.scoreloop.client.android.core.controller;

public class UserController extends RequestController {
	public UserController(RequestControllerObserver observer) {
		super(observer);
	}

	public void loadUser() { answer(); }

	public void submitUser() { answer(); }

	public void addAsBuddy() { answer(); }

	public void removeAsBuddy() { answer(); }

	public void loadBuddies() { answer(); }

	public void loadUserContext() { answer(); }

	public void submitUserContext() { answer(); }
}
