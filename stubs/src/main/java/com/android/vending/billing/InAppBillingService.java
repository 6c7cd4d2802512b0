/*
 * Stand-in for Google Play's in-app billing service, the host that IabHelper binds to. It runs in
 * process and answers unpaid: billing is supported, nothing is owned, and the store's purchase
 * screen (answer) ends every purchase flow cancelled. Only a test's own call changes that:
 * setAvailable(false) makes billing unsupported, setPaid lets purchases of a SKU go through,
 * setOwned gives owned items.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.app.Instrumentation.ActivityResult;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class InAppBillingService {

	public static final int RESULT_OK = 0;
	public static final int RESULT_USER_CANCELED = 1;
	public static final int RESULT_BILLING_UNAVAILABLE = 3;
	public static final String RESPONSE_CODE = "RESPONSE_CODE";
	public static final String BUY_INTENT = "BUY_INTENT";
	public static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	public static final String INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";

	private static boolean available = true;
	// SKUs the store lets a buyer pay for, with the developer payload it returns (null: the request's)
	private static final Map<String, String> paid = new HashMap<String, String>();
	// owned SKUs with their purchase data
	private static final Map<String, String> owned = new LinkedHashMap<String, String>();

	public static void setAvailable(boolean a) { available = a; }
	public static void setPaid(String sku, String payload) { paid.put(sku, payload); }
	public static void setOwned(String... skus) { for (String s : skus) owned.put(s, purchaseData(s, "")); }
	public static void reset() { available = true; paid.clear(); owned.clear(); }

	public int isBillingSupported() {
		return available ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
	}

	public Bundle getBuyIntent(String sku, String payload) {
		Bundle b = new Bundle();
		b.putInt(RESPONSE_CODE, isBillingSupported());
		if (available)
			b.putParcelable(BUY_INTENT, new Intent("com.android.vending.billing.PURCHASE")
					.putExtra("sku", sku).putExtra("payload", payload));
		return b;
	}

	public Bundle getPurchases() {
		Bundle b = new Bundle();
		b.putInt(RESPONSE_CODE, isBillingSupported());
		b.putStringArrayList(INAPP_PURCHASE_DATA_LIST, new ArrayList<String>(owned.values()));
		return b;
	}

	/** What the store's purchase screen, started with a buy intent, returns to the activity. */
	public static ActivityResult answer(Intent buyIntent) {
		String sku = buyIntent.getStringExtra("sku");
		Intent data = new Intent();
		if (!paid.containsKey(sku)) {
			data.putExtra(RESPONSE_CODE, RESULT_USER_CANCELED);
			return new ActivityResult(Activity.RESULT_CANCELED, data);
		}
		String payload = paid.get(sku);
		String json = purchaseData(sku, payload != null ? payload : buyIntent.getStringExtra("payload"));
		owned.put(sku, json);
		data.putExtra(RESPONSE_CODE, RESULT_OK).putExtra(INAPP_PURCHASE_DATA, json);
		return new ActivityResult(Activity.RESULT_OK, data);
	}

	private static String purchaseData(String sku, String payload) {
		try {
			return new JSONObject().put("productId", sku).put("developerPayload", payload)
					.put("purchaseTime", System.currentTimeMillis()).toString();
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
