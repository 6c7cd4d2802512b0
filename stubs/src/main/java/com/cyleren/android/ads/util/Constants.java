/* Stand-in for the Cyleren ads SDK's constants: the VAST tracking event names and the ad server setting. */
package com.cyleren.android.ads.util;

public class Constants {

	/** System property naming the ad server's url. */
	public static final String AD_SERVER_PROPERTY = "cyleren.ad.server";
	public static final String AD_SERVER_DEFAULT = "http://localhost:8080/ads";

	public interface VastTrackingEvents {
		String START = "start";
		String COMPLETE = "complete";
	}
}
