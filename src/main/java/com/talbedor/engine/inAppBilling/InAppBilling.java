/*
 * Wraps IabHelper in a lazily created singleton and reports every outcome through
 * InAppBillingListener.inAppBillingCallback(code, sku). initialize() must run first: it builds the
 * static mHelper and starts an asynchronous setup whose result sets mBillingSupported.
 * purchaseItem() launches a purchase flow whose result arrives in mPurchaseFinishedListener.
 * purchaseRestore() queries the inventory on the UI thread and hands the result to
 * mGotInventoryListener. onStop() disposes the helper and clears the state, so any later call
 * needs initialize() again.
 */
package com.talbedor.engine.inAppBilling;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.talbedor.engine.App;

import java.util.ArrayList;

public class InAppBilling {

    private static final String TAG = "InAppBilling";
    
    // ATTETION !!!
    // CHANGE THIS STRING TO YOUR PRODUCTION PUBLIC KEY BEFORE COMPILE !!!
    String mPublicKey = "YOUR_BASE64_PUBLIC_KEY";
    
    // (arbitrary) request code for the purchase flow
    static final int RC_REQUEST = 10001;

    /**
     * Starts as true, so purchaseRestore is not blocked by this flag before setup finishes. It
     * becomes false when setup fails or onStop runs.
     */
    private boolean mBillingSupported = true;

    // Activity handler
    private Activity mActivity;

    // Purchases listener
    private InAppBillingListener mInAppBillingListener;

    private Handler mHandler;

    /**
     * Filled from the owned SKUs on each successful inventory query. SKUs is not written by this
     * class.
     */
    public static ArrayList<String> list;	//in app billing inventory
    public static ArrayList<String> SKUs;
    
    private static InAppBilling mInstance = null;
    
    public static IabHelper mHelper = null;

    // Developer payload sent with the last purchase request
    private String mDeveloperPayload = null;
    	    
    /**
     * Created lazily on the first call, with no locking.
     */
    public static InAppBilling getInstance() {
        if (mInstance == null)
        	mInstance = new InAppBilling();
        return mInstance;
    }
    
    private InAppBilling() {
    	mActivity = null;
    	mInAppBillingListener = null;
    	mHandler = null;
    }

    /**
     * Afterwards purchaseItem reports code 2, and a pending async callback sees mHelper null and
     * takes its failure branch.
     */
    public void onStop() {
    	if (mHelper != null)
    		mHelper.dispose();
    	mHandler = null;
    	mHelper = null;
    	mBillingSupported = false;
    	mActivity = null;
    }
    
