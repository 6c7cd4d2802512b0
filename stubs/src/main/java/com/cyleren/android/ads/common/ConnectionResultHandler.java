/* Stand-in for the Cyleren ads SDK's connection result handler: an ad response's headers go to the requester. */
package com.cyleren.android.ads.common;

import java.util.Map;

public class ConnectionResultHandler {

	private final CylerenAdRequester requester;

	public ConnectionResultHandler(CylerenAdRequester requester) {
		this.requester = requester;
	}

	/** Header names are upper case. */
	public void onHeaders(Map<String, String> headers) {
		CylerenAdRequester.saveStoreHeader(requester, requester.context, headers);
		CylerenAdRequester.processUniversalHeader(requester, requester.context, headers);
	}
}
