/*
 * Tests under Robolectric that a video started by the core plays in its own view over the game,
 * and that it stops on a touch, at its end, or at once when its file is missing. setUp clears
 * App.video, installs an expansion file holding intro.mp4, builds Start, brings the GL surface up
 * and starts recording core lines, in that order. play runs App.playVideo on a second thread while
 * the main looper is pumped.
 */
package com.talbedor.engine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.talbedor.host.Device;
import com.talbedor.skijumping2012.Start;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {

	@Before
	public void setUp() throws Exception {
		App.video = null;
		// The device's media: the video lasts 4 s
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
		// Version 944136 and size 76321860 match what PaidApp passes for the same Start class.
		Device.installExpansionFile(RuntimeEnvironment.getApplication(), 944136, 76321860L, Map.of("intro.mp4", new byte[4096]));
		Robolectric.buildActivity(Start.class).setup();
		Device.surfaceUp(800, 480);
		Device.captureCore();
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The core starts a video on the GL thread; the UI thread brings its surface up meanwhile. */
	private static Video play(String file) throws Exception {
		// The call runs off the main thread so that this loop can keep idling the main looper and
		// drive the surface callbacks while that thread is still running.
		Thread gl = new Thread(() -> App.playVideo(file));
		gl.start();
		Video video = null;
		while (gl.isAlive()) {
			idle(0);
			// The fake holder does not call its callbacks itself, so they are called here by hand,
			// once, when the first view appears.
			if (video == null && App.video != null && App.video.getView() != null) {
				video = App.video;
				ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(video.getView()).getFakeSurfaceHolder();
				for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
				holder.emitSurfaceChanged(PixelFormat.RGB_565, 800, 480);
			}
			Thread.sleep(5);
		}
		// Runs whatever the other thread posted just before it ended.
		idle(0);
		return video;
	}

	@Test
	public void videoFromTheExpansionFilePlaysOverTheGameAndStopsOnATouch() throws Exception {
		Video video = play("intro.mp4");
		SurfaceView view = video.getView();
		assertSame(video, App.video);
		assertSame(App.viewGroup, view.getParent());
		assertTrue(video.mediaPlayer.isPlaying());
		// An empty record after a frame means the core is not drawn while the video plays.
		Device.clearCore();
		Device.frame();
		assertTrue(Device.core().isEmpty());

		long now = SystemClock.uptimeMillis();
		App.viewGroup.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
		idle(0);
		assertNull(App.video);
		assertNull(video.mediaPlayer);
		assertNull(view.getParent());
		Device.frame();
		assertTrue(Device.core().toString().contains("onDraw2D"));
	}

	@Test
	public void videoStopsAtItsEndAndAMissingOneAtOnce() throws Exception {
		Video video = play("intro.mp4");
		// The media lasts 4000 ms, so at 3900 ms the video still plays and at 4000 ms it has
		// ended.
		idle(3900);
		assertSame(video, App.video);
		idle(100);
		assertNull(App.video);
		assertNull(video.getView().getParent());

		video = play("missing.mp4");
		assertNull(App.video);
		assertNull(video.mediaPlayer);
		// Only one child is left, so the view of the missing video was taken out again.
		assertEquals(1, App.viewGroup.getChildCount());
	}
}
