// Stand-in for the Google Play Billing library (com.android.billingclient:billing), which needs the Play Store: a product on sale.
package com.android.billingclient.api;

public class SkuDetails {
    private final String mSku;

    SkuDetails(String sku) {
        mSku = sku;
    }

    public String getSku() {
        return mSku;
    }
}
