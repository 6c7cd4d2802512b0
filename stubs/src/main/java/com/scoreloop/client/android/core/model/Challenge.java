/* Stand-in for the Scoreloop client SDK (not rebuilt): a challenge between the contender and a
 * contestant, with its stake, level, mode, scores and context values. */
package com.scoreloop.client.android.core.model;

import java.util.Map;

public class Challenge {
	private final User contender, contestant;
	private final Money stake;
	private int level, mode;
	private Score contenderScore, contestantScore;
	private Map<String, Object> context;

	public Challenge(User contender, User contestant, Money stake) {
		this.contender = contender;
		this.contestant = contestant;
		this.stake = stake;
	}

	public User getContender() { return contender; }

	public int getLevel() { return level; }

	public int getMode() { return mode; }

	public void setContenderScore(Score score) { contenderScore = score; }

	public void setContestantScore(Score score) { contestantScore = score; }

	public Map<String, Object> getContext() { return context; }

	public void setContext(Map<String, Object> context) { this.context = context; }
}
