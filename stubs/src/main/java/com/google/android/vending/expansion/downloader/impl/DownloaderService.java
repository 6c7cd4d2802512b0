/*
 * Stand-in for Google Play's downloader library: the download service. It learns which expansion
 * files to fetch only from the licence server, whose stand-in always refuses, so it never
 * downloads: a start checks the licence and ends in STATE_FAILED_UNLICENSED, which goes to the
 * client registered through onClientUpdated.
 */
package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;

public abstract class DownloaderService extends Service implements LicenseCheckerCallback {
	private int mState = IDownloaderClient.STATE_IDLE;
	private int mFlags;
	private Messenger mClient;

	private final Messenger mMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case DownloaderServiceMarshaller.MSG_REQUEST_PAUSE_DOWNLOAD:
					setState(IDownloaderClient.STATE_PAUSED_BY_REQUEST);
					break;
				case DownloaderServiceMarshaller.MSG_REQUEST_CONTINUE_DOWNLOAD:
					checkLicence();
					break;
				case DownloaderServiceMarshaller.MSG_SET_DOWNLOAD_FLAGS:
					mFlags = msg.arg1;
					break;
				case DownloaderServiceMarshaller.MSG_REQUEST_CLIENT_UPDATE:
					mClient = msg.replyTo;
					sendState();
					break;
			}
		}
	});

	/** The flags the client set (IDownloaderService.FLAGS_DOWNLOAD_OVER_CELLULAR). */
	public int getDownloadFlags() {
		return mFlags;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		checkLicence();
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mMessenger.getBinder();
	}

	private void checkLicence() {
		setState(IDownloaderClient.STATE_FETCHING_URL);
		new LicenseChecker(this).checkAccess(this);
	}

	public void allow(int reason) {
		// No download server stands behind the licence stand-in to hand out the files' urls.
		setState(IDownloaderClient.STATE_FAILED_FETCHING_URL);
	}

	public void dontAllow(int reason) {
		setState(IDownloaderClient.STATE_FAILED_UNLICENSED);
	}

	public void applicationError(int errorCode) {
		setState(IDownloaderClient.STATE_FAILED_FETCHING_URL);
	}

	private void setState(int state) {
		mState = state;
		sendState();
	}

	private void sendState() {
		if (mClient == null) return;
		try {
			mClient.send(Message.obtain(null, DownloaderClientMarshaller.MSG_ONDOWNLOADSTATE_CHANGED, mState, 0));
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
}
