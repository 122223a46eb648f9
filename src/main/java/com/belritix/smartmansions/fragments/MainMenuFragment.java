/*
 * Builds and runs the app's slide-out side menu: a list of rows keyed by string resource ids,
 * shown or hidden through the injected feature configuration, with each tap turned into navigation
 * such as starting a screen, opening a URL, showing a dialog or signing out. onAttach injects the
 * dependencies before onCreate hands sharedPreferencesManager to AppRating, and onActivityCreated
 * wires the two menu images and builds the list. The resource id passed to the adapter's add is
 * the value onListItemClick compares against getItemId and isMenuItemVisible receives, so a new
 * row has to be added in createMenuAdapter, onListItemClick and usually isMenuItemVisible. Logout
 * wipes stored user data and downloaded content, opens the auth screen and closes the screens
 * below it.
 */
package com.belritix.smartmansions.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.ListFragment;

import com.belritix.smartmansions.AppConstants;
import com.belritix.smartmansions.AuthActivity;
import com.belritix.smartmansions.BaseActivity;
import com.belritix.smartmansions.DonateActivity;
import com.belritix.smartmansions.DownloadToursPopupActivity;
import com.belritix.smartmansions.FloorMapActivity;
import com.belritix.smartmansions.HomeActivity;
import com.belritix.smartmansions.InformationActivity;
import com.belritix.smartmansions.MansionSelectionActivity;
import com.belritix.smartmansions.R;
import com.belritix.smartmansions.RatingDialogs;
import com.belritix.smartmansions.TourActivity;
import com.belritix.smartmansions.TourMapActivity;
import com.belritix.smartmansions.TranscriptPopupActivity;
import com.belritix.smartmansions.app.SmartMansion;
import com.belritix.smartmansions.app.SmartMansionApplication;
import com.belritix.smartmansions.configuration.FeatureConfiguration;
import com.belritix.smartmansions.instrumentation.IConstants;
import com.belritix.smartmansions.rating.AppRating;
import com.belritix.smartmansions.tools.MainMenuListAdapter;
import com.belritix.smartmansions.utils.AssetManagerUtil;
import com.belritix.smartmansions.utils.FileLog;
import com.belritix.smartmansions.utils.NetworkUtils;
import com.belritix.smartmansions.utils.ShareUtils;
import com.belritix.smartmansions.utils.SharedPreferencesManager;
import com.zalnenor.android.ui.selection.view.SelectionHomeActivity;
import com.zalnenor.android.ui.tour.selection.model.TourModel;
import com.zalnenor.android.ui.tour.selection.model.UserModel;
import com.zalnenor.android.ui.tour.selection.view.TourSelectionActivity;
import com.priretra.smartmansions.registration.api.RegistrationApi;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import javax.inject.Inject;

/**
 * Acts as the adapter's visibility and enabled callback (passed as this to every add call) and as
 * the button listener of the logout confirmation dialog.
 */
public class MainMenuFragment extends ListFragment implements IConstants, MainMenuListAdapter.SlidingMenuItemInterface, DialogInterface.OnClickListener {

    /**
     * Indexes that onListItemClick passes to goToMenuAction, which maps each one to a matching
     * main_menu_*_web_url string, e.g. MENU_ORDER_MENU_FIVE (4) picks main_menu_five_web_url. The
     * shown click handlers pass ONE through SEVEN; EIGHT to TEN are mapped in goToMenuAction but
     * no row here selects them.
     */
    public static final int MENU_ORDER_MENU_ONE   = 0;
    public static final int MENU_ORDER_MENU_TWO   = 1;
    public static final int MENU_ORDER_MENU_THREE = 2;
    public static final int MENU_ORDER_MENU_FOUR  = 3;
    public static final int MENU_ORDER_MENU_FIVE  = 4;
    public static final int MENU_ORDER_MENU_SIX   = 5;
    public static final int MENU_ORDER_MENU_SEVEN = 6;
    public static final int MENU_ORDER_MENU_EIGHT = 7;
    public static final int MENU_ORDER_MENU_NINE  = 8;
    public static final int MENU_ORDER_MENU_TEN   = 9;

    /**
     * Used as the log tag and, in several tracking calls, as the button label sent to
     * instrumentation.
     */
    public static final String TAG = "MainMenuView";

    static final String DEVICE_STORE_PREAMBLE = "market://details?id="; //device install
    /**
     * Web fallback used by launchPlayStoreWeb when the store app cannot be started; the same
     * package id is appended after the equals sign.
     */
    static final String WEB_STORE_PREAMBLE = "https://play.google.com/store/apps/details?id=";
    /**
     * Package whose store page launchPlayStore opens; it is not final, so code in the same package
     * can change which app is shown.
     */
    static String PACKAGE_ID = "com.belritix.gpstour.supertourschinese";

    /**
     * Host activity, cached in onAttach and again in onCreate. Some handlers check it for null
     * first, but onActivityCreated, the tracking helpers and doLogout's finishAffinity call it
     * directly and expect the fragment to be attached.
     */
    private Activity mActivity;

    /**
     * Protected so a subclass can supply it; the header-row branch of onListItemClick skips it
     * while it is null, and onDestroy drops the reference.
     */
    protected SlidingMenu mSlidingMenu;

    /**
     * Created in onCreate from the host activity and the injected preferences; the rating dialog's
     * rate callback uses it to open the store rating flow.
     */
    private AppRating appRating;
    /**
     * Set in onActivityCreated; goToShare and goToAppFeedback build their intents through it, so
     * they must not run before that callback.
     */
    private ShareUtils mShareUtils;
    /**
     * Replaced with a new instance on every updateAndRefreshSideMenu, so state lives in the
     * fragment's calls rather than in the old adapter.
     */
    private MainMenuListAdapter mainMenuListAdapter;
    /**
     * Both images are looked up on the activity's view tree, not the fragment's, so the host
     * layout must contain sliding_menu_top_image and sliding_menu_bottom_image.
     */
    ImageView mMenuTopImage;
    ImageView mMenuBottomImage;

    /**
     * Injected in onAttach. It decides row visibility in isMenuItemVisible and which screen counts
     * as home in onHomeMenuClick and finishActivityIfNeeded; until injection it is null, which
     * finishActivityIfNeeded checks for.
     */
    @Inject
    protected FeatureConfiguration featureSet;

    /**
     * Decides whether the sign-in row is added, its title, whether tapping it opens the
     * registration screen or the sign-out prompt, and performs the sign-out itself.
     */
    @Inject
    protected RegistrationApi registration;

    /**
     * Passed to AppRating in onCreate and wiped by clearUserAuthentication during logout.
     */
    @Inject
    protected SharedPreferencesManager sharedPreferencesManager;

    /**
     * Used by doLogout to delete the downloaded content folder.
     */
    @Inject
    protected AssetManagerUtil assetManagerUtil;

