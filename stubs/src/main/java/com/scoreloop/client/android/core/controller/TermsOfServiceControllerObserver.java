/* Stand-in for the Scoreloop client SDK (not rebuilt): hears the terms dialog's outcome. */
package com.scoreloop.client.android.core.controller;

public interface TermsOfServiceControllerObserver {
	void termsOfServiceControllerDidFinish(TermsOfServiceController controller, Boolean accepted);
}
