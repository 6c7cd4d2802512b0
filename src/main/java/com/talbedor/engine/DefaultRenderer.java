/*
 * Drives each GL frame from the static App state. While App.video is null, a frame either advances
 * a stepwise image reload behind a rotating indicator, or handles a pending keyboard hide, waits
 * out the rest of the frame time and then calls the App run and draw hooks. onSurfaceChanged sets
 * up a pixel-sized 2D projection and fixed GL state, then calls App.onInit. onSurfaceCreated asks
 * for a reload on every creation after the first, and the reload and the run and draw calls run
 * under the renderer's monitor.
 */
package com.talbedor.engine;

import android.content.Context;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class DefaultRenderer implements GLSurfaceView.Renderer {

	/**
	 * Target milliseconds per frame, using integer division, so FPS 30 gives 33. It is static, so
	 * the last constructed renderer sets it for all.
	 */
	private static int TARGET_TIMEDELTA;
	/**
	 * When true, onSurfaceCreated clears it instead of requesting an image reload.
	 */
	public static boolean firstCreation;

	public DefaultRenderer(int FPS) {
		TARGET_TIMEDELTA = 1000 / FPS;
	}

	public void onDrawFrame(GL10 gl) {
		long beginDraw = System.currentTimeMillis();

		if (App.video == null) {
			if (App.needsReloadingImages) {
				// The first reload frame shows the indicator and starts the reload, and each later
				// frame runs one more step.
				if (App.realoadingImagesIndicatorShowed == false) {
					App.realoadingImagesIndicatorShowed = true;

					if (!App.useCustomReloadIndicatorPosition) {
						// For example, a 1080x1920 screen gets a 180 pixel indicator centred at
						// (540, 960).
						int indicatorSize = App.screenWidth / 6;
						int indicatorX = (App.screenWidth / 2);
						int indicatorY = (App.screenHeight / 2);
						App.setIndicatorSizePos(indicatorX, indicatorY,
								indicatorSize);
					}

					App.startRotateIndicator();

					// Takes the same monitor as the run and draw block below, so reload steps
					// never overlap those calls on code that also locks the renderer.
					synchronized (this) {
						App.reloadImagesBegin();
						App.reloadImagesInSteps(true);
					}

				} else {
					synchronized (this) {
						// A true result is treated as the last step, so the flag is cleared and
						// reloadImagesEnd runs once.
						if (App.reloadImagesInSteps(false)) {
							App.needsReloadingImages = false;
							App.reloadImagesEnd();
						}

						// The flag was just cleared, so the indicator stops in the same frame the
						// reload finishes.
						if (App.needsReloadingImages == false) {
							App.stopRotateIndicator();
							App.realoadingImagesIndicatorShowed = false;
						}

					}
					gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
				}
			} else {
				if (App.hideKeyboard == true) {
					// View and input method calls are posted to the UI thread because this runs on
					// the GL thread.
					App.activity.runOnUiThread(new Runnable() {
						public void run() {
							InputMethodManager mgr = (InputMethodManager) App.activity
									.getSystemService(Context.INPUT_METHOD_SERVICE);

							mgr.hideSoftInputFromWindow(
									App.editText.getWindowToken(), 0);

							// fall back to a default name when nothing was typed
							if (App.editText.getText().length() == 0) {
								App.editText.setText("PLAYER");
							}

							// The text is upper-cased, then everything except ASCII letters,
							// digits, dots, whitespace and underscores is removed, so "joe-42!"
							// becomes "JOE42".
							App.onTextInputEnd((App.editText.getText()
									.toString().toUpperCase())
									.replaceAll("[^a-zA-Z0-9\\.\\s_]", ""));

							App.editText.clearFocus();
							App.viewGroup.removeView(App.editTextGroup);
							App.instance.requestFocus();
						}
					});

					// Cleared right after posting, so the Runnable is posted only once even though
					// it runs later.
					App.hideKeyboard = false;
				}

				long now = System.currentTimeMillis();
				final long timeDelta = now - App.lastTime;
				// For example, with a 33 ms target and 20 ms since the last frame, it sleeps 12
				// ms, and an interruption is ignored.
				if (timeDelta < TARGET_TIMEDELTA) {
					try {
						Thread.sleep(TARGET_TIMEDELTA - timeDelta - 1);
					} catch (Exception e) {
					}
				}

				now = System.currentTimeMillis();
				// Measured after the sleep, so it covers the whole frame-to-frame time in seconds.
				// For example, 33 ms gives 0.033.
				final float deltaTime = (now - App.lastTime) / 1000f;
				App.lastTime = now;

				if (App.isStopped == false) {
					synchronized (this) {
						App.onJavaRun(deltaTime);
						// Each axis is divided by standard gravity and negated, so a reading of
						// 9.80665 is passed as -1.
						App.onRun(deltaTime, -App.acceleration[0] / SensorManager.GRAVITY_EARTH, 
								-App.acceleration[1] / SensorManager.GRAVITY_EARTH,
								-App.acceleration[2] / SensorManager.GRAVITY_EARTH);
						App.onDraw3D();
						App.onDraw2D();
					}

					if (App.DEBUG_DRAW == true) {
						// Counted from the start of onDrawFrame, so the sleep is included.
						float onRun2DDuration = (System.currentTimeMillis() - beginDraw) / 1000.0f;
						App.debugDraw(onRun2DDuration, deltaTime);
					}
				}
			}
		}
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {
		if (App.isStopped == false) {
			App.screenWidth = width;
			App.screenHeight = height;

			// 2D coords
			gl.glMatrixMode(GL10.GL_PROJECTION);
			gl.glLoadIdentity();
			// Puts the origin at bottom left with one unit per pixel, so a 480-wide surface maps x
			// from 0 to 480.
			gl.glOrthof(0f, width, 0f, height, -1f, +1f);
			gl.glMatrixMode(GL10.GL_MODELVIEW);
			gl.glLoadIdentity();
			gl.glViewport(0, 0, width, height);
			gl.glScissor(0, 0, width, height);

			gl.glEnable(GL10.GL_BLEND);
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			
			gl.glEnable(GL10.GL_TEXTURE_2D);
			gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
					GL10.GL_LINEAR);
			// Draw calls must supply vertex and texture coordinate arrays, because the colour and
			// normal arrays are off.
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);			 
			gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
			gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
			
			gl.glShadeModel(GL10.GL_SMOOTH);
			gl.glDisable(GL10.GL_DEPTH_TEST);
			gl.glDisable(GL10.GL_DITHER);
			gl.glShadeModel(GL10.GL_SMOOTH);
			
			if (App.SHOW_LOG == true) {
				Log.e("TAG", "wys" + width + height);
			}
			 
			// Runs on every size change while not stopped, with the new size and the app's
			// internal files path.
			App.onInit(width, height, App.activity.getFilesDir()
					.getAbsolutePath());
		}
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {

		// The first creation does not reload, and each later one sets the flag that onDrawFrame's
		// reload path checks.
		if (firstCreation == true) {
			firstCreation = false;
		} else {
			App.needsReloadingImages = true;
		}

	}
}
