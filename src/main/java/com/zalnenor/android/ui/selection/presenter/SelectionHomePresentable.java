package com.zalnenor.android.ui.selection.presenter;

import android.app.Activity;

import com.belritix.smartmansions.utils.IapCallback;
import com.zalnenor.android.ui.selection.model.SelectionCardItem;

/**
 * This is the interface for presenter which will implement the logic
 * for actions performed in selection home activity.
 * <p>
 */
public interface SelectionHomePresentable {

    /**
     * This will be used to load initial data for SelectionHomeActivity.
     */
    void initializeSelectionView();

    /**
     * This will be invoked in {@link com.zalnenor.android.ui.selection.view.SelectionFragment}
     * when a mansion is selected to show the selection view.
     *
     * @param mansionId selected mansion id
     */
    void onMansionSelected(final String mansionId);

    /**
     * This will be invoked in fragment when a language is selected to show the selection view.
     *
     * @param link       external web link
     * @param mansionId  selected mansion id
     * @param languageId selected language id
     */
    void onLanguageSelected(final String link, final String mansionId, final String languageId);

    /**
     * This will be used to load the selected tour details on the basis of selected
     * {@link SelectionCardItem}
     *
     * @param selectionCardItem clicked {@link SelectionCardItem}
     */
    void onTourCardSelected(final SelectionCardItem selectionCardItem);

    /**
     * This will be used to launch the tour on basis of selected {@link SelectionCardItem}.
     *
     * @param selectionCardItem clicked {@link SelectionCardItem}
     */
    void onStartTourSelected(final SelectionCardItem selectionCardItem);

    /**
     * This will be used to check if user has entered valid password for tour.
     *
     * @param passwordEntered password entered by user
     * @param passwordArray   array of passwords received from tour details
     *
     * @return true if the entered password matches one of the passwords
     */
    boolean isValidPassword(final String passwordEntered, final String[] passwordArray);

    /**
     * Updates status of password validation in preferences for current tour.
     *
     * @param selectionCardItem {@link SelectionCardItem}
     * @param isPasswordValid
     */
    void updatePasswordValidation(final SelectionCardItem selectionCardItem, final boolean isPasswordValid);

    /**
     * This will be used to check if welcome message to be shown.
     *
     * @return boolean to indicate welcome message display value
     */
    boolean shouldDisplayWelcomePopup();

    /**
     * This will be used to set welcome message displayed value.
     */
    void setWelcomeMessageAcknowledged();

    /**
     * This method will be called to execute on {@link Activity#onDestroy()}
     */
    void onDestroyActivity();

    /**
     * This method will initialize in app purchase.
     *
     * @param activity
     * @param callback
     */
    void initializeInAppPurchase(Activity activity, IapCallback callback);

    /**
     * This method will allow to initiate purchase for selected tour on card.
     */
    void onBuyTourSelected(String skuId);
}
