/* Stand-in for the old Facebook Android SDK: graph requests and logout, answered through the
 * caller's RequestListener. The graph knows the signed-in user only. */
package com.facebook.android;

import android.content.Context;

import org.json.JSONObject;

public class AsyncFacebookRunner {
	public interface RequestListener {
		void onComplete(String response, Object state);

		void onFacebookError(FacebookError e, Object state);
	}

	private final Facebook facebook;

	public AsyncFacebookRunner(Facebook facebook) {
		this.facebook = facebook;
	}

	/** Answers "me" with the signed-in user's id; refuses when nobody is signed in. */
	public void request(String graphPath, RequestListener listener) {
		if (!facebook.isSessionValid() || !graphPath.equals("me")) listener.onFacebookError(new FacebookError("no access to " + graphPath), null);
		else listener.onComplete("{\"id\":" + JSONObject.quote(facebook.user) + "}", null);
	}

	public void logout(Context context, RequestListener listener) {
		facebook.user = null;
		listener.onComplete("true", null);
	}
}
