/*
 * Collects the tracking data of one VAST video ad and relays ad-view callbacks through a single
 * shared instance. init stores the download listener and view, then starts a VastParserTask.
 * onParseComplete reads the first ad, whether wrapper or inline, and appends its tracking events
 * and its impression, click and error URLs to this object's lists. A wrapper ad then has its tag
 * URI downloaded through the ConnectionManager; any other ad goes to setAd and the download
 * listener. After cleanUp, getInstance builds a new object with empty lists.
 */
package com.cyleren.android.ads.common.vast.controller;

import android.text.TextUtils;

import com.cyleren.android.ads.api.CylerenAdView;
import com.cyleren.android.ads.common.BaseManager;
import com.cyleren.android.ads.common.vast.VastParserTask;
import com.cyleren.android.ads.common.vast.dto.ClickTracking;
import com.cyleren.android.ads.common.vast.dto.TrackingEvent;
import com.cyleren.android.ads.common.vast.dto.VastDto;
import com.cyleren.android.ads.common.vast.dto.VideoClicks;
import com.cyleren.android.ads.network.ConnectionManager;
import com.cyleren.android.ads.util.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VastAdController extends BaseManager implements BaseManager.VastParseListener, Constants.VastTrackingEvents {

	/**
	 * Null until the first getInstance call and again after cleanUp.
	 */
	private static VastAdController instance;
	private List<TrackingEvent> trackingEvents = new ArrayList<TrackingEvent>();
	
	private List<String> impressionUrls = new ArrayList<String>();
	private List<String> clickTrackingUrls = new ArrayList<String>();
	
	/**
	 * Only a non-empty click URL replaces the stored one, so a later empty value keeps the earlier
	 * URL.
	 */
	private String clickVideoUrl;
	private List<String> errorUrls = new ArrayList<String>();
	
	private CylerenAdView adView;
	
	private VastAdController() {
	}
	
	/**
	 * Synchronized so that two threads calling at the same time cannot create two instances.
	 */
	public static synchronized VastAdController getInstance() {
		if(instance == null) {
			instance = new VastAdController();
		}
		return instance;
	}

	public String getClickVideoUrl() {
		return clickVideoUrl;
	}

	public List<String> getErrorUrls() {
		return errorUrls;
	}

	public List<String> getImpressionUrls() {
		return impressionUrls;
	}

	public List<String> getClickTrackingUrls() {
		return clickTrackingUrls;
	}

	
	/**
	 * Must run before any parse callback, because onParseComplete uses the listener and connection
	 * manager set here.
	 */
	public void init(String url, Map<String, String> headerParameter, AdDownloadListener adDownloadListener, CylerenAdView adView) {
		connectionManager = new ConnectionManager();
		this.adDownloadListener = adDownloadListener;
		this.adView = adView;
		invokeParser(url, headerParameter);
	}

	@Override
	public void invokeParser(String url, Map<String, String> headerParameters) {
		VastParserTask task = new VastParserTask(this , headerParameters);
		task.execute(url);
	}

	@Override
	public void onParseComplete(VastDto dto, Map<String, String> headerParameters) {
		// Each field is read in its own try block, so a missing element, such as an empty
		// creatives list, skips only that field and the others are still collected.
		try {
			List<TrackingEvent> events = null;
			if(dto.vastAds.get(0).wrapper != null) {
				events = dto.vastAds.get(0).wrapper.creatieves.get(0).linear.trackingEvents;
			} else {
				events = dto.vastAds.get(0).inline.creatieves.get(0).linear.trackingEvents;
			}
			// If the linear has no event list, addAll throws, and the exception is caught and
			// printed.
			trackingEvents.addAll(events);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			String url = null;
			if(dto.vastAds.get(0).wrapper != null) {
				url = dto.vastAds.get(0).wrapper.impressionUrl;
			} else {
				url = dto.vastAds.get(0).inline.impressionUrl;
			}
			// The impression URL is added even when it is null.
			impressionUrls.add(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			String url = null;
			if(dto.vastAds.get(0).wrapper != null) {
				url = dto.vastAds.get(0).wrapper.creatieves.get(0).linear.videoClick.clickUrl;
			} else {
				url = dto.vastAds.get(0).inline.creatieves.get(0).linear.videoClick.clickUrl;
			}
			if(!TextUtils.isEmpty(url)) {
				// Line breaks are removed, so a URL that ends in a newline is stored without it.
				clickVideoUrl = url.replace("\n", "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			VideoClicks video = null;
			if(dto.vastAds.get(0).wrapper != null) {
				video = dto.vastAds.get(0).wrapper.creatieves.get(0).linear.videoClick;
			} else {
				video = dto.vastAds.get(0).inline.creatieves.get(0).linear.videoClick;
			}
			List<String> clickTrackings = new ArrayList<String>();
			// The URLs are gathered in a temporary list first, so an exception partway through the
			// loop adds none of them.
			if(video != null) {
				for (ClickTracking tracking : video.clickTrackingUrls) {
					clickTrackings.add(tracking.trackingUrl);
				}
				clickTrackingUrls.addAll(clickTrackings);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			String errorUrl = null;
			if(dto.vastAds.get(0).wrapper != null) {
				errorUrl = dto.vastAds.get(0).wrapper.errorUrl;
			} else if(dto != null && dto.vastAds.get(0).inline != null) {
				errorUrl = dto.vastAds.get(0).inline.errorUrl;
			}
			// Only the first non-empty URL is kept, checked in this order: the wrapper or inline
			// error URL, then the document-level URL, then the ad-level URL.
			if(!TextUtils.isEmpty(errorUrl)) {
				errorUrls.add(errorUrl);
			} else if(!TextUtils.isEmpty(dto.errorUrl)) {
				errorUrls.add(dto.errorUrl);
			} else if(!TextUtils.isEmpty(dto.vastAds.get(0).errorUrl)) {
				errorUrls.add(dto.vastAds.get(0).errorUrl);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if(headerParameters != null) {
			invokeHeaderWrapper(headerParameters);
		}
		
		// Only a wrapper first ad starts the redirect download. In that case the listener is not
		// notified here.
		if(dto != null && dto.vastAds != null && dto.vastAds.get(0) != null && dto.vastAds.get(0).wrapper != null) {
			downloadRedirectAd(dto);
		} else {
			setAd(dto);
			adDownloadListener.onAdDownloaded(dto);
		}
	}
	
	/**
	 * For redirect ad
	 * @param dto
	 */
	public void downloadRedirectAd(VastDto dto) {
		// Both download listeners are bound to this controller, and the request goes to the
		// wrapper's ad tag URI.
		connectionManager.downloadVastRedirect(new AdDownloadSuccessListener(VastAdController.this), new AdDownloadErrorListener(VastAdController.this), dto.vastAds.get(0).wrapper.adTagUri);
	}
	
	@Override
	public void onParseFailed(String errorMsg) {
		// A parse failure is reported to the ad view.
		didFailedToLoadAd();
	}
	
	public void didFailedToLoadAd() {
		if(adView != null) {
			adView.didFailedToLoadAd("Video Ad Error");
		}
	}
	
	public void willDismissOverlay() {
		if(adView != null) {
			adView.willDismissOverLay();
		}
	}
	
	public void willPreasentOverlay() {
		if(adView != null) {
			adView.willPresentOverLay();
		}
	}
	
	public void dismissDummyPopup() {
		if(adView != null) {
			adView.dismissDummyPopupImmediat();
			adView.setPrevOrientation();
		}
	}
	
	public void willLeaveApp() {
		if(adView != null) {
			adView.willLeaveApp();
		}
	}

	/**
	 * Event names must match exactly. When nothing matches, an empty list is returned. A null
	 * event name stops the loop, and whatever was collected before it is returned.
	 */
	public List<String> getTrackingUrl(String event) {
		List<String> trackingUrls = new ArrayList<String>();
		try {
			for (TrackingEvent trackingEvent : trackingEvents) {
				if(trackingEvent.event.equals(event)) {
					trackingUrls.add(trackingEvent.trackingUrl);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return trackingUrls;
	}
	
	@Override
	public void cleanUp() {
		// Only trackingEvents is cleared. The other lists stay on the old object, which
		// getInstance no longer returns.
		instance = null;
		adView = null;
		trackingEvents.clear();
		clearHeaders();
	}
}
