package com.lannolor.tqpsmart;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 
 * Keeps the rendering of all HTML within the app. Pages that fail to load
 * from the server fall back to the LOCAL resources.
 * 
 */
class TQPWebViewClient extends WebViewClient {

	/**
	 * Read once when this client is created, so it is whatever dialog TQPDialog held at that
	 * moment.
	 */
	private ProgressDialog mSpinner = TQPDialog.mSpinner;
	/**
	 * Set true on each page start and false on each page finish; the watchdog thread reads it
	 * after its sleep.
	 */
	boolean timeout = true;

	public TQPWebViewClient() {
	}

	@Override
	public void onLoadResource(WebView view, String url) {
		super.onLoadResource(view, url);
		TQPLog.d("TQPWebViewClient/onLoadResource(" + view.toString() + ", "
				+ url + ");");
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {
		TQPLog.d("TQPWebViewClient/onReceivedError(" + view.toString() + ", "
				+ errorCode + ", " + description + ", " + failingUrl + ");");
		if (failingUrl.contains("advert.html"))
			view.loadUrl("file:///android_asset/smartAppAssets/home.html");
		else if (failingUrl.contains("main.html"))
			view.loadUrl("file:///android_asset/smartAppAssets/main.html");
		else if (failingUrl.contains("transact.html"))
			view.loadUrl("file:///android_asset/smartAppAssets/transact.html");
		else if (failingUrl.contains("transact-error.html"))
			view.loadUrl("file:///android_asset/smartAppAssets/transact-error.html");
		else if (failingUrl.contains("transact-ok.html"))
			view.loadUrl("file:///android_asset/smartAppAssets/transact-ok.html");
		else
			view.loadUrl("file:///android_asset/smartAppAssets/home.html");
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		TQPLog.d("TQPWebViewClient/shouldOverrideUrlLoading(" + view + ", "
				+ url + ");");
		if (url.contains("score://"))
			view.loadUrl("file:///android_asset/smartAppAssets/transact.html");
		else if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(String.valueOf(view.getUrl())).getHost()))
			/*
			 * Links to other sites open in a browser app, away from jsbridge
			 */
			view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		else
			/*
			 * Links within the site are loaded in the current webview
			 */
			view.loadUrl(url);
		// True tells the WebView the app has dealt with the URL, so it does not load it a second
		// time.
		return true;
	}

	@Override
	public void onPageStarted(final WebView view, final String url,
			Bitmap favicon) {
		TQPLog.d("onPageStarted: " + url);
		super.onPageStarted(view, url, favicon);
		timeout = true;

		// The spinner stays hidden while a download intent is running.
		if (!TQPSmartActivity.DOWNLOAD_INTENT_RUNNING
				&& TQPSmartActivity.getInstance().getApplicationContext() != null)
			mSpinner.show();

		new Thread(new Runnable() {
			public void run() {
				try {
					// The delay is in milliseconds; an interrupt only cuts the wait short and the
					// flag is still checked.
					Thread.sleep(TQPSmartActivity.ADVERT_LOADING_TIMEOUT);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// A page not finished in time is reported like a real error, with code 404 and the
				// URL that started, so it gets the same asset fallback.
				if (timeout) {// time out
					TQPLog.d("TQPWebViewClient/timeout - no server response");
					// WebView calls belong on the UI thread
					view.post(new Runnable() {
						public void run() {
							onReceivedError(view, 404, "No server response", url);
						}
					});
				}
			}
		}).start();
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (mSpinner.isShowing())
			mSpinner.dismiss();
		// Clearing the flag stops the pending watchdog from loading a fallback page.
		timeout = false;
	}

	/**
	 * Joins all response lines without separators; a malformed URL or read error returns what was
	 * read so far, empty if nothing, and the finally block closes any opened reader.
	 */
	private String readHtml(String url) {
		String html = "";
		BufferedReader in = null;
		try {
			URL myUrl = new URL(url);
			in = new BufferedReader(new InputStreamReader(myUrl.openStream()));
			String inputLine;
			while ((inputLine = in.readLine()) != null)
				html += inputLine;
		} catch (MalformedURLException e) {
		} catch (IOException e) {
		} finally {
			if (in != null)
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return html;
	}
}
