package com.amazon;

import android.os.AsyncTask;
import android.util.Log;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.talbedor.engine.App;
import com.talbedor.engine.DefaultActivity;

import java.util.Map;

/**
 * The IAP Observer class is responsible for receiving and handling all responses' messages and recognizing its type.
 * 
 */
public class AmazonObserver extends BasePurchasingObserver {

        private static final String TAG = "Amazon-IAP";
        private final DefaultActivity activity;

        public AmazonObserver(DefaultActivity activity) {
                super(activity);
                this.activity = activity;
        }

        /**
         * Called when the response to an item data request arrives. Only logs the response.
         *
         * @param itemDataResponse A ItemDataResponse object that contains information including the request's
         * status.
         */
        @Override
        public void onItemDataResponse(final ItemDataResponse itemDataResponse) {
        		if ( App.SHOW_LOG ) {
        			Log.v(TAG, "onItemDataResponse recieved");
        			Log.v(TAG, "ItemDataRequestStatus" + itemDataResponse.getItemDataRequestStatus());
        			Log.v(TAG, "ItemDataRequestId" + itemDataResponse.getRequestId());
        		}
        }

        /**
         * Called when the response to a purchase request arrives.
         * The request's status is checked here to see if the request was successful, failed, or invalid SKU.
         *
         * @param purchaseResponse A PurchaseResponse object that contains information including the request's
         * status.
         */
        @Override
        public void onPurchaseResponse(final PurchaseResponse purchaseResponse) {
        		if ( App.SHOW_LOG ) {
        			Log.v(TAG, "onPurchaseResponse recieved");
        			Log.v(TAG, "PurchaseRequestStatus:" + purchaseResponse.getPurchaseRequestStatus());
        		}
                new PurchaseAsyncTask().execute(purchaseResponse);
        }

        /** Must be run in a background thread */
        private class ItemDataAsyncTask extends AsyncTask<ItemDataResponse, Void, Void> {

        		@Override
        		protected Void doInBackground(final ItemDataResponse... params) {
        			final ItemDataResponse response = params[0];

        			switch (response.getItemDataRequestStatus()) {
        			case SUCCESSFUL_WITH_UNAVAILABLE_SKUS:
        				// Skus that you can not purchased will be here.
        				for (final String s : response.getUnavailableSkus()) {
        					Log.v(TAG, "Unavailable SKU:" + s);
        				}
        			case SUCCESSFUL:
        		                final Map<String, Item> catalog = response.getItemData();

        		                for ( final String sku : catalog.keySet() ) {
        		                    	final Item i = catalog.get(sku);

        		                    	Log.v(TAG, String.format("Item: %s\n Type: %s\n SKU: %s\n Price: %s\n Description: %s\n", i.getTitle(), i.getItemType(), i.getSku(), i.getPrice(), i.getDescription()));
        		                    	
        		                }
        		                break;
        			case FAILED:
        				break;
        			}

        			return null;
        		}
        }

        /** Must be run in a background thread */
        private class PurchaseAsyncTask extends AsyncTask<PurchaseResponse, Void, Boolean> {

                @Override
                protected Boolean doInBackground(final PurchaseResponse... params) {
                        final PurchaseResponse response = params[0];
                        boolean result = false;
                        
                        switch (response.getPurchaseRequestStatus()) {
                        case SUCCESSFUL:
                           	App.micropaymantsCallback(32, App.PID );
                        	return true;

                        case FAILED:
                        	App.micropaymantsCallback(4, response.getRequestId() );
                        	return false;

                        case INVALID_SKU:
                                break;

                        case ALREADY_ENTITLED:
                                // The item was already purchased before.
                               return true;
                        }
                        
                        return result;
                }
        }
        
}
