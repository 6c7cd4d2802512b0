/* Stand-in for the Cyleren ads SDK's VAST parser: fetches the document at the url and parses what the dto holds. */
package com.cyleren.android.ads.common.vast;

import android.os.AsyncTask;
import android.util.Xml;

import com.cyleren.android.ads.common.BaseManager;
import com.cyleren.android.ads.common.vast.dto.*;

import org.xmlpull.v1.XmlPullParser;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class VastParserTask extends AsyncTask<String, Void, VastDto> {

	private final BaseManager.VastParseListener listener;
	private final Map<String, String> headerParameters;
	private String errorMsg;

	public VastParserTask(BaseManager.VastParseListener listener, Map<String, String> headerParameters) {
		this.listener = listener;
		this.headerParameters = headerParameters;
	}

	@Override
	protected VastDto doInBackground(String... urls) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
			if (headerParameters != null) {
				for (Map.Entry<String, String> header : headerParameters.entrySet()) {
					connection.setRequestProperty(header.getKey(), header.getValue());
				}
			}
			try {
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(connection.getInputStream(), null);
				return parse(parser);
			} finally {
				connection.disconnect();
			}
		} catch (Exception e) {
			errorMsg = e.toString();
			return null;
		}
	}

	@Override
	protected void onPostExecute(VastDto dto) {
		if (dto == null) {
			listener.onParseFailed(errorMsg);
		} else {
			listener.onParseComplete(dto, headerParameters);
		}
	}

	private static VastDto parse(XmlPullParser parser) throws Exception {
		VastDto dto = new VastDto();
		VastAd ad = null;
		Inline body = null;
		Linear linear = null;
		for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
			if (type != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			if (name.equals("Ad")) {
				ad = new VastAd();
				body = null;
				dto.vastAds.add(ad);
			} else if (name.equals("InLine")) {
				body = ad.inline = new Inline();
			} else if (name.equals("Wrapper")) {
				body = ad.wrapper = new Wrapper();
			} else if (name.equals("Creative")) {
				body.creatieves.add(new Creative());
				linear = null;
			} else if (name.equals("Linear")) {
				linear = body.creatieves.get(body.creatieves.size() - 1).linear = new Linear();
			} else if (linear != null && name.equals("Tracking")) {
				TrackingEvent event = new TrackingEvent();
				event.event = parser.getAttributeValue(null, "event");
				event.trackingUrl = parser.nextText().trim();
				linear.trackingEvents.add(event);
			} else if (linear != null && name.equals("VideoClicks")) {
				linear.videoClick = new VideoClicks();
			} else if (linear != null && name.equals("ClickThrough")) {
				linear.videoClick.clickUrl = parser.nextText().trim();
			} else if (linear != null && name.equals("ClickTracking")) {
				ClickTracking tracking = new ClickTracking();
				tracking.trackingUrl = parser.nextText().trim();
				linear.videoClick.clickTrackingUrls.add(tracking);
			} else if (name.equals("Impression")) {
				body.impressionUrl = parser.nextText().trim();
			} else if (name.equals("VASTAdTagURI")) {
				((Wrapper) body).adTagUri = parser.nextText().trim();
			} else if (name.equals("Error")) {
				// VAST/Error, VAST/Ad/Error, else the InLine's or Wrapper's
				int depth = parser.getDepth();
				String url = parser.nextText().trim();
				if (depth == 2) {
					dto.errorUrl = url;
				} else if (depth == 3) {
					ad.errorUrl = url;
				} else {
					body.errorUrl = url;
				}
			}
		}
		return dto;
	}
}
