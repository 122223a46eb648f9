/*
 * Shared constant values, grouped by purpose: tour type flags, request codes for activity results
 * and permission prompts, intent extra keys, landing screen and map type tags, audio action names,
 * and location update intervals. Fields of an interface are implicitly public, static and final,
 * so any class can read them without an instance.
 */
package com.belritix.smartmansions;

/**
 * defines application wide constants
 */
public interface AppConstants {
    int TOUR_DEMO = 1;
    int TOUR_PAID = 0;

    int SELECT_LANGUAGE_REQUEST_CODE = 100;
    int DELETE_CONTENT_REQUEST_CODE = 101;
    int DOWNLOAD_TOUR_REQUEST_CODE = 102;
    int START_TOUR_REQUEST_CODE = 103;
    int APP_PERMISSIONS_REQUEST = 105;
    int TOUR_PERMISSIONS_REQUEST = 106;

    /**
     * Negative, so it cannot equal any zero-based position.
     */
    int NOT_PLAYING = -1;

    String EXTRA_FILE_SAVE_PATH = "download_save_path";
    String EXTRA_DOWNLOAD_URL = "download_url";
    String EXTRA_RESULT_DATA = "extra_result_data";
    String EXTRA_TOUR_SWITCH_DATA = "extra_tour_switch_command";
    String EXTRA_TOUR_DATA = "extra_tour_buy_command";
    String EXTRA_ROOM_POSITION = "extra_room_position";
    String EXTRA_NAVIGATION_DATA = "extra_navigation_data";
    String INTENT_EXTRA_DATA_AUTODOWNLOAD = "extra_start_autodownload";
    String INTENT_EXTRA_DATA_AUTODOWNLOAD_POSITION = "extra_start_autodownload_position";
    String INTENT_EXTRA_MANSION_ID = "extra_mansion_id";
    String INTENT_EXTRA_TOUR_NAME = "extra_mansion_tour_name";
    String INTENT_EXTRA_AUTOPLAY_AUDIO = "extra_autoplay_audio";

    int REQUEST_CODE_FLOOR_ROOM = 1000;
    int REQUEST_CODE_TRANSCRIPT = 1001;
    /**
     * Sits at 2001 rather than continuing the 1000 series with the other REQUEST_CODE values.
     */
    int REQUEST_CODE_BUY_TOUR = 2001;
    int REQUEST_CODE_SUBSTOPS = 1002;
    int REQUEST_CODE_FEEDBACK = 1003;
    int REQUEST_CODE_SN_LOGIN = 9999;
    int REQUEST_CODE_SN_LOGIN_FROM_MENU = 8888;

    String FRAGMENT_TAG_MAIN_MENU = "mainMenuFragment";

    String LANDING_SCREEN_MAP = "Map";
    String LANDING_SCREEN_LIST = "List";
    String LANDING_SCREEN_STOP = "Stop";
    String INTENT_EXTRA_MAP_TYPE = "MapType";
    /**
     * Same string as LANDING_SCREEN_MAP, so a comparison on the value alone cannot tell the two
     * apart.
     */
    String INTENT_EXTRA_MAP = "Map";
    String INTENT_EXTRA_FLOOR_POSITION = "SelectedFloor";
    String INTENT_EXTRA_FLOOR_NAME = "SelectedFloorName";
    String INTENT_EXTRA_ROOM_POSITION = "SelectedRoom";
    String INTENT_EXTRA_SHOW_MAPS = "ShowMaps";
    String INTENT_EXTRA_TOUR_TYPE = "TourType";
    String INTENT_EXTRA_TOUR_ID = "SelectedTour";
    String INTENT_EXTRA_START_NAVIGATION = "ShowNavigation";
    String INTENT_EXTRA_TURN_BY_TURN_NAVIGATION = "ShowTurnByTurnNavigation";
    String INTENT_EXTRA_SHOW_MAP_CHOICE = "ShowMapChoice";

    String MAP_TYPE_GOOGLE_MAP = "google";
    String MAP_TYPE_IMAGE_MAP = "image";

    String ACTION_STOP_AUDIO = "stop_audio";
    String ACTION_PAUSE_STOP_AUDIO = "pause_audio";
    String ACTION_PREV_AUDIO = "prev_audio";
    String ACTION_NEXT_AUDIO = "next_audio";
    String ACTION_RESUME_AUDIO = "resume_audio";

    int REQUEST_CHECK_SETTINGS = 1;
    /**
     * Equal to APP_PERMISSIONS_REQUEST (105), so a permission result matched on code alone fits
     * both.
     */
    int PERMISSIONS_REQUEST_LOCATION = 105;
    /**
     * Equal to TOUR_PERMISSIONS_REQUEST (106).
     */
    int PERMISSIONS_REQUEST_LOCATION_FOR_GEOFENCING = 106;

    /**
     * Declared as boxed Long, so arithmetic on it unboxes first.
     */
    Long UPDATE_INTERVAL_IN_MILLISECONDS = 1000L;

    /**
     * Computed once at class initialisation: 1000 / 2 gives 500 ms, half the regular interval.
     */
    Long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = AppConstants.UPDATE_INTERVAL_IN_MILLISECONDS / 2;

}
