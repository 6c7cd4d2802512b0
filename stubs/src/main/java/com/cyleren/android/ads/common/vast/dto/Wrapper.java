/* Stand-in for the Cyleren ads SDK's VAST dto: a Wrapper (an InLine's elements and the VASTAdTagURI). */
package com.cyleren.android.ads.common.vast.dto;

public class Wrapper extends Inline {
	public String adTagUri;
}
