/* Stand-in for the Cyleren ads SDK's VAST dto: a Creative. */
package com.cyleren.android.ads.common.vast.dto;

public class Creative {
	public Linear linear;
}
