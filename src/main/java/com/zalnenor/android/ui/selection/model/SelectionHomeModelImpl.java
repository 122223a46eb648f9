/*
 * Answers the selection home screen's questions about mansions, languages, the landing screen, the
 * welcome popup and in-app purchases. Mansion lookups go through the application object on every
 * call, so the stored context must be a SmartMansionApplication. Lookups return null or false when
 * a mansion or tour is not found. The welcome flag lives in shared preferences under one key:
 * welcomeMessageDisplayed writes it and shouldDisplayWelcomePopup reads it.
 * initializeInAppPurchase creates the IapHelper lazily and must run before executePurchaseForSku,
 * which uses the helper directly.
 */
package com.zalnenor.android.ui.selection.model;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.belritix.smartmansions.R;
import com.belritix.smartmansions.app.SmartMansionApplication;
import com.belritix.smartmansions.data.TMansion;
import com.belritix.smartmansions.data.TTour;
import com.belritix.smartmansions.utils.IapCallback;
import com.belritix.smartmansions.utils.IapHelper;
import com.belritix.smartmansions.utils.SharedPreferencesManager;
import com.zalnenor.android.ui.selection.SelectionConstants;

import java.util.ArrayList;
import java.util.List;

public class SelectionHomeModelImpl implements SelectionHomeModel, SelectionConstants {
    private static final String LOG_TAG = SelectionHomeModel.class.getSimpleName();
    private final Context context;
    private final SharedPreferencesManager sharedPreferencesManager;
    private IapHelper iapHelper;

    public SelectionHomeModelImpl(final Context context) {
        this.context = context;
        // All instances open the same named preferences file, so one acknowledgement is seen by
        // every later instance.
        this.sharedPreferencesManager = new SharedPreferencesManager(context, "smartmantionsprefsfile");
    }

    @Override
    public int getLandingScreen() {
        return getLandingScreenValueFromResource();
    }

    @Override
    public String getMansionId() {
        // Takes the first mansion in the application's list as the default; an empty or null list
        // yields null.
        List<TMansion> mansionList = ((SmartMansionApplication) context).getSmartMansionApp().getMansionArray();
        if (mansionList != null && !mansionList.isEmpty()) {
            return mansionList.get(0).getMansionId();
        }
        return null;
    }

    @Override
    public String getMansionName(final String mansionId) {
        TMansion mansion = ((SmartMansionApplication) context).getSmartMansionApp()
                .getMansion(mansionId);
        if (mansion != null) {
            return mansion.getName();
        }
        return null;
    }

    @Override
    public boolean isMultipleLanguagesSupportedInMansion(String mansionId) {
        TMansion mansion = ((SmartMansionApplication) context).getSmartMansionApp()
                .getMansion(mansionId);
        if (mansion != null) {
            List<String> tourLanguageList = mansion.getTourLanguagesList();
            // True only for two or more languages; a missing mansion or a missing list gives
            // false.
            return (tourLanguageList != null && !tourLanguageList.isEmpty()
                    && tourLanguageList.size() > 1);
        }
        return false;
    }

    @Override
    public String getLanguageId(String mansionId) {
        // A null or empty id returns null without looking up the mansion.
        if (TextUtils.isEmpty(mansionId)) {
            return null;
        }

        TMansion mansion = ((SmartMansionApplication) context).getSmartMansionApp()
                .getMansion(mansionId);
        if (mansion != null) {
            List<String> tourLanguageList = mansion.getTourLanguagesList();
            // Only a single-language mansion yields an id: a list of ["A"] returns "A", while
            // ["A","B"] or an empty list returns null.
            if (tourLanguageList != null && (tourLanguageList.size() == 1)) {
                return tourLanguageList.get(0);
            }
        }
        return null;
    }

    @Override
    public String getLanguageName(final String mansionId, final String languageId) {
        if (TextUtils.isEmpty(mansionId)) {
            return null;
        }

        TMansion mansion = ((SmartMansionApplication) context).getSmartMansionApp()
                .getMansion(mansionId);
        if (mansion != null) {
            // Reads the display-name list rather than the id list and, like getLanguageId, answers
            // only when that list has exactly one entry.
            List<String> tourLanguageList = mansion.getTourLanguageDisplayNameList();
            if (tourLanguageList != null && (tourLanguageList.size() == 1)) {
                return tourLanguageList.get(0);
            }
        }
        return null;
    }

    @Override
    public String[] getTourPasswordArray(String mansionId, String tourName) {
        String[] tourPassword = null;
        TMansion mansion = ((SmartMansionApplication) context).getSmartMansionApp()
                .getMansion(mansionId);
        // Null is returned both for an unknown mansion and for a tour name the mansion cannot
        // find.
        if (mansion == null) {
            return tourPassword;
        }

        TTour tour = mansion.findTourByName(tourName);
        if (tour != null) {
            tourPassword = tour.getTourPassword();
        }
        return tourPassword;
    }

