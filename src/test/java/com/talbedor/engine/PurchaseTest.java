/*
 * Runs the paid game's in-app purchases through the Google, Amazon and Samsung billing classes and
 * checks the micropaymantsCallback lines that reach the core. setUp clears what earlier tests set
 * on those store classes and starts the core log; launch then opens the game with its expansion
 * file. The Google path goes through an activity result, so buyOnGoogle feeds the store's answer
 * back into the activity. The Amazon and Samsung paths answer on the main looper and need idle.
 * The result codes are checked as numbers, in the order the calls produce them.
 */
package com.talbedor.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation.ActivityResult;
import android.os.Looper;

import com.amazon.inapp.purchasing.PurchaseResponse.PurchaseRequestStatus;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.android.vending.billing.InAppBillingService;
import com.samsungapps.plasma.Plasma;
import com.talbedor.engine.inAppBilling.InAppBilling;
import com.talbedor.host.Device;
import com.talbedor.skijumping2012.Start;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

	@Before
	public void setUp() {
		InAppBillingService.reset();
		PurchasingManager.reset();
		Plasma.reset();
		App.USE_TEQUILA_PLANET = false;
		Device.captureCore();
	}

	static Start launch() throws Exception {
		Device.installExpansionFile(RuntimeEnvironment.getApplication(), 944136, 76321860L, Map.of());
		return Robolectric.buildActivity(Start.class).setup().get();
	}

	/** Buys pid and lets the store's purchase screen answer through the activity result. */
	static void buyOnGoogle(Start a, String pid) {
		App.purchaseItem(pid);
		// purchaseItem starts the store screen for a result; the test takes that intent and lets
		// InAppBillingService build the reply.
		ShadowActivity.IntentForResult buy = shadowOf(a).getNextStartedActivityForResult();
		ActivityResult r = InAppBillingService.answer(buy.intent);
		// Hands the reply to the activity's result handling, which is what calls the core.
		shadowOf(a).receiveResult(buy.intent, r.getResultCode(), r.getResultData());
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static List<String> callbacks() {
		// Only the purchase callbacks count here; all other core lines are dropped.
		return Device.core().stream().filter(l -> l.startsWith("core: micropaymantsCallback")).toList();
	}

	@Test
	public void googlePurchaseAndRestoreReachTheCore() throws Exception {
		Start a = launch();
		buyOnGoogle(a, "jumper");
		// The first purchase had no paid item and reported 4. After setPaid the same purchase
		// reports 32, and restore then reports the owned item with 64.
		InAppBillingService.setPaid("jumper", null);
		buyOnGoogle(a, "jumper");
		App.purchaseRestore();
		idle();
		assertEquals(Arrays.asList("core: micropaymantsCallback(4, jumper)", "core: micropaymantsCallback(32, jumper)",
				"core: micropaymantsCallback(64, jumper)"), callbacks());
		// App.PID keeps the last product id.
		assertEquals("jumper", App.PID);
	}

	@Test
	public void googleSetupFailurePayloadCheckAndOwnedItems() throws Exception {
		// An unsupported billing service fails the set-up; purchases then do not start and restore is skipped
		InAppBillingService.setAvailable(false);
		launch();
		App.purchaseItem("jumper");
		App.purchaseRestore();
		idle();
		// The failed set-up reports 0 with no product, the purchase reports 2, and restore adds
		// nothing.
		assertEquals(Arrays.asList("core: micropaymantsCallback(0, null)", "core: micropaymantsCallback(2, jumper)"), callbacks());
		assertNull(shadowOf(App.activity).peekNextStartedActivityForResult());

		// A paid purchase answered with another request's payload fails the check
		InAppBillingService.reset();
		Start a = launch();
		Device.clearCore();
		// The paid purchase comes back with the payload another, so it is reported with 4, as the
		// first failed purchase was.
		InAppBillingService.setPaid("hill", "another");
		buyOnGoogle(a, "hill");
		// Restore reports each owned item once
		InAppBillingService.setOwned("suit", "skis");
		App.purchaseRestore();
		idle();
		assertEquals(Arrays.asList("core: micropaymantsCallback(4, hill)", "core: micropaymantsCallback(64, hill)",
				"core: micropaymantsCallback(64, suit)", "core: micropaymantsCallback(64, skis)"), callbacks());
		// Results for other request codes are not the helper's
		assertFalse(InAppBilling.mHelper.handleActivityResult(1, 0, null));
	}

	@Test
	public void amazonAndSamsungPurchasesReachTheCore() throws Exception {
		// AsyncTasks run inline on the calling thread, so the store work finishes within each
		// call.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Start a = launch();
		App.GOOGLE_PURCHASE = false;
		App.AMAZON = true;
		// startGame runs again with the Amazon flag on, before any purchase is made.
		a.startGame();
		App.purchaseItem("gold");
		idle();
		// With no status set, the first Amazon purchase failed; with SUCCESSFUL set, the second
		// one reports 32.
		PurchasingManager.setStatus("gold", PurchaseRequestStatus.SUCCESSFUL);
		App.purchaseItem("gold");
		idle();

		App.AMAZON = false;
		// With both store flags off the purchase goes to Plasma: no status set gives 8, and status
		// 0 gives 32.
		App.purchaseItem("silver");
		idle();
		Plasma.setStatus("silver", 0);
		App.purchaseItem("silver");
		idle();
		// Amazon's failure names the store's request id, its success the product
		List<String> lines = callbacks();
		// The store's request id differs from run to run, so only its digits are matched.
		assertTrue(lines.get(0).matches("core: micropaymantsCallback\\(4, \\d+\\)"));
		assertEquals(Arrays.asList("core: micropaymantsCallback(32, gold)",
				"core: micropaymantsCallback(8, silver)", "core: micropaymantsCallback(32, silver)"), lines.subList(1, 4));
	}

	@Test
	public void amazonAndSamsungStatusRules() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Start a = launch();
		App.GOOGLE_PURCHASE = false;
		App.AMAZON = true;
		a.startGame();
		// An invalid or already entitled SKU tells the core nothing
		PurchasingManager.setStatus("gold", PurchaseRequestStatus.INVALID_SKU);
		PurchasingManager.setStatus("silver", PurchaseRequestStatus.ALREADY_ENTITLED);
		App.purchaseItem("gold");
		App.purchaseItem("silver");
		idle();
		assertTrue(callbacks().isEmpty());

		// Samsung: any status but success (0) and cancel (100) is a failure
		App.AMAZON = false;
		// Status 9 is neither 0 nor 100, so it is reported as a failure, 4.
		Plasma.setStatus("bronze", 9);
		App.purchaseItem("bronze");
		idle();
		assertEquals(Arrays.asList("core: micropaymantsCallback(4, bronze)"), callbacks());
	}
}
