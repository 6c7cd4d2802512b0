package com.talbedor.engine.inAppBilling;

/**
 * Hears InAppBilling's result codes (see InAppBilling) with the SKU they concern, or null.
 */
public interface InAppBillingListener {
    void inAppBillingCallback(int code, String sku);
}