    /**
     * onAttach runs before onCreate, so sharedPreferencesManager has already been injected when
     * AppRating receives it, provided the activity was available at attach time.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        appRating = new AppRating(mActivity, sharedPreferencesManager);
    }

    @Override
    public void onAttach(Context context) {
        mActivity = getActivity();
        if (mActivity != null) {
            ((SmartMansionApplication) mActivity.getApplication()).applicationComponent.inject(this);
        }
        super.onAttach(context);
    }

    /**
     * Inflates sliding_menu_fragment with a null parent, so the layout's root is not attached to
     * or sized against container by the inflater.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sliding_menu_fragment, null);
    }

    /**
     * Lets the menu's root layout be placed as if the navigation bar were hidden, so its content
     * can extend into the area the bar would cover.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RelativeLayout slidingLayout = view.findViewById(R.id.sliding_menu);
        slidingLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }

    /**
     * Runs after the host's views exist, which the activity-level findViewById calls need. Both
     * image taps check connectivity first and then open a URL from string resources through
     * goToDeveloperWeb, which ignores an empty string; without a connection a network popup is
     * shown instead. The menu list is built last, so the injected registration object must be
     * ready by now.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mShareUtils = ShareUtils.getInstance(mActivity.getApplication());
        mMenuTopImage = mActivity.findViewById(R.id.sliding_menu_top_image);
        mMenuBottomImage = mActivity.findViewById(R.id.sliding_menu_bottom_image);

        // A boolean resource decides whether the bottom image is shown; its click listener is
        // attached either way, but a view set to GONE receives no taps.
        final boolean showMenuBottomImage = mActivity.getResources().getBoolean(R.bool.show_sliding_menu_bottom_image);
        if (showMenuBottomImage) {
            mMenuBottomImage.setVisibility(View.VISIBLE);
        } else {
            mMenuBottomImage.setVisibility(View.GONE);
        }
        mMenuBottomImage.setOnClickListener(view -> {
            if (NetworkUtils.checkNetworkConnection(mActivity.getApplicationContext())) {
                String menuBottomImageDevWebUrl = getResources().getString(R.string.main_menu_developer_web_url);
                goToDeveloperWeb(menuBottomImageDevWebUrl);
            } else {
                NetworkUtils.showNetworkPopup(mActivity);
            }
        });

        mMenuTopImage.setOnClickListener(view -> {
            if (NetworkUtils.checkNetworkConnection(mActivity.getApplicationContext())) {
                String menuTopImageDevWebUrl = getResources().getString(R.string.sliding_menu_top_image_developer_web_url);
                goToDeveloperWeb(menuTopImageDevWebUrl);
            } else {
                NetworkUtils.showNetworkPopup(mActivity);
            }
        });

        // Builds and attaches the first version of the list; later rebuilds come from sign-out and
        // the login result.
        updateAndRefreshSideMenu();
    }

    /**
     * Creates a brand-new adapter instead of patching the old one, so a changed sign-in state or
     * user name from createMenuAdapter shows up immediately, e.g. after signing out the sign-in
     * row goes back to its default label. refresh runs on the new adapter before setListAdapter
     * hands it to the list.
     */
    public void updateAndRefreshSideMenu() {
        createMenuAdapter();
        mainMenuListAdapter.refresh();
        setListAdapter(mainMenuListAdapter);
    }

