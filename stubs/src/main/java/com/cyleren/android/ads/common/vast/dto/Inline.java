/* Stand-in for the Cyleren ads SDK's VAST dto: an InLine. */
package com.cyleren.android.ads.common.vast.dto;

import java.util.ArrayList;
import java.util.List;

public class Inline {
	public List<Creative> creatieves = new ArrayList<Creative>();
	public String impressionUrl;
	public String errorUrl;
}
