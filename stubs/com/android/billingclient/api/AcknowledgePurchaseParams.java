// Stand-in for the Google Play Billing library (com.android.billingclient:billing), which needs the Play Store: the purchase to acknowledge.
package com.android.billingclient.api;

public class AcknowledgePurchaseParams {
    private String mPurchaseToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getPurchaseToken() {
        return mPurchaseToken;
    }

    public static class Builder {
        private final AcknowledgePurchaseParams mParams = new AcknowledgePurchaseParams();

        public Builder setPurchaseToken(String purchaseToken) {
            mParams.mPurchaseToken = purchaseToken;
            return this;
        }

        /**
         * Without a token this gives null; the real builder throws.
         */
        public AcknowledgePurchaseParams build() {
            return mParams;
        }
    }
}
