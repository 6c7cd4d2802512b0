/* Stand-in for the Scoreloop client SDK (not rebuilt): score submission. */
package com.scoreloop.client.android.core.controller;

import com.scoreloop.client.android.core.model.Score;

public class ScoreController extends RequestController {
	public ScoreController(RequestControllerObserver observer) {
		super(observer);
	}

	public void submitScore(Score score) { answer(); }
}
