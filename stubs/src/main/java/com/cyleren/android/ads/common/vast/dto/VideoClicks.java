/* Stand-in for the Cyleren ads SDK's VAST dto: VideoClicks. */
package com.cyleren.android.ads.common.vast.dto;

import java.util.ArrayList;
import java.util.List;

public class VideoClicks {
	public String clickUrl;
	public List<ClickTracking> clickTrackingUrls = new ArrayList<ClickTracking>();
}
