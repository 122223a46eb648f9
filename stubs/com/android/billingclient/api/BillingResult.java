// Stand-in for the Google Play Billing library (com.android.billingclient:billing), which needs the Play Store: the answer code of a billing call.
package com.android.billingclient.api;

public class BillingResult {
    private final int mResponseCode;

    BillingResult(int responseCode) {
        mResponseCode = responseCode;
    }

    public int getResponseCode() {
        return mResponseCode;
    }
}
