package com.talbedor.engine.inAppBilling;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The purchases that the billing service reports as owned, by SKU.
 */
public class Inventory {
    private final Map<String, Purchase> mPurchaseMap = new LinkedHashMap<String, Purchase>();

    void addPurchase(Purchase p) {
        mPurchaseMap.put(p.getSku(), p);
    }

    public List<String> getAllOwnedSkus() {
        return new ArrayList<String>(mPurchaseMap.keySet());
    }
}
