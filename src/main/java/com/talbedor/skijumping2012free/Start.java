package com.talbedor.skijumping2012free;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import com.talbedor.engine.App;
import com.talbedor.engine.DefaultActivity;
import com.talbedor.engine.DefaultRenderer;
import com.talbedor.engine.inAppBilling.InAppBilling;

public class Start extends DefaultActivity {

	/**
	 * Passed to System.loadLibrary, which on Android loads libSkiJumping2012.so.
	 */
	private static final String LIBRARY_NAME = "SkiJumping2012";
	/**
	 * 25 fps gives the renderer a 40 ms frame budget.
	 */
	private static final int TARGET_FPS = 25;
	
	// Load the native application library
	static {System.loadLibrary(LIBRARY_NAME);}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(downloadCompleted) {
			startGame();
		}
	}
	
	@Override
	public void startGame() {
		
		super.startGame();
		// Force a screen orientation on older devices
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// The billing key is set before App is constructed.
		InAppBilling.getInstance().setPublicKey("YOUR_BASE64_PUBLIC_KEY"); 
		// Create the render instance with target fps
		DefaultRenderer renderer = new DefaultRenderer(TARGET_FPS);
		// Initialize the app
		App app = new App(this, renderer,true);
		// Set after the App constructor, so these values override whatever it assigned.
		App.isBackLeftForSystem = false;
		App.isMenuLeftForSystem = false;
		setContentView(app);

		App.getCurrentDateTime();
		App.flurryAction(true);
		
	}
	
	@Override
	public XAPKFile[] getXAPKFilesData() {
		// No expansion files when USE_5_VTH_FILES is set
		XAPKFile[] xApkFiles = {
				new XAPKFile(
						true,
						944013,			// Build version
						73319064L		// File size in bytes
				),
				new XAPKFile(
						false,
						0,			// Build version
						0L			// File size in bytes
				)
		};
		// USE_5_VTH_FILES is set in VApplication.onCreate, which runs before this activity exists.
		if (App.USE_5_VTH_FILES) xApkFiles = null;
		return xApkFiles;
	}
}
