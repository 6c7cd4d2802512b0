/*
 * Handles Amazon in-app purchasing callbacks for a DefaultActivity directly on the callback
 * thread. Item data details are logged only when App.SHOW_LOG is set, while purchase responses are
 * always logged and then passed to purchaseObserver, which reports the outcome to the engine.
 */
package com.talbedor.engine;

import android.util.Log;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.PurchaseResponse;

public class AmazonObserver extends BasePurchasingObserver {

	private static final String TAG = "Amazon-IAP";
	
	private final DefaultActivity activity;
	
	public AmazonObserver(DefaultActivity activity) {
		super(activity);
		this.activity = activity;
	}
	
	@Override
	public void onItemDataResponse(final ItemDataResponse itemDataResponse) {
		if (App.SHOW_LOG) {
			Log.v(TAG, "onItemDataResponse recieved");
	        Log.v(TAG, "ItemDataRequestStatus" + itemDataResponse.getItemDataRequestStatus());
	        Log.v(TAG, "ItemDataRequestId" + itemDataResponse.getRequestId());
		}
	}

	@Override
	public void onPurchaseResponse(final PurchaseResponse purchaseResponse) {
		Log.v(TAG, "onPurchaseResponse recieved");
        Log.v(TAG, "PurchaseRequestStatus:" + purchaseResponse.getPurchaseRequestStatus());
        purchaseObserver(purchaseResponse);
	}
		
	private void purchaseObserver(final PurchaseResponse purchaseResponse) {
		// Success reports code 32 and FAILED, INVALID_SKU and ALREADY_ENTITLED all report code 4,
		// each with App.PID, so these arguments alone do not tell the three apart; other statuses
		// report nothing.
		switch(purchaseResponse.getPurchaseRequestStatus()) {
    		case SUCCESSFUL:
    			App.micropaymantsCallback(32, App.PID);
    			break;
    		case FAILED:
    			App.micropaymantsCallback(4, App.PID);
    			break;
    		case INVALID_SKU:
    			App.micropaymantsCallback(4, App.PID);
    			break;
    		case ALREADY_ENTITLED:
    			App.micropaymantsCallback(4, App.PID);
    			break;
    		default:
    			break;
    	}
    }
}
