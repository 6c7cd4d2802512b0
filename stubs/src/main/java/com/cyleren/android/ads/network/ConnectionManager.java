/* Stand-in for the Cyleren ads SDK's network layer: ad requests and VAST redirects. */
package com.cyleren.android.ads.network;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.cyleren.android.ads.common.*;
import com.cyleren.android.ads.common.vast.VastParserTask;
import com.cyleren.android.ads.common.vast.dto.VastDto;
import com.cyleren.android.ads.util.Constants;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.*;

public class ConnectionManager {

	/** Request headers of the next redirect. */
	public Map<String, String> headerParameters;

	/** Asks the ad server that Constants.AD_SERVER_PROPERTY names; the body is the ad. */
	public void downloadAd(Context context, int requestCount, final DownloadListenerAdapter listener, final ConnectionResultHandler resultHandler, String apiKey, String zoneId, User user, Map<String, String> queryParameters, int adSpace, boolean autoRefresh, String searchContent, String blockCategory, String blockAdTypes, String screenPosition, String adArea, int adType) {
		Uri.Builder uri = Uri.parse(System.getProperty(Constants.AD_SERVER_PROPERTY, Constants.AD_SERVER_DEFAULT)).buildUpon()
				.appendQueryParameter("apiKey", apiKey).appendQueryParameter("zoneId", zoneId)
				.appendQueryParameter("adType", String.valueOf(adType));
		if (queryParameters != null) {
			for (Map.Entry<String, String> parameter : queryParameters.entrySet()) {
				uri.appendQueryParameter(parameter.getKey(), parameter.getValue());
			}
		}
		final String url = uri.build().toString();
		new AsyncTask<Void, Void, Void>() {
			final Map<String, String> headers = new HashMap<String, String>();
			String body;
			String errorMsg = "no ad";

			@Override
			protected Void doInBackground(Void... params) {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
						if (header.getKey() != null) {
							headers.put(header.getKey().toUpperCase(Locale.US), TextUtils.join(",", header.getValue()));
						}
					}
					body = new String(connection.getInputStream().readAllBytes(), "UTF-8");
				} catch (IOException e) {
					errorMsg = e.toString();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				resultHandler.onHeaders(headers);
				if (TextUtils.isEmpty(body)) {
					listener.onAdFailed(errorMsg);
				} else {
					listener.onAdDownloaded(body);
				}
			}
		}.execute();
	}

	public void downloadVastRedirect(final BaseManager.AdDownloadSuccessListener successListener, final BaseManager.AdDownloadErrorListener errorListener, String url) {
		new VastParserTask(new BaseManager.VastParseListener() {
			public void onParseComplete(VastDto dto, Map<String, String> headers) {
				successListener.onResponse(dto);
			}

			public void onParseFailed(String errorMsg) {
				errorListener.onErrorResponse(errorMsg);
			}
		}, headerParameters).execute(url);
	}
}
