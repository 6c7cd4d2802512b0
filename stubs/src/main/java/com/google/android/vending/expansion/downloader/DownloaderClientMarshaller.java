/* Stand-in for Google Play's downloader library: starts the download service and connects a client to it. */
package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

public class DownloaderClientMarshaller {
	public static final int MSG_ONDOWNLOADSTATE_CHANGED = 10;

	public static final int NO_DOWNLOAD_REQUIRED = 0;
	public static final int LVL_CHECK_REQUIRED = 1;

	/**
	 * The service learns the files' names and sizes only from the licence server's answer, so it
	 * never holds a finished download of its own: it is started for a licence check whenever the
	 * caller finds its files missing. The stand-in shows no notification, so notificationClient
	 * is not used.
	 */
	public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient, Class<?> serviceClass) throws NameNotFoundException {
		context.startService(new Intent(context, serviceClass));
		return LVL_CHECK_REQUIRED;
	}

	/**
	 * The client's end: a messenger that hands the service's state changes to the client on the
	 * main thread, and a binding to serviceClass that gives the client the service's messenger.
	 */
	public static IStub CreateStub(final IDownloaderClient client, final Class<?> serviceClass) {
		return new IStub() {
			private boolean mBound;

			private final Messenger mMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == MSG_ONDOWNLOADSTATE_CHANGED) {
						client.onDownloadStateChanged(msg.arg1);
					}
				}
			});

			private final ServiceConnection mConnection = new ServiceConnection() {
				public void onServiceConnected(ComponentName name, IBinder service) {
					client.onServiceConnected(new Messenger(service));
				}

				public void onServiceDisconnected(ComponentName name) {
				}
			};

			public Messenger getMessenger() {
				return mMessenger;
			}

			public void connect(Context c) {
				mBound = c.bindService(new Intent(c, serviceClass), mConnection, Context.BIND_AUTO_CREATE);
			}

			public void disconnect(Context c) {
				if (mBound) {
					c.unbindService(mConnection);
					mBound = false;
				}
			}
		};
	}
}
