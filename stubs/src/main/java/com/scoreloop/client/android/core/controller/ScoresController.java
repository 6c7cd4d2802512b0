/* Stand-in for the Scoreloop client SDK (not rebuilt): score ranges (leaderboards). */
package com.scoreloop.client.android.core.controller;

import com.scoreloop.client.android.core.model.Score;

/**
 * Loads ignore arguments and rangeLength, fetching no scores, unlike Scoreloop.
 */
public class ScoresController extends RequestController {
	int rangeLength;

	public ScoresController(RequestControllerObserver observer) {
		super(observer);
	}

	public void setRangeLength(int rangeLength) { this.rangeLength = rangeLength; }

	public void loadRangeAtRank(int rank) { answer(); }

	public void loadRangeForScore(Score score) { answer(); }

	public void loadNextRange() { answer(); }

	public void loadPreviousRange() { answer(); }
}
