/*
 * Callbacks for purchase, query and initialization outcomes; success methods receive product
 * string lists, failures receive nothing.
 */
package com.belritix.smartmansions.utils;

import java.util.List;

public interface IapCallback {
    void onIapPurchaseSuccess(final List<String> productList);
    void onIapPurchaseFailed();
    void onIapInitializationFailed();
    void onIapQuerySuccess(final List<String> productList);
    void onIapQueryFailed();
}
