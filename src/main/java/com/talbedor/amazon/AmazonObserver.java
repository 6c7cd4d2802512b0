/*
 * Receives Amazon in-app purchasing callbacks for a DefaultActivity and passes purchase outcomes
 * to the engine through App.micropaymantsCallback. Item data responses are only logged. Each
 * purchase response goes to a new PurchaseAsyncTask, so the status switch and the engine callback
 * run on the AsyncTask background thread instead of the callback thread. ItemDataAsyncTask logs
 * unavailable SKUs and the details of each returned item.
 */
package com.talbedor.amazon;

import android.os.AsyncTask;
import android.util.Log;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.talbedor.engine.App;
import com.talbedor.engine.DefaultActivity;

import java.util.Map;

public class AmazonObserver extends BasePurchasingObserver {

	private static final String TAG = "Amazon-IAP";
	
	private final DefaultActivity activity;
	
	public AmazonObserver(DefaultActivity activity) {
		// The base observer receives the activity as its context.
		super(activity);
		this.activity = activity;
	}
	
	@Override
	public void onItemDataResponse(final ItemDataResponse itemDataResponse) {
		Log.v(TAG, "onItemDataResponse recieved");
        Log.v(TAG, "ItemDataRequestStatus" + itemDataResponse.getItemDataRequestStatus());
        Log.v(TAG, "ItemDataRequestId" + itemDataResponse.getRequestId());
	}

	@Override
	public void onPurchaseResponse(final PurchaseResponse purchaseResponse) {
		Log.v(TAG, "onPurchaseResponse recieved");
        Log.v(TAG, "PurchaseRequestStatus:" + purchaseResponse.getPurchaseRequestStatus());

        // An AsyncTask instance can execute only once, so every response gets a fresh task.
        new PurchaseAsyncTask().execute(purchaseResponse);
	}
		
	private class PurchaseAsyncTask extends AsyncTask<PurchaseResponse,Void,Boolean> {

		@Override
		protected Boolean doInBackground(PurchaseResponse... params) {
			// Ends true for SUCCESSFUL and ALREADY_ENTITLED, where the user holds the item, and
			// false otherwise.
			boolean result = false;
			
			final PurchaseResponse purchaseResponse = params[0];
			switch(purchaseResponse.getPurchaseRequestStatus()) {
	    		case SUCCESSFUL:
	    			result = true;
	    			// Success reports code 32 with App.PID, while FAILED reports code 4 with the
	    			// request id instead.
	    			App.micropaymantsCallback(32, App.PID);
	    			break;
	    		case FAILED:
	    			App.micropaymantsCallback(4, purchaseResponse.getRequestId());
	    			break;
	    		case ALREADY_ENTITLED:
	    			result = true;
	    			break;
	    		// INVALID_SKU and any other status report nothing to the engine and leave the
	    		// result false.
	    		case INVALID_SKU:
	    		default:
	    			break;
	    	}
			
			return result;
		}
	}
	
	private class ItemDataAsyncTask extends AsyncTask<ItemDataResponse,Void,Void> {

		@Override
		protected Void doInBackground(ItemDataResponse... params) {
			final ItemDataResponse itemDataResponse = params[0];
			switch(itemDataResponse.getItemDataRequestStatus()) {
        		// After the unavailable SKUs are logged, control falls into the SUCCESSFUL case so
        		// the available items are logged as well.
        		case SUCCESSFUL_WITH_UNAVAILABLE_SKUS :
        			for(String sku : itemDataResponse.getUnavailableSkus()) {
        				Log.v(TAG, "Unavailable SKU:" + sku);
        			}
        			// fall through
    			case SUCCESSFUL :
    				Item item = null;
    				final Map<String,Item> items = itemDataResponse.getItemData();
    				// Logs title, type, SKU, price and description for every entry in the item
    				// map.
    				for(String key : items.keySet()) {
    					item = items.get(key);
    				    Log.v(TAG, String.format("Item: %s\n Type: %s\n SKU: %s\n Price: %s\n Description: %s\n", 
    				             item.getTitle(), item.getItemType(), item.getSku(), item.getPrice(), item.getDescription()));
    				}
    				break;
    			// Other statuses log nothing.
    			default :
            }
			
			return null;
		}
	}
}
