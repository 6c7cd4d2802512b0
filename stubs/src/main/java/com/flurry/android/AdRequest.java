/* Stand-in for the Flurry ads SDK: one ad request, its ad space and the view that shows it. */
package com.flurry.android;

import android.view.ViewGroup;

final class AdRequest {
	final String adSpace;
	final ViewGroup container;

	AdRequest(String adSpace, ViewGroup container) {
		this.adSpace = adSpace;
		this.container = container;
	}
}
