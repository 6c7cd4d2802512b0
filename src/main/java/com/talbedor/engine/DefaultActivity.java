/*
 * Base activity for the game. On creation it checks that each expansion file listed by
 * getXAPKFilesData is present with its declared size. If one is missing and the downloader service
 * says a download is needed, it shows a download screen driven by the service callbacks. Otherwise
 * it marks the download complete and holds a full wake lock. The lifecycle methods pass pause,
 * resume and exit on to the static App state, video, sound and controller objects, while license,
 * purchase and activity-result callbacks hand their outcomes to App or the billing helper.
 */
package com.talbedor.engine;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Messenger;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.openfeint.api.OpenFeint;
import com.samsungapps.plasma.ItemInformation;
import com.samsungapps.plasma.PlasmaListener;
import com.samsungapps.plasma.PurchasedItemInformation;
import com.talbedor.engine.inAppBilling.InAppBilling;

import java.util.ArrayList;

/**
 * Abstract because each subclass must supply getXAPKFilesData. Through its three interfaces the
 * activity also receives downloader callbacks, license-check results and store purchase results.
 */
public abstract class DefaultActivity extends Activity  implements IDownloaderClient, LicenseCheckerCallback, PlasmaListener {
	
	/**
	 * Holds the last overall total from onDownloadProgress, in the unit the downloader reports.
	 * The STATE_COMPLETED branch reuses it to show a full fraction, and it stays 0 if no progress
	 * ever arrived.
	 */
	public long totalMBPackage;
	/**
	 * Set in onCreate when no download UI is needed, and on STATE_COMPLETED. While it is true, the
	 * pause button starts the game instead of toggling the download.
	 */
	public boolean downloadCompleted = false;
	
	public static LicenseChecker mChecker;
	/**
	 * Gates Sound.resumeAllSounds in onResume, while onPause pauses sounds unconditionally.
	 */
	public boolean gameHasFocus = true;
	/**
	 * Set in onResume and cleared in onPause, so it reflects whether the activity is currently
	 * resumed.
	 */
	public boolean gameWasResumed = true;
	
	public static BluetoothService mBluetoothService = null;
    
    /**
     * Created only when onCreate takes the game path, so it stays null on the download path and
     * every use checks for null. It is not reference counted, so a single release drops it however
     * many acquires came before.
     */
    private PowerManager.WakeLock wakeLock;
    
    /**
     * Stays null until setContentView(App) runs. The game-specific steps in onResume, onPause and
     * onDestroy are skipped while it is null.
     */
    private App app;
	
    /**
     * Returns the expansion files this build expects. A null array, or entries with version 0 or
     * below, make expansionFilesDelivered skip the check for them.
     */
    public abstract XAPKFile[] getXAPKFilesData();

        /**
         * Proxy to the downloader service, assigned in onServiceConnected. The pause and cellular
         * button handlers call it, so they depend on that connection having happened.
         */
        private IDownloaderService mRemoteService;
      
        /**
         * Created only in initializeDownloadUI. When no download is needed it stays null, and the
         * connect and disconnect calls in the lifecycle methods are skipped.
         */
        private IStub mDownloaderClientStub;

        private TextView mStatusText;
        private TextView mProgressFraction;
        private TextView mProgressPercent;
        private TextView mAverageSpeed;
        private TextView mTimeRemaining;

        private ImageView mImageBackground;
      
        private View mDashboard;
        private View mCellMessage;

        private Button mPauseButton;
       
        private Button mWiFiSettingsButton;

        /**
         * Last download state shown; setState touches the status text only when this changes.
         */
        private int mState;
        
        /**
         * Mirrors the pause button label. A click reads it to choose between continue and pause,
         * then flips it.
         */
        private boolean mStatePaused;

        private ProgressBar mPB;

        private void setState(int newState) {
            // Skips the text update when the service reports the same state again.
            if (mState != newState) {
                mState = newState;
                mStatusText.setText(Helpers.getDownloaderStringResourceIDFromState(newState));
            }
        }

