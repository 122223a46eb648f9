/*
 * Reads the app's boolean feature flags and a log file name from Android resources into a
 * key-value map when an instance is built, and then answers queries from that map. The injected
 * constructor calls load, which stores each boolean resource under its feature key and the log
 * file name as a String. Within this class only load writes to the map, so it is complete before
 * any accessor runs. The named accessors each call isOn with a single key, or get for the log file
 * name. isOn turns a key that load never stored into false, so an unset flag reads as off rather
 * than failing.
 */
package com.belritix.smartmansions.configuration;

import android.content.res.Resources;

import com.belritix.smartmansions.R;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class FeatureConfigurationImpl implements FeatureConfiguration {

    private static final String TAG = FeatureConfigurationImpl.class.getSimpleName();

    /**
     * Keys are the feature name constants used in load. Values are Boolean for every flag and a
     * String for LOG_FILE_NAME, so the stored type depends on the key and each reader has to cast
     * to match.
     */
    private Map<String, Object> values = new HashMap<>();

    /**
     * The map is fully loaded before the constructor returns, so no accessor can see a partly
     * filled map; the Resources argument is supplied by the injector.
     */
    @Inject
    public FeatureConfigurationImpl(final Resources resources) {
        load(resources);
    }

    /**
     * Each getBoolean call resolves its resource against the given Resources when the instance is
     * built. A later change to those values is not seen by an existing instance. Android's
     * Resources.getBoolean throws Resources.NotFoundException if an id has no value.
     */
    private void load(Resources resources) {
        values.put(APP_CONTENT_EMBEDDED, resources.getBoolean(R.bool.app_content_embedded));
        values.put(TOUR_AUTO_DOWNLOAD_ENABLED, resources.getBoolean(R.bool.tour_auto_download_enabled));
        values.put(TOUR_AUTO_PLAY_AUDIO_ENABLED, resources.getBoolean(R.bool.tour_auto_play_audio_enabled));
        // Key and resource names do not always match. Here TOUR_NAVIGATE_TO_TOUR_ENABLED is filled
        // from auto_navigate_to_tour_enabled, so search by the resource name when changing the
        // XML.
        values.put(TOUR_NAVIGATE_TO_TOUR_ENABLED, resources.getBoolean(R.bool.auto_navigate_to_tour_enabled));
        values.put(CONCAT_COPYRIGHT_TO_TRANSCRIPT, resources.getBoolean(R.bool.concat_copyright_to_transcript));
        values.put(ENABLE_LOCAL_DEBUG, resources.getBoolean(R.bool.enable_local_debug));
        values.put(ENABLE_FILE_DEBUG, resources.getBoolean(R.bool.enable_file_debug));

        values.put(ENABLE_TOUR_MENU, resources.getBoolean(R.bool.enable_tour_menu));
        values.put(ENABLE_DOWNLOAD_MENU, resources.getBoolean(R.bool.enable_download_menu));
        values.put(ENABLE_SHARE_MENU, resources.getBoolean(R.bool.enable_share_menu));
        values.put(ENABLE_FEEDBACK_MENU, resources.getBoolean(R.bool.enable_feedback_menu));
        values.put(ENABLE_EXPLORE_MENU, resources.getBoolean(R.bool.enable_explore_menu));
        values.put(ENABLE_EVENTS_MENU, resources.getBoolean(R.bool.enable_events_menu));
        values.put(ENABLE_ABOUT_US_MENU, resources.getBoolean(R.bool.enable_about_us_menu));
        values.put(ENABLE_GETTING_HERE_MENU, resources.getBoolean(R.bool.enable_getting_here_menu));
        values.put(ENABLE_JOINT_SUPPORT_MENU, resources.getBoolean(R.bool.enable_joint_support_menu));
        values.put(ENABLE_DONATE_NOW_MENU, resources.getBoolean(R.bool.enable_donate_now_menu));
        values.put(DISPLAY_FLOOR_MAP_FIRST, resources.getBoolean(R.bool.display_floor_map_first));

        values.put(ENABLE_MAPS_MENU, resources.getBoolean(R.bool.enable_maps_menu));
        values.put(ENABLE_CHAT_MENU, resources.getBoolean(R.bool.enable_chat_menu));
        values.put(ENABLE_CALL_MENU, resources.getBoolean(R.bool.enable_call_menu));
        values.put(ENABLE_LOGOUT_MENU, resources.getBoolean(R.bool.enable_logout_menu));

        values.put(ENABLE_CITY_GUIDE_MENU, resources.getBoolean(R.bool.enable_city_guide_menu));
        values.put(ENABLE_EXTRA_INFO_MENU, resources.getBoolean(R.bool.enable_extra_info_menu));
        values.put(ENABLE_DECIDE_TOUR_MENU, resources.getBoolean(R.bool.enable_decide_tour_menu));
        values.put(ENABLE_RESTAURANTS_MENU, resources.getBoolean(R.bool.enable_restaurants_menu));
        values.put(ENABLE_DISABLED_RESOURCES_MENU, resources.getBoolean(R.bool.enable_disabled_resources_menu));
        values.put(ENABLE_SENIOR_RESOURCES_MENU, resources.getBoolean(R.bool.enable_senior_resources_menu));

        values.put(TOUR_AUTO_PLAY_NEXT_AUDIO_ENABLED, resources.getBoolean(R.bool.tour_auto_play_next_audio_enabled));

        values.put(IS_LANDS_ON_DOWNLOAD_SCREEN, resources.getBoolean(R.bool.enable_lands_on_download_screen));
        values.put(IS_DIRECTION_LINE_ENABLED, resources.getBoolean(R.bool.enable_directions_feature));
        // ENABLE_KXML_FEATURE is filled from enable_kxml_directions_feature, and
        // isKmlLineFeatureEnabled reads it.
        values.put(ENABLE_KXML_FEATURE, resources.getBoolean(R.bool.enable_kxml_directions_feature));
        values.put(ENABLE_ADS_FEATURE, resources.getBoolean(R.bool.enable_ads_feature));
        values.put(ENABLE_REDEEM_TOUR_FEATURE, resources.getBoolean(R.bool.enable_redeem_feature));
        values.put(ENABLE_MAPS_FEATURE, resources.getBoolean(R.bool.enable_maps_feature));
        // ENABLE_PASS_CODE_FEATURE comes from enable_password_feature and is read by
        // isPasswordFeatureEnabled.
        values.put(ENABLE_PASS_CODE_FEATURE, resources.getBoolean(R.bool.enable_password_feature));
        values.put(SHOW_PERMISSION_MESSAGE_DIALOG, resources.getBoolean(R.bool.show_permission_needed_dialog));
        values.put(IS_SLIDING_MENU_ENABLED, resources.getBoolean(R.bool.enable_sliding_menu));
        values.put(ENABLE_SET_FEATURE, resources.getBoolean(R.bool.enable_set_feature));

        values.put(ENABLE_OFFICE_MENU, resources.getBoolean(R.bool.enable_office_menu));
        values.put(ENABLE_RATE_US_MENU, resources.getBoolean(R.bool.enable_rate_us));
        values.put(ENABLE_TUTORIAL_MENU, resources.getBoolean(R.bool.enable_menu_tutorial));
        values.put(ENABLE_TOUR_REFERENCE_MENU, resources.getBoolean(R.bool.enable_tour_reference_menu));
        values.put(ENABLE_NEWPORT_MENU, resources.getBoolean(R.bool.enable_newport_menu));

        // This is the only non-boolean entry. getLogFileName reads it through get and casts it to
        // String. Passing this key to isOn would fail the Boolean cast.
        values.put(LOG_FILE_NAME, resources.getString(R.string.log_file_name));
    }

    /**
     * The cast happens before the null check. A key holding a non-Boolean value throws
     * ClassCastException, while a key load never stored gives null from get and so returns false.
     * Example: isOn("unknown") returns false, and isOn(LOG_FILE_NAME) throws.
     */
    @Override public boolean isOn(String feature) {
        Boolean res = (Boolean) get(feature);
        return res != null ? res : false ;
    }

    /**
     * Unlike isOn, this has no default. The value is cast to Integer and unboxed, so the key must
     * be present and hold an Integer. A missing key causes a NullPointerException, and a Boolean
     * or String value causes a ClassCastException.
     */
    @Override public int getInt(String feature) {
        return ((Integer) get(feature)).intValue();
    }

    /**
     * Returns null for any key load did not store. With a HashMap, the containsKey check gives the
     * same result as calling values.get alone.
     */
    @Override public Object get(String feature) {
        return values.containsKey(feature) ? values.get(feature) : null;
    }

    /**
     * Each named accessor from here on wraps isOn with one fixed key. If a put line is removed
     * from load, its accessor quietly returns false instead of failing.
     */
    @Override public boolean isAppContentEmbedded() {
        return isOn(APP_CONTENT_EMBEDDED);
    }

    @Override
    public boolean shouldShowPermissionExplanationDialog() {
        return isOn(SHOW_PERMISSION_MESSAGE_DIALOG);
    }

    @Override public boolean isAutoPlayAudioEnabled() {
        return isOn(TOUR_AUTO_PLAY_AUDIO_ENABLED);
    }

    @Override public boolean isAutoTourDownloadEnabled() {
        return isOn(TOUR_AUTO_DOWNLOAD_ENABLED);
    }

    @Override public boolean isAutoTourNavigationEnabled() {
        return isOn(TOUR_NAVIGATE_TO_TOUR_ENABLED);
    }

    @Override public boolean isCopyrightContactToTranscript() {
        return isOn(CONCAT_COPYRIGHT_TO_TRANSCRIPT);
    }

    @Override public boolean isLocalDebugEnabled() {
        return isOn(ENABLE_LOCAL_DEBUG);
    }

    @Override public boolean isFileDebugEnabled() {
        return isOn(ENABLE_FILE_DEBUG);
    }

    /**
     * Uses get rather than isOn because this is the one String entry. The cast matches the
     * getString value stored in load.
     */
    @Override public String getLogFileName() { return (String) get(LOG_FILE_NAME); }

    @Override public boolean isTourMenuEnabled() {
        return isOn(ENABLE_TOUR_MENU);
    }

    @Override public boolean isAboutUsMenuEnabled() {
        return isOn(ENABLE_ABOUT_US_MENU);
    }

    @Override public boolean isJoinAndSupportMenuEnabled() {
        return isOn(ENABLE_JOINT_SUPPORT_MENU);
    }

    @Override public boolean isDownloadMenuEnabled() {
        return isOn(ENABLE_DOWNLOAD_MENU);
    }

    @Override public boolean isEventsMenuEnabled() {
        return isOn(ENABLE_EVENTS_MENU);
    }

    @Override public boolean isExploreMenuEnabled() {
        return isOn(ENABLE_EXPLORE_MENU);
    }

    @Override public boolean isChatMenuEnabled() { return isOn(ENABLE_CHAT_MENU); }

    @Override public boolean isLogoutMenuEnabled() { return isOn(ENABLE_LOGOUT_MENU); }

    @Override public boolean isCallMenuEnabled() { return isOn(ENABLE_CALL_MENU); }

    @Override public boolean isFeedbackMenuEnabled() { return isOn(ENABLE_FEEDBACK_MENU); }

    @Override public boolean isGettingHereMenuEnabled() { return isOn(ENABLE_GETTING_HERE_MENU); }

    @Override public boolean isShareMenuEnabled() { return isOn(ENABLE_SHARE_MENU); }

    @Override public boolean isDonateNowMenuEnabled() { return isOn(ENABLE_DONATE_NOW_MENU); }

    @Override public boolean isDisplayFloorMapFirst() { return isOn(DISPLAY_FLOOR_MAP_FIRST); }

    @Override public boolean isAutoPlayNextAudioEnabled() {
        return isOn(TOUR_AUTO_PLAY_NEXT_AUDIO_ENABLED);
    }

    @Override public boolean isCityGuideMenuEnabled() { return isOn(ENABLE_CITY_GUIDE_MENU); }

    @Override public boolean isDecideTourMenuEnabled() { return isOn(ENABLE_DECIDE_TOUR_MENU); }

    @Override public boolean isDisabledResourcesMenuEnabled() {
        return isOn(ENABLE_DISABLED_RESOURCES_MENU);
    }

    @Override public boolean isExtraInfoMenuEnabled() { return isOn(ENABLE_EXTRA_INFO_MENU); }

    @Override public boolean isMapMenuEnabled() { return isOn(ENABLE_MAPS_MENU); }

    @Override public boolean isRestaurantsMenuEnabled() { return isOn(ENABLE_RESTAURANTS_MENU); }

    @Override public boolean isSeniorResourcesMenuEnabled() {
        return isOn(ENABLE_SENIOR_RESOURCES_MENU);
    }

    @Override public boolean isLandsOnDownloadScreenEnabled() {
        return isOn(IS_LANDS_ON_DOWNLOAD_SCREEN);
    }

    /**
     * The method name says Kml, but the key it reads is the one loaded from
     * enable_kxml_directions_feature.
     */
    @Override
    public boolean isKmlLineFeatureEnabled() { return isOn(ENABLE_KXML_FEATURE); }

    @Override public boolean isAdsEnabled() { return isOn(ENABLE_ADS_FEATURE); }

    @Override
    public boolean isRedeemTourEnabled() { return isOn(ENABLE_REDEEM_TOUR_FEATURE);}

    @Override
    public boolean isSlidingMenuEnabled() { return isOn(IS_SLIDING_MENU_ENABLED); }

    @Override
    public boolean isMapsFeatureEnabled() { return isOn(ENABLE_MAPS_FEATURE); }

    @Override
    public boolean isPasswordFeatureEnabled(){ return isOn(ENABLE_PASS_CODE_FEATURE); }

    @Override
    public boolean isOfficeMenuEnabled() { return isOn(ENABLE_OFFICE_MENU); }

    @Override
    public boolean isRateUsMenuEnabled() { return isOn(ENABLE_RATE_US_MENU); }

    @Override
    public boolean isTutorialMenuEnabled() { return isOn(ENABLE_TUTORIAL_MENU); }

    @Override
    public boolean isTourReferenceMenuEnabled() { return isOn(ENABLE_TOUR_REFERENCE_MENU); }

    @Override
    public boolean isNewportMenuEnabled() { return isOn(ENABLE_NEWPORT_MENU); }
}
