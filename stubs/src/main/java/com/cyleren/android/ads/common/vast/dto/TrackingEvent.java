/* Stand-in for the Cyleren ads SDK's VAST dto: a Tracking. */
package com.cyleren.android.ads.common.vast.dto;

public class TrackingEvent {
	public String event;
	public String trackingUrl;
}
