package com.belritix.smartmansions.iap;

/**
 * Callback for in-app purchase event.
 */
public interface InAppPurchaseCallback {
    /**
     * Takes no arguments, so the purchase outcome is not passed through this call.
     */
    public void onPurchaseFinished();
}
