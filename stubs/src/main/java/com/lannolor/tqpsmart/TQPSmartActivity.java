/* Stand-in for the Tequila Planet SDK's activity: the context that the SDK's dialogs and storage
 * use, the current action, the network's mcc/mnc and the parser of the "billing" JSON. */
package com.lannolor.tqpsmart;

import android.content.Context;
import android.content.ContextWrapper;
import android.telephony.TelephonyManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TQPSmartActivity extends ContextWrapper {

	public static boolean DOWNLOAD_INTENT_RUNNING = false;
	public static long ADVERT_LOADING_TIMEOUT = 20000;
	private static TQPSmartActivity _instance = null;
	String _currentActionType = "";

	TQPSmartActivity(Context context) {
		super(context);
		_instance = this;
	}

	public static TQPSmartActivity getInstance() {
		return _instance;
	}

	/** Mobile country code of the network operator, null when there is none. */
	String getMcc() {
		String operator = getNetworkOperator();
		return operator == null ? null : operator.substring(0, 3);
	}

	/** Mobile network code of the network operator, null when there is none. */
	String getMnc() {
		String operator = getNetworkOperator();
		return operator == null ? null : operator.substring(3);
	}

	private String getNetworkOperator() {
		String operator = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getNetworkOperator();
		return operator != null && operator.length() > 3 ? operator : null;
	}

	/**
	 * Parses the "billing" JSON: an array of goods, each {"id": "...", "tariff": "..."}.
	 * Returns null when the JSON is not such an array.
	 */
	VirtualGoodDetails[] parseVirtualGoodsJSON(String json) {
		try {
			JSONArray array = new JSONArray(json);
			VirtualGoodDetails[] goods = new VirtualGoodDetails[array.length()];
			for (int i = 0; i < goods.length; i++) {
				JSONObject good = array.getJSONObject(i);
				goods[i] = new VirtualGoodDetails(good.getString("id"), good.getString("tariff"));
			}
			return goods;
		} catch (JSONException e) {
			TQPLog.d("TQPSmartActivity/parseVirtualGoodsJSON: " + e);
			return null;
		}
	}
}
