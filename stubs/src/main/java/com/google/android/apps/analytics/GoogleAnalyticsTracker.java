/* Stand-in for the Google Analytics for Android SDK (not rebuilt): the tracker's session. */
package com.google.android.apps.analytics;

import android.content.Context;

public class GoogleAnalyticsTracker {
	private static final GoogleAnalyticsTracker instance = new GoogleAnalyticsTracker();
	private String accountId;

	public static GoogleAnalyticsTracker getInstance() {
		return instance;
	}

	public void startNewSession(String accountId, Context context) {
		this.accountId = accountId;
	}

	public void stopSession() {
		accountId = null;
	}

	public boolean isSessionRunning() {
		return accountId != null;
	}
}
