/* Stand-in for the Scoreloop client SDK (not rebuilt): one challenge, created against a contestant
 * with the session user as contender. */
package com.scoreloop.client.android.core.controller;

import com.scoreloop.client.android.core.model.Challenge;
import com.scoreloop.client.android.core.model.Money;
import com.scoreloop.client.android.core.model.Session;
import com.scoreloop.client.android.core.model.User;

public class ChallengeController extends RequestController {
	private Challenge challenge;

	public ChallengeController(Session session, RequestControllerObserver observer) {
		super(observer);
	}

	public void createChallenge(Money stake, User contestant) {
		challenge = new Challenge(Session.getCurrentSession().getUser(), contestant, stake);
	}

	public Challenge getChallenge() { return challenge; }

	public void acceptChallenge() { answer(); }

	public void rejectChallenge() { answer(); }

	public void submitChallenge() { answer(); }
}