    public void initialize(Activity activity, InAppBillingListener listener) {
    	
    	// set activity
    	mActivity = activity;
    	
    	// set listener
    	mInAppBillingListener = listener;
    	
    	mHandler = new Handler();
    	
    	// Each initialize replaces the static helper with a new one built from the current key, so
    	// setPublicKey only takes effect before this call.
    	mHelper = new IabHelper(mActivity, mPublicKey);
    	
        // Calls the setup process.   Result returned in startSetupListener.onIabSetupFinished
    	mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                Log.d(TAG, "Setup finished.");

                // A setup failure reports code 0 with a null SKU.
                if (!result.isSuccess()) {
                  // Oh noes, there was a problem.
                	if (App.SHOW_LOG) System.out.println("InAppBilling Problem setting up in-app billing:" + result);
                	mBillingSupported = false;
            	    if (mInAppBillingListener != null)
            	    	mInAppBillingListener.inAppBillingCallback(0, null);
                	return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (mHelper == null) {
                	mBillingSupported = false;
                	if (App.SHOW_LOG) System.out.println("InAppBilling not supported ");
            	    if (mInAppBillingListener != null)
            	    	mInAppBillingListener.inAppBillingCallback(0, null);
                	return;
                }
           
                // IAB is fully set up.
            	mBillingSupported = true; 
            	if (App.SHOW_LOG) System.out.println("InAppBilling Setup successful.");
            }
        });
    }
    
    /**
     * Reports code 2 for the product when there is no helper or setup is unfinished. Otherwise it
     * stores the payload for verifyDeveloperPayload and starts the flow under RC_REQUEST.
     */
    public void purchaseItem(String productId, String developerPayload) {    	
        Log.d(TAG, "a purchaseItem  productId: " + productId  + ", developerPayload: " + developerPayload);
    	
    	if (mHelper == null) {
        	if (App.SHOW_LOG) System.out.println("InAppBilling MicroTransactions not supported.");
 		    if (mInAppBillingListener != null)
 		    	mInAppBillingListener.inAppBillingCallback(2, productId);
    		return;
    	}
    	
        if (!mHelper.mSetupDone) {
	        Log.d(TAG, "Setup not done " + productId);
			if (mInAppBillingListener != null)
				mInAppBillingListener.inAppBillingCallback(2, productId);
			return;
        }

        mDeveloperPayload = developerPayload;
        mHelper.launchPurchaseFlow(mActivity, productId, RC_REQUEST, mPurchaseFinishedListener, developerPayload);
    }
    
    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
        	if (App.SHOW_LOG) System.out.println("InAppBilling Query inventory finished.");
        	
            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) {
        	    if (mInAppBillingListener != null)
            	    mInAppBillingListener.inAppBillingCallback(16, null);
            	return;
            }

            // Is it a failure?
            if (result.isFailure()) {
            	if (App.SHOW_LOG) System.out.println("InAppBilling Failed to query inventory: " + result);
            	if (mInAppBillingListener != null)
            		mInAppBillingListener.inAppBillingCallback(16, null);
                return;
            }
            
            list = (ArrayList<String>) inventory.getAllOwnedSkus();
                        
            if (mInAppBillingListener != null && list != null) {
            	// Each owned SKU is reported separately with code 64, so an empty inventory
            	// produces no callback at all.
            	for (int i=0; i<list.size();i++) {
            		mInAppBillingListener.inAppBillingCallback(64, list.get(i));
            	}
                if (App.SHOW_LOG) System.out.println("InAppBilling Query inventory was successful.");
            } else {
                if (App.SHOW_LOG) System.out.println("InAppBilling Query list is null.");
            }
        }
    };
    
    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            // if we were disposed of in the meantime, quit.
            if (mHelper == null) {
        		if (App.SHOW_LOG) System.out.println("InAppBilling MicroTransactions not started.");
        	    if (mInAppBillingListener != null && purchase != null)
        	    	mInAppBillingListener.inAppBillingCallback(4, purchase.getSku());
            	return;
            }

            if (result.isFailure()) {
                if (App.SHOW_LOG) System.out.println("InAppBilling Error purchasing: " + result);
        	    if (mInAppBillingListener != null && purchase != null)
        	    	mInAppBillingListener.inAppBillingCallback(4, purchase.getSku());
                return;
            }
            if (!verifyDeveloperPayload(purchase)) {
                if (App.SHOW_LOG) System.out.println("InAppBilling Error purchasing. Authenticity verification failed.");
        	    if (mInAppBillingListener != null && purchase != null)
        	    	mInAppBillingListener.inAppBillingCallback(4, purchase.getSku());
                return;
            }

            if (App.SHOW_LOG) System.out.println("InAppBilling Purchase successful.");

            // Code 32 is sent only after the result succeeded and the payload matched.
            if (mInAppBillingListener != null && purchase != null)
	        	mInAppBillingListener.inAppBillingCallback(32, purchase.getSku());
        }
    };
    
    // Called when consumption is complete
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

            if (result.isSuccess()) {
        		if (App.SHOW_LOG) System.out.println("OnConsumeFinishedListener success");
            }
            else {
        		if (App.SHOW_LOG) System.out.println("Error while consuming: " + result);
            }
        }
    };
    
    
    // The payload must match the one sent with the purchase request.
    boolean verifyDeveloperPayload(Purchase p) {
        // A null payload on either side counts as "". So "abc" sent and "abc" returned gives true,
        // null sent and null returned gives true, and "abc" sent with null returned gives false.
        if (p == null) return false;
        String expected = (mDeveloperPayload == null) ? "" : mDeveloperPayload;
        String payload = p.getDeveloperPayload();
        return expected.equals(payload == null ? "" : payload);
    }
    
    /**
     * Returns without any callback when billing is not initialized, not supported, or another
     * async operation is running. The query itself is posted to the UI thread.
     */
    public void purchaseRestore() {
        if (App.SHOW_LOG) System.out.println("InAppBilling QueryInventory.");
        
        if (mActivity == null || !mBillingSupported) {
    		if (App.SHOW_LOG) System.out.println("InAppBilling QueryInventory MicroTransactions not started.");
    		return;
        }
        
    	if ((mHelper != null) && mHelper.mAsyncInProgress) {
    		if (App.SHOW_LOG) System.out.println("InAppBilling QueryInventory mAsyncInProgress.");
            return;
        }
    	
        mActivity.runOnUiThread(new Runnable() {
    		@Override
            public void run() {
    	        mHelper.queryInventoryAsync(mGotInventoryListener);
            }
        });
        
    }
      
    /**
     * Reports true before setup completes, because the flag starts as true.
     */
    public boolean inAppBillingSupported() {
    	return mBillingSupported;
    }
    
    public void setPublicKey(String k) {
    	mPublicKey = k;
    }
    
    public String getPublicKey() {
    	return mPublicKey;
    }   
}
