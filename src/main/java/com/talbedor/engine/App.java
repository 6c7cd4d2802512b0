package com.talbedor.engine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.inapp.purchasing.PurchasingManager;
import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.flurry.android.FlurryAgent;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.renriTro.RenriTro;
import com.samsungapps.plasma.Plasma;
import com.talbedor.engine.Scoreloop.Scoreloop;
import com.talbedor.engine.inAppBilling.InAppBilling;
import com.talbedor.engine.inAppBilling.InAppBillingListener;
import com.talbedor.facebook.BaseRequestListener;
import com.talbedor.facebook.InviteDialogListener;
import com.talbedor.facebook.LoginAuthListener;
import com.talbedor.facebook.LoginBeforeShareContestDialogListener;
import com.talbedor.facebook.LoginDialogListener;
import com.talbedor.facebook.LogoutFBListener;
import com.talbedor.facebook.LogoutRequestListener;
import com.talbedor.facebook.OpenShareDialogListener;
import com.talbedor.facebook.ShareRequestListener;

import java.io.DataInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Java side of the game: the GL view that the activity shows, the bridge to the native game
 * core (the native methods) and the starters that the core calls. Almost all state is static, so
 * the core and the other engine classes reach it without an instance.
 */
public class App extends GLSurfaceView implements SensorEventListener, InAppBillingListener {

	// Flags, set by VApplication and Start before App runs
	public static boolean SHOW_LOG = false;
	public static boolean DEBUG_DRAW = false;
	public static boolean USE_APPRATER = false;
	public static boolean GOOGLE_PURCHASE = false;
	public static boolean AMAZON = false;
	public static boolean USE_5_VTH_FILES = false;
	public static boolean USE_FLURRY_ADS = false;
	public static boolean SUPPORT_MULTITOUCH = false;
	public static boolean USE_ANALYTICS = false;
	public static boolean USE_BLUETOOTH = false;
	public static boolean USE_MOGA_CONTROLLER = false;
	public static boolean USE_ONLY_MEDIAPLAYER = false;
	public static boolean USE_RENDERER_PAUSE = false;
	public static boolean USE_TEQUILA_PLANET = false;
	public static boolean customIndicator = false;
	public static boolean useCustomReloadIndicatorPosition = false;
	public static boolean isBackLeftForSystem = false;
	public static boolean isMenuLeftForSystem = false;
	public static boolean flurryUse = false;

	public static DefaultActivity activity;
	public static App instance;
	public static FrameLayout viewGroup;
	public static Display display;
	public static int screenWidth;
	public static int screenHeight;
	public static String profile;
	public static SensorManager sensorManager;
	public static float[] acceleration = new float[3];

	public static boolean isStopped = false;
	public static boolean isLoading = false;
	public static long lastTime;
	public static boolean needsReloadingImages = false;
	public static boolean realoadingImagesIndicatorShowed = false;

	public static boolean hideKeyboard = false;
	public static EditText editText;
	public static LinearLayout editTextGroup;

	public static Video video = null;
	public static Handler videoHandler;

	public static AlertDialog exitDialog = null;
	public static boolean isAlertShown = false;
	public static boolean isVolumeChanging = false;
	public static boolean isLicenseAccepted = false;

	/** Product id of the purchase under way. */
	public static String PID;
	public static boolean shareContest = false;
	public static GoogleAnalyticsTracker tracker;
	public static View tapjoyAdView;
	public static MogaControllerListener mogaController;

	// File table of the packed game archives f<id>.vth.jpg: name, archive id, offset in the archive, size
	public static int filesNumber = 0;
	public static String[] filesNames = new String[0];
	public static int[] filesId = new int[0];
	public static int[] filesOffset = new int[0];
	public static int[] filesSize = new int[0];

	public DefaultRenderer renderer;
	private TouchHandler touchHandler;

	// Game core
	public static native void onInit(int width, int height, String filesDir);
	public static native void onRun(float deltaTime, float accelX, float accelY, float accelZ);
	public static native void onJavaRun(float deltaTime);
	public static native void onDraw3D();
	public static native void onDraw2D();
	public static native void debugDraw(float frameDuration, float deltaTime);
	public static native void onMouse(int id, int phase, int x, int y);
	public static native void onKey(int keyCode, int unicode, boolean down, boolean b);
	public static native void onAnalogUpdate(float x, float y, boolean left);
	public static native void onTextInputEnd(String text);
	public static native void onExit();
	public static native void reloadImagesBegin();
	public static native boolean reloadImagesInSteps(boolean first);
	public static native void reloadImagesEnd();
	public static native void micropaymantsCallback(int code, String pid);
	public static native void onFBDialogOK();
	public static native void onFBCancel();
	public static native void onFBLoginFailed();
	public static native void onFBActivityFailed();
	public static native void onFBActivityCancel();
	public static native void onFBUserId(String userId);
	public static native void onXperiaPlayKeyboard(boolean shown);
	public static native void mogaConnected();
	public static native void mogaDisconnected();
	public static native void mogaLowBattery();
	public static native void getCurrentDateTime();

