/* Stand-in for the Scoreloop client SDK (not rebuilt): a user with its context values. */
package com.scoreloop.client.android.core.model;

import java.util.Map;

public class User {
	private Map<String, Object> context;

	public Map<String, Object> getContext() {
		return context;
	}

	public void setContext(Map<String, Object> context) {
		this.context = context;
	}
}
