/*
 * Tests the web payment flow and its JavaScript bridge on Robolectric. The flow runs when the paid
 * Start activity is launched with USE_TEQUILA_PLANET set. Tests cover buying a good, the bridge's
 * parameters and storage, decoding of encrypted values, and the web dialog's fallback to bundled
 * asset pages. launch installs an expansion file with the version and size of the first entry in
 * com.talbedor.skijumping2012.Start.getXAPKFilesData before building the activity. The tests
 * change static state in App, TQPSmartApplication, TQPSmartActivity and RenriTro, so reset
 * restores it after every test.
 */
package com.lannolor.tqpsmart;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import com.renriTro.RenriTro;
import com.talbedor.engine.App;
import com.talbedor.host.Device;
import java.util.Map;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TequilaPlanetTest {
	/**
	 * The ids are deliberately out of order: 12, 3, 7. The purchase test expects index 0 to buy id
	 * 3 and index 2 to buy id 12, so the goods are sorted by numeric id as 3, 7, 12; a string sort
	 * would give 12, 3, 7.
	 */
	static final String GOODS = "[{\"id\":\"12\",\"tariff\":\"2.99\"},{\"id\":\"3\",\"tariff\":\"0.99\"},{\"id\":\"7\",\"tariff\":\"1.99\"}]";
	/**
	 * Prefix of the pages bundled under the APK's smartAppAssets folder.
	 */
	static final String PAGES = "file:///android_asset/smartAppAssets/";

	@After
	public void reset() {
		App.USE_TEQUILA_PLANET = false;
		TQPSmartApplication.setPaymentAccepted(false);
		// 20000 is restored because one test lowers the timeout to 1.
		TQPSmartActivity.ADVERT_LOADING_TIMEOUT = 20000;
		RenriTro.vgd = null;
	}

	static void launch() throws Exception {
		// Both flags are set before the activity is built, so startGame sees them.
		App.GOOGLE_PURCHASE = false;
		App.USE_TEQUILA_PLANET = true;
		Device.installExpansionFile(RuntimeEnvironment.getApplication(), 944136, 76321860L, Map.of());
		Robolectric.buildActivity(com.talbedor.skijumping2012.Start.class).setup();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Depth-first search that returns the first WebView under v, or null when there is none.
	 */
	static WebView webView(View v) {
		if (v instanceof WebView) return (WebView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			WebView w = webView(((ViewGroup) v).getChildAt(i));
			if (w != null) return w;
		}
		return null;
	}

	static WebView shownWebView() {
		return webView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	static String url(WebView web) {
		return shadowOf(web).getLastLoadedUrl();
	}

	// The core buys the n-th good (sorted by id) through RenriTro; the payment status reaches the core.
	@Test
	public void purchaseReachesCoreWithPaymentStatus() throws Exception {
		launch();
		JSBridge.getInstance().setParam("billing", GOODS);
		Device.captureCore();
		// Index "0" picks the first good in sorted order, id 3, which opens transact.html?id=3.
		App.purchaseItem("0");
		idle();
		assertEquals(PAGES + "transact.html?id=3", url(shownWebView()));
		// Before the payment is accepted, the status reported with index 0 is 4. After
		// setPaymentAccepted(true), index 2 is reported with 32.
		assertTrue(Device.core().contains("core: micropaymantsCallback(4, 0)"));
		assertEquals("3,7,12", RenriTro.vgd[0].getId() + "," + RenriTro.vgd[1].getId() + "," + RenriTro.vgd[2].getId());
		TQPSmartApplication.setPaymentAccepted(true);
		App.purchaseItem("2");
		idle();
		assertEquals(PAGES + "transact.html?id=12", url(shownWebView()));
		assertTrue(Device.core().contains("core: micropaymantsCallback(32, 2)"));
	}

	// The main page shows in a TQPDialog with JSBridge; the page's params, goods, offline fallback and close.
	@Test
	public void webDialogServesBridgeAndFallsBackOffline() throws Exception {
		launch();
		RenriTro.showMainTQPPage();
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		WebView web = shownWebView();
		assertEquals(PAGES + "main.html", url(web));
		JSBridge bridge = (JSBridge) shadowOf(web).getJavascriptInterface("jsbridge");
		// setParam returns the value it stored.
		assertEquals("7", bridge.setParam("level", "7"));
		assertEquals("7", bridge.getParam("level"));
		bridge.setParam("billing", GOODS);
		// Index 1 here holds tariff 0.99, the second good in the JSON, so getVirtualGoodDetails
		// keeps the JSON order while RenriTro.vgd is sorted.
		assertEquals("0.99", RenriTro.tqp.getVirtualGoodDetails()[1].getTariff());
		// With a 1 ms timeout, the test expects a remote transact-ok.html start to end with the
		// bundled transact-ok.html loaded.
		TQPSmartActivity.ADVERT_LOADING_TIMEOUT = 1;
		shadowOf(web).getWebViewClient().onPageStarted(web, "http://localhost/transact-ok.html", null);
		// Polls up to 200 times, 10 ms apart (about 2 s), because the local page is not loaded
		// within the onPageStarted call.
		for (int i = 0; i < 200 && !url(web).endsWith("transact-ok.html"); i++) {
			Thread.sleep(10);
			idle();
		}
		assertEquals(PAGES + "transact-ok.html", url(web));
		bridge.doAction("close");
		assertTrue(shadowOf(dialog).hasBeenDismissed());
	}

	@Test
	public void paramsLandInSettingsOrSharedAndStorageKeepsThem() {
		Context ctx = RuntimeEnvironment.getApplication();
		// The call with a context creates the instance; later getInstance() calls without a
		// context rely on it.
		TQPSmartApplication.getInstance(ctx);
		JSBridge bridge = JSBridge.getInstance();
		bridge.setParam("nick", "A&N");
		bridge.setParam("sid", "s1");
		// Per the XML check below, the first sid stays as sid and the second value appears as
		// skey.
		bridge.setParam("sid", "s2");
		bridge.setParam("color", "red");
		String xml = bridge.configXMLToString();
		assertTrue(xml.contains("<nick>A&amp;N</nick>") && xml.contains("<sid>s1</sid>") && xml.contains("<skey>s2</skey>"));
		// Keys the bridge does not know, like color, stay in the shared params and are left out of
		// the config XML, which escapes & as &amp;.
		assertFalse(xml.contains("color"));
		assertEquals("A&N,s2,red", bridge.getParam("nick") + "," + bridge.getParam("skey") + "," + bridge.getParam("color"));
		bridge.clearJSBridgeData();
		assertNull(bridge.getParam("color"));

		bridge.saveToStorage("best", "120");
		// Stored values go to a shared preferences file, so they outlive clearJSBridgeData.
		assertEquals("120", ctx.getSharedPreferences("tqpsmart_rms_tinea", 0).getString("best", null));
		assertEquals("120", bridge.loadFromStorage("best"));
		bridge.setParam("billing", GOODS);
		// Index 0 is id 12, the JSON order again.
		assertEquals("12", TQPSmartApplication.getInstance(ctx).getVirtualGoodDetails()[0].getId());
		bridge.clearStorage();
		assertNull(bridge.loadFromStorage("best"));
		bridge.setParam("billing", "not json");
		// A billing value that is not valid JSON leaves no goods, so the result is null.
		assertNull(TQPSmartApplication.getInstance().getVirtualGoodDetails());
	}

	@Test
	public void decodeDecryptsWithSecretKey() throws Exception {
		JSBridge bridge = JSBridge.getInstance();
		// The bridge is given its 16-byte AES key as 32 hex digits through "secretkey". It then
		// decodes Base64 of AES/ECB/PKCS5Padding ciphertext.
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("0123456789abcdef".getBytes("UTF-8"), "AES"));
		String data = java.util.Base64.getEncoder().encodeToString(cipher.doFinal("coins=250".getBytes("UTF-8")));
		bridge.setParam("secretkey", "30313233343536373839616263646566");
		assertEquals("coins=250", bridge.setParam("decode", data));
		// Input that is not Base64 yields "decryptionFault" instead of an exception.
		assertEquals("decryptionFault", bridge.setParam("decode", "not base64!"));
		bridge.setParam("secretkey", "00000000000000000000000000000000");
		assertEquals("decryptionFault", bridge.setParam("decode", data));
	}

	@Test
	public void failingPagesFallBackToLocalPages() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TQPSmartApplication.getInstance(activity).showAdvertisementDialog(false);
		idle();
		WebView web = shownWebView();
		WebViewClient client = shadowOf(web).getWebViewClient();
		// Each pair is the page that failed to load and the bundled page expected in its place.
		// advert.html and unknown pages fall back to home.html; the others load their own local
		// copy.
		String[][] cases = { { "advert.html", "home.html" }, { "main.html", "main.html" }, { "transact.html", "transact.html" },
				{ "transact-error.html", "transact-error.html" }, { "other.html", "home.html" } };
		for (String[] c : cases) {
			client.onReceivedError(web, -2, "offline", "http://localhost/" + c[0]);
			assertEquals(PAGES + c[1], url(web));
			// Opening each asset fails with an IOException if the fallback page is not bundled.
			activity.getAssets().open("smartAppAssets/" + c[1]).close();
		}
		client.shouldOverrideUrlLoading(web, "score://100");
		assertEquals(PAGES + "transact.html", url(web));
		// A link within the site loads in place; one to another site opens in a browser app
		client.shouldOverrideUrlLoading(web, PAGES + "main.html");
		assertEquals(PAGES + "main.html", url(web));
		client.shouldOverrideUrlLoading(web, "http://elsewhere.test/page.html");
		assertEquals(PAGES + "main.html", url(web));
		// The outside link is handed to an activity whose data is that URL.
		assertEquals("http://elsewhere.test/page.html", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
	}
}
