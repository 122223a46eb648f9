/*
 * Holds the string values used as analytics categories, actions and labels, grouped under comments
 * by screen. Interface fields are implicitly public, static and final, so the entries with and
 * without those modifiers behave alike. InstrumentationManager implements this interface so it can
 * name them unqualified. It builds its events from the screen-visit category and action, the event
 * category and the in-app purchase category. The remaining names are plain labels for screens and
 * controls.
 */
package com.belritix.smartmansions.instrumentation;

public interface IConstants
{
    //SectionNames
    public final String EVENT_SEGMENT = "event";

    //Event Properties
    public final String LCID = "lcid";

    //EventTypes
    public final String SEGMENT_CUSTOM_EVENT = "custom_event";
    public final String SEGMENT_STATE = "state";

    //EventSegmentKeys
    public final String ACTION_TYPE = "a";
    public final String TYPE = "type";
    public final String VALUE = "value";

    //EventSegmentValues
    public final String ACTION_SCREEN_PAUSE = "p";
    public final String ACTION_SCREEN_RESUME = "r";

    // Google Analytics Tracking
    static final String CATAGORY_SCREEN_VISIT = "UI";
    static final String CATAGORY_EVENT = "UI";
    /**
     * visitScreen sends this as the action and puts the screen name in the label.
     */
    static final String ACTION_SCREEN_VISIT = "ScreenVisit";
    static final String ACTION = "action";
    static final String EVENT_ID = "event_id";

    /**
     * Used as the category by inAppPurchaseEvent, so purchase events get their own category
     * instead of "UI".
     */
    public final String CATAGORY_IN_APP_PURCHASE = "In App Purchase";

    // About Fragment Tracking tags
    public final String CLICK_SHARE = "Share";
    public final String CLICK_TOUR_HOME = "Tour Home";
    public final String CLICK_SELECT_LANGUAGE = "Select Language";
    public final String CLICK_ABOUT_US = "About Us";
    public final String CLICK_JOINT_SUPPORT = "Joint and Support";
    public final String CLICK_APP_FEEDBACK = "AppFeedback";
    public final String CLICK_DOWNLOAD_TOURS = "Download Tours";
    public final String AUTO_DOWNLOAD_NOW = "Auto Download";


    public final String CLICK_SN_SKIP = "Skip SN Login";
    public final String CLICK_FACEBOOK_LOGIN = "Facebook Login";
    public final String CLICK_GOOGLE_LOGIN = "Google Login";
    public final String CLICK_CUSTOM_LOGIN = "Email Login";

    // Demo Fragment Tracking Tags
    public final String CLICK_DEMO_TOUR = "Demo Tour";
    public final String CLICK_DOWNLOAD_NOW = "Download Now";
    public final String CLICK_CANCEL_DOWNLOAD_TOURS = "Download Cancel";
    public final String CLICK_FAILED_DOWNLOAD_TOURS = "Download Failed";

    // Tour Fragment Tracking Tags
    public final String CLICK_TAKE_TOUR = "Take Tour";
    public final String CLICK_DELETE_TOUR = "Delete Tour";
    public final String CLICK_REDEEM_TOUR = "Redeem Tour";
    /**
     * Outcomes have strings of their own, separate from the click names. A redeem click and its
     * success or failure can therefore be recorded as distinct actions.
     */
    public final String ACTION_REDEEM_TOUR_SUCCESS = "Redeem Tour Success";
    public final String ACTION_REDEEM_TOUR_FAILURE = "Redeem Tour Failed";
    public final String CLICK_PURCHASE_TOUR = "Purchase Tour";
    public final String ACTION_PURCHASE_TOUR_SUCCESS = "Purchase Tour Success";
    public final String ACTION_PURCHASE_TOUR_FAILURE = "Purchase Tour Failed";
    //Explore Fragment Tracking Tags
    public final String CLICK_EXPLORE = "Explore";
    public final String CLICK_GETTING_HERE = "Getting Here";
    public final String CLICK_STORES = "Stores";
    public final String CLICK_DONATE_TODAY = "Donate Today";
    public final String CLICK_EVENTS = "Events";
    public final String CLICK_ACTION_SHOW_WEB = "Visit ActionShow Website";
    public final String CLICK_DIRECTIONS = "Directions";
    //Floor Map Fragment Tracking Tags
    public final String CLICK_FLOOR_LIST_ITEM = "Floor List Selection";
    public final String CLICK_FLOOR_MAP = "Floor Map";
    /**
     * The demo tour controls have separate strings, so demo and full-tour interactions stay
     * distinct values.
     */
    public final String CLICK_DEMO_FLOOR_LIST_ITEM = "Demo Floor List Selection";
    public final String CLICK_DEMO_FLOOR_MAP = "Demo Floor Map";

    //ScrollingMapFragment Tracking Tags
    public final String CLICK_TOGGLE_ROOM_AUDIO = "Toggle Main Audio";
    public final String CLICK_AUDIO_LABELS = "Audio Labels";
    public final String CLICK_TOGGLE_SUBSTOP_AUDIO = "Toggle Substop Audio";
    public final String CLICK_SUBSTOP_TRANSCRIPT  = "View Substop Transcript";
    public final String CLICK_ROOM_TRANSCRIPT = "View Room Transcript";
    /**
     * Demo variants of the audio and transcript controls, again kept separate from their full-tour
     * counterparts listed above.
     */
    public final String CLICK_TOGGLE_DEMO_ROOM_AUDIO = "Toggle Demo Main Audio";
    public final String CLICK_DEMO_SUBSTOP_TRANSCRIPT  = "View Demo Substop Transcript";
    public final String CLICK_DEMO_ROOM_TRANSCRIPT = "View Demo Room Transcript";
    public final String CLICK_ROOM_IMAGE_ENLARGE = "Enlarge Room Image";
    public final String CLICK_SUBSTOP_IMAGE_ENLARGE = "Enlarge Substop Image";
    public final String CLICK_TOGGLE_DEMO_SUBSTOP_AUDIO = "Toggle Demo Substop Audio";
    public final String CLICK_PLAY_BUTTON = "Play Next Audio";
    public final String CLICK_HIDE_AUDIO_LABELS = "Hide Audio Labels";
}
