/* Stand-in for the Cyleren ads SDK's VAST dto: a ClickTracking. */
package com.cyleren.android.ads.common.vast.dto;

public class ClickTracking {
	public String trackingUrl;
}
