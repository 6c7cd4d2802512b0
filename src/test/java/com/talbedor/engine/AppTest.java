/*
 * Tests the engine's App view and DefaultActivity on Robolectric through the paid Start activity:
 * setup, the calls made on each frame, touch delivery, the choice of resolution profile, and the
 * lifecycle. Device installs the expansion file, raises the surface, runs frames and sends
 * touches. The core calls it records are read back as "core: ..." strings, so the assertions
 * compare exact call text. setUp clears App.video and DEBUG_DRAW because they are static, and a
 * leftover video would silence frames while a leftover DEBUG_DRAW would add a call.
 */
package com.talbedor.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.os.PowerManager;
import android.view.Display;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.flurry.android.FlurryAgent;
import com.talbedor.engine.inAppBilling.InAppBilling;
import com.talbedor.host.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	@Before
	public void setUp() {
		Device.captureCore();
		App.video = null;
		App.DEBUG_DRAW = false;
	}

	/**
	 * Installs an expansion file of the given version and size with no entries, then runs the
	 * activity through Robolectric's setup (create, start, resume and visible).
	 */
	static ActivityController<? extends DefaultActivity> start(Class<? extends DefaultActivity> startClass, int version, long size) throws Exception {
		Device.installExpansionFile(RuntimeEnvironment.getApplication(), version, size, Collections.<String, byte[]>emptyMap());
		return Robolectric.buildActivity(startClass).setup();
	}

	@Test
	public void paidAppStartsTheGameAndTheCoreGetsOnInit() throws Exception {
		// As a VApplication that turns Flurry on without its ads would
		App.flurryUse = true;
		DefaultActivity activity = start(com.talbedor.skijumping2012.Start.class, 944136, 76321860L).get();
		ViewGroup content = activity.findViewById(android.R.id.content);
		// App.viewGroup is the content's first child and the parent of App.instance.
		assertSame(App.viewGroup, content.getChildAt(0));
		assertSame(App.viewGroup, App.instance.getParent());
		assertTrue(FlurryAgent.isSessionRunning());
		App.flurryAction(false);
		App.flurryUse = false;
		// After startup, GOOGLE_PURCHASE is true and USE_FLURRY_ADS is false.
		assertTrue(App.GOOGLE_PURCHASE);
		assertFalse(App.USE_FLURRY_ADS);
		assertFalse(App.isBackLeftForSystem);
		// The game is built once, by Start
		assertEquals(1, Collections.frequency(Device.core(), "core: getCurrentDateTime()"));

		Device.surfaceUp(800, 480);
		// onInit gets the surface size and the files directory. It is the second recorded call,
		// after getCurrentDateTime at index 0.
		assertEquals("core: onInit(800, 480, " + activity.getFilesDir().getAbsolutePath() + ")", Device.core().get(1));
		assertEquals(800, App.screenWidth);
	}

	@Test
	public void eachFrameRunsTheCoreWithTheAccelerometerPacedToTheTargetFps() throws Exception {
		start(com.talbedor.skijumping2012.Start.class, 944136, 76321860L);
		Device.surfaceUp(800, 480);
		// Accelerometer values 9.80665, 0 and -19.6133 reach onRun as -1.000, -0.000 and 2.000:
		// each is divided by 9.80665 and its sign is flipped.
		App.instance.onSensorChanged(SensorEventBuilder.newBuilder()
				.setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
				.setValues(new float[] { 9.80665f, 0f, -19.6133f }).build());
		// Setting lastTime to now makes the frame's elapsed time start near zero, which the
		// onJavaRun(0.0 and onRun(0.0dd checks depend on.
		App.lastTime = System.currentTimeMillis();
		Device.clearCore();
		long begin = System.currentTimeMillis();
		Device.frame();
		// 25 fps: the frame waits out most of its 40 ms budget
		assertTrue(System.currentTimeMillis() - begin >= 38);
		List<String> core = Device.core();
		assertTrue(core.get(0).startsWith("core: onJavaRun(0.0"));
		assertTrue(core.get(1).matches("core: onRun\\(0\\.0\\d\\d, -1\\.000, -0\\.000, 2\\.000\\)"));
		assertEquals(Arrays.asList("core: onDraw3D()", "core: onDraw2D()"), core.subList(2, 4));
		// Without DEBUG_DRAW a frame makes exactly these four calls.
		assertEquals(4, core.size());

		App.DEBUG_DRAW = true;
		Device.clearCore();
		Device.frame();
		// debugDraw comes after the four usual calls.
		assertTrue(Device.core().get(4).startsWith("core: debugDraw("));

		// Nothing runs while a video plays
		App.video = new Video("intro.mp4");
		Device.clearCore();
		Device.frame();
		assertTrue(Device.core().isEmpty());
	}

	@Test
	public void touchesReachTheCoreClampedAndReleasedOffScreen() throws Exception {
		DefaultActivity activity = start(com.talbedor.skijumping2012.Start.class, 944136, 76321860L).get();
		Device.surfaceUp(800, 480);
		Device.clearCore();
		Device.touch(MotionEvent.ACTION_DOWN, 100, 200);
		Device.touch(MotionEvent.ACTION_MOVE, 110, 210);
		// Actions arrive as 1 for down, 2 for move and 0 for up. The move to (805, -3) is clamped
		// to (799, 0) on the 800-wide surface and sent as a release. The real up that follows is
		// sent as a release as well.
		Device.touch(MotionEvent.ACTION_MOVE, 805, -3);
		Device.touch(MotionEvent.ACTION_UP, 110, 210);
		assertEquals(Arrays.asList("core: onMouse(0, 1, 100, 200)", "core: onMouse(0, 2, 110, 210)",
				"core: onMouse(0, 0, 799, 0)", "core: onMouse(0, 0, 110, 210)"), Device.core());

		// With SUPPORT_MULTITOUCH each pointer goes under its own id
		App.SUPPORT_MULTITOUCH = true;
		// The flag is reset right after startGame and multitouch still applies, so it only needs
		// to be set while startGame builds the new App.
		activity.startGame();
		App.SUPPORT_MULTITOUCH = false;
		// The rebuilt App needs the surface raised again before it takes touches.
		Device.surfaceUp(800, 480);
		Device.clearCore();
		MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		ids[0].id = 0;
		ids[1].id = 1;
		MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		at[0].x = 10;
		at[0].y = 20;
		at[1].x = 900;
		at[1].y = 40;
		// Pointer index 1 goes down at x 900, which is off screen, so pointer 1 is sent clamped to
		// 799 with action 0 while pointer 0 is sent as a move. Pointer 1 then goes down again at x
		// 300 and gets action 1. On ACTION_POINTER_UP, with no index bits, pointer 0 is released
		// and pointer 1 is sent as a move.
		App.instance.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
		at[1].x = 300;
		App.instance.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
		App.instance.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_POINTER_UP, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
		assertEquals(Arrays.asList("core: onMouse(0, 2, 10, 20)", "core: onMouse(1, 0, 799, 40)",
				"core: onMouse(0, 2, 10, 20)", "core: onMouse(1, 1, 300, 40)",
				"core: onMouse(0, 0, 10, 20)", "core: onMouse(1, 2, 300, 40)"), Device.core());
	}

	@Test
	public void profileBandsFollowTheScreenSize() throws Exception {
		DefaultActivity activity = start(com.talbedor.skijumping2012.Start.class, 944136, 76321860L).get();
		Display display = ShadowDisplay.getDefaultDisplay();
		// Each width and height pair maps to the profile at the same index; 100 by 100 matches no
		// band and gives null.
		int[][] sizes = { { 480, 320 }, { 320, 432 }, { 1280, 800 }, { 800, 480 }, { 1024, 600 }, { 1920, 1200 }, { 100, 100 } };
		String[] profiles = { "HVGA", "QVGA", "WXGA", "VGA", "SVGA", "WUXGA", null };
		for (int i = 0; i < sizes.length; i++) {
			shadowOf(display).setWidth(sizes[i][0]);
			shadowOf(display).setHeight(sizes[i][1]);
			assertEquals(profiles[i], activity.getResolutionProfileFirstTime());
		}
		activity.startGame();
		// The display is left at 100 by 100 from the last case, so a rebuilt game gets no profile.
		assertNull(App.profile);
	}

	@Test
	public void lifecyclePausesResumesAndTearsDownAtExit() throws Exception {
		ActivityController<? extends DefaultActivity> controller = start(com.talbedor.skijumping2012.Start.class, 944136, 76321860L);
		// start acquires the wake lock. Pause releases it and resume takes it again.
		PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(wakeLock.isHeld());
		controller.pause();
		assertFalse(wakeLock.isHeld());
		assertFalse(controller.get().gameWasResumed);
		controller.resume();
		assertTrue(wakeLock.isHeld());
		controller.pause().stop();
		assertTrue(App.isStopped);
		controller.restart().resume();
		assertFalse(App.isStopped);

		Device.clearCore();
		// Calling finish first makes this teardown an exit. onExit is then the only core call, the
		// billing helper is cleared and the accelerometer listener is removed.
		controller.get().finish();
		controller.pause().stop().destroy();
		assertFalse(wakeLock.isHeld());
		assertTrue(App.isStopped);
		assertNull(InAppBilling.mHelper);
		assertFalse(shadowOf((android.hardware.SensorManager) controller.get().getSystemService(android.content.Context.SENSOR_SERVICE)).hasListener(App.instance));
		assertEquals(Collections.singletonList("core: onExit()"), Device.core());
	}
}
