package com.belritix.smartmansions.iap;

/**
 * Handler for buying tours through in-app purchase.
 */
public interface InAppPurchaseHandler {
    /**
     * The tour is passed by both id and name, and the callback is notified afterwards.
     */
    public void buyTour(final String tourId, final String tourName, final InAppPurchaseCallback callback);
}
