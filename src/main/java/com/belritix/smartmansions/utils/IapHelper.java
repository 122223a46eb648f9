/*
 * Wraps the Play Billing client for one-time tour purchases. initInAppPurchase must run first,
 * because the query and buy methods use the client it builds. Once setup succeeds, it caches
 * product details in mSkuDetails and reports purchases already owned. A buy needs those cached
 * details. Its outcome comes back through onPurchasesUpdated, and handlePurchases keeps only
 * completed purchases and acknowledges them. Every result reaches the caller through IapCallback.
 */
package com.belritix.smartmansions.utils;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * In-app purchase of tours through the Play Billing library; results go to the IapCallback.
 */
public class IapHelper implements PurchasesUpdatedListener
{
    public static final String TAG = IapHelper.class.getSimpleName();
    private final Activity mActivity;
    private final IapCallback mCallback;
    private final List<String> mSkuNames;
    /**
     * Filled asynchronously by product id; until the details response arrives it is empty, and any
     * buy fails at once.
     */
    private final Map<String, SkuDetails> mSkuDetails = new HashMap<>();
    /**
     * Null until initInAppPurchase builds it.
     */
    private BillingClient mBillingClient;

    public IapHelper(Activity a_Activity, IapCallback a_Callback, List<String> a_SkuNames)
    {
        mActivity = a_Activity;
        mCallback = a_Callback;
        mSkuNames = a_SkuNames;
    }

    /**
     * Connects to the billing service, then queries the products and the purchases.
     */
    public void initInAppPurchase(String a_Base64PublicKey)
    {
        // This object is the purchase listener, so the result of every billing flow arrives in
        // onPurchasesUpdated.
        mBillingClient = BillingClient.newBuilder(mActivity).setListener(this).enablePendingPurchases().build();
        mBillingClient.startConnection(new BillingClientStateListener()
        {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult)
            {
                FileLog.d(TAG, "onBillingSetupFinished: " + billingResult.getResponseCode());
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                {
                    // Both queries run only after setup reports OK.
                    querySkuDetailsAsync();
                    refreshPurchasesAsync();
                }
                else
                {
                    mCallback.onIapInitializationFailed();
                }
            }

            @Override
            public void onBillingServiceDisconnected()
            {
                // A disconnect is only logged; nothing here reconnects.
                FileLog.d(TAG, "onBillingServiceDisconnected");
            }
        });
    }

    public boolean isBillingClientConnected()
    {
        return mBillingClient != null && mBillingClient.isReady();
    }

    public void querySkuDetailsAsync()
    {
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(mSkuNames).setType(BillingClient.SkuType.INAPP).build();
        mBillingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener()
        {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList)
            {
                FileLog.d(TAG, "onSkuDetailsResponse: " + billingResult.getResponseCode());
                // A failed response or a null list leaves earlier details in place.
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null)
                {
                    for(SkuDetails skuDetails : skuDetailsList)
                    {
                        // A later response for the same product replaces its entry.
                        mSkuDetails.put(skuDetails.getSku(), skuDetails);
                    }
                }
            }
        });
    }

    /**
     * Reports the products already bought through onIapQuerySuccess.
     */
    public void refreshPurchasesAsync()
    {
        mBillingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener()
        {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases)
            {
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                {
                    // handlePurchases also acknowledges any owned purchase not yet acknowledged
                    // before the list is reported.
                    mCallback.onIapQuerySuccess(handlePurchases(purchases));
                }
                else
                {
                    mCallback.onIapQueryFailed();
                }
            }
        });
    }

    public void onBuyTourButtonClicked(String a_SkuName)
    {
        SkuDetails skuDetails = mSkuDetails.get(a_SkuName);
        if(skuDetails == null)
        {
            FileLog.d(TAG, "no product details for " + a_SkuName);
            mCallback.onIapPurchaseFailed();
            return;
        }
        BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
        BillingResult billingResult = mBillingClient.launchBillingFlow(mActivity, params);
        // A non-OK result means the purchase screen didn't open. With OK, the outcome arrives
        // later in onPurchasesUpdated.
        if(billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK)
        {
            mCallback.onIapPurchaseFailed();
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases)
    {
        FileLog.d(TAG, "onPurchasesUpdated: " + billingResult.getResponseCode());
        List<String> purchasedSkus = null;
        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null)
        {
            purchasedSkus = handlePurchases(purchases);
        }
        // A failure is reported for a non-OK response, a null list, or a list with no completed
        // purchase. For example, a purchase that is only pending yields an empty list and counts
        // as failed.
        if(purchasedSkus == null || purchasedSkus.isEmpty())
        {
            mCallback.onIapPurchaseFailed();
        }
        else
        {
            mCallback.onIapPurchaseSuccess(purchasedSkus);
        }
    }

    public void onDestroy()
    {
        if(mBillingClient != null)
        {
            mBillingClient.endConnection();
        }
    }

    /**
     * Acknowledges the purchases not yet acknowledged and returns the products they bought.
     */
    private List<String> handlePurchases(List<Purchase> a_Purchases)
    {
        List<String> purchasedSkus = new ArrayList<>();
        for(Purchase purchase : a_Purchases)
        {
            // Pending purchases are neither reported nor acknowledged.
            if(purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED)
            {
                continue;
            }
            // One purchase can hold several products. A product that appears in two purchases is
            // listed twice.
            purchasedSkus.addAll(purchase.getSkus());
            // Acknowledgement is asynchronous and its result is only logged, so the products are
            // returned before it completes.
            if(!purchase.isAcknowledged())
            {
                AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken()).build();
                mBillingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener()
                {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult)
                    {
                        FileLog.d(TAG, "onAcknowledgePurchaseResponse: " + billingResult.getResponseCode());
                    }
                });
            }
        }
        return purchasedSkus;
    }
}
