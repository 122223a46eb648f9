/*
 * Drives the selection home screen. It reads the mansion, language and landing screen from
 * SelectionHomeModel and tells the view which fragment to show, or to open a web link when the
 * mansion or language has one. Starting a tour can pass through a password dialog. A valid
 * password is remembered per tour id in shared preferences, so later starts skip the dialog.
 * Welcome popup state and in-app purchase setup, purchase and cleanup are passed straight to the
 * model.
 */
package com.zalnenor.android.ui.selection.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.belritix.smartmansions.utils.FileLog;
import com.belritix.smartmansions.utils.IapCallback;
import com.belritix.smartmansions.utils.SharedPreferencesManager;
import com.zalnenor.android.ui.selection.SelectionConstants;
import com.zalnenor.android.ui.selection.model.SelectionCardItem;
import com.zalnenor.android.ui.selection.model.SelectionHomeModel;
import com.zalnenor.android.ui.selection.model.SelectionHomeModelImpl;
import com.zalnenor.android.ui.selection.view.SelectionHomeViewable;

/**
 * This is the presenter which will implement all
 * actions to be performed for selection home activity.
 * <p>
 */
public class SelectionHomePresenter implements SelectionHomePresentable, SelectionConstants {

    /**
     * Tag used for FileLog debug output from this presenter.
     */
    private final static String LOG_TAG = "SelectionHomePresenter";

    private final SelectionHomeViewable selectionHomeView;
    private final SelectionHomeModel selectionHomeModel;
    /**
     * Backed by the preferences file named in the constructor; holds one boolean per tour id that
     * records a password already validated.
     */
    private final SharedPreferencesManager sharedPreferencesManager;

    public SelectionHomePresenter(final Context context, final SelectionHomeViewable selectionHomeViewable) {
        this.selectionHomeView = selectionHomeViewable;
        this.selectionHomeModel = new SelectionHomeModelImpl(context);
        this.sharedPreferencesManager = new SharedPreferencesManager(context, "smartmantionsprefsfile");
    }

    /*
     * {@link }{@link SelectionHomePresentable#initializeSelectionView()}
     */
    @Override
    public void initializeSelectionView() {
        // The mansion id is read before the language and the names because each of those lookups
        // is keyed by it.
        int landingScreen = selectionHomeModel.getLandingScreen();
        String mansionId = selectionHomeModel.getMansionId();
        String languageId = selectionHomeModel.getLanguageId(mansionId);
        String mansionName = selectionHomeModel.getMansionName(mansionId);
        String languageName = selectionHomeModel.getLanguageName(mansionId, languageId);
        selectionHomeModel.getLink(mansionId);

        // Passes false so the landing fragment is not added to the destroy stack, unlike the
        // fragments opened by user selections below.
        navigateToScreen(landingScreen, false, mansionId, mansionName, languageId, languageName);
    }

    /*
     * {@link }{@link SelectionHomePresentable#onMansionSelected(String)}
     */
    @Override
    public void onMansionSelected(String mansionId) {
        String languageId = selectionHomeModel.getLanguageId(mansionId);
        String mansionName = selectionHomeModel.getMansionName(mansionId);
        String languageName = selectionHomeModel.getLanguageName(mansionId, languageId);
        String link = selectionHomeModel.getLink(mansionId);
        // An empty link keeps the user in the app; a non-empty link opens the web page instead of
        // any fragment.
        if (link.isEmpty()) {
            boolean supported = selectionHomeModel.isMultipleLanguagesSupportedInMansion(mansionId);
            // With several languages the user must pick one first, so language id and name are
            // passed as null; otherwise the model's language for this mansion is used to go
            // straight to tour selection.
            if (supported) {
                navigateToScreen(SCREEN_LANGUAGE_SELECTION, true, mansionId, mansionName, null, null);
            } else {
                navigateToScreen(SCREEN_TOUR_SELECTION, true, mansionId, mansionName, languageId, languageName);
            }
        } else {
            selectionHomeView.gotoWebLink(link);
        }

    }

    /*
     * {@link }{@link SelectionHomePresentable#onLanguageSelected(String, String, String)}
     */
    @Override
    public void onLanguageSelected(final String link, final String mansionId, final String languageId) {
        String mansionName = selectionHomeModel.getMansionName(mansionId);
        String languageName = selectionHomeModel.getLanguageName(mansionId, languageId);
        // The link comes from the caller rather than the model, but the rule is the same: empty
        // opens tour selection, otherwise the web link.
        if (link.isEmpty()) {
            navigateToScreen(SCREEN_TOUR_SELECTION, true, mansionId, mansionName, languageId, languageName);
        } else {
            selectionHomeView.gotoWebLink(link);
        }
    }

    /*
     * {@link }{@link SelectionHomePresentable#onTourCardSelected(SelectionCardItem)}
     */
    @Override
    public void onTourCardSelected(final SelectionCardItem selectionCardItem) {
        // A card tap opens the tour through the one-argument view method, without the password
        // check done in onStartTourSelected.
        selectionHomeView.visitSelectedTour(selectionCardItem);
    }

