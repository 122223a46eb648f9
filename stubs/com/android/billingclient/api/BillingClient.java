// Stand-in for the Google Play Billing library (com.android.billingclient:billing), which needs the Play Store: a store that sells every product asked for and answers unpaid; only setPurchasedForTest marks a product bought.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers every call from the static sPurchases map, which all clients share, and posts each reply
 * to the main looper. Unlike the Play library, no store is reached, any product asked for is
 * reported on sale, and a purchase flow for a product not marked bought ends as cancelled.
 */
public class BillingClient {

    public interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    public interface SkuType {
        String INAPP = "inapp";
    }

    private static final Map<String, Purchase> sPurchases = new LinkedHashMap<>();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener mListener;
    private boolean mReady;

    private BillingClient(PurchasesUpdatedListener listener) {
        mListener = listener;
    }

    /** For tests only: the products bought from now on (none when called without arguments). */
    public static void setPurchasedForTest(String... skus) {
        sPurchases.clear();
        for (String sku : skus) {
            sPurchases.put(sku, new Purchase(sku, "token-" + sku));
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener mListener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(mListener);
        }
    }

    public void startConnection(final BillingClientStateListener listener) {
        // The connection always succeeds at once here, whereas the real client binds to the Play
        // service and can fail or disconnect later.
        mReady = true;
        mHandler.post(() -> listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public void endConnection() {
        mReady = false;
    }

    public boolean isReady() {
        return mReady;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            details.add(new SkuDetails(sku));
        }
        final BillingResult result = new BillingResult(mReady ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED);
        mHandler.post(() -> listener.onSkuDetailsResponse(result, mReady ? details : null));
    }

    public void queryPurchasesAsync(String skuType, final PurchasesResponseListener listener) {
        final List<Purchase> purchases = mReady ? new ArrayList<>(sPurchases.values()) : Collections.<Purchase>emptyList();
        final BillingResult result = new BillingResult(mReady ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED);
        mHandler.post(() -> listener.onQueryPurchasesResponse(result, purchases));
    }

    /** The flow ends with the purchase when a test has marked the product bought, else cancelled. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!mReady) {
            return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        final Purchase purchase = sPurchases.get(params.getSkuDetails().getSku());
        mHandler.post(() -> {
            if (purchase != null) {
                mListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), Collections.singletonList(purchase));
            } else {
                mListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
            }
        });
        return new BillingResult(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        for (Purchase purchase : sPurchases.values()) {
            if (purchase.getPurchaseToken().equals(params.getPurchaseToken())) {
                purchase.setAcknowledged();
                code = BillingResponseCode.OK;
            }
        }
        final BillingResult result = new BillingResult(code);
        mHandler.post(() -> listener.onAcknowledgePurchaseResponse(result));
    }
}
