/* Stand-in for the Amazon In-App Purchasing SDK v1: the store's purchase requests. It answers unpaid:
 * every purchase ends FAILED, unless a test's own call to setStatus gives a SKU another answer.
 * Answers reach the registered observer on the main thread, as the store's do. */
package com.amazon.inapp.purchasing;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class PurchasingManager {

	private static BasePurchasingObserver observer;
	private static int lastRequestId;
	private static final Map<String, PurchaseResponse.PurchaseRequestStatus> statuses =
			new HashMap<String, PurchaseResponse.PurchaseRequestStatus>();

	public static void setStatus(String sku, PurchaseResponse.PurchaseRequestStatus status) { statuses.put(sku, status); }
	public static void reset() { statuses.clear(); }

	public static void registerObserver(BasePurchasingObserver o) {
		observer = o;
	}

	public static String initiatePurchaseRequest(String sku) {
		final String requestId = Integer.toString(++lastRequestId);
		PurchaseResponse.PurchaseRequestStatus s = statuses.get(sku);
		final PurchaseResponse response = new PurchaseResponse(requestId,
				s != null ? s : PurchaseResponse.PurchaseRequestStatus.FAILED);
		final BasePurchasingObserver o = observer;
		if (o != null)
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					o.onPurchaseResponse(response);
				}
			});
		return requestId;
	}
}
