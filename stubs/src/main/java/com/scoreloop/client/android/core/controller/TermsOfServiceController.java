/* Stand-in for the Scoreloop client SDK (not rebuilt): the terms dialog. The user declines unless a
 * test's own call makes the next one accept; the answer sets the session's terms status. */
package com.scoreloop.client.android.core.controller;

import android.app.Activity;

import com.scoreloop.client.android.core.model.Session;
import com.scoreloop.client.android.core.model.TermsOfService;

public class TermsOfServiceController {
	private static boolean acceptNext;
	private final TermsOfServiceControllerObserver observer;

	public TermsOfServiceController(TermsOfServiceControllerObserver observer) {
		this.observer = observer;
	}

	/** Only tests call this: the user accepts the next terms dialog. */
	public static void acceptNext() {
		acceptNext = true;
	}

	public void query(Activity activity) {
		boolean accepted = acceptNext;
		acceptNext = false;
		Session.getCurrentSession().getUsersTermsOfService().status =
				accepted ? TermsOfService.Status.ACCEPTED : TermsOfService.Status.REJECTED;
		observer.termsOfServiceControllerDidFinish(this, accepted);
	}
}
