/*
 * Runs a one-operation-at-a-time wrapper around the billing service. startSetup must come first,
 * since the purchase flow and the inventory query both use the service it creates.
 * launchPurchaseFlow gets a buy intent, saves the request code, attempt and listener, and starts
 * the store screen; handleActivityResult later clears that saved state and reports either the
 * parsed purchase or the saved attempt. The purchase flow and the query share mAsyncInProgress,
 * and dispose drops the service and any pending listener.
 */
package com.talbedor.engine.inAppBilling;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.android.vending.billing.InAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Talks to Google Play's billing service: setup, the purchase flow (the store's buy intent is
 * started for a result, which DefaultActivity.onActivityResult hands to handleActivityResult) and
 * the owned-items query. Purchase signatures are not checked, so the public key is not kept.
 */
public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = InAppBillingService.RESULT_OK;
    // Errors found by the helper itself rather than answered by the service
    static final int IABHELPER_ERROR = -1000;

    /**
     * Set only when startSetup found billing supported; dispose clears it.
     */
    public boolean mSetupDone = false;
    /**
     * Set when a buy intent is started or a query is posted, and cleared when that result arrives;
     * while it is set, launchPurchaseFlow refuses to start.
     */
    public boolean mAsyncInProgress = false;

    private InAppBillingService mService;
    /**
     * Bound to the main looper, so the inventory query and its callback run on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    // The purchase flow under way
    private int mRequestCode;
    /**
     * Reported back to the listener when the result carries no usable purchase, so the caller
     * still sees which sku failed.
     */
    private Purchase mPurchasing;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context ctx, String base64PublicKey) {
    }

    /**
     * The listener is called before this returns, with the service's own code when billing is
     * unsupported.
     */
    public void startSetup(OnIabSetupFinishedListener listener) {
        mService = new InAppBillingService();
        int response = mService.isBillingSupported();
        if (response != BILLING_RESPONSE_RESULT_OK) {
            listener.onIabSetupFinished(new IabResult(response, "In-app billing not supported."));
            return;
        }
        mSetupDone = true;
        listener.onIabSetupFinished(new IabResult(response, "Setup successful."));
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) {
        // Failures before the store answers report the purchase that was asked for
        Purchase attempt = new Purchase(sku, extraData);
        if (mAsyncInProgress) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_ERROR, "Another operation is in progress."), attempt);
            return;
        }
        // A failing response here returns before any state is saved, so an earlier pending flow is
        // left as it was.
        Bundle buy = mService.getBuyIntent(sku, extraData);
        int response = buy.getInt(InAppBillingService.RESPONSE_CODE);
        if (response != BILLING_RESPONSE_RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item."), attempt);
            return;
        }
        mAsyncInProgress = true;
        mRequestCode = requestCode;
        mPurchasing = attempt;
        mPurchaseListener = listener;
        act.startActivityForResult((Intent) buy.getParcelable(InAppBillingService.BUY_INTENT), requestCode);
    }

    /**
     * Completes the purchase flow started with requestCode; false for any other result.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Another request code, or a flow already finished (the listener is nulled below), leaves
        // all state untouched, so a repeated result is ignored.
        if (requestCode != mRequestCode || mPurchaseListener == null)
            return false;
        // State is cleared before the listener runs, so the listener may start a new purchase at
        // once.
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        mAsyncInProgress = false;

        // A missing response extra counts as OK. For example, data without a code but resultCode
        // RESULT_CANCELED becomes RESULT_USER_CANCELED on the next step.
        int response = (data == null) ? IABHELPER_ERROR
                : data.getIntExtra(InAppBillingService.RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        if (response == BILLING_RESPONSE_RESULT_OK && resultCode != Activity.RESULT_OK)
            response = InAppBillingService.RESULT_USER_CANCELED;
        Purchase purchase = null;
        if (response == BILLING_RESPONSE_RESULT_OK) {
            try {
                // Missing purchase data throws in parsePurchase just like malformed JSON, and both
                // end as IABHELPER_ERROR.
                purchase = parsePurchase(data.getStringExtra(InAppBillingService.INAPP_PURCHASE_DATA));
            } catch (JSONException e) {
                response = IABHELPER_ERROR;
            }
        }
        if (purchase == null)
            listener.onIabPurchaseFinished(new IabResult(response, "Purchase not completed."), mPurchasing);
        else
            listener.onIabPurchaseFinished(new IabResult(response, "Success."), purchase);
        return true;
    }

    /**
     * Asks the service for the owned items; the listener hears the answer on the main thread.
     */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        // Captured now, so a dispose before the posted runnable runs does not take the service
        // away from it.
        final InAppBillingService service = mService;
        mAsyncInProgress = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mAsyncInProgress = false;
                Bundle owned = service.getPurchases();
                int response = owned.getInt(InAppBillingService.RESPONSE_CODE);
                if (response != BILLING_RESPONSE_RESULT_OK) {
                    listener.onQueryInventoryFinished(new IabResult(response, "Error refreshing inventory."), null);
                    return;
                }
                Inventory inv = new Inventory();
                try {
                    // One unreadable entry fails the whole query, and the listener then gets no
                    // inventory.
                    for (String json : owned.getStringArrayList(InAppBillingService.INAPP_PURCHASE_DATA_LIST))
                        inv.addPurchase(parsePurchase(json));
                } catch (JSONException e) {
                    listener.onQueryInventoryFinished(new IabResult(IABHELPER_ERROR, "Bad purchase data."), null);
                    return;
                }
                listener.onQueryInventoryFinished(new IabResult(response, "Inventory refreshed."), inv);
            }
        });
    }

    /**
     * After this, startSetup must run again before purchases or queries, because both use
     * mService.
     */
    public void dispose() {
        mSetupDone = false;
        mService = null;
        mPurchaseListener = null;
    }

    private static Purchase parsePurchase(String json) throws JSONException {
        if (json == null)
            throw new JSONException("No purchase data.");
        JSONObject o = new JSONObject(json);
        // productId is required (getString throws if absent), while a missing developerPayload
        // becomes an empty string.
        return new Purchase(o.getString("productId"), o.optString("developerPayload"));
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }
}
