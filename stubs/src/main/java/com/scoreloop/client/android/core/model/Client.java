/* Stand-in for the Scoreloop client SDK (not rebuilt): the client set up with the game's secret. */
package com.scoreloop.client.android.core.model;

import android.content.Context;

public class Client {
	static String gameSecret;

	public static void init(Context context, String secret, Object observer) {
		gameSecret = secret;
	}
}
