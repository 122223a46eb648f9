// Stand-in for the Google Play Billing library (com.android.billingclient:billing), which needs the Play Store: told whether a purchase was acknowledged.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
