/* Stand-in for the Cyleren ads SDK's VAST dto: one Ad. */
package com.cyleren.android.ads.common.vast.dto;

public class VastAd {
	public Wrapper wrapper;
	public Inline inline;
	public String errorUrl;
}
