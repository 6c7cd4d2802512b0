/*
 * Stand-in for Google Play's licensing library: the licence server always refuses. Like the
 * store's reply, the answer comes later on the main thread.
 */
package com.google.android.vending.licensing;

import android.content.Context;
import android.os.Handler;

public class LicenseChecker {
	/** The reason handed to dontAllow. */
	public static final int NOT_LICENSED = 1;

	private final Handler mHandler;

	public LicenseChecker(Context context) {
		mHandler = new Handler(context.getMainLooper());
	}

	public void checkAccess(final LicenseCheckerCallback callback) {
		mHandler.post(new Runnable() {
			public void run() {
				callback.dontAllow(NOT_LICENSED);
			}
		});
	}
}
