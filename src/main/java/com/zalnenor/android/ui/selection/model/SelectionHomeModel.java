package com.zalnenor.android.ui.selection.model;

import android.app.Activity;

import com.belritix.smartmansions.utils.IapCallback;

/**
 * The Javadoc contracts below describe what SelectionHomeModelImpl returns. An unknown mansion id
 * yields null or false rather than an exception.
 */
public interface SelectionHomeModel {

    /**
     * Get the landing screen preference value. This is set in the integer resources and depends on the content to be
     * set in the app.
     *
     * @return Mansion selection landing screen preference value.
     */
    int getLandingScreen();

    /**
     * Get the Mansion Id of the default mansion.
     *
     * @return the Id of the first mansion, or null if there is none.
     */
    String getMansionId();

    /**
     * Returns null when no mansion matches the id.
     */
    String getMansionName(final String mansionId);

    /**
     * True only when the mansion lists two or more tour languages.
     */
    boolean isMultipleLanguagesSupportedInMansion(final String mansionId);

    /**
     * Get the language id if only one language is supported in the mansion specified by the mansion Id.
     *
     * @return the Language id if exactly one language is supported in the specified mansion, else null.
     */
    String getLanguageId(final String mansionId);

    /**
     * Get the language name if only one language is supported in the mansion specified by the mansion Id.
     *
     * @return the name of Language if exactly one language is supported in the specified mansion, else null.
     */
    String getLanguageName(final String mansionId, final String languageId);

    /**
     * Returns null when the mansion or a tour with that name is missing.
     */
    String[] getTourPasswordArray(String mansionId, String tourName);

    // Methods defined for Welcome popup.

    boolean shouldDisplayWelcomePopup();

    /**
     * Records the acknowledgement so that shouldDisplayWelcomePopup returns false afterwards.
     */
    void welcomeMessageDisplayed();

    /**
     * Method to initialize In App purchase.
     *
     * @param context  Activity
     * @param listener callback for In App purchase events
     */
    void initializeInAppPurchase(Activity context, IapCallback listener);

    /**
     * False before the first initializeInAppPurchase call.
     */
    boolean isInAppPurchaseInitialized();

    /**
     * Perform IapHelper clean up.
     */
    void cleanUpInAppPurchase();

    /**
     * Execute Purchase flow for the selected SKU.
     *
     * @param skuName name of the SKU to purchase
     */
    void executePurchaseForSku(final String skuName);

    /**
     * Returns null when no mansion matches the id.
     */
    String getLink(final String mansionId);

}
