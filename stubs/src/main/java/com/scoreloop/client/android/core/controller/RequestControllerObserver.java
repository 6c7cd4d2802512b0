/* Stand-in for the Scoreloop client SDK (not rebuilt): hears a request's answer. */
package com.scoreloop.client.android.core.controller;

public interface RequestControllerObserver {
	void requestControllerDidReceiveResponse(RequestController controller);

	void requestControllerDidFail(RequestController controller, Exception exception);
}
