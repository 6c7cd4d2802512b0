/* Stand-in for the Scoreloop client SDK (not rebuilt): a score with its results, level, mode and
 * context values. */
package com.scoreloop.client.android.core.model;

import java.util.Map;

public class Score {
	private final double result;
	private double minorResult;
	private int level, mode;
	private Map<String, Object> context;

	public Score(double result, Map<String, Object> context) {
		this.result = result;
		this.context = context;
	}

	public void setMinorResult(double minorResult) { this.minorResult = minorResult; }

	public void setLevel(int level) { this.level = level; }

	public void setMode(int mode) { this.mode = mode; }

	public Map<String, Object> getContext() { return context; }

	public void setContext(Map<String, Object> context) { this.context = context; }
}
