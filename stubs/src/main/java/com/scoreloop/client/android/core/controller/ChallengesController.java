/* Stand-in for the Scoreloop client SDK (not rebuilt): challenge lists. */
package com.scoreloop.client.android.core.controller;

public class ChallengesController extends RequestController {
	public ChallengesController(RequestControllerObserver observer) {
		super(observer);
	}

	public void loadOpenChallenges() { answer(); }

	public void loadChallengeHistory() { answer(); }
}