    /**
     * Drops the sliding menu reference when the fragment is destroyed so the header branch of
     * onListItemClick skips it afterwards.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mSlidingMenu = null;
    }

    /**
     * Dispatches on the tapped row's item id, which is the string resource id given to add, or -1
     * for a header. Rows that open a separate screen use toggleMenuView, which closes the menu and
     * may finish the current activity; rows that open something on top, such as dialogs, a share
     * sheet, the dialer or an external app, only close the menu through toggleMenu. The tour and
     * newport link rows and the sign-in row leave the menu state alone. Nothing happens once
     * mActivity is null.
     */
    @Override
    public void onListItemClick(final ListView listView, final View view, final int position, final long id) {
        super.onListItemClick(listView, view, position, id);
        if (mActivity != null) {
            //finds which item was selected from the SlidingMenu
            long layoutId = getListAdapter().getItemId(position);

            // A header row reports -1 as its id; tapping it just shows the content behind the menu
            // when a sliding menu reference is present.
            if (layoutId == -1) { //If header is selected
                if (mSlidingMenu != null) {
                    mSlidingMenu.showContent();
                }
            } else if (layoutId == R.string.menu_btn_tour) {
                // onHomeMenuClick closes the menu itself before deciding how to return home.
                onHomeMenuClick();
            } else if (layoutId == R.string.menu_btn_explore) {
                toggleMenuView();
                goToLearn();
            } else if (layoutId == R.string.menu_btn_about_us) {
                toggleMenuView();
                goToAboutUs();
            } else if (layoutId == R.string.menu_btn_events) {
                toggleMenuView();
                goToEvents();
            } else if (layoutId == R.string.menu_btn_feedback) {
                // The menu is closed first, so the network popup, if needed, appears over the
                // content instead of the open menu.
                toggleMenu();
                if (NetworkUtils.checkNetworkConnection(mActivity.getApplicationContext())) {
                    goToAppFeedback();
                } else {
                    NetworkUtils.showNetworkPopup(mActivity);
                }
            } else if (layoutId == R.string.menu_btn_join_support) {
                toggleMenuView();
                if (NetworkUtils.checkNetworkConnection(mActivity.getApplicationContext())) {
                    String url = getResources().getString(R.string.url_join_and_support);
                    goToWebsite(url);
                } else {
                    NetworkUtils.showNetworkPopup(mActivity);
                }
            } else if (layoutId == R.string.menu_btn_share) {
                // Sharing needs both a connection and the storage permission; the permission
                // request may finish asynchronously in onRequestPermissionsResult.
                toggleMenu();
                if (NetworkUtils.checkNetworkConnection(mActivity.getApplicationContext())) {
                    checkPermissionAndGoToShare();
                } else {
                    NetworkUtils.showNetworkPopup(mActivity);
                }
            } else if (layoutId == R.string.menu_btn_download) {
                toggleMenuView();
                goToManageMyDownloads();
            } else if (layoutId == R.string.menu_btn_chat) {
                // Passes true, so the chat page opens in an external viewer rather than inside
                // InformationActivity.
                toggleMenu();
                goToChatWindow(true);
            } else if (layoutId == R.string.menu_btn_call) {
                toggleMenu();
                onCallMenuClick();
            } else if (layoutId == R.string.menu_btn_office) {
                toggleMenu();
                goToEagleRiderOfficesWeb();
            } else if (layoutId == R.string.menu_btn_logout) {
                // Logout only happens after the confirmation dialog's positive button reaches
                // onClick.
                toggleMenu();
                showLogoutWarningPopup();
            } else if (layoutId == R.string.menu_btn_getting_here) {
                toggleMenuView();
                // Directions always use the first entry of mansions_direction_list; position 0 is
                // only skipped if the array is empty.
                int mansionPosition = 0;
                goToDirections(mansionPosition);
            } else if (layoutId == R.string.menu_btn_map) {
                // The map, city guide, extra info, decide tour, restaurants and both resource rows
                // map to MENU_ORDER_MENU_ONE through SEVEN in that order.
                toggleMenuView();
                goToMenuAction(MENU_ORDER_MENU_ONE);
            } else if (layoutId == R.string.menu_btn_city_guide) {
                toggleMenuView();
                goToMenuAction(MENU_ORDER_MENU_TWO);
            } else if (layoutId == R.string.menu_btn_extra_info) {
                toggleMenuView();
                goToMenuAction(MENU_ORDER_MENU_THREE);
            } else if (layoutId == R.string.menu_btn_decide_tour) {
                toggleMenuView();
                goToMenuAction(MENU_ORDER_MENU_FOUR);
            } else if (layoutId == R.string.menu_btn_restaurants) {
                toggleMenuView();
                goToMenuAction(MENU_ORDER_MENU_FIVE);
            } else if (layoutId == R.string.menu_btn_resources_for_disabled) {
                toggleMenuView();
                goToMenuAction(MENU_ORDER_MENU_SIX);
            } else if (layoutId == R.string.menu_btn_resources_for_seniors) {
                toggleMenuView();
                goToMenuAction(MENU_ORDER_MENU_SEVEN);
            } else if (layoutId == R.string.menu_btn_donate_now) {
                // Donate opens its own activity on top, so the current screen is not finished.
                toggleMenu();
                startActivity(new Intent(mActivity, DonateActivity.class));
            } else if (layoutId == R.string.menu_btn_rate_us) {
                toggleMenu();
                showAppRatingDialog();
            } else if (layoutId == R.string.menu_btn_tutorial) {
                toggleMenu();
                showTutorialScreen();
            } else if (layoutId == R.string.menu_btn_boston_tours) {
                // These link rows open their resource URL directly; goToMenuLink ignores an empty
                // string, which lets a build leave a link blank.
                goToMenuLink(getResources().getString(R.string.main_menu_boston_tour_web_url));
            } else if (layoutId == R.string.menu_btn_newport_tours) {
                goToMenuLink(getResources().getString(R.string.main_menu_newport_tour_web_url));
            } else if (layoutId == R.string.menu_btn_new_york_tours) {
                goToMenuLink(getResources().getString(R.string.main_menu_newyork_tour_web_url));
            } else if (layoutId == R.string.menu_btn_california_tours) {
                goToMenuLink(getResources().getString(R.string.main_menu_california_tour_web_url));
            } else if (layoutId == R.string.menu_btn_cancun_tours) {
                goToMenuLink(getResources().getString(R.string.main_menu_cancun_tour_web_url));
            } else if (layoutId == R.string.menu_btn_malaysia_tours) {
                goToMenuLink(getResources().getString(R.string.main_menu_malaysia_tour_web_url));
            } else if (layoutId == R.string.menu_btn_singapore_tours) {
                goToMenuLink(getResources().getString(R.string.main_menu_singapore_tour_web_url));
            } else if (layoutId == R.string.menu_btn_israel_tours) {
                goToMenuLink(getResources().getString(R.string.main_menu_masada_tour_web_url));
            } else if (layoutId == R.string.menu_btn_chicago_tours) {
                goToMenuLink(getResources().getString(R.string.main_menu_chicago_tour_web_url));
            } else if (layoutId == R.string.menu_btn_bangkok_tours) {
                goToMenuLink(getResources().getString(R.string.main_menu_bangkonk_tour_web_url));
            } else if (layoutId == R.string.menu_btn_tours) {
                goToMenuLink(getResources().getString(R.string.main_menu_more_tour_web_url));
            } else if (layoutId == R.string.menu_btn_newport_one) {
                goToMenuLink(getResources().getString(R.string.main_menu_newport_one_web_url));
            } else if (layoutId == R.string.menu_btn_newport_two) {
                goToMenuLink(getResources().getString(R.string.main_menu_newport_two_web_url));
            } else if (layoutId == R.string.menu_btn_newport_three) {
                goToMenuLink(getResources().getString(R.string.main_menu_newport_three_web_url));
            } else if (layoutId == R.string.menu_btn_newport_four) {
                goToMenuLink(getResources().getString(R.string.main_menu_newport_four_web_url));
            } else if (layoutId == R.string.menu_btn_newport_five) {
                goToMenuLink(getResources().getString(R.string.main_menu_newport_five_web_url));
            } else if (layoutId == R.string.menu_btn_newport_six) {
                goToMenuLink(getResources().getString(R.string.main_menu_newport_six_web_url));
            } else if (layoutId == R.string.menu_btn_newport_seven) {
                goToMenuLink(getResources().getString(R.string.main_menu_newport_seven_web_url));
            } else if (layoutId == R.string.menu_btn_newport_eight) {
                goToMenuLink(getResources().getString(R.string.main_menu_newport_eigth_web_url));
            } else if (layoutId == R.string.menu_btn_sign_in) {
                handleRegistrationClick();
            }
        }
    }

    /**
     * Used for rows that open a separate screen: closes the menu and then lets
     * finishActivityIfNeeded drop the current activity unless it is the configured home screen.
     */
    private void toggleMenuView() {
        toggleMenu();
        finishActivityIfNeeded();
    }

    /**
     * One row serves both states. When registration says its screen should be shown, it starts it
     * with REQUEST_CODE_SN_LOGIN_FROM_MENU, the same code onActivityResult checks before
     * rebuilding the menu; otherwise the user already counts as registered and is asked to confirm
     * sign-out.
     */
    private void handleRegistrationClick() {
        if (registration.shouldDisplayRegistrationScreen()) {
            registration.displayRegistrationScreen(mActivity, AppConstants.REQUEST_CODE_SN_LOGIN_FROM_MENU);
        } else {
            Log.d(TAG, "handleRegistrationClick display sign out popup");
            showSignOutWarningPopup();
        }
    }


    /**
     * Screen-specific handlers win first: the transcript, floor map and tour map screens handle
     * home themselves, and the tour screen is treated as a back press. Otherwise the first true
     * flag in the order aws authentication, lands-on download, select mansion, new home screen
     * names which screen counts as home, and any other host activity is finished; with no flag set
     * HomeActivity is home. For example with enable_aws_authentication true, a tour selection host
     * stays open while any other unlisted host is finished.
     */
    private void onHomeMenuClick() {
        toggleMenu();
        if (mActivity instanceof TranscriptPopupActivity) {
            ((TranscriptPopupActivity) mActivity).onMenuHomePressed();
        } else if (mActivity instanceof FloorMapActivity) {
            ((FloorMapActivity) mActivity).onMenuHomePressed();
        } else if (mActivity instanceof TourMapActivity) {
            ((TourMapActivity) mActivity).onMenuHomePressed();
        } else if (mActivity instanceof TourActivity) {
            //Back pressed
            mActivity.onBackPressed();
        } else if (getResources().getBoolean(R.bool.enable_aws_authentication)) {
            // Don't go back at Tour Selection screen
            if (!(mActivity instanceof TourSelectionActivity)) {
                mActivity.finish();
            }
        } else if (featureSet.isLandsOnDownloadScreenEnabled()) {
            if (!(mActivity instanceof DownloadToursPopupActivity)) {
                mActivity.finish();
            }
        } else if (getResources().getBoolean(R.bool.enable_select_mansion_screen)){
            // Don't go back at Select Home screen
            if (!(mActivity instanceof SelectionHomeActivity)) {
                mActivity.finish();
            }
        } else if (getResources().getBoolean(R.bool.enable_new_home_screen)){
            // Don't go back at Select Mansion screen
            if (!(mActivity instanceof MansionSelectionActivity)) {
                mActivity.finish();
            }
        } else {
            // Don't go back at Home screen
            if (!(mActivity instanceof HomeActivity)) {
                mActivity.finish();
            }
        }
    }

