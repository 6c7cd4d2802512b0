/*
 * Tests the ad request and VAST parsing code on Robolectric against a local HTTP server. setUp
 * starts a JDK HttpServer on the loopback address. Its single handler records each request, adds
 * the replyHeaders entries to the response and serves the pages body for the request path. Each
 * test fills pages and replyHeaders first, then starts a load and idles the main looper so that
 * callbacks have landed before the assertions run. The vast and inline helpers build VAST
 * documents from the LINEAR template, so every expected URL carries the tag that was substituted
 * into it.
 */
package com.cyleren.android.ads.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.cyleren.android.ads.api.CylerenAdView;
import com.cyleren.android.ads.common.vast.controller.VastAdController;
import com.cyleren.android.ads.common.vast.dto.VastDto;
import com.cyleren.android.ads.util.Constants;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class CylerenAdsTest {
	private static final String LINEAR = "<Creatives><Creative><Linear><TrackingEvents>"
			+ "<Tracking event=\"start\">http://t/%1$s/start</Tracking><Tracking event=\"complete\">http://t/%1$s/c1</Tracking>"
			+ "<Tracking event=\"complete\">http://t/%1$s/c2</Tracking></TrackingEvents><VideoClicks>"
			+ "<ClickThrough><![CDATA[ http://c/%1$s\n/x ]]></ClickThrough><ClickTracking>http://ct/%1$s/1</ClickTracking>"
			+ "<ClickTracking>http://ct/%1$s/2</ClickTracking></VideoClicks></Linear></Creative></Creatives>";

	/**
	 * Maps a request path, without its query, to a response body. Every path a test requests must
	 * be put here first, because the handler calls getBytes on the lookup result.
	 */
	private final Map<String, String> pages = new HashMap<>();
	private final Map<String, String> replyHeaders = new HashMap<>();
	/**
	 * Each entry is the request URI, a space, then the X-Token header value, or "null" when the
	 * header is absent.
	 */
	private final List<String> requests = new ArrayList<>();
	private HttpServer server;
	private String base;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system choose a free port, which base then reads back. A backlog of 0
		// uses the system default.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			requests.add(exchange.getRequestURI() + " " + exchange.getRequestHeaders().getFirst("X-Token"));
			replyHeaders.forEach(exchange.getResponseHeaders()::add);
			// getPath drops the query string, so "/ads?apiKey=key&..." is served from the "/ads"
			// entry.
			byte[] body = pages.get(exchange.getRequestURI().getPath()).getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		base = "http://localhost:" + server.getAddress().getPort();
		// Runs AsyncTask background work on the calling thread, so each HTTP request finishes
		// inside the call that starts it. Only work posted to the main looper is left, and idle()
		// drains it.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void tearDown() {
		server.stop(0);
		// The property is global to the JVM, so it is cleared to keep the ad server URL from
		// reaching later tests.
		System.clearProperty(Constants.AD_SERVER_PROPERTY);
	}

	@Test
	public void adRequestSavesStoreAndUniversalHeaders() {
		Context context = RuntimeEnvironment.getApplication();
		System.setProperty(Constants.AD_SERVER_PROPERTY, base + "/ads");
		pages.put("/ads", "ad body");
		replyHeaders.put("X-CYLEREN-STORE", "store-1");
		replyHeaders.put("X-CYLEREN-UNIVERSAL", "universal-1");
		List<Object> ads = new ArrayList<>();
		requestAd(context, ads);
		// The query is apiKey and zoneId from the downloadAd arguments, adType 2 from its last
		// argument, then q=v from the extra parameter map. The trailing "null" shows that no
		// X-Token header was sent.
		assertEquals(List.of("/ads?apiKey=key&zoneId=zone&adType=2&q=v null"), requests);
		assertEquals(List.of("ad body"), ads);
		// Each reply header is saved under its own name in shared preferences.
		assertEquals("store-1", context.getSharedPreferences("vser_app_preference", 0).getString("X-CYLEREN-STORE", null));
		assertEquals("universal-1", context.getSharedPreferences("vser_app_preference", 0).getString("X-CYLEREN-UNIVERSAL", null));

		// An empty header value is stored as "blank_header" rather than as an empty string.
		replyHeaders.put("X-CYLEREN-STORE", "");
		requestAd(context, ads);
		assertEquals("blank_header", context.getSharedPreferences("vser_app_preference", 0).getString("X-CYLEREN-STORE", null));
	}

	@Test
	public void vastInlineYieldsItsUrls() {
		VastAdController controller = parse("/inline", vast(null, null, inline("<Error>http://e/in</Error>")), new ArrayList<>());
		assertEquals(List.of("http://t/in/start"), controller.getTrackingUrl(VastAdController.START));
		assertEquals(List.of("http://t/in/c1", "http://t/in/c2"), controller.getTrackingUrl(VastAdController.COMPLETE));
		assertEquals(List.of("http://i/in"), controller.getImpressionUrls());
		assertEquals("http://c/in/x", controller.getClickVideoUrl());
		assertEquals(List.of("http://ct/in/1", "http://ct/in/2"), controller.getClickTrackingUrls());
		assertEquals(List.of("http://e/in"), controller.getErrorUrls());
	}

	@Test
	public void errorUrlFallsBackToDocumentThenAd() {
		// Precedence of error URLs, case by case: an Error inside InLine wins over the document
		// and Ad ones; without it, the document-level Error is used; without both, the Ad-level
		// Error is used.
		assertEquals(List.of("http://e/in"), parse("/1", vast("http://e/doc", "http://e/ad", inline("<Error>http://e/in</Error>")), new ArrayList<>()).getErrorUrls());
		assertEquals(List.of("http://e/doc"), parse("/2", vast("http://e/doc", "http://e/ad", inline("")), new ArrayList<>()).getErrorUrls());
		assertEquals(List.of("http://e/ad"), parse("/3", vast(null, "http://e/ad", inline("")), new ArrayList<>()).getErrorUrls());
	}

	@Test
	public void wrapperIsFollowedToItsInline() {
		pages.put("/inline", vast(null, null, inline("")));
		List<VastDto> ads = new ArrayList<>();
		VastAdController controller = parse("/wrapper", vast(null, null, "<Wrapper><Impression>http://i/w</Impression><VASTAdTagURI>"
				+ base + "/inline</VASTAdTagURI>" + String.format(LINEAR, "w") + "</Wrapper>"), ads);
		// Both requests carry token t, so the headers given to init also go with the request the
		// wrapper's VASTAdTagURI points to.
		assertEquals(List.of("/wrapper t", "/inline t"), requests);
		// Impression, tracking and click-tracking URLs list the wrapper's entries before the
		// inline's. The click-through URL comes from the inline alone.
		assertEquals(List.of("http://i/w", "http://i/in"), controller.getImpressionUrls());
		assertEquals(List.of("http://t/w/start", "http://t/in/start"), controller.getTrackingUrl(VastAdController.START));
		assertEquals(List.of("http://ct/w/1", "http://ct/w/2", "http://ct/in/1", "http://ct/in/2"), controller.getClickTrackingUrls());
		assertEquals("http://c/in/x", controller.getClickVideoUrl());
		// The ad callback fires once, with the inline's VastDto, not once per document fetched.
		assertEquals(1, ads.size());
		assertEquals("http://i/in", ads.get(0).vastAds.get(0).inline.impressionUrl);
	}

	@Test
	public void vastParseFailureReachesTheAdView() {
		// The Ad element is never closed, so the XML cannot be parsed.
		pages.put("/broken", "<VAST><Ad></VAST>");
		List<String> failures = new ArrayList<>();
		// getInstance returns a shared controller, so cleanUp is called before each init; parse
		// does the same.
		VastAdController.getInstance().cleanUp();
		VastAdController.getInstance().init(base + "/broken", null, ad -> failures.add("ad"), new CylerenAdView() {
			@Override
			public void didFailedToLoadAd(String errorMsg) {
				failures.add(errorMsg);
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
		// Only the view's failure message arrives; the ad callback, which would add "ad", is not
		// called.
		assertEquals(List.of("Video Ad Error"), failures);
	}

	private void requestAd(Context context, List<Object> ads) {
		// Only the key, context, 1, zone id, user, extra parameters, 0, false, the listener and ad
		// type 2 are given; the other arguments are null.
		new CylerenAdRequester().downloadAd("key", context, 1, null, "zone", new User(), Map.of("q", "v"), 0, false,
				null, null, null, null, null, ads::add, 2);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private VastAdController parse(String path, String document, List<VastDto> ads) {
		pages.put(path, document);
		VastAdController.getInstance().cleanUp();
		VastAdController controller = VastAdController.getInstance();
		// X-Token "t" shows up in the recorded requests, which proves the headers are sent.
		controller.init(base + path, Map.of("X-Token", "t"), ad -> ads.add((VastDto) ad), null);
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	private static String inline(String error) {
		return "<InLine>" + error + "<Impression>http://i/in</Impression>" + String.format(LINEAR, "in") + "</InLine>";
	}

	/**
	 * A null docError or adError leaves that Error element out, which drives the fallback cases.
	 */
	private static String vast(String docError, String adError, String ad) {
		return "<VAST version=\"2.0\">" + (docError == null ? "" : "<Error>" + docError + "</Error>") + "<Ad id=\"1\">"
				+ (adError == null ? "" : "<Error>" + adError + "</Error>") + ad + "</Ad></VAST>";
	}
}
