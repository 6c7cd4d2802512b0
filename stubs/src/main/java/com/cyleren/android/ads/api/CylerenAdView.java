/* Stand-in for the Cyleren ads SDK's ad view: no rendering, each event is logged. */
package com.cyleren.android.ads.api;

import android.util.Log;

public class CylerenAdView {

	public void didFailedToLoadAd(String errorMsg) { log("failed to load ad: " + errorMsg); }
	public void willDismissOverLay() { log("dismiss overlay"); }
	public void willPresentOverLay() { log("present overlay"); }
	public void dismissDummyPopupImmediat() { log("dismiss popup"); }
	public void setPrevOrientation() { log("previous orientation"); }
	public void willLeaveApp() { log("leave app"); }

	private static void log(String event) {
		Log.i("CylerenAdView", event);
	}
}