    /**
     * A boolean resource chooses between showing a local call_me.html page and opening the dialer
     * with the configured number.
     */
    private void onCallMenuClick() {
        if (getResources().getBoolean(R.bool.open_html_page_for_call_me_menu)) {
            goToCallMeWebPage();
        } else {
            String phoneNumberToCall = getResources().getString(R.string.mobile_call_to);
            makeCallToNumber(phoneNumberToCall);
        }
    }

    /**
     * InformationActivity reads the DisplayInfo extra as the page to show; here and in the other
     * local pages it is an HTML file name rather than a URL.
     */
    private void goToCallMeWebPage() {
        FileLog.d(TAG, "goToCallMeWebPage");
        Intent anIntent = new Intent(mActivity, InformationActivity.class);
        anIntent.putExtra("DisplayInfo", "call_me.html");
        startActivity(anIntent);
    }

    /**
     * Records an About Us click with TAG as the label, then opens ElmsAboutUs.html in
     * InformationActivity.
     */
    private void goToAboutUs() {
        FileLog.d(TAG, "goToAboutUs");
        sendClickEventTracking("About Us", TAG);
        Intent anIntent = new Intent(mActivity, InformationActivity.class);
        anIntent.putExtra("DisplayInfo", "ElmsAboutUs.html");
        startActivity(anIntent);
    }

