/* Stand-in for the Cyleren ads SDK: the base of the ad controllers, with the listeners they use. */
package com.cyleren.android.ads.common;

import com.cyleren.android.ads.common.vast.dto.VastDto;
import com.cyleren.android.ads.network.ConnectionManager;

import java.util.Map;

public abstract class BaseManager {

	protected ConnectionManager connectionManager;
	protected AdDownloadListener adDownloadListener;
	protected Object ad;

	public interface AdDownloadListener {
		void onAdDownloaded(Object ad);
	}

	public interface VastParseListener {
		void onParseComplete(VastDto dto, Map<String, String> headerParameters);
		void onParseFailed(String errorMsg);
	}

	/** A redirect's document is parsed into the manager. */
	public static class AdDownloadSuccessListener {
		private final VastParseListener manager;

		public AdDownloadSuccessListener(VastParseListener manager) { this.manager = manager; }
		public void onResponse(VastDto dto) { manager.onParseComplete(dto, null); }
	}

	public static class AdDownloadErrorListener {
		private final VastParseListener manager;

		public AdDownloadErrorListener(VastParseListener manager) { this.manager = manager; }
		public void onErrorResponse(String errorMsg) { manager.onParseFailed(errorMsg); }
	}

	public abstract void invokeParser(String url, Map<String, String> headerParameters);

	public abstract void cleanUp();

	/** The headers go with the next request (a wrapper's redirect). */
	public void invokeHeaderWrapper(Map<String, String> headerParameters) {
		connectionManager.headerParameters = headerParameters;
	}

	public void clearHeaders() {
		if (connectionManager != null) {
			connectionManager.headerParameters = null;
		}
	}

	public void setAd(Object ad) {
		this.ad = ad;
	}
}
