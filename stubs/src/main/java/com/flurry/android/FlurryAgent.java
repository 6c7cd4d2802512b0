/* Stand-in for the Flurry analytics and ads SDK (not rebuilt): the session and banner ads. No ad
 * server is reachable: an ad space gets no ad unless a test's own call gives it one. The answer
 * reaches the ad listener on the main thread (AdRequestRunner runs the request). */
package com.flurry.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

public final class FlurryAgent {
	private static Context session;
	private static FlurryAdListener adListener;
	private static String nextAd;

	public static void onStartSession(Context context, String apiKey) {
		session = context;
	}

	public static void onEndSession(Context context) {
		if (session == context) session = null;
	}

	public static boolean isSessionRunning() {
		return session != null;
	}

	/** Only tests call this: the next ad request is filled with this text. */
	public static void fillNext(String adText) {
		nextAd = adText;
	}

	public static void setAdListener(FlurryAdListener listener) {
		adListener = listener;
	}

	/** Asks for a banner for adSpace, shown in container when the listener agrees. */
	public static void getAd(Context context, String adSpace, ViewGroup container) {
		new Handler(Looper.getMainLooper()).post(new AdRequestRunner(new AdRequest(adSpace, container)));
	}

	static void deliverAd(ViewGroup container, String adSpace) {
		String ad = nextAd;
		nextAd = null;
		if (adListener == null) return;
		if (ad == null) {
			adListener.spaceDidFailToReceiveAd(adSpace);
		} else if (adListener.shouldDisplayAd(adSpace, FlurryAdType.WEB_BANNER)) {
			TextView banner = new TextView(container.getContext());
			banner.setText(ad);
			container.addView(banner);
			adListener.spaceDidReceiveAd(adSpace);
		}
	}
}