    /**
     * With forceOpenInBrowser true the chat URL goes to whatever app handles ACTION_VIEW; with
     * false it is shown inside InformationActivity, where DisplayWebInfo marks DisplayInfo as a
     * web address instead of a file name. The only caller passes true. Unlike the other helpers it
     * sends the URL, not TAG, as the tracking label.
     */
    private void goToChatWindow(boolean forceOpenInBrowser) {
        String webUrl = getResources().getString(R.string.main_menu_chat_web_url);
        FileLog.d(TAG, "goToChatWindow -" + webUrl);
        sendClickEventTracking("Visit Northwind Website", webUrl);
        if (forceOpenInBrowser) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)));
        } else {
            Intent intent = new Intent(getActivity(), InformationActivity.class);
            intent.putExtra("DisplayInfo", webUrl);
            intent.putExtra("DisplayWebInfo", true);
            startActivity(intent);
        }
    }

    /**
     * Records an Explore click and opens ElmsLearn.html in InformationActivity.
     */
    private void goToLearn() {
        FileLog.d(TAG, "goToLearn");
        sendClickEventTracking("Explore", TAG);
        Intent anIntent = new Intent(mActivity, InformationActivity.class);
        anIntent.putExtra("DisplayInfo", "ElmsLearn.html");
        startActivity(anIntent);
    }

    /**
     * Records an Events click and opens ElmsEvents.html in InformationActivity.
     */
    private void goToEvents() {
        FileLog.d(TAG, "goToEvents");
        sendClickEventTracking("Events", TAG);
        Intent anIntent = new Intent(mActivity, InformationActivity.class);
        anIntent.putExtra("DisplayInfo", "ElmsEvents.html");
        startActivity(anIntent);
    }

    private void goToJointAndSupport() {
        FileLog.d(TAG, "goToJointAndSupport");
        sendClickEventTracking("Joint and Support", TAG);
        Intent anIntent = new Intent(mActivity, InformationActivity.class);
        anIntent.putExtra("DisplayInfo", "ElmsSupport.html");
        startActivity(anIntent);
    }

    /**
     * Sharing is gated on WRITE_EXTERNAL_STORAGE. The fragment's own requestPermissions is used,
     * so the user's answer comes back to this fragment's onRequestPermissionsResult under
     * APP_PERMISSIONS_REQUEST; if the permission is already granted the share starts at once.
     */
    private void checkPermissionAndGoToShare() {
        int permissionWrite = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionWrite != PackageManager.PERMISSION_GRANTED) {
            // Request for permission.
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, AppConstants.APP_PERMISSIONS_REQUEST);
        } else {
            // Permission has already been granted
            goToShare();
        }
    }

    /**
     * Only one permission is requested, so only the first result is read. An empty results array,
     * which the platform delivers when the request is interrupted, is treated as a denial and
     * shows the same toast; other request codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == AppConstants.APP_PERMISSIONS_REQUEST) {
            // Received permission result for Share permission
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Share permission has now been granted.
                goToShare();
            } else {
                // Share permission was NOT granted.
                Toast.makeText(mActivity, getResources().getString(R.string.share_permission_denial_message),
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * The app name is formatted into both the message and subject templates, e.g. a template with
     * one %s becomes that text with the app name inserted. A null intent from ShareUtils means
     * nothing is shown; if no app can take the chooser's intent a toast is shown instead.
     */
    private void goToShare() {
        FileLog.d(TAG, "goToShare");
        sendClickEventTracking("Share", TAG);
        String appName = getResources().getString(R.string.app_name);
        String shareText = String.format(getResources().getString(R.string.share_message_text), appName);
        String shareSubject = String.format(getResources().getString(R.string.share_subject), appName);
        Intent intent = mShareUtils.shareText(getResources().getString(R.string.share_title_text), shareText, shareSubject);
        if (intent != null) {
            try {
                startActivity(Intent.createChooser(intent, getResources().getString(R.string.share_title_text)));
                FileLog.i(TAG, "Finished sharing file...");
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(mActivity, "There is no client installed to share ", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Public because the rating dialog's provideFeedback callback also calls it. It builds an
     * email intent from the feedback address, body and subject resources, shows it in a chooser,
     * skips a null intent and shows a toast when no email app exists.
     */
    public void goToAppFeedback() {
        FileLog.d(TAG, "goToAppFeedback");

        sendClickEventTracking("AppFeedback", TAG);
        Intent intent = mShareUtils.sendEmail(getResources().getString(R.string.app_feedback_mail_to),
                getResources().getString(R.string.app_feedback_email_text),
                getResources().getString(R.string.app_feedback_subject_text));

        if (intent != null) {
            try {
                startActivity(Intent.createChooser(intent, getResources().getString(R.string.app_feedback_title_text)));
                FileLog.i("Finished sending email...", "");
            } catch (ActivityNotFoundException exception) {
                Toast.makeText(mActivity, "There is no email client installed.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Tracks the click and hands off to DownloadToursPopupActivity's own launcher with the host as
     * context.
     */
    private void goToManageMyDownloads() {
        FileLog.d(TAG, "goToManageMyDownloads ");
        sendClickEventTracking("Download Tours", TAG);
        DownloadToursPopupActivity.launchPopup(mActivity);
    }

    /**
     * Only BaseActivity hosts expose the sliding menu; on any other host this does nothing. toggle
     * flips the state, so when called from a tap inside the open menu it closes it.
     */
    private void toggleMenu() {
        if (mActivity instanceof BaseActivity) {
            ((BaseActivity) mActivity).getSlidingMenu().toggle();
        }
    }

    /**
     * An empty URL resource means no link is configured for that image, so nothing is tracked or
     * opened.
     */
    private void goToDeveloperWeb(String stringUrl) {
        FileLog.d(TAG, "goToDeveloperWeb -" + stringUrl);
        if (!stringUrl.isEmpty()) {
            sendClickEventTracking("Visit Northwind Website", TAG);
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(stringUrl)));
        }
    }


    /**
     * Used for the join and support link after the caller has checked connectivity; the URL is
     * opened with ACTION_VIEW and no empty check.
     */
    private void goToWebsite(String url) {
        FileLog.d(TAG, "goToWebsite -" + url);
        sendClickEventTracking("Visit Northwind Website", TAG);
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Both buttons use this fragment as the listener, so onClick receives BUTTON_POSITIVE to log
     * out or BUTTON_NEGATIVE to stay; AlertDialog dismisses itself after either button.
     */
    protected void showLogoutWarningPopup() {
        if (mActivity != null) {
            new AlertDialog
                    .Builder(mActivity)
                    .setTitle(R.string.logout_warning_title)
                    .setMessage(R.string.logout_warning_message)
                    .setPositiveButton(R.string.popup_button_ok, this)
                    .setNegativeButton(R.string.popup_cancel, this)
                    .show();
        }
    }

    /**
     * Sign-out here goes through registration.signOut and does not run doLogout, so local tours
     * and stored data stay; the menu is rebuilt so the sign-in row returns to its default label.
     * Cancel only logs and dismisses.
     */
    protected void showSignOutWarningPopup() {
        if (mActivity != null) {
            new AlertDialog
                    .Builder(mActivity)
                    .setTitle(R.string.signout_warning_title)
                    .setMessage(R.string.signout_warning_message)
                    .setPositiveButton(R.string.signout_warning_positive_button, (dialog, i) -> {
                        Log.d(TAG, "signOut button clicked");
                        registration.signOut();
                        updateAndRefreshSideMenu();
                    })
                    .setNegativeButton(R.string.popup_cancel, (dialog, i) -> {
                        Log.d(TAG, "cancel signOut button clicked");
                        dialog.dismiss();
                    })
                    .show();
        }
    }

    /**
     * Looks up a destination from mansions_direction_list and opens a maps directions URL in a
     * chooser. For position 0 with a non-empty array, entry 0 is appended after daddr= as it
     * stands; a position past the end leaves the location null and nothing opens. When no app
     * accepts the chooser a toast is shown and the plain intent is started.
     */
    private void goToDirections(int mansionPosition) {
        FileLog.d(TAG, "goToDirections for mansion at " + mansionPosition);
        String[] mansionDirections = getResources().getStringArray(R.array.mansions_direction_list);
        String mansionStartingLoc = null;
        // Guards against positions past the end of the array; the only caller passes 0.
        if (mansionPosition < mansionDirections.length) {
            mansionStartingLoc = mansionDirections[mansionPosition];
        }
        if (mansionStartingLoc != null) {
            FileLog.d(TAG, "goToDirections for mansion with location " + mansionStartingLoc);
            Uri uri = Uri.parse("https://maps.google.com/maps?daddr=" + mansionStartingLoc);
            Intent directionIntent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(Intent.createChooser(directionIntent, getResources().getString(R.string.direction_tittle_text)));
                FileLog.i(TAG, "Finished with direction...");
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(mActivity, "There is no client installed for direction feature ", Toast.LENGTH_SHORT).show();
                startActivity(directionIntent);
            }
        }
    }

    /**
     * Sends an instrumentation event
     *
     * @param eventAction method name or other identifier to describe the context
     * @param eventLabel  data to describe the event
     */
    protected boolean sendEventTracking(String eventAction, String eventLabel) {
        // The application context is cast, so the application class must be
        // SmartMansionApplication; returns whatever the instrumentation's event call reports.
        return ((SmartMansionApplication) mActivity.getApplicationContext()).getInstrumentation()
                .event(eventAction, eventLabel);
    }

    /**
     * Same cast as sendEventTracking, but records a button click and returns nothing; callers pass
     * either TAG or a URL as the label.
     */
    protected void sendClickEventTracking(String buttonAction, String buttonLabel) {
        ((SmartMansionApplication) mActivity.getApplicationContext()).getInstrumentation()
                .buttonClick(buttonAction, buttonLabel);
    }

    /**
     * When featureSet is injected, enable_new_home_screen is checked before the lands-on download
     * flag, and each names the screen that stays open; if neither is true nothing is finished.
     * When featureSet is null, anything but HomeActivity is finished. Unlike onHomeMenuClick it
     * does not look at the aws authentication or select mansion flags, so the two can treat the
     * same host differently.
     */
    private void finishActivityIfNeeded() {
        if (featureSet != null) {
            // Don't go back at Mansion Selection Screen
            if (getResources().getBoolean(R.bool.enable_new_home_screen)) {
                if (!(mActivity instanceof MansionSelectionActivity)) {
                    mActivity.finish();
                }
            } else if (featureSet.isLandsOnDownloadScreenEnabled()) {
                // Don't go back at LandsOn Download screen
                if (!(mActivity instanceof DownloadToursPopupActivity)) {
                    mActivity.finish();
                }

            }
        } else {
            // Don't go back at Home screen
            if (!(mActivity instanceof HomeActivity)) {
                mActivity.finish();
            }
        }
    }

    /**
     * Launches the app with the given package name, or its Play Store page if it is not installed
     */
    public void launchApplicationByPackageName(String androidPackage) {
        // getLaunchIntentForPackage returns null when the package has no launchable activity, e.g.
        // it is not installed; then the store app is tried and, if that fails, the store web page.
        // FLAG_ACTIVITY_NEW_TASK starts the other app in its own task.
        Intent LaunchIntent = mActivity.getPackageManager().getLaunchIntentForPackage(androidPackage);
        if (LaunchIntent == null) {
            //app not currently installed so attempt to open Google Play to install

            if (!launchPlayStoreApp(androidPackage)) {
                launchPlayStoreWeb(androidPackage);
            }
        } else {
            LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mActivity.startActivity(LaunchIntent);
        }
    }

    /**
     * Opens the store page for PACKAGE_ID, falling back from the store app to the web page.
     */
    public void launchPlayStore() {
        if (!launchPlayStoreApp(PACKAGE_ID)) {
            launchPlayStoreWeb(PACKAGE_ID);
        }
    }

    private boolean launchPlayStoreApp(String androidPackage) {
        try {
            Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(DEVICE_STORE_PREAMBLE + androidPackage));
            appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mActivity.startActivity(appIntent);
            return true;
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * Last fallback; exceptions are dropped, so when nothing can open the web URL the call simply
     * has no effect.
     */
    private void launchPlayStoreWeb(String androidPackage) {
        try {
            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(WEB_STORE_PREAMBLE + androidPackage));
            webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mActivity.startActivity(webIntent);
        } catch (Exception e) {
        }
    }

    /**
     * The order of add calls is the order of the rows. Each row passes its string id, its label,
     * an icon and this fragment, so the adapter can ask isMenuItemVisible and isMenuItemEnabled
     * about it. The inflater comes from the application context rather than the activity.
     */
    void createMenuAdapter() {
        mainMenuListAdapter = new MainMenuListAdapter(LayoutInflater.from(mActivity.getApplicationContext()));
        // The sign-in row is added, and placed first, only when registration enables it for the
        // main menu screen; isMenuItemVisible does not filter it further.
        if (registration.isRegistrationFeatureEnabled(RegistrationApi.SCREEN_ID_MAIN_MENU)) {
            String registeredUserName = registration.getRegisteredUserName();
            // A null or empty user name shows the default sign-in label; any non-empty name
            // replaces it, so a signed-in user sees their name on the row.
            String registrationTitle =
                    TextUtils.isEmpty(registeredUserName) ? getString(R.string.menu_btn_sign_in) : registeredUserName;
            mainMenuListAdapter.add(R.string.menu_btn_sign_in, registrationTitle, R.drawable.icon_sign_in, this);
        }
        mainMenuListAdapter.add(R.string.menu_btn_tour, getString(R.string.menu_btn_tour), R.drawable.icon_guided_tours,
                this);
        mainMenuListAdapter.add(R.string.menu_btn_city_guide, getString(R.string.menu_btn_city_guide),
                R.drawable.where_to_start, this);
        mainMenuListAdapter.add(R.string.menu_btn_restaurants, getString(R.string.menu_btn_restaurants),
                R.drawable.help, this);
        mainMenuListAdapter.add(R.string.menu_btn_rate_us, getString(R.string.menu_btn_rate_us),
                R.drawable.rate_us, this);
        mainMenuListAdapter.add(R.string.menu_btn_chat, getString(R.string.menu_btn_chat),
                R.drawable.icon_chat, this);
        mainMenuListAdapter.add(R.string.menu_btn_call, getString(R.string.menu_btn_call),
                R.drawable.icon_call, this);
        mainMenuListAdapter.add(R.string.menu_btn_tutorial, getString(R.string.menu_btn_tutorial),
                R.drawable.icon_tutorial, this);
        mainMenuListAdapter.add(R.string.menu_btn_restaurants, getString(R.string.menu_btn_restaurants),
                R.drawable.help, this);
        mainMenuListAdapter.add(R.string.menu_btn_extra_info, getString(R.string.menu_btn_extra_info),
                R.drawable.more_tours, this);
        mainMenuListAdapter.add(R.string.menu_btn_share, getString(R.string.menu_btn_share),
                R.drawable.icon_share, this);
        mainMenuListAdapter.add(R.string.menu_btn_resources_for_disabled,
                getString(R.string.menu_btn_resources_for_disabled), R.drawable.weather, this);
        mainMenuListAdapter.add(R.string.menu_btn_map, getString(R.string.menu_btn_map),
                R.drawable.menu_one, this);
        mainMenuListAdapter.add(R.string.menu_btn_decide_tour, getString(R.string.menu_btn_decide_tour),
                R.drawable.menu_four, this);
        mainMenuListAdapter.add(R.string.menu_btn_resources_for_seniors,
                getString(R.string.menu_btn_resources_for_seniors), R.drawable.menu_seven, this);
        mainMenuListAdapter.add(R.string.menu_btn_donate_now, getString(R.string.menu_btn_donate_now),
                R.drawable.icon_join_support, this);
        mainMenuListAdapter.add(R.string.menu_btn_download, getString(R.string.menu_btn_download),
                R.drawable.icon_manage_download, this);
        mainMenuListAdapter.add(R.string.menu_btn_boston_tours, getString(R.string.menu_btn_boston_tours),
                R.drawable.menu_walking_tour, this);
        mainMenuListAdapter.add(R.string.menu_btn_newport_tours, getString(R.string.menu_btn_newport_tours), R.drawable.menu_travel_tour, this);
        mainMenuListAdapter.add(R.string.menu_btn_california_tours, getString(R.string.menu_btn_california_tours), R.drawable.menu_driving_tour, this);
        mainMenuListAdapter.add(R.string.menu_btn_new_york_tours, getString(R.string.menu_btn_new_york_tours), R.drawable.menu_walking_tour, this);
        mainMenuListAdapter.add(R.string.menu_btn_chicago_tours, getString(R.string.menu_btn_chicago_tours), R.drawable.menu_walking_tour, this);
        mainMenuListAdapter.add(R.string.menu_btn_tours, getString(R.string.menu_btn_tours), R.drawable.menu_driving_tour, this);
        mainMenuListAdapter.add(R.string.menu_btn_bangkok_tours, getString(R.string.menu_btn_bangkok_tours), R.drawable.menu_walking_tour, this);
        mainMenuListAdapter.add(R.string.menu_btn_cancun_tours, getString(R.string.menu_btn_cancun_tours), R.drawable.menu_walking_tour, this);
        mainMenuListAdapter.add(R.string.menu_btn_israel_tours, getString(R.string.menu_btn_israel_tours), R.drawable.menu_walking_tour, this);
        mainMenuListAdapter.add(R.string.menu_btn_singapore_tours, getString(R.string.menu_btn_singapore_tours), R.drawable.menu_walking_tour, this);
        mainMenuListAdapter.add(R.string.menu_btn_malaysia_tours, getString(R.string.menu_btn_malaysia_tours), R.drawable.menu_driving_tour, this);
        mainMenuListAdapter.add(R.string.menu_btn_office, getString(R.string.menu_btn_office),
                R.drawable.icon_office, this);
        mainMenuListAdapter.add(R.string.menu_btn_explore, getString(R.string.menu_btn_explore),
                R.drawable.about, this);
        mainMenuListAdapter.add(R.string.menu_btn_newport_one, getString(R.string.menu_btn_newport_one),
                R.drawable.virtual_icon, this);
        mainMenuListAdapter.add(R.string.menu_btn_newport_two, getString(R.string.menu_btn_newport_two),
                R.drawable.virtual_icon, this);
        mainMenuListAdapter.add(R.string.menu_btn_newport_three, getString(R.string.menu_btn_newport_three),
                R.drawable.virtual_icon, this);
        mainMenuListAdapter.add(R.string.menu_btn_newport_four, getString(R.string.menu_btn_newport_four),
                R.drawable.virtual_icon, this);
        mainMenuListAdapter.add(R.string.menu_btn_newport_five, getString(R.string.menu_btn_newport_five),
                R.drawable.virtual_icon, this);
        mainMenuListAdapter.add(R.string.menu_btn_newport_six, getString(R.string.menu_btn_newport_six),
                R.drawable.virtual_icon, this);
        mainMenuListAdapter.add(R.string.menu_btn_newport_seven, getString(R.string.menu_btn_newport_seven),
                R.drawable.virtual_icon, this);
        mainMenuListAdapter.add(R.string.menu_btn_newport_eight, getString(R.string.menu_btn_newport_eight),
                R.drawable.virtual_icon, this);
        mainMenuListAdapter.add(R.string.menu_btn_events, getString(R.string.menu_btn_events),
                R.drawable.model, this);
        mainMenuListAdapter.add(R.string.menu_btn_feedback, getString(R.string.menu_btn_feedback),
                R.drawable.icon_app_feedback, this);
        mainMenuListAdapter.add(R.string.menu_btn_join_support, getString(R.string.menu_btn_join_support),
                R.drawable.icon_join_support, this);
        mainMenuListAdapter.add(R.string.menu_btn_about_us, getString(R.string.menu_btn_about_us),
                R.drawable.icon_about_us, this);
        mainMenuListAdapter.add(R.string.menu_btn_getting_here, getString(R.string.menu_btn_getting_here),
                R.drawable.icon_getting_here, this);
        mainMenuListAdapter.add(R.string.menu_btn_logout, getString(R.string.menu_btn_logout),
                R.drawable.icon_logout, this);
    }

    /**
     * Returns false before attachment only when the fragment is not added and no activity is
     * cached; with a cached activity it goes on to the checks. Each id maps to one feature flag:
     * every city tour row shares isTourReferenceMenuEnabled and the newport rows share
     * isNewportMenuEnabled. Any id not matched, including the sign-in row, falls through to true.
     * featureSet must already be injected.
     */
    @Override
    public boolean isMenuItemVisible(final int menuId) {

        // Not yet attached to an activity
        if (!this.isAdded() && mActivity == null) {
            return false;
        }

        // Tour Menu
        if (menuId == R.string.menu_btn_tour) {
            return featureSet.isTourMenuEnabled();

        } // Call me Menu
        else if (menuId == R.string.menu_btn_call) {
            return featureSet.isCallMenuEnabled();

        } // Logout Menu
        else if (menuId == R.string.menu_btn_logout) {
            return featureSet.isLogoutMenuEnabled();

        } //Office Menu
        else if (menuId == R.string.menu_btn_office) {
            return featureSet.isOfficeMenuEnabled();

        } // Chat Menu
        else if (menuId == R.string.menu_btn_chat) {
            return featureSet.isChatMenuEnabled();

        } //Explore Menu
        else if (menuId == R.string.menu_btn_explore) {
            return featureSet.isExploreMenuEnabled();

        } //Events Menu
        else if (menuId == R.string.menu_btn_events) {
            return featureSet.isEventsMenuEnabled();

        } //Share Menu
        else if (menuId == R.string.menu_btn_share) {
            return featureSet.isShareMenuEnabled();

        } // Feedback Menu
        else if (menuId == R.string.menu_btn_feedback) {
            return featureSet.isFeedbackMenuEnabled();

        } // Join and Support Menu
        else if (menuId == R.string.menu_btn_join_support) {
            return featureSet.isJoinAndSupportMenuEnabled();

        } // About Us Menu
        else if (menuId == R.string.menu_btn_about_us) {
            return featureSet.isAboutUsMenuEnabled();

        } // Manage My Download
        else if (menuId == R.string.menu_btn_download) {
            return featureSet.isDownloadMenuEnabled();

        } else if (menuId == R.string.menu_btn_donate_now) {
            return featureSet.isDonateNowMenuEnabled();

        } // Getting Here menu for direction
        else if (menuId == R.string.menu_btn_getting_here) {
            return featureSet.isGettingHereMenuEnabled();

        } else if (menuId == R.string.menu_btn_map) {
            return featureSet.isMapMenuEnabled();

        } else if (menuId == R.string.menu_btn_city_guide) {
            return featureSet.isCityGuideMenuEnabled();

        } else if (menuId == R.string.menu_btn_extra_info) {
            return featureSet.isExtraInfoMenuEnabled();

        } else if (menuId == R.string.menu_btn_decide_tour) {
            return featureSet.isDecideTourMenuEnabled();

        } else if (menuId == R.string.menu_btn_restaurants) {
            return featureSet.isRestaurantsMenuEnabled();

        } else if (menuId == R.string.menu_btn_resources_for_disabled) {
            return featureSet.isDisabledResourcesMenuEnabled();

        } else if (menuId == R.string.menu_btn_resources_for_seniors) {
            return featureSet.isSeniorResourcesMenuEnabled();

        } // Rate Us Menu
        else if (menuId == R.string.menu_btn_rate_us) {
            return featureSet.isRateUsMenuEnabled();

        } // Tutorial Menu
        else if (menuId == R.string.menu_btn_tutorial) {
            return featureSet.isTutorialMenuEnabled();

        } // Tour References
        else if (menuId == R.string.menu_btn_boston_tours) {
            return featureSet.isTourReferenceMenuEnabled();

        } else if (menuId == R.string.menu_btn_newport_tours) {
            return featureSet.isTourReferenceMenuEnabled();

        } else if (menuId == R.string.menu_btn_new_york_tours) {
            return featureSet.isTourReferenceMenuEnabled();

        } else if (menuId == R.string.menu_btn_california_tours) {
            return featureSet.isTourReferenceMenuEnabled();

        } else if (menuId == R.string.menu_btn_cancun_tours) {
            return featureSet.isTourReferenceMenuEnabled();

        } else if (menuId == R.string.menu_btn_malaysia_tours) {
            return featureSet.isTourReferenceMenuEnabled();

        } else if (menuId == R.string.menu_btn_singapore_tours) {
            return featureSet.isTourReferenceMenuEnabled();

        } else if (menuId == R.string.menu_btn_tours) {
            return featureSet.isTourReferenceMenuEnabled();

        } else if (menuId == R.string.menu_btn_israel_tours) {
            return featureSet.isTourReferenceMenuEnabled();

        } else if (menuId == R.string.menu_btn_chicago_tours) {
            return featureSet.isTourReferenceMenuEnabled();

        } else if (menuId == R.string.menu_btn_bangkok_tours) {
            return featureSet.isTourReferenceMenuEnabled();

        } else if (menuId == R.string.menu_btn_newport_one) {
            return featureSet.isNewportMenuEnabled();

        } else if (menuId == R.string.menu_btn_newport_two) {
            return featureSet.isNewportMenuEnabled();

        } else if (menuId == R.string.menu_btn_newport_three) {
            return featureSet.isNewportMenuEnabled();

        } else if (menuId == R.string.menu_btn_newport_four) {
            return featureSet.isNewportMenuEnabled();

        } else if (menuId == R.string.menu_btn_newport_five) {
            return featureSet.isNewportMenuEnabled();

        } else if (menuId == R.string.menu_btn_newport_six) {
            return featureSet.isNewportMenuEnabled();

        } else if (menuId == R.string.menu_btn_newport_seven) {
            return featureSet.isNewportMenuEnabled();

        } else if (menuId == R.string.menu_btn_newport_eight) {
            return featureSet.isNewportMenuEnabled();

        } else if (menuId == R.string.menu_btn_sign_in) {

        }
        return true;
    }

    /**
     * Every row is reported as enabled regardless of its id.
     */
    @Override
    public boolean isMenuItemEnabled(final int menuId) {
        return true;
    }

    /**
     * Maps a menu order index to its URL resource and opens it with ACTION_VIEW. A value outside 0
     * to 9 leaves url null, and TextUtils.isEmpty treats null and an empty resource alike, so
     * nothing opens; e.g. MENU_ORDER_MENU_TWO (1) opens main_menu_two_web_url if that string is
     * not empty.
     */
    private void goToMenuAction(final int menuOrder) {
        FileLog.d(TAG, "goToMenuAction for menuOrder" + menuOrder);
        String url = null;
        switch (menuOrder) {
            case MENU_ORDER_MENU_ONE:
                url = getResources().getString(R.string.main_menu_one_web_url);
                break;
            case MENU_ORDER_MENU_TWO:
                url = getResources().getString(R.string.main_menu_two_web_url);
                break;
            case MENU_ORDER_MENU_THREE:
                url = getResources().getString(R.string.main_menu_three_web_url);
                break;
            case MENU_ORDER_MENU_FOUR:
                url = getResources().getString(R.string.main_menu_four_web_url);
                break;
            case MENU_ORDER_MENU_FIVE:
                url = getResources().getString(R.string.main_menu_five_web_url);
                break;
            case MENU_ORDER_MENU_SIX:
                url = getResources().getString(R.string.main_menu_six_web_url);
                break;
            case MENU_ORDER_MENU_SEVEN:
                url = getResources().getString(R.string.main_menu_seven_web_url);
                break;
            case MENU_ORDER_MENU_EIGHT:
                url = getResources().getString(R.string.main_menu_eight_web_url);
                break;
            case MENU_ORDER_MENU_NINE:
                url = getResources().getString(R.string.main_menu_nine_web_url);
                break;
            case MENU_ORDER_MENU_TEN:
                url = getResources().getString(R.string.main_menu_ten_web_url);
                break;
        }
        if (!TextUtils.isEmpty(url)) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    /**
     * Opens a link resource in an external viewer, skipping it when the configured string is
     * empty.
     */
    private void goToMenuLink(final String url) {
        if (!TextUtils.isEmpty(url)) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    /**
     * Serves the logout confirmation; a positive press runs doLogout, a negative press only logs
     * and the dialog closes itself.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        FileLog.d(TAG, "onClick called for dialog for button " + which);
        if (DialogInterface.BUTTON_POSITIVE == which) {
            FileLog.d(TAG, "onClick positive dialog button do logout");
            doLogout();
        } else if (DialogInterface.BUTTON_NEGATIVE == which) {
            FileLog.d(TAG, "onClick negative dialog button cancel logout remain on the same screen");
        }
    }

    /**
     * With aws authentication enabled and an activity present, the locally stored users and tours
     * are deleted through their models; otherwise the preference-based login state is cleared. In
     * both cases downloaded content is deleted, the auth screen is started and the current task's
     * affinity is finished.
     */
    private void doLogout() {
        FileLog.d(TAG, "do logout");
        if (getResources().getBoolean(R.bool.enable_aws_authentication) && mActivity != null) {
            UserModel userModel = new UserModel(mActivity.getApplication());
            userModel.deleteUsers();
            TourModel tourModel = new TourModel(mActivity.getApplication());
            tourModel.deleteAllTours();
        } else {
            // Clear all the data
            clearUserAuthentication();
        }
        // Removes the content storage directory returned by SmartMansion, so tours must be
        // downloaded again after logging back in.
        assetManagerUtil.deleteFile(SmartMansion.getContentStoragePath());
        // The auth screen is started before finishAffinity; that call closes this activity and
        // those below it with the same affinity, leaving the newly started auth screen on top.
        goToAuthScreen();
        // Activity.finishAffinity exists from API 16 on; ActivityCompat covers older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mActivity.finishAffinity();
        } else {
            ActivityCompat.finishAffinity(mActivity);
        }
    }

    /**
     * Starts AuthActivity from the host; doLogout finishes the old screens afterwards.
     */
    private void goToAuthScreen() {
        FileLog.d(TAG, "goToAuthScreen ");
        Intent anIntent = new Intent(mActivity, AuthActivity.class);
        startActivity(anIntent);
    }

    /**
     * Marks the password as no longer entered, clears the in-memory user, sets tour_data to null,
     * then calls clear and commit on the manager. The whole block, including clearing the
     * in-memory user, is skipped if the manager was not injected.
     */
    protected void clearUserAuthentication() {
        FileLog.d(TAG, "delete tour data obtained for valid password is ");
        if (sharedPreferencesManager != null) {
            sharedPreferencesManager.putBoolean("valid_password_already_entered_", false);
            final SmartMansionApplication smartMansionApplication = (SmartMansionApplication) mActivity.getApplication();
            smartMansionApplication.getSmartMansionApp().getUser().clearUser();
            sharedPreferencesManager.putString("tour_data", null);
            sharedPreferencesManager.clear();
            sharedPreferencesManager.commit();
        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in from a tel: URI; the user still
     * has to place the call, so no call permission is needed.
     */
    private void makeCallToNumber(String phoneNumber) {
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:" + phoneNumber));
        mActivity.startActivity(callIntent);
    }

    /**
     * Reads the offices URL from resources and opens it with ACTION_VIEW; the click handler closes
     * the menu first and does not check connectivity.
     */
    private void goToEagleRiderOfficesWeb() {
        String eagleRiderOfficesUrl = getResources().getString(R.string.url_menu_eagle_rider_offices);
        FileLog.d(TAG, "goToEagleRiderOfficesWeb -" + eagleRiderOfficesUrl);
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(eagleRiderOfficesUrl)));
    }

    /**
     * Only BaseActivity hosts can show the tutorial; for any other host or a null activity this
     * does nothing.
     */
    private void showTutorialScreen() {
        if (mActivity == null) {
            return;
        }
        if (mActivity instanceof BaseActivity) {
            ((BaseActivity) mActivity).showTutorialScreen();
        }
    }

    /**
     * Builds and shows the rating dialog on the UI thread. Its callbacks either record the answer
     * and open the store rating, send the user to the feedback email, or just log.
     */
    private void showAppRatingDialog() {
        if (mActivity == null) {
            return;
        }

        mActivity.runOnUiThread(() -> {

            final DialogFragment dialog = RatingDialogs.createRatingDialog(
                    mActivity, new RatingDialogs.RatingCallback() {
                        @Override
                        public void rateApplication() {
                            // The flag is stored under the package name plus
                            // .rateAndReviewResponded in a preferences file named after the
                            // package, e.g. package p gives key p.rateAndReviewResponded in file
                            // p, marking that the user answered the rating prompt.
                            String ratingPref = mActivity.getApplicationContext().getPackageName() + ".rateAndReviewResponded";
                            mActivity.getSharedPreferences(mActivity.getApplicationContext().getPackageName(), Context.MODE_PRIVATE).
                                    edit().putBoolean(ratingPref, true).apply();
                            // When in-app rating is enabled by resource, only the flag is written
                            // here and AppRating does not open the store.
                            if (!getResources().getBoolean(R.bool.enable_google_inapp_rating)) {
                                appRating.rateUsNow();
                            }
                        }

                        @Override
                        public void provideFeedback() {
                            goToAppFeedback();
                        }

                        @Override
                        public void noThanks() {
                            FileLog.d(TAG, "No Thanks button clicked , do not go to rating or feedback");
                        }

                    });
            // The dialog is shown only while the host is not finishing and is a FragmentActivity,
            // since a DialogFragment needs a support FragmentManager; any exception while showing
            // is logged instead of propagating.
            try {
                if (!mActivity.isFinishing()) {
                    if (mActivity instanceof FragmentActivity) {
                        dialog.show(((FragmentActivity) mActivity).getSupportFragmentManager(), "rating_dialog");
                    }
                }
            } catch (Exception e) {
                FileLog.e(TAG, "Unable to show dialog in tripped()", e);
            }
        });
    }

    /**
     * A result for the menu's login request rebuilds the list so the sign-in row shows the new
     * user name; the result code is not checked, so a cancelled login also triggers a rebuild.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AppConstants.REQUEST_CODE_SN_LOGIN_FROM_MENU) {
            updateAndRefreshSideMenu();
        }
    }
}
