/* Stand-in for the Flurry ads SDK: hears what happens to an ad space's ads. */
package com.flurry.android;

public interface FlurryAdListener {
	void onAdClosed(String adSpace);

	void onApplicationExit(String adSpace);

	void onRenderFailed(String adSpace);

	boolean shouldDisplayAd(String adSpace, FlurryAdType type);

	void spaceDidFailToReceiveAd(String adSpace);

	void spaceDidReceiveAd(String adSpace);
}
