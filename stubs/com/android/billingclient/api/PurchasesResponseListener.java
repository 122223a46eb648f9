// Stand-in for the Google Play Billing library (com.android.billingclient:billing), which needs the Play Store: receives the products already bought.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
