// Stand-in for the Google Play Billing library (com.android.billingclient:billing), which needs the Play Store: receives the details of the products asked for.
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
