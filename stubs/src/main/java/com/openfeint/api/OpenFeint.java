/* Stand-in for the OpenFeint SDK (social service, not rebuilt): follows the game's pause, resume and
 * exit. */
package com.openfeint.api;

public class OpenFeint {
	/** The last call: "paused", "resumed" or "exited"; null before any. */
	public static String state;

	public static void onPause() {
		state = "paused";
	}

	public static void onResume() {
		state = "resumed";
	}

	public static void onExit() {
		state = "exited";
	}
}
