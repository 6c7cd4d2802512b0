/* Stand-in for the old Facebook Android SDK: an error that the service returns. */
package com.facebook.android;

public class FacebookError extends RuntimeException {
	public FacebookError(String message) {
		super(message);
	}
}
