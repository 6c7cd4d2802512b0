/* Stand-in for the old Facebook Android SDK (the sign-in and dialog service, not rebuilt). Logins and
 * dialogs answer at once through the caller's listener with the user's answers that a test's own call
 * queued; with none queued the user cancels, so a plain start has nobody signed in. */
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayDeque;
import java.util.Collections;

public class Facebook {
	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	public enum Answer { COMPLETE, CANCEL, FACEBOOK_ERROR, ERROR }

	private static final ArrayDeque<Answer> answers = new ArrayDeque<Answer>();
	private static String account;
	/** Id of the signed-in user, null when nobody is. */
	String user;

	public Facebook(String appId) {
	}

	/** Only tests call this: the user's next answers (replacing those left), and the account that a
	 * completed login signs in. */
	public static void answer(String accountId, Answer... next) {
		account = accountId;
		answers.clear();
		Collections.addAll(answers, next);
	}

	public boolean isSessionValid() {
		return user != null;
	}

	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		if (answered(listener)) {
			user = account;
			listener.onComplete(new Bundle());
		}
	}

	public void dialog(Context context, String action, Bundle params, DialogListener listener) {
		if (answered(listener)) listener.onComplete(new Bundle());
	}

	/** True when the user completes; the other answers go to the listener here. */
	private static boolean answered(DialogListener listener) {
		Answer answer = answers.isEmpty() ? Answer.CANCEL : answers.poll();
		if (answer == Answer.FACEBOOK_ERROR) listener.onFacebookError(new FacebookError("refused by the service"));
		else if (answer == Answer.ERROR) listener.onError(new DialogError("page not loaded"));
		else if (answer == Answer.CANCEL) listener.onCancel();
		return answer == Answer.COMPLETE;
	}
}
