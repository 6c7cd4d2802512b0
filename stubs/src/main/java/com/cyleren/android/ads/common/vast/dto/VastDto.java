/* Stand-in for the Cyleren ads SDK's VAST dto: the VAST document. */
package com.cyleren.android.ads.common.vast.dto;

import java.util.ArrayList;
import java.util.List;

public class VastDto {
	public List<VastAd> vastAds = new ArrayList<VastAd>();
	public String errorUrl;
}
