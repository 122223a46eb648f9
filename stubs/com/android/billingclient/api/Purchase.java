// Stand-in for the Google Play Billing library (com.android.billingclient:billing), which needs the Play Store: a bought product.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Always in the PURCHASED state here, where a real purchase can also be pending.
 */
public class Purchase {

    public interface PurchaseState {
        int PURCHASED = 1;
    }

    private final String mSku;
    private final String mPurchaseToken;
    private boolean mAcknowledged;

    Purchase(String sku, String purchaseToken) {
        mSku = sku;
        mPurchaseToken = purchaseToken;
    }

    public ArrayList<String> getSkus() {
        return new ArrayList<>(Collections.singletonList(mSku));
    }

    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public String getPurchaseToken() {
        return mPurchaseToken;
    }

    public boolean isAcknowledged() {
        return mAcknowledged;
    }

    void setAcknowledged() {
        mAcknowledged = true;
    }
}
