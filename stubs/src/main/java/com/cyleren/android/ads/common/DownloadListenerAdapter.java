/* Stand-in for the Cyleren ads SDK's download listener adapter: an ad goes to the listener, a failure to the view. */
package com.cyleren.android.ads.common;

import com.cyleren.android.ads.api.CylerenAdView;

public class DownloadListenerAdapter implements BaseManager.AdDownloadListener {

	private final CylerenAdView adView;
	private final BaseManager.AdDownloadListener listener;

	public DownloadListenerAdapter(CylerenAdRequester requester, CylerenAdView adView, BaseManager.AdDownloadListener listener) {
		this.adView = adView;
		this.listener = listener;
	}

	public void onAdDownloaded(Object ad) {
		if (listener != null) {
			listener.onAdDownloaded(ad);
		}
	}

	public void onAdFailed(String errorMsg) {
		if (adView != null) {
			adView.didFailedToLoadAd(errorMsg);
		}
	}
}
