package com.talbedor.engine;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

/**
 * Asks for a rating once the game has been launched often enough over enough days. The counts
 * live in the PREFS preferences; RateDialog's No Thanks writes dontShowAgain there.
 */
public class AppRater {

	public static String APP_TITLE = "";
	public static String APP_PNAME = "";

	static final String PREFS = "apprater";
	private final static int DAYS_UNTIL_PROMPT = 3;
	private final static int LAUNCHES_UNTIL_PROMPT = 7;

	public static void app_launched(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		if (prefs.getBoolean("dontShowAgain", false)) {
			return;
		}
		SharedPreferences.Editor editor = prefs.edit();

		long launchCount = prefs.getLong("launch_count", 0) + 1;
		editor.putLong("launch_count", launchCount);

		long firstLaunch = prefs.getLong("date_firstlaunch", 0);
		if (firstLaunch == 0) {
			firstLaunch = System.currentTimeMillis();
			editor.putLong("date_firstlaunch", firstLaunch);
		}
		editor.commit();

		if (launchCount >= LAUNCHES_UNTIL_PROMPT
				&& System.currentTimeMillis() >= firstLaunch + DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000) {
			// Posted, not run at once: startGame calls this before App (and App.activity, which
			// RateDialog builds on) exists.
			new Handler(context.getMainLooper()).post(rateDialog(editor));
		}
	}

	/**
	 * The rate dialog for APP_TITLE; rate opens APP_PNAME's store page, no thanks stores
	 * dontShowAgain through editor.
	 */
	static RateDialog rateDialog(SharedPreferences.Editor editor) {
		return new RateDialog("Rate " + APP_TITLE,
				"If you enjoy playing " + APP_TITLE + ", please take a moment to rate it. Thanks for your support!",
				"Rate " + APP_TITLE, "Remind me later", "No, thanks",
				"market://details?id=" + APP_PNAME, editor);
	}
}
