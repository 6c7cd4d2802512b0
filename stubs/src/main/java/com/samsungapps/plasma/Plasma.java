/* Stand-in for Samsung Apps Plasma (in-app purchase): the store's purchase requests. It answers unpaid:
 * every purchase ends with status 100 (cancelled), unless a test's own call to setStatus gives an
 * item another status (0 is a successful purchase). Answers reach the listener on the main thread. */
package com.samsungapps.plasma;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class Plasma {

	private static final int STATUS_CODE_SUCCESS = 0;
	private static final int STATUS_CODE_CANCEL = 100;

	private static int lastTransactionId;
	private static final Map<String, Integer> statuses = new HashMap<String, Integer>();

	public static void setStatus(String itemId, int status) { statuses.put(itemId, status); }
	public static void reset() { statuses.clear(); }

	private PlasmaListener listener;

	public Plasma(Activity activity) {
	}

	public void setPlasmaListener(PlasmaListener listener) {
		this.listener = listener;
	}

	/** Starts the purchase of itemId and returns its transaction id. */
	public int requestPurchaseItem(String itemId) {
		final int transactionId = ++lastTransactionId;
		final PlasmaListener l = listener;
		Integer s = statuses.get(itemId);
		final int status = s != null ? s : STATUS_CODE_CANCEL;
		if (l != null)
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					l.onPurchaseItemFinished(transactionId, status,
							status == STATUS_CODE_SUCCESS ? new PurchasedItemInformation() : null);
				}
			});
		return transactionId;
	}
}
