/*
 * Launches the free build of the game under its own manifest and checks what differs from the paid
 * build. That covers the application class and package, Flurry ads, the billing key, and the
 * analytics and OpenFeint sessions that follow the activity's lifecycle until exit. start begins
 * capturing core calls before the launch, so lines logged during start-up can be asserted. reset
 * turns off the static App flags the tests switch on, so later tests see them off.
 */
package com.talbedor.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.openfeint.api.OpenFeint;
import com.talbedor.engine.inAppBilling.InAppBilling;
import com.talbedor.host.Device;
import com.talbedor.host.FreeAppRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The free app, installed under its own manifest. */
@RunWith(FreeAppRunner.class)
public class FreeAppTest {

	@After
	public void reset() {
		App.flurryUse = false;
		App.USE_ANALYTICS = false;
	}

	/**
	 * Capture starts before the launch so that the start-up's core calls, such as onInit, are
	 * kept.
	 */
	static ActivityController<? extends DefaultActivity> start() throws Exception {
		Device.captureCore();
		return AppTest.start(com.talbedor.skijumping2012free.Start.class, 944013, 73319064L);
	}

	@Test
	public void freeAppStartsWithFlurryAdsAndItsBillingKey() throws Exception {
		DefaultActivity activity = start().get();
		assertTrue(RuntimeEnvironment.getApplication() instanceof com.talbedor.skijumping2012free.VApplication);
		assertEquals("com.talbedor.skijumping2012free", activity.getPackageName());
		assertSame(App.viewGroup, App.instance.getParent());
		assertTrue(App.USE_FLURRY_ADS);
		assertTrue(App.flurryUse);
		assertEquals("YOUR_BASE64_PUBLIC_KEY", InAppBilling.getInstance().getPublicKey());
		// The core's onInit receives the surface size and the app's files directory.
		Device.surfaceUp(1024, 600);
		assertTrue(Device.core().contains("core: onInit(1024, 600, " + activity.getFilesDir().getAbsolutePath() + ")"));
		assertTrue(activity.getFilesDir().getAbsolutePath().contains("com.talbedor.skijumping2012free"));
	}

	@Test
	public void freeAppRunsFlurryAndAnalyticsSessionsUntilExit() throws Exception {
		// Turned on before the launch so that the analytics tracker starts its session there.
		App.USE_ANALYTICS = true;
		// Queues the ad text; once the looper runs, it shows up as the last child of
		// App.viewGroup.
		FlurryAgent.fillNext("Jump further!");
		ActivityController<? extends DefaultActivity> app = start();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(FlurryAgent.isSessionRunning());
		assertEquals("Jump further!", ((TextView) App.viewGroup.getChildAt(App.viewGroup.getChildCount() - 1)).getText().toString());
		assertTrue(App.tracker.isSessionRunning());
		app.pause();
		assertEquals("paused", OpenFeint.state);
		app.resume();
		assertEquals("resumed", OpenFeint.state);
		// Finishing first makes the teardown below a real exit, after which both sessions have
		// stopped and OpenFeint reads exited.
		app.get().finish();
		app.pause().stop().destroy();
		assertFalse(FlurryAgent.isSessionRunning());
		assertFalse(App.tracker.isSessionRunning());
		assertEquals("exited", OpenFeint.state);
	}
}
