/* Stand-in for the Cyleren ads SDK's universal header handler: keeps the header in the SDK's preferences. */
package com.cyleren.android.ads.common;

import android.content.Context;

import java.util.Map;

public class UniversalHeaderHandler implements Runnable {

	private final Context context;
	private final Map map;

	public UniversalHeaderHandler(CylerenAdRequester requester, Context context, Map map) {
		this.context = context;
		this.map = map;
	}

	public void run() {
		context.getSharedPreferences("vser_app_preference", 0).edit()
				.putString("X-CYLEREN-UNIVERSAL", (String) map.get("X-CYLEREN-UNIVERSAL")).commit();
	}
}
