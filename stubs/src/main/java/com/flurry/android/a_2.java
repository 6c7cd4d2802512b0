/* Stand-in for the Flurry ads SDK: one ad request, its ad space (a) and the view that shows it (b). */
package com.flurry.android;

import android.view.ViewGroup;

final class a_2 {
	final String a;
	final ViewGroup b;

	a_2(String adSpace, ViewGroup container) {
		a = adSpace;
		b = container;
	}
}
