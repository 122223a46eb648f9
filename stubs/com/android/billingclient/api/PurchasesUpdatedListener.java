// Stand-in for the Google Play Billing library (com.android.billingclient:billing), which needs the Play Store: told how a purchase flow ended.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
