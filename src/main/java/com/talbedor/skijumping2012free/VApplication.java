/*
 * Sets App's static build flags in Application.onCreate, before any activity starts. Google
 * purchases and Flurry ads are on, and the app rater, Amazon, expansion-file skipping and
 * multitouch are off. The constants above are not read here.
 */
package com.talbedor.skijumping2012free;

import android.app.Application;

import com.talbedor.engine.App;

public class VApplication extends Application {
	
	static final String gameID = "YOUR_GAME_ID";
	static final String gameKey = "YOUR_GAME_KEY";
	static final String gameSecret = "YOUR_GAME_SECRET";
	static final String gameName = "Ski Jumping 2012";
	
	static final String gameIDTVP = "YOUR_GAME_ID_TVP";
	static final String gameKeyTVP = "YOUR_GAME_KEY_TVP";
	static final String gameSecretTVP = "YOUR_GAME_SECRET_TVP";
	static final String gameNameTVP = "SKOKI 2012";
	
	static final boolean USE_OPENFEINT = false;
	static final boolean BUILD_TVP = false;
	static final boolean BUILD_JAG = false;
	
	
	@Override
	public void onCreate() {
		App.USE_APPRATER = false; 
		App.GOOGLE_PURCHASE = true;
		App.AMAZON = false;
		App.USE_5_VTH_FILES = false;
		// Unlike the skijumping2012 package, this build turns Flurry ads on and leaves
		// App.SHOW_LOG at whatever App holds.
		App.USE_FLURRY_ADS = true;
		App.SUPPORT_MULTITOUCH = false;
		super.onCreate();
	}

}
