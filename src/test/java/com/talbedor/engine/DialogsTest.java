/*
 * Tests the engine's dialogs on the paid Start activity: the loading indicator shown while a lost
 * GL context reloads, the alert message, and the app rating prompt. The prompt's launch count,
 * first launch date and dontShowAgain flag live in the "apprater" shared preferences. start
 * installs the matching expansion file and builds the activity. idle drains the activity's main
 * looper so that posted dialog work has run before the assertions.
 */
package com.talbedor.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talbedor.host.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

	/**
	 * Milliseconds in a day: 86,400,000.
	 */
	static final long DAY = 24L * 60 * 60 * 1000;
	DefaultActivity activity;
	SharedPreferences prefs;

	@Before
	public void setUp() {
		Device.captureCore();
		App.video = null;
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0);
	}

	void start() throws Exception {
		Device.installExpansionFile(RuntimeEnvironment.getApplication(), 944136, 76321860L, Collections.<String, byte[]>emptyMap());
		activity = Robolectric.buildActivity(com.talbedor.skijumping2012.Start.class).setup().get();
	}

	void idle() {
		shadowOf(activity.getMainLooper()).idle();
	}

	void click(Dialog dialog, String text) {
		ViewGroup ll = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < ll.getChildCount(); i++) {
			View v = ll.getChildAt(i);
			// Every Button with matching text in the dialog's first content child is clicked, not
			// only the first.
			if (v instanceof Button && text.equals(((Button) v).getText().toString())) v.performClick();
		}
	}

	@Test
	public void reloadShowsTheIndicatorUntilTheCoreHasReloaded() throws Exception {
		// customIndicator is set only while the activity and indicator are built, then cleared
		// once the dialog exists.
		App.customIndicator = true;
		start();
		Device.surfaceUp(1200, 800);
		Device.frame();
		// The GL context is lost: the surface is created again
		Device.surfaceUp(1200, 800);
		Device.clearCore();
		Device.frame();
		Dialog indicator = Indicator.pd;
		App.customIndicator = false;
		assertTrue(indicator.isShowing());
		assertTrue(indicator.findViewById(R.id.PB_indicator) instanceof ProgressBar);
		ImageView image = indicator.findViewById(activity.getResources().getIdentifier("indi", "id", activity.getPackageName()));
		assertTrue(image.getAnimation().getRepeatCount() == Animation.INFINITE && image.getDrawable() != null);
		WindowManager.LayoutParams place = indicator.getWindow().getAttributes();
		// Expected position and width of the indicator window on a 1200 by 800 surface.
		assertEquals(Arrays.asList(500, 300, 200), Arrays.asList(place.x, place.y, place.width));
		Device.frame();
		Device.frame();
		assertTrue(indicator.isShowing());
		// The reload spans four frames. The first begins and runs step 0 with true, the next two
		// run steps 1 and 2, and the fourth runs step 3 and ends, which gives the six calls below.
		Device.frame();
		assertEquals(Arrays.asList("core: reloadImagesBegin()", "core: reloadImagesInSteps(true) step 0", "core: reloadImagesInSteps(false) step 1",
				"core: reloadImagesInSteps(false) step 2", "core: reloadImagesInSteps(false) step 3", "core: reloadImagesEnd()"), Device.core());
		// Polls up to 500 times, 10 ms apart (about 5 s), because the dismissal is not done within
		// the frame.
		for (int i = 0; i < 500 && Indicator.pd != null; i++) {
			Thread.sleep(10);
			idle();
		}
		assertFalse(indicator.isShowing());
		Device.frame();
		// Drawing comes back once the reload has ended.
		assertTrue(Device.core().contains("core: onDraw2D()"));
	}

	@Test
	public void alertMessageShowsUntilOk() throws Exception {
		start();
		App.showAlertMessage("Connection failed");
		AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Connection failed", shadowOf(alert).getMessage().toString());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(alert.isShowing());
	}

	@Test
	public void appRaterAsksForARatingAndItsButtonsWork() throws Exception {
		// Six launches and a first launch four days ago. The launch that start counts makes seven,
		// so the prompt shows.
		prefs.edit().putLong("launch_count", 6).putLong("date_firstlaunch", System.currentTimeMillis() - 4 * DAY).commit();
		App.USE_APPRATER = true;
		App.screenWidth = 0;
		start();
		App.USE_APPRATER = false;
		idle();
		Dialog rate = ShadowDialog.getLatestDialog();
		assertTrue(rate.isShowing());
		// The body is half the display wide before the surface has a size
		TextView body = (TextView) ((ViewGroup) ((ViewGroup) rate.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		assertEquals(App.display.getWidth() / 2, body.getMaxWidth());
		assertEquals("Rate Ski Jumping 2012", shadowOf(rate).getTitle().toString());
		click(rate, "Rate Ski Jumping 2012");
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The rating button opens the store page for the app's package.
		assertEquals("market://details?id=com.talbedor.skijumping2012", store.getDataString());
		assertFalse(rate.isShowing());

		// The game asks for it too
		App.showRateDialog();
		rate = ShadowDialog.getLatestDialog();
		click(rate, "Remind me later");
		assertFalse(rate.isShowing());
		// Remind me later closes the prompt without setting dontShowAgain; No, thanks sets it.
		// Neither opens the store.
		assertFalse(prefs.getBoolean("dontShowAgain", false));
		App.showRateDialog();
		rate = ShadowDialog.getLatestDialog();
		click(rate, "No, thanks");
		assertFalse(rate.isShowing());
		assertTrue(prefs.getBoolean("dontShowAgain", false));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void appRaterWaitsForSevenLaunchesAndThreeDaysUnlessTold() throws Exception {
		start();
		// Baseline count, since start may already have shown dialogs.
		int shown = ShadowDialog.getShownDialogs().size();
		for (int i = 0; i < 7; i++) {
			AppRater.app_launched(activity);
		}
		idle();
		// Seven calls give a count of 7, so start counted no launch of its own here, where
		// USE_APPRATER is false. A first launch date that is still recent keeps the prompt away.
		assertEquals(7, prefs.getLong("launch_count", 0));
		assertEquals(shown, ShadowDialog.getShownDialogs().size());

		// Moving the first launch back three days and one second makes the eighth launch show the
		// prompt.
		prefs.edit().putLong("date_firstlaunch", System.currentTimeMillis() - 3 * DAY - 1000).commit();
		AppRater.app_launched(activity);
		idle();
		assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());

		prefs.edit().putBoolean("dontShowAgain", true).commit();
		AppRater.app_launched(activity);
		idle();
		assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
		// The count stays at 8 after the launch made with dontShowAgain set, so such launches are
		// neither counted nor prompted.
		assertEquals(8, prefs.getLong("launch_count", 0));
	}
}
