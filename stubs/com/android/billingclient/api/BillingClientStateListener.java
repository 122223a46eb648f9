// Stand-in for the Google Play Billing library (com.android.billingclient:billing), which needs the Play Store: told when the connection to the store is set up or lost.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
