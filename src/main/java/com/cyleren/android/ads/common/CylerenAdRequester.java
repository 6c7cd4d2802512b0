/*
 * Starts ad downloads and acts on response headers. downloadAd keeps the view and context, builds
 * a new ConnectionManager and hands it the request, a DownloadListenerAdapter wrapping the view
 * and test listener, and a ConnectionResultHandler bound to this requester. The two static helpers
 * take a header map and act only when their header key is present. This class never assigns
 * adManager, so getAdController returns whatever other code in the package has set, or null.
 */
package com.cyleren.android.ads.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cyleren.android.ads.api.CylerenAdView;
import com.cyleren.android.ads.network.ConnectionManager;

import java.util.Map;

public class CylerenAdRequester {

	Context context;
	public boolean isMediation;
	ConnectionManager connectionManager;
		BaseManager adManager;
		CylerenAdView adView;
		
		// Runs the universal header handler when the response carries that header
		static void processUniversalHeader(CylerenAdRequester requester, Context context, Map map)
		{
			if (map.containsKey("X-CYLEREN-UNIVERSAL")) {
				new UniversalHeaderHandler(requester, context, map).run();
			}
		}
		
		// Stores the store header in preferences, "blank_header" when it is empty
		static void saveStoreHeader(CylerenAdRequester requester, Context context, Map map)
		{
			if (map.containsKey("X-CYLEREN-STORE")) {
				// commit writes synchronously and its result is ignored.
				SharedPreferences.Editor editor = context.getSharedPreferences("vser_app_preference", Context.MODE_PRIVATE).edit();
				// TextUtils.isEmpty is true for null or "", so a present key with an empty value
				// stores "blank_header", while "abc" is stored as "abc".
				editor.putString("X-CYLEREN-STORE",
						TextUtils.isEmpty((CharSequence) map.get("X-CYLEREN-STORE")) ? "blank_header"
						: (String) map.get("X-CYLEREN-STORE"));
				editor.commit();
			}
		}
		
		public void downloadAd(String apiKey,Context context, int requestCount,CylerenAdView adView,String zoneId, User user,Map<String, String> query_parameters_map, int adSpace,boolean autoRefresh, String searchContent,String blockCategory,String blockAdTypes,String screenPosition,String adArea, BaseManager.AdDownloadListener  testHandler,int adType)
		{
			this.adView = adView;
			// Each call replaces the previous ConnectionManager, and the fields are set before the
			// download starts.
			connectionManager=new ConnectionManager();
			this.context=context;
			DownloadListenerAdapter listenerAdapter = new DownloadListenerAdapter(this,adView,testHandler);
			connectionManager.downloadAd(context, requestCount, listenerAdapter, new ConnectionResultHandler(this), apiKey, zoneId, user, query_parameters_map, adSpace, autoRefresh, searchContent, blockCategory, blockAdTypes, screenPosition, adArea,  adType);
		}
		public BaseManager getAdController()
		{
			return this.adManager;
		}
}