	/**
	 * Builds the game view inside viewGroup and starts the parts the game uses. The accelerometer
	 * is listened to only when useAccelerometer is set.
	 */
	public App(DefaultActivity act, DefaultRenderer renderer, boolean useAccelerometer) {
		super(act);
		activity = act;
		instance = this;
		Indicator.context = act;
		this.renderer = renderer;
		// The first onSurfaceCreated is the first creation, not a lost context
		DefaultRenderer.firstCreation = true;
		isStopped = false;
		lastTime = System.currentTimeMillis();
		setRenderer(renderer);

		viewGroup = new FrameLayout(act);
		viewGroup.addView(this);
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();

		profile = act.getResolutionProfileFirstTime();
		// The display that startGame set; onSurfaceChanged replaces the size with the surface's
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		touchHandler = SUPPORT_MULTITOUCH ? new MultiTouchHandler() : new SingleTouchHandler();

		sensorManager = (SensorManager) act.getSystemService(Context.SENSOR_SERVICE);
		if (useAccelerometer) {
			sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
		}

		loadFileTable();

		videoHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// A stop can be posted more than once, so a video already gone is skipped
				if (video == null) return;
				switch (msg.what) {
				case Video.MSG_CREATE_VIDEO_SURFACE:
					video.createView();
					break;
				case Video.MSG_CREATE_VIDEO_PLAYER:
					video.createPlayer();
					break;
				case Video.MSG_STOP_VIDEO:
					viewGroup.removeView(video.getView());
					video = null;
					instance.requestFocus();
					break;
				}
			}
		};

		Scoreloop.setActivity(act);
		Scoreloop.setGLSurface(this);

		if (GOOGLE_PURCHASE) {
			InAppBilling.getInstance().initialize(act, this);
		}
		if (AMAZON) {
			PurchasingManager.registerObserver(new com.amazon.AmazonObserver(act));
		}
		if (USE_TEQUILA_PLANET) {
			RenriTro.initializeTQPSmartApp();
		}
		if (USE_MOGA_CONTROLLER) {
			mogaController = new MogaControllerListener(act);
		}
		// Flurry ads need a Flurry session; an app's own flurryUse stays
		if (USE_FLURRY_ADS) flurryUse = true;
		if (USE_ANALYTICS) {
			tracker = GoogleAnalyticsTracker.getInstance();
			tracker.startNewSession("YOUR_ANALYTICS_ACCOUNT_ID", act);
		}

		// licence check: the answer comes to the activity's allow/dontAllow/applicationError
		DefaultActivity.mChecker = new com.google.android.vending.licensing.LicenseChecker(act);
		DefaultActivity.mChecker.checkAccess(act);
	}

	/**
	 * Reads the index of every packed archive, f0.vth.jpg, f1.vth.jpg and so on until one is
	 * missing. Each archive starts with an int count, then per file its name (modified UTF-8, as
	 * DataOutputStream.writeUTF writes it), its int offset from the archive's start and its int size.
	 */
	static void loadFileTable() {
		ArrayList<String> names = new ArrayList<String>();
		ArrayList<int[]> entries = new ArrayList<int[]>();
		for (int id = 0; ; id++) {
			AssetFileDescriptor afd = openArchive(id);
			if (afd == null) break;
			try {
				DataInputStream in = new DataInputStream(afd.createInputStream());
				int count = in.readInt();
				for (int i = 0; i < count; i++) {
					names.add(in.readUTF());
					entries.add(new int[] { id, in.readInt(), in.readInt() });
				}
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		filesNumber = names.size();
		filesNames = names.toArray(new String[filesNumber]);
		filesId = new int[filesNumber];
		filesOffset = new int[filesNumber];
		filesSize = new int[filesNumber];
		for (int i = 0; i < filesNumber; i++) {
			filesId[i] = entries.get(i)[0];
			filesOffset[i] = entries.get(i)[1];
			filesSize[i] = entries.get(i)[2];
		}
		if (SHOW_LOG) System.out.println("Files in archives: " + filesNumber);
	}

	/**
	 * Opens archive f<id>.vth.jpg from the APK assets or, failing that, from the main expansion
	 * file, the same lookup as SoundPoolSound. Returns null when neither has it.
	 */
	static AssetFileDescriptor openArchive(int id) {
		String name = "f" + id + ".vth.jpg";
		try {
			return activity.getAssets().openFd(name);
		} catch (IOException e) {
			if (activity.expansionFilesDelivered()) {
				DefaultActivity.XAPKFile[] xAPKFiles = activity.getXAPKFilesData();
				if (xAPKFiles != null && xAPKFiles.length == 2) {
					try {
						ZipResourceFile resourceFile = APKExpansionSupport.getAPKExpansionZipFile(activity, xAPKFiles[0].mFileVersion, xAPKFiles[1].mFileVersion);
						return resourceFile == null ? null : resourceFile.getAssetFileDescriptor(name);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		}
		return null;
	}

	/**
	 * Returns the bytes of one file of the file table.
	 */
	public static byte[] loadVFile(String name) throws IOException {
		for (int i = 0; i < filesNumber; i++) {
			if (filesNames[i].compareTo(name) == 0) {
				AssetFileDescriptor afd = openArchive(filesId[i]);
				if (afd == null) break;
				DataInputStream in = new DataInputStream(afd.createInputStream());
				try {
					byte[] data = new byte[filesSize[i]];
					in.readFully(new byte[filesOffset[i]]);
					in.readFully(data);
					return data;
				} finally {
					in.close();
				}
			}
		}
		throw new FileNotFoundException(name);
	}

	// Input

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		touchHandler.onTouchEvent(event);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return keyToCore(keyCode, event, true) || super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return keyToCore(keyCode, event, false) || super.onKeyUp(keyCode, event);
	}

	/**
	 * Hands a key to the core, except the volume keys and, when left to the system, back and menu;
	 * returns false for those. A volume key sets isVolumeChanging while it is down.
	 */
	private static boolean keyToCore(int keyCode, KeyEvent event, boolean down) {
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			isVolumeChanging = down;
			return false;
		}
		if ((keyCode == KeyEvent.KEYCODE_BACK && isBackLeftForSystem) || (keyCode == KeyEvent.KEYCODE_MENU && isMenuLeftForSystem)) {
			return false;
		}
		onKey(keyCode, event.getUnicodeChar(), down, false);
		return true;
	}

	/**
	 * Sounds resume with the focus only when the activity is resumed too; onResume resumes them
	 * otherwise.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		activity.gameHasFocus = hasWindowFocus;
		if (hasWindowFocus && activity.gameWasResumed) {
			Sound.resumeAllSounds();
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			System.arraycopy(event.values, 0, acceleration, 0, 3);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * Shows a one-line text field over the game with the soft keyboard. Done sets hideKeyboard,
	 * and DefaultRenderer hands the text to the core.
	 */
	public static void showTextInput() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				editText = new EditText(activity);
				editText.setSingleLine(true);
				editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
				editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
						hideKeyboard = true;
						return true;
					}
				});
				editTextGroup = new LinearLayout(activity);
				editTextGroup.addView(editText);
				viewGroup.addView(editTextGroup);
				editText.requestFocus();
				((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, InputMethodManager.SHOW_FORCED);
			}
		});
	}

	// Video

	/**
	 * Plays a video from the assets or the expansion file over the game. Called on the GL thread:
	 * Video.prepare waits for videoHandler on the UI thread.
	 */
	public static void playVideo(String file) {
		video = new Video(file);
		video.prepare();
		video.play();
	}

	// Reload indicator

	/**
	 * x and y are the indicator's centre; Indicator places the dialog by its top-left corner.
	 */
	public static void setIndicatorSizePos(int x, int y, int size) {
		Indicator.x = x - size / 2;
		Indicator.y = y - size / 2;
		Indicator.size = size;
	}

	public static void startRotateIndicator() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				new Indicator().execute();
			}
		});
	}

	public static void stopRotateIndicator() {
		Indicator.isFinished = true;
	}

	// Dialogs

	public static void showAlertMessage(String text) {
		activity.runOnUiThread(new AlertMessage(text));
	}

	public static void showExitDialog() {
		isAlertShown = true;
		activity.runOnUiThread(new ExitConfirmDialog());
	}

	/**
	 * The same rate dialog that AppRater shows, asked for by the game.
	 */
	public static void showRateDialog() {
		AppRater.APP_TITLE = activity.getString(activity.getResources().getIdentifier("app_name", "string", activity.getPackageName()));
		AppRater.APP_PNAME = activity.getPackageName();
		activity.runOnUiThread(AppRater.rateDialog(activity.getSharedPreferences(AppRater.PREFS, Context.MODE_PRIVATE).edit()));
	}

	public static void openUrl(String url) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	// Purchases

	/**
	 * Buys pid through the store that the flags pick; the result reaches micropaymantsCallback.
	 */
	public static void purchaseItem(String pid) {
		PID = pid;
		if (GOOGLE_PURCHASE) {
			// The payload names the product, so the answer to another request fails the check
			InAppBilling.getInstance().purchaseItem(pid, pid);
		} else if (AMAZON) {
			PurchasingManager.initiatePurchaseRequest(pid);
		} else if (USE_TEQUILA_PLANET) {
			RenriTro.showVirtualGoodPaymentDialog(pid);
		} else {
			Plasma plasma = new Plasma(activity);
			plasma.setPlasmaListener(activity);
			plasma.requestPurchaseItem(pid);
		}
	}

	public static void purchaseRestore() {
		InAppBilling.getInstance().purchaseRestore();
	}

	@Override
	public void inAppBillingCallback(int code, String sku) {
		micropaymantsCallback(code, sku);
	}

	// Facebook

	public static Facebook facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
	static final String[] FB_PERMISSIONS = { "publish_stream" };

	public static void fbLogin() {
		fbAuthorize(new LoginDialogListener(), false);
	}

	public static void fbLoginBeforeShareContest() {
		fbAuthorize(new LoginBeforeShareContestDialogListener(), true);
	}

	/**
	 * Facebook's dialogs run on the UI thread; the core calls from the GL thread. A session that is
	 * still valid needs no login dialog: LoginAuthListener goes on to the user id.
	 */
	static void fbAuthorize(final Facebook.DialogListener listener, final boolean contest) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (facebook.isSessionValid()) {
					if (contest) shareContest = true;
					new LoginAuthListener(activity).onAuthSucceed();
				} else {
					facebook.authorize(activity, FB_PERMISSIONS, listener);
				}
			}
		});
	}

	public static void fbShare() {
		fbPost(new OpenShareDialogListener());
	}

	/** A post on the user's wall that links to the game's store page. */
	static void fbPost(Facebook.DialogListener listener) {
		fbDialog("feed", "link", "https://play.google.com/store/apps/details?id=" + activity.getPackageName(), listener);
	}

	public static void fbInvite() {
		fbDialog("apprequests", "message", activity.getString(activity.getResources().getIdentifier("app_name", "string", activity.getPackageName())), new InviteDialogListener());
	}

	static void fbDialog(final String action, String key, String value, final Facebook.DialogListener listener) {
		final Bundle params = new Bundle();
		params.putString(key, value);
		activity.runOnUiThread(new Runnable() {
			public void run() {
				facebook.dialog(activity, action, params, listener);
			}
		});
	}

	public static void fbLogout() {
		final LogoutFBListener logoutListener = new LogoutFBListener(activity);
		logoutListener.onLogoutBegin();
		new AsyncFacebookRunner(facebook).logout(activity, new LogoutRequestListener() {
			public void onComplete(String response, Object state) {
				logoutListener.onLogoutFinish();
			}
		});
	}

	/**
	 * Asks the graph for "me" and hands the user id to the core; then shares the contest when a
	 * login before sharing it asked for that. A refused request is a failed login.
	 */
	public static void fbRequestUserId() {
		new AsyncFacebookRunner(facebook).request("me", new BaseRequestListener() {
			public void onComplete(String response, Object state) {
				try {
					onFBUserId(new JSONObject(response).getString("id"));
				} catch (JSONException e) {
					onFacebookError(new FacebookError(e.getMessage()), state);
					return;
				}
				if (shareContest) {
					shareContest = false;
					fbPost(new ShareRequestListener());
				}
			}

			public void onFacebookError(FacebookError e, Object state) {
				shareContest = false;
				new LoginAuthListener(activity).onAuthFail(e.getMessage());
			}
		});
	}

	// Flurry

	/**
	 * Starts or ends the Flurry session when flurryUse; with USE_FLURRY_ADS the start also asks for
	 * a banner in viewGroup, heard by com.flurry.FlurryAdListener.
	 */
	public static void flurryAction(boolean start) {
		if (!flurryUse) return;
		if (!start) {
			FlurryAgent.onEndSession(activity);
			return;
		}
		FlurryAgent.onStartSession(activity, "YOUR_FLURRY_API_KEY");
		if (USE_FLURRY_ADS) {
			FlurryAgent.setAdListener(new com.flurry.FlurryAdListener());
			FlurryAgent.getAd(activity, "GAME_BANNER", viewGroup);
		}
	}

	// Devices

	public static boolean isItXperiaPlay() {
		return Build.MODEL != null && Build.MODEL.startsWith("R800");
	}

	/**
	 * Tells the core whether the Xperia Play's slide-out pad is open.
	 */
	public static void isXperiaPlayKeyboardalreadyShown() {
		if (isItXperiaPlay()) {
			onXperiaPlayKeyboard(activity.getResources().getConfiguration().navigationHidden == Configuration.NAVIGATIONHIDDEN_NO);
		}
	}

	public static void bluethoothDestroy() {
		if (DefaultActivity.mBluetoothService != null) {
			DefaultActivity.mBluetoothService.stop();
		}
	}
}