        /**
         * Resource IDs are resolved by name at runtime, so text_button_resume and
         * text_button_pause must exist as strings in the app package. While paused the button
         * offers resume, otherwise pause.
         */
        private void setButtonPausedState(boolean paused) {
            mStatePaused = paused;
            int stringResourceID = paused ? getResources().getIdentifier(getPackageName() + ":string/text_button_resume", null, null) : getResources().getIdentifier(getPackageName() + ":string/text_button_pause", null, null);
            mPauseButton.setText(stringResourceID);
        }

        /**
         * Builds the download screen. It creates the client stub for XAPKDownloaderService,
         * inflates layout main and finds every widget by name through getIdentifier, which returns
         * 0 for a name that does not exist. It then picks a background for the detected resolution
         * profile and wires up the three buttons.
         */
        private void initializeDownloadUI() {
            mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(this, XAPKDownloaderService.class);
            setContentView(getResources().getIdentifier(getPackageName() + ":layout/main", null, null));
            mPB = (ProgressBar) findViewById(getResources().getIdentifier(getPackageName() + ":id/progressBar", null, null));
            mStatusText = (TextView) findViewById(getResources().getIdentifier(getPackageName() + ":id/statusText", null, null));
            mProgressFraction = (TextView) findViewById(getResources().getIdentifier(getPackageName() + ":id/progressAsFraction", null, null));
            mProgressPercent = (TextView) findViewById(getResources().getIdentifier(getPackageName() + ":id/progressAsPercentage", null, null));
            mAverageSpeed = (TextView) findViewById(getResources().getIdentifier(getPackageName() + ":id/progressAverageSpeed", null, null));
            mTimeRemaining = (TextView) findViewById(getResources().getIdentifier(getPackageName() + ":id/progressTimeRemaining", null, null));
            mDashboard = findViewById(getResources().getIdentifier(getPackageName() + ":id/downloaderDashboard", null, null));
            mCellMessage = findViewById(getResources().getIdentifier(getPackageName() + ":id/approveCellular", null, null));
            mPauseButton = (Button) findViewById(getResources().getIdentifier(getPackageName() + ":id/pauseButton", null, null));           
            mWiFiSettingsButton = (Button) findViewById(getResources().getIdentifier(getPackageName() + ":id/wifiSettingsButton", null, null));
            
            mImageBackground = (ImageView) findViewById(getResources().getIdentifier(getPackageName() + ":id/imageOBB", null, null));
            
            // Each branch queries the display again. QVGA, WUXGA and a null profile match no
            // branch, so the layout's own image stays.
            if(getResolutionProfileFirstTime()=="HVGA"){
                mImageBackground.setImageResource(getResources().getIdentifier(getPackageName() + ":drawable/menubg_hvga", null, null));
                mImageBackground.invalidate();
            }else if (getResolutionProfileFirstTime()=="VGA"){
            	mImageBackground.setImageResource(getResources().getIdentifier(getPackageName() + ":drawable/menubg_vga", null, null));
                mImageBackground.invalidate();
            }else if (getResolutionProfileFirstTime()=="SVGA"){
            	mImageBackground.setImageResource(getResources().getIdentifier(getPackageName() + ":drawable/menubg_svga", null, null));
                mImageBackground.invalidate();
            }else if (getResolutionProfileFirstTime()=="WXGA"){
           	 	mImageBackground.setImageResource(getResources().getIdentifier(getPackageName() + ":drawable/menubg_wxga", null, null));
                mImageBackground.invalidate();
            }
            
            // One button serves two roles: after completion it calls startGame; before that it
            // asks the service to continue or pause, then flips its own label.
            mPauseButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                	if(downloadCompleted) {
                		startGame();
                	} else {
	                    if (mStatePaused) {
	                        mRemoteService.requestContinueDownload();
	                    } else {
	                        mRemoteService.requestPauseDownload();
	                    }
	                    // The label flips at once, without waiting for the service. The next
	                    // onDownloadStateChanged sets it again from the reported state.
	                    setButtonPausedState(!mStatePaused);
                	}
                }
            });
            
            mWiFiSettingsButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Opens the system Wi-Fi settings screen through its action string.
                    startActivity(new Intent("android.settings.WIFI_SETTINGS"));
                }
            });

            Button resumeOnCell = (Button) findViewById(getResources().getIdentifier(getPackageName() + ":id/resumeOverCellular", null, null));
            resumeOnCell.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // First grants the service permission to use cellular data, then asks it to
                    // continue, and hides the cellular prompt right away.
                    mRemoteService.setDownloadFlags(IDownloaderService.FLAGS_DOWNLOAD_OVER_CELLULAR);
                    mRemoteService.requestContinueDownload();
                    mCellMessage.setVisibility(View.GONE);
                }
            });
        }
        
        /**
         * Sorts the display into a named profile by testing pixel height and width against fixed
         * ranges. It tries the portrait ranges first, then the same ranges with the sides swapped.
         * Ranges share endpoints, so the first match wins: height 432 and width 320 gives QVGA,
         * not HVGA. Height 480 and width 320 gives HVGA. A size outside every range, such as
         * height 2560 and width 1440, returns null.
         */
        String getResolutionProfileFirstTime() {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            
            int h = metrics.heightPixels;
            int w = metrics.widthPixels;
            
            String res = null;
            
            if(h>=320 && h<=432 && w>=240 && w<=320){
            	res = "QVGA";
            }else if (h>=432 && h<=480 && w>=320 && w<=360){
            	res = "HVGA";
            }else if (h>=760 && h<=960 && w>=440 && w<=540){
            	res = "VGA";
            }else if (h>=940 && h<=1024 && w>=600 && w<=720){
            	res = "SVGA";
            }else if (h>=960 && h<=1280 && w>=720 && w<=800){
            	res = "WXGA";
            }else if (h>=1600 && h<=1920 && w>=1000 && w<=1200){
            	res = "WUXGA";
            }else if (w>=320 && w<=432 && h>=240 && h<=320){
            	res = "QVGA";
            }else if (w>=432 && w<=480 && h>=320 && h<=360){
            	res = "HVGA";
            }else if (w>=760 && w<=960 && h>=440 && h<=540){
            	res = "VGA";
            }else if (w>=940 && w<=1024 && h>=600 && h<=720){
            	res = "SVGA";
            }else if (w>=960 && w<=1280 && h>=720 && h<=800){
            	res = "WXGA";
            }else if (h>=1000 && h<=1200 && w>=1600 && w<=1920){
            	res = "WUXGA";
            }
            
            return res;
        }
        
        /**
         * Returns false at the first listed file with a positive version that is missing or whose
         * size differs from mFileSize. A null or empty list counts as delivered.
         */
        boolean expansionFilesDelivered() {
            XAPKFile[] xAPKS = getXAPKFilesData();
            if(xAPKS!=null){
	            for (int i = 0; i < xAPKS.length; i++) {
	                XAPKFile xf = xAPKS[i];
	                if(xf.mFileVersion>0){
		                // Builds the main or patch file name for this package and version,
		                // following the downloader library's naming.
		                String fileName = Helpers.getExpansionAPKFileName(this, xf.mIsMain, xf.mFileVersion);
		                // The final false asks the helper to report a size mismatch without
		                // deleting the file.
		                if (!Helpers.doesFileExist(this, fileName, xf.mFileSize, false)){
		                	if(App.SHOW_LOG) System.out.println("Nie MA PLIKU na SD");
		                	return false;
		                }
	
	                }
	            }
            }
            return true;
        }


        /**
         * Falls through to the game path when the files are present, when the service reports no
         * download is required, or when the package lookup throws. Only a required download
         * switches to the download UI.
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Has to run before any content view is set, because the window features are fixed
            // once content exists.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Hardware volume keys then adjust the music stream instead of the ringer.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            if (!expansionFilesDelivered()) {
                try {
                    Intent launchIntent = this.getIntent();
                    // Rebuilds an intent for the same concrete subclass, copying the launch action
                    // and categories, so the download notification reopens this activity.
                    // CLEAR_TOP drops any activities above it in the task.
                    Intent intentToLaunchThisActivityFromNotification = new Intent(this, getClass());
                    intentToLaunchThisActivityFromNotification.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intentToLaunchThisActivityFromNotification.setAction(launchIntent.getAction());

                    if (launchIntent.getCategories() != null) {
                        for (String category : launchIntent.getCategories()) {
                            intentToLaunchThisActivityFromNotification.addCategory(category);
                        }
                    }
                    // Build PendingIntent used to open this activity from
                    // Notification
                    PendingIntent pendingIntent = PendingIntent.getActivity(this,
                            0, intentToLaunchThisActivityFromNotification,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    // Request to start the download
                    int startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired(this, pendingIntent, XAPKDownloaderService.class);
                    // If a download is needed, the download UI replaces the game. The early return
                    // skips the wake lock and leaves downloadCompleted unset, so the subclass does not
                    // start the game; the pause button starts it once the download completes.
                    if (startResult != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED) {
                        
                    	initializeDownloadUI();
                        return;
                    } // otherwise, download not needed so we fall through to starting the game
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            } 
            
            // Reached only when no download UI is shown. The wake lock keeps the screen and CPU on
            // during play, and onResume acquires it again after each release.
            downloadCompleted = true;
            wakeLock = ((PowerManager)getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.FULL_WAKE_LOCK, "V-Tech");
            wakeLock.setReferenceCounted(false);
            wakeLock.acquire();
        }
        
        /**
         * Switches the window to fullscreen and stores the default display in App.display. When
         * App.USE_APPRATER is set, it fills in AppRater's title and package name before calling
         * app_launched.
         */
        public void startGame() {
        	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        	
            App.display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        	
        	if (App.USE_APPRATER) {
        		AppRater.APP_TITLE = getResources().getText(getResources().getIdentifier("app_name", "string",getPackageName())).toString();
        		AppRater.APP_PNAME = getPackageName();
        		AppRater.app_launched( this);
        	}
        }

        /**
         * Android calls this, without recreating the activity, only for changes the activity
         * declares it handles. Apart from logging the new orientation, it makes one static call on
         * App after the super call.
         */
        @Override
        public void onConfigurationChanged(Configuration newConfig)
        {
            super.onConfigurationChanged(newConfig);

            if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
            {
                if(App.SHOW_LOG) System.out.println("Landscape");
            }
            else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
            {
                if(App.SHOW_LOG) System.out.println("Portrait");
            }

            App.isXperiaPlayKeyboardalreadyShown();
            
        }
        
		/**
		 * Overload that records the game object and installs the static App.viewGroup as the
		 * content view; the argument itself is not used as the view. Once app is set, the
		 * renderer, controller and exit hooks in the lifecycle methods become active.
		 */
		protected void setContentView(App app)
		{ 
			this.app = app;
			super.setContentView(App.viewGroup);
        }
        
        /**
         * Acquires the wake lock again and clears App.isStopped. It reconnects the download stub
         * if one exists, then resumes video, the OpenFeint hooks, the renderer and the controller,
         * each only when its flag and the game object allow. Sounds resume last, and only while
         * gameHasFocus is true.
         */
        @Override
        protected void onResume() {
        	Log.e("DefaultActivity","onResume");
        	
        	if(wakeLock!=null) wakeLock.acquire();
    		
        	gameWasResumed = true;
        	
        	App.isStopped = false;
            // Connecting again lets the service resume pushing state and progress to this activity
            // after onStop disconnected it.
            if (null != mDownloaderClientStub) {
                mDownloaderClientStub.connect(this);
            }
            super.onResume();
            
            if(App.SHOW_LOG) Log.e("DefaultActivity","onResume");
        	if (App.video != null) {
				App.video.resume();
			}
			
        	OpenFeint.onResume();
        	  
			if (App.USE_RENDERER_PAUSE) {
				if(app!=null){
					app.onResume();
				}
			}
			
			if (App.USE_MOGA_CONTROLLER && app != null) {
				App.mogaController.resume();
			}
			
			if (gameHasFocus) {
				Sound.resumeAllSounds();
			}
        }
        
        /**
         * Roughly reverses onResume: it releases the wake lock first, pauses the renderer unless
         * App.isLoading is set, and pauses the controller. After the super call it pauses video
         * and the OpenFeint hooks, and it always pauses all sounds.
         */
        @Override
		protected void onPause() {
        	if(wakeLock!=null) wakeLock.release();
        	gameWasResumed = false;

        	if (App.USE_RENDERER_PAUSE) {
				if(app!=null && !App.isLoading){
					app.onPause();
				}
			}
        	
        	if (App.USE_MOGA_CONTROLLER && app != null) {
        		App.mogaController.pause();
        	}
        	
			super.onPause();

			if (App.SHOW_LOG)
				Log.e("DefaultActivity", "onPause");

			if (App.video != null) {
				App.video.pause();
			}
			
			OpenFeint.onPause();
			
			Sound.pauseAllSounds();
		}
        
        
        /**
         * Releases the wake lock. Only when the activity is finishing does it disconnect and clear
         * the download stub and, if a game object exists, shut down analytics, video, billing,
         * Bluetooth, sensor listening and the OpenFeint session before calling App.onExit. It then
         * kills the whole process, so no static App state carries over to the next launch.
         */
        @Override
        protected void onDestroy() {
        	if(wakeLock!=null) wakeLock.release();

        	super.onDestroy();
            
        	// isFinishing is false when the system destroys the activity in order to recreate it,
        	// so in that case the process and the game state survive.
        	if(isFinishing()){
        		
        		if (mDownloaderClientStub != null) {
        			mDownloaderClientStub.disconnect(this);
        			mDownloaderClientStub = null;
        		}
        		
        		if (App.flurryUse) {
					App.flurryAction(false);
				}

				if (app != null) {
					if (App.SHOW_LOG)
						Log.e("DefaultActivity", "onDestroy");

					if (App.USE_ANALYTICS) {
						if (App.tracker != null) {
							App.tracker.stopSession();
						}
					}

					if (App.SHOW_LOG)
						Log.e("Start", "onDestroy isFinishing: " + isFinishing());

					if (App.video != null)
						App.video.stop();

					InAppBilling.getInstance().onStop();

					if (App.USE_BLUETOOTH) {
						App.bluethoothDestroy();
					}
					
					App.sensorManager.unregisterListener(App.instance);
					
					OpenFeint.onExit();
					
					App.isStopped = true;
					App.onExit();

				}

				// Runs even while app is null, so finishing from the download screen also ends the
				// process.
				android.os.Process.killProcess(android.os.Process.myPid());
			}
        }
		
        /**
         * Disconnects the stub but keeps the reference, so onResume can reconnect the same stub;
         * only a finishing onDestroy clears it. App.isStopped is set here and cleared again in
         * onResume.
         */
        @Override
        protected void onStop() {
        	if(wakeLock!=null) wakeLock.release();
        	
        	App.isStopped = true;
        	if (mDownloaderClientStub != null) {
        		mDownloaderClientStub.disconnect(this);
        	}
        	super.onStop();
        
        	if(App.SHOW_LOG) Log.e("DefaultActivity","onStop");
        }
        
      /**
       * The three license callbacks record the result only in App.isLicenseAccepted and ignore the
       * reason code. An application error counts as not accepted, the same as a denial.
       */
      @Override
        public void allow(int reason) {
    	  App.isLicenseAccepted = true;
    	  if(App.SHOW_LOG) Log.e("LICENSE CHECKED","LICENSE ACCESS GRANTED");
        }

		@Override
		public void dontAllow(int reason) {
			App.isLicenseAccepted = false;
			if(App.SHOW_LOG) Log.e("LICENSE CHECKED","LICENSE ACCESS DENIED");
		}

		@Override
		public void applicationError(int errorCode) {
			App.isLicenseAccepted = false;
			if(App.SHOW_LOG) Log.e("LICENSE ERROR","LICENSE ERROR CODE: "+errorCode);
		}

        /**
         * Called once the stub is bound to the downloader service. It wraps the service messenger
         * in a proxy and sends back this client's messenger, so the service can deliver state and
         * progress here.
         */
        @Override
        public void onServiceConnected(Messenger m) {
            mRemoteService = DownloaderServiceMarshaller.CreateProxy(m);
            mRemoteService.onClientUpdated(mDownloaderClientStub.getMessenger());
        }



        /**
         * Shows the new state's text, then maps the state to dashboard visibility, cellular prompt
         * visibility, an indeterminate bar and the pause label. Cases that leave showDashboard
         * alone keep its default of true. STATE_COMPLETED returns early: the bar is filled and the
         * button relabeled to start the game, while visibility and mStatePaused stay as they were.
         * Unknown states are shown as paused, indeterminate, with the dashboard visible.
         */
        @Override
        public void onDownloadStateChanged(int newState) {
            setState(newState);
            boolean showDashboard = true;
            boolean showCellMessage = false;
            boolean paused;
            boolean indeterminate;
            switch (newState) {
                case STATE_IDLE:
                    // the service is idle and listening for remote calls
                    paused = false;
                    indeterminate = true;
                    break;
                case STATE_FETCHING_URL:
                case STATE_CONNECTING:
                    showDashboard = true;
                    paused = false;
                    indeterminate = true;
                    break;
                case STATE_DOWNLOADING:
                    paused = false;
                    showDashboard = true;
                    indeterminate = false;
                    break;

                case STATE_PAUSED_NETWORK_SETUP_FAILURE:
                case STATE_PAUSED_SDCARD_UNAVAILABLE:
                case STATE_FAILED_FETCHING_URL:
                case STATE_FAILED_SDCARD_FULL:
                    paused = true;
                    showDashboard = false;
                    indeterminate = false;
                    break;
                case STATE_PAUSED_WIFI_DISABLED_NEED_CELLULAR_PERMISSION:
                case STATE_PAUSED_NEED_CELLULAR_PERMISSION:
                    // waiting for permission to download over cellular
                    showDashboard = false;
                    paused = true;
                    indeterminate = false;
                    showCellMessage = true;
                    break;

                case STATE_PAUSED_BY_REQUEST:
                    paused = true;
                    indeterminate = false;
                    break;
                case STATE_PAUSED_WIFI_DISABLED:
                case STATE_PAUSED_ROAMING:
                    paused = true;
                    indeterminate = false;
                    break;
                case STATE_COMPLETED:
                    // download finished: the pause button now starts the game
                    if (App.SHOW_LOG) System.out.println("STATE COMPLETED");
                    
                	// From here on, a click on the pause button calls startGame.
                	downloadCompleted = true;
                    
                    mPB.setMax(100);
                    mPB.setProgress(100);
                    mProgressPercent.setText("100%");
                    mPauseButton.setText("START GAME");
                    // Shows total over total from the last progress report; if no report arrived,
                    // both numbers are 0.
                    mProgressFraction.setText(Helpers.getDownloadProgressString(totalMBPackage, totalMBPackage));
                    mAverageSpeed.setText( getString(getResources().getIdentifier(getPackageName() + ":string/kilobytes_per_second", null, null), Helpers.getSpeedString(0)));
                    
                    return;
                default:
                    paused = true;
                    indeterminate = true;
                    showDashboard = true;
            }
            int newDashboardVisibility = showDashboard ? View.VISIBLE : View.GONE;
            // Visibility is changed only when it differs, so repeated states cause no view
            // updates.
            if (mDashboard.getVisibility() != newDashboardVisibility) {
                mDashboard.setVisibility(newDashboardVisibility);
            }
            int cellMessageVisibility = showCellMessage ? View.VISIBLE : View.GONE;
            if (mCellMessage.getVisibility() != cellMessageVisibility) {
                mCellMessage.setVisibility(cellMessageVisibility);
            }

            mPB.setIndeterminate(indeterminate);
            setButtonPausedState(paused);
        }

        /**
         * The byte counts are shifted right by 8 (divided by 256) to fit ProgressBar's int max and
         * progress. A 600,000,000-byte total gives a max of 2,343,750. The percentage uses the
         * full long values: 150,000,000 * 100 / 600,000,000 = 25%, and the multiplication is done
         * in long.
         */
        @Override
        public void onDownloadProgress(DownloadProgressInfo progress) {
        	mAverageSpeed.setText( getString(getResources().getIdentifier(getPackageName() + ":string/kilobytes_per_second", null, null), Helpers.getSpeedString(progress.mCurrentSpeed)));
            mTimeRemaining.setText( getString(getResources().getIdentifier(getPackageName() + ":string/time_remaining", null, null), Helpers.getTimeRemaining(progress.mTimeRemaining)));

            mPB.setMax((int) (progress.mOverallTotal >> 8));
            mPB.setProgress((int) (progress.mOverallProgress >> 8) );
            mProgressPercent.setText(Long.toString(progress.mOverallProgress * 100 /progress.mOverallTotal) + "%"  );
            mProgressFraction.setText(Helpers.getDownloadProgressString(progress.mOverallProgress,progress.mOverallTotal));
        
            // Kept so the STATE_COMPLETED branch can show the full size.
            this.totalMBPackage = progress.mOverallTotal;
        }
        
        /**
         * The store's item list result is ignored.
         */
        @Override
		public void onItemInformationListReceived(int transactionId, int statusCode, ArrayList<ItemInformation> itemInformationList) {
	}

	/**
	 * Maps the store status to the game's payment callback codes for the pending product App.PID:
	 * status 0 gives 32, status 100 gives 8, and any other status gives 4. The transaction id is
	 * only logged, and the purchase details are not read.
	 */
	@Override
	public void onPurchaseItemFinished(int transactionId, int statusCode,
			PurchasedItemInformation purchasedItemInformation) {
		if(App.SHOW_LOG) System.out.println("onPurchaseItemFinished(int transactionId, int statusCode,.......");
		
		switch (statusCode) {
			case 0: // purchase success
				if(App.SHOW_LOG) System.out.println("onPurchaseItemFinished SUCCESS: " + "transactionId: " + transactionId + " statusCode: " + statusCode + " pID: " + App.PID );
				App.micropaymantsCallback(32,App.PID);
				break;
			case 100:
				if(App.SHOW_LOG) System.out.println("onPurchaseItemFinished CANCEL: " + "transactionId: " + transactionId + " statusCode: " + statusCode + " pID: " + App.PID);
				App.micropaymantsCallback(8,App.PID);
				break;
			default:
				if(App.SHOW_LOG) System.out.println("onPurchaseItemFinished FAILED: " + "transactionId: " + transactionId + " statusCode: " + statusCode + " pID: " + App.PID);
				App.micropaymantsCallback(4,App.PID);
				break;
		}
	}

	@Override
	public void onPurchasedItemInformationListReceived(int transactionId, int statusCode, ArrayList<PurchasedItemInformation> purchasedItemInformationList) {
	}

	/**
	 * The billing helper, when it exists, gets first claim on the result. The superclass sees it
	 * only when there is no helper or the helper returns false.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(App.SHOW_LOG) Log.e("DefaultActivity","onActivityResult");
		// Pass on the activity result to the helper for handling
		if (InAppBilling.getInstance().mHelper == null) {
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			if (!InAppBilling.getInstance().mHelper.handleActivityResult(requestCode, resultCode,
					data)) {
				// not handled by the billing helper
				super.onActivityResult(requestCode, resultCode, data);
			} else {
				Log.d("InAppBilling ", " onActivityResult handled by IABUti");
			}
		}
	
	}

    /**
     * Immutable description of one expansion file: whether it is the main or the patch file, its
     * version code, and the exact byte size that expansionFilesDelivered checks. A version of 0 or
     * less makes that check skip the entry.
     */
    public static class XAPKFile {
        public final boolean mIsMain;
        public final int mFileVersion;
        public final long mFileSize;

        public XAPKFile(boolean isMain, int fileVersion, long fileSize) {
            mIsMain = isMain;
            mFileVersion = fileVersion;
            mFileSize = fileSize;
        }
    }
}