    // Values other than 1 and 2 fall back to 3.
    private int getLandingScreenValueFromResource() {
        int landingScreen;
        // The value is read from the integer resource on every call, not from preferences, so this
        // class cannot change it at run time.
        int landingScreenPrefVal = context.getResources()
                .getInteger(R.integer.mansion_selection_landing_screen);
        switch (landingScreenPrefVal) {
            case SCREEN_TOUR_SELECTION:
                landingScreen = SCREEN_TOUR_SELECTION;
                break;
            case SCREEN_LANGUAGE_SELECTION:
                landingScreen = SCREEN_LANGUAGE_SELECTION;
                break;
            default:
                landingScreen = SCREEN_MANSION_SELECTION;
        }
        return landingScreen;
    }

    // Methods defined for Welcome popup.

    @Override
    public boolean shouldDisplayWelcomePopup() {
        // An empty welcome_message_text turns the popup off entirely; otherwise the popup shows
        // until the acknowledgement flag is stored.
        return !TextUtils.isEmpty(
                context.getResources().getString(R.string.welcome_message_text)) &&
                !getWelcomeMessageAcknowledgePrefs();
    }

    @Override
    public void welcomeMessageDisplayed() {
        setWelcomeMessageAcknowledgePrefs();
    }

    private void setWelcomeMessageAcknowledgePrefs() {
        // Nothing in this class resets the flag once it is true, so the popup stays hidden from
        // then on.
        sharedPreferencesManager.putBoolean("isWelcomeAcknowledged", true);
        sharedPreferencesManager.commit();
    }

    private boolean getWelcomeMessageAcknowledgePrefs() {
        // Defaults to false when the key is absent, so the popup shows whenever the message text
        // is non-empty.
        return sharedPreferencesManager.getBoolean("isWelcomeAcknowledged", false);
    }

    @Override
    public void initializeInAppPurchase(Activity context, IapCallback listener) {
        // Uses the Activity's application, not the stored context, because this parameter shadows
        // the field; the tour list must be non-null since its size is read.
        List<TTour> appTourList = ((SmartMansionApplication) context.getApplication()).
                getSmartMansionApp().getApplicationTours();
        List<String> tourSkuList = new ArrayList<>(appTourList.size());
        for (TTour tour : appTourList) {
            // Tours without a SKU name are left out, so the list can be shorter than the tour
            // count.
            if (!TextUtils.isEmpty(tour.getTourSkuName())) {
                tourSkuList.add(tour.getTourSkuName());
            }
        }

        // The first call builds the helper with this activity, listener and SKU list, then starts
        // it with the public key resource. Later calls keep that helper, ignore the new listener
        // and SKU list, and only re-query SKU details and purchases.
        if (iapHelper == null) {
            iapHelper = new IapHelper(context, listener, tourSkuList);
            iapHelper.initInAppPurchase(context.getResources().getString(R.string.app_public_key));
        } else {
            iapHelper.querySkuDetailsAsync();
            iapHelper.refreshPurchasesAsync();
        }
    }

    @Override
    public boolean isInAppPurchaseInitialized() {
        // True only when the helper exists and reports that its billing client is connected.
        boolean isInAppPurchaseInitialized = (iapHelper != null && iapHelper.isBillingClientConnected());
        Log.d(LOG_TAG, "isInAppPurchaseInitialized - " + isInAppPurchaseInitialized);
        return isInAppPurchaseInitialized;
    }

    @Override
    public void cleanUpInAppPurchase() {
        // Cleanup runs only when the iap_enabled resource is true and the helper is connected. The
        // field is not cleared afterwards, so a later initializeInAppPurchase call takes the
        // refresh branch with the same helper.
        if (context.getResources().getBoolean(R.bool.iap_enabled)) {
            if (isInAppPurchaseInitialized()) {
                iapHelper.onDestroy();
            }
        }
    }

    @Override
    public void executePurchaseForSku(String skuName) {
        // Needs a prior initializeInAppPurchase call, since iapHelper is null until then.
        iapHelper.onBuyTourButtonClicked(skuName);
    }

    @Override
    public String getLink(String mansionId) {
        TMansion mansion = ((SmartMansionApplication) context).getSmartMansionApp()
                .getMansion(mansionId);
        // Returns null for an unknown mansion; otherwise it returns whatever link the mansion
        // holds.
        if (mansion != null) {
            return mansion.getLink();
        }
        return null;
    }
}
