package com.lannolor.tqpsmart;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Represents TPQDialog component that will be shown as popup. 
 * 
 */
public class TQPDialog extends Dialog {
	
	static final FrameLayout.LayoutParams FILL = new FrameLayout.LayoutParams(
	        ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
	private String mUrl;
    private DialogListener mListener;
    protected static ProgressDialog mSpinner;
    private WebView mWebView;
    private FrameLayout mContent;
    private int HORIZONTAL_PADDING_SIZE = 20;
    private int VERTICAL_PADDING_SIZE = 36;
    private int SMALL_DIMENSION = 320;
    private boolean online = true;
    Display display = null;
	Context _context = null;
	
	/**
	 * Creates new TQPDialog object. 
	 *
	 * @param context a context where popup should be shown
	 * @param url the url of popup page
	 * @param listener implementation of DialogListener interface
	 * @param online decide if popup should be shown online or offline
	 */
	public TQPDialog(Context context, String url, DialogListener listener, boolean online) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        mUrl = url;
        mListener = listener;
        this.online = online;
        _context = context;
	}
		
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 
		 mSpinner = new ProgressDialog(getContext());
		 mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
		 mSpinner.setMessage("Loading...");
		 
		 WindowManager wm = (WindowManager) TQPSmartActivity.getInstance().getSystemService(Context.WINDOW_SERVICE);
		 
		 getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		 display = wm.getDefaultDisplay();
		 
	     requestWindowFeature(Window.FEATURE_NO_TITLE);
	     mContent = new FrameLayout(getContext());
	     
		 int width = display.getWidth();
		 if(width>SMALL_DIMENSION) {
			 setUpWebView(HORIZONTAL_PADDING_SIZE, VERTICAL_PADDING_SIZE);
		 } else {
			 setUpWebView(0,VERTICAL_PADDING_SIZE);
		 }
	     
		mContent.setBackgroundColor(Color.TRANSPARENT);
	    addContentView(mContent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));			 
	}
	
	/**
	 * Callbacks on hardware-button-back pressed.
	 * In case that the action is virtual payment it closes the popup.
	 */
	@Override
	public void onBackPressed(){
		TQPLog.d("TqpDalog/onBackPressed();");
		if(TQPSmartActivity.getInstance()._currentActionType.equals("tqp_vg_transact")){
			TQPLog.d("TqpDalog/onBackPressed(); CLOSE COMPONENT");
			JSBridge.getInstance().doAction("close");
		}else
			super.onBackPressed();
		mListener.onCancel();
	}
	
	/**
	 * Callbacks on hardware-button-search pressed.
	 * Methods returns always false that prevent from calling google search.
	 * 
	 * @return false
	 */
	@Override
	public boolean onSearchRequested(){
		TQPLog.d("TqpDialog/onSearchRequested();");
		return false;
	}
	
	/**
	 * Set custom view that fits landscape or portrait mode on screen.
	 * 
	 * @param horizontalPadding preferred value of horizontal margins in px
	 * @param verticalPadding preferred value of vertical margins in px
	 */
	private void setUpWebView(int horizontalPadding, int verticalPadding) {
		LinearLayout webViewContainer = new LinearLayout(getContext());
		
		mWebView = new WebView(getContext());
		mWebView.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		WebSettings websettings = mWebView.getSettings();
		websettings.setJavaScriptEnabled(true);
		websettings.setLoadsImagesAutomatically(true);
		websettings.setDomStorageEnabled(true);
		websettings.setSupportMultipleWindows(false);
		websettings.setDatabaseEnabled(true);
		websettings.setGeolocationEnabled(true);
		websettings.setAppCacheEnabled(true);
		
		TQPLog.d("TqpDialog/setUpWebView_ClearCache("+TQPSmartApplication.CLEAR_CACHE+")");
		if(TQPSmartApplication.CLEAR_CACHE) {
			mWebView.clearCache(true);
			mWebView.clearView();
		}
		
		TQPLog.d("TqpDialog/setUpWebView_Online("+online+")");
		if(online){
			TQPLog.d("TqpDialog/setCacheMode(LOAD_NORMAL)");
			websettings.setCacheMode(WebSettings.LOAD_NORMAL);
		}
		else{
			TQPLog.d("TqpDialog/setCacheMode(LOAD_CACHE_ELSE_NETWORK)");
			websettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
		
		mWebView.addJavascriptInterface(JSBridge.getInstance(), "jsbridge");
	    mWebView.setWebChromeClient(new TQPWebChromeClient(this));
	 	mWebView.setWebViewClient(new TQPWebViewClient());
	 	mWebView.setVerticalScrollBarEnabled(true);
	 	mWebView.setHorizontalScrollBarEnabled(true);
	 	mWebView.loadUrl(mUrl);
	 	mWebView.setLayoutParams(FILL);
	 	mWebView.setVisibility(View.VISIBLE);
	 	mWebView.setBackgroundColor(Color.TRANSPARENT);
	    
	 	webViewContainer.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
	 	webViewContainer.addView(mWebView);
	 	webViewContainer.setBackgroundColor(Color.TRANSPARENT);
	    
	 	mContent.addView(webViewContainer);
	 	
	 	TQPSmartApplication.CLEAR_CACHE = false;
	}
}
