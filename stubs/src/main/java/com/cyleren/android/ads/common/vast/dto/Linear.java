/* Stand-in for the Cyleren ads SDK's VAST dto: a Linear. */
package com.cyleren.android.ads.common.vast.dto;

import java.util.ArrayList;
import java.util.List;

public class Linear {
	public List<TrackingEvent> trackingEvents = new ArrayList<TrackingEvent>();
	public VideoClicks videoClick;
}