    /*
     * {@link }{@link SelectionHomePresentable#onStartTourSelected(SelectionCardItem)}
     */
    @Override
    public void onStartTourSelected(final SelectionCardItem selectionCardItem) {
        final String[] passwordArray = selectionHomeModel.getTourPasswordArray(selectionCardItem.getMansionId(),
                selectionCardItem.getTourId());
        // The dialog appears only when the tour has at least one password and no validated flag is
        // stored for its tour id. A null or empty array, or a stored true, opens the tour
        // directly.
        if (passwordArray != null && passwordArray.length >= 1 && !getTourPasswordEntryPreference(selectionCardItem.getTourId())) {
            selectionHomeView.displayAuthenticationDialog(selectionCardItem, passwordArray);
        } else {
            selectionHomeView.visitSelectedTour(selectionCardItem, false);
        }
    }

    /*
     * {@link }{@link SelectionHomePresentable#isValidPassword(String, String[])}
     */
    @Override
    public boolean isValidPassword(String passwordEntered, String[] passwordArray) {
        FileLog.d(LOG_TAG, "isValidPassword called");
        if (passwordArray != null) {
            // Returns on the first match; a null array or no match gives false.
            for (String password : passwordArray) {
                FileLog.d(LOG_TAG, "Comparing entered password with a tour password");
                // Only the entered text is lowercased and the stored passwords are compared as
                // they are. For example, entering "Secret" matches a stored "secret".
                if (TextUtils.equals(passwordEntered.toLowerCase(), password)) {
                    return true;
                }
            }
        }
        return false;
    }

    /*
     * {@link }{@link SelectionHomePresentable#updatePasswordValidation(SelectionCardItem, boolean)}
     */
    @Override
    public void updatePasswordValidation(final SelectionCardItem selectionCardItem, boolean isValidPassword) {
        // A false result changes nothing: no preference is written and the view is not touched.
        if (isValidPassword) {
            // The flag is stored before the tour opens, so the next onStartTourSelected for this
            // tour id skips the dialog.
            updatePasswordEntryPreference(selectionCardItem.getTourId(), true);
            selectionHomeView.visitSelectedTour(selectionCardItem, false);
        }
    }

    /*
     * {@link }{@link SelectionHomePresentable#shouldDisplayWelcomePopup()}
     */
    @Override
    public boolean shouldDisplayWelcomePopup() {
        return selectionHomeModel.shouldDisplayWelcomePopup();
    }

    /*
     * {@link }{@link SelectionHomePresentable#setWelcomeMessageAcknowledged()}
     */
    @Override
    public void setWelcomeMessageAcknowledged() {
        selectionHomeModel.welcomeMessageDisplayed();
    }

    /**
     * Maps a screen constant to one view call and forwards addToDestroyStack unchanged; a value
     * matching none of the three constants shows nothing.
     */
    private void navigateToScreen(final int screenToLoad, final boolean addToDestroyStack,
                                  final String mansionId, final String mansionName,
                                  final String languageId, final String languageName) {
        if (SCREEN_MANSION_SELECTION == screenToLoad) {
            selectionHomeView.displaySelectMansionFragment(addToDestroyStack);
        } else if (SCREEN_LANGUAGE_SELECTION == screenToLoad) {
            selectionHomeView.displaySelectLanguageFragment(mansionId, mansionName, addToDestroyStack);
        } else if (SCREEN_TOUR_SELECTION == screenToLoad) {
            selectionHomeView.displaySelectTourFragment(mansionId, mansionName, languageId, languageName, addToDestroyStack);
        }
    }

    private boolean getTourPasswordEntryPreference(final String tourName) {
        // The key is the fixed prefix, "_" and the tour id, so tour id "t1" gives
        // "valid_password_already_entered_t1"; an unset key reads as false.
        String preferenceKey = "valid_password_already_entered" + "_" + tourName;
        return sharedPreferencesManager.getBoolean(preferenceKey, false);
    }

    /**
     * Builds the same key as getTourPasswordEntryPreference; the two must stay identical, or
     * stored flags are never found.
     */
    private void updatePasswordEntryPreference(final String tourName, boolean value) {
        String preferenceKey = "valid_password_already_entered" + "_" + tourName;
        sharedPreferencesManager.putBoolean(preferenceKey, value);
        sharedPreferencesManager.commit();
    }

    @Override
    public void onDestroyActivity() {
        // Hands in-app purchase cleanup to the model when the activity is destroyed.
        selectionHomeModel.cleanUpInAppPurchase();
    }

    @Override
    public void onBuyTourSelected(final String skuId) {
        // The presenter only forwards the SKU id; the model starts the purchase.
        selectionHomeModel.executePurchaseForSku(skuId);
    }

    @Override
    public void initializeInAppPurchase(final Activity activity, final IapCallback iapCallback) {
        // The activity and callback go to the model, which sets up in-app purchase with them.
        selectionHomeModel.initializeInAppPurchase(activity, iapCallback);
    }
}
