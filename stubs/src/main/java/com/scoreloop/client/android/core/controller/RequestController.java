/* Stand-in for the Scoreloop client SDK (not rebuilt): base of the request controllers. Each request is
 * answered at once through the observer: success, unless a test's own call made the next one fail. */
package com.scoreloop.client.android.core.controller;

public abstract class RequestController {
	private static Exception nextFailure;
	private final RequestControllerObserver observer;

	RequestController(RequestControllerObserver observer) {
		this.observer = observer;
	}

	/** Only tests call this: the next request fails with e. */
	public static void failNext(Exception e) {
		nextFailure = e;
	}

	void answer() {
		Exception e = nextFailure;
		nextFailure = null;
		if (e == null) observer.requestControllerDidReceiveResponse(this);
		else observer.requestControllerDidFail(this, e);
	}
}
