/*
 * Lists the tours of one mansion, or the current user's rides when the enable_ride_feature
 * resource is on, and handles opening, deleting and cancelling downloads for them. onCreate picks
 * the mode, fills either mTourMap or mRideMap, builds list items with getListData and gives them
 * to a DownloadToursListAdapter. Opening a tour checks its content on disk, may ask once per tour
 * for a shared password, then starts TourActivity for a result that can chain into a paired tour.
 * A stored version code and an upgrade flag in shared preferences decide whether embedded content
 * is copied and unzipped through TourUnzipManager or the content storage is wiped after a delay.
 * Both paths end in onTourInitialized, which rebuilds the list from disk state.
 */
package com.belritix.smartmansions;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.belritix.smartmansions.app.SmartMansion;
import com.belritix.smartmansions.app.SmartMansionApplication;
import com.belritix.smartmansions.app.TourUnzipManager;
import com.belritix.smartmansions.data.TMansion;
import com.belritix.smartmansions.data.TTour;
import com.belritix.smartmansions.data.ride.TRide;
import com.belritix.smartmansions.data.ride.TUser;
import com.belritix.smartmansions.fragments.MainMenuFragment;
import com.belritix.smartmansions.tools.DownloadToursListAdapter;
import com.belritix.smartmansions.utils.AssetManagerUtil;
import com.belritix.smartmansions.utils.DialogFactory;
import com.belritix.smartmansions.utils.DownloadTourListItem;
import com.belritix.smartmansions.utils.FileLog;
import com.belritix.smartmansions.utils.IconResourceHelper;
import com.belritix.smartmansions.utils.NetworkUtils;
import com.belritix.smartmansions.utils.SharedPreferencesManager;
import com.belritix.smartmansions.utils.SpanTokenHelper;
import com.belritix.smartmansions.utils.typeface.TypefaceUtils;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Popup Activity for showing the available tours to download
 */
public class DownloadToursPopupActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, TourUnzipManager.TourInitializationListener, DialogInterface.OnCancelListener {

    private static final String TAG = "DownloadTourView";
    private TextView mBackButton;
    private TextView mSelectLanguage;
    private ListView mMansionsList;
    private DownloadToursListAdapter mListAdapter;
    private Activity mContext;
    private IconResourceHelper mIconResourceHelper;
    private AssetManagerUtil utils;
    private Button mCancelButton;
    /**
     * When set from the launch extras, these two values are passed to the list adapter at
     * creation, together with the list position to start from.
     */
    private boolean mStartAutodownload = false;
    private int mStartAutodownloadPosition = 0;
    /**
     * Only one of the two maps is filled, chosen by enable_ride_feature: tours of the selected
     * mansion when it is off, the user's rides when it is on. Every name lookup below reads
     * whichever map matches the flag.
     */
    private Map<String, TTour> mTourMap;
    private Map<String, TRide> mRideMap;
    /**
     * Starts empty but is replaced by the launch extra whenever any extras are present, and
     * becomes null if that extra is missing.
     */
    private String mMansionId = "";
    private TMansion mMansion;
    private ImageButton mMenuButton;
    private DialogFactory mDialogFactory;
    protected SharedPreferencesManager mSharedPreferencesManager = null;

    /**
     * Created when the activity object is constructed, so it is bound to the main thread's looper
     * and deleteData runs on the UI thread.
     */
    private final Handler mHandler = new Handler();    
    /**
     * Runs only from the non-embedded upgrade path of onCreate, 500 ms after the progress dialog
     * is shown. It deletes the whole content storage path, then calls onTourInitialized so the
     * dialog closes and every list item is rebuilt as not installed.
     */
    private final Runnable deleteData = new Runnable() {

        @Override
        public void run() {

            FileLog.d(TAG, "DownloadTourViewdeleteData.run()");
            boolean deleteResult = utils.deleteFile(SmartMansion.getContentStoragePath());
            Log.d(TAG, "wipe app content finished with result " + deleteResult);

            // Reuses the unzip-completed callback so the progress dialog is hidden and the adapter
            // picks up the emptied storage.
            onTourInitialized();
        }
    };

    public DownloadToursPopupActivity() {
        super(R.string.app_name);
    }
    
    /**
     * Launch the Popup Activity
     *
     * @param context application context
     */
    public static void launchPopup(Context context) {
        FileLog.d(TAG, "launchPopup");
        Intent i = new Intent(context, DownloadToursPopupActivity.class);
        // The given context may be an application context rather than an Activity, and Android
        // needs a new task flag to start an activity from a non-Activity context.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // the default mansion, as the splash's download-screen route (ride mode lists the user's rides instead)
        if (!context.getResources().getBoolean(R.bool.enable_ride_feature)) {
            // If no default mansion is found no extra is added, and onCreate will then cancel and
            // finish because no mansion can be resolved.
            TMansion mansion = ((SmartMansionApplication) context.getApplicationContext()).getSmartMansionApp().getDefaultMansion();
            if (mansion != null) {
                i.putExtra("extra_mansion_id", mansion.getMansionId());
            }
        }
        context.startActivity(i);

    }

    public static void launchPopup(Activity context, int requestCode, final String mansionId) {
        FileLog.d(TAG, "launchPopup for result");
        Intent i = new Intent(context, DownloadToursPopupActivity.class);
        // A negative request code would make startActivityForResult deliver no result, so it is
        // clamped, for example -1 becomes 0.
        int nonNegativeRequestCode = requestCode < 0 ? 0 : requestCode;
        i.putExtra("extra_mansion_id", mansionId);
        context.startActivityForResult(i, nonNegativeRequestCode);
    }

    /**
     * Same as the launch above, but also passes the auto-download flag and list position, which
     * onCreate reads and forwards to the adapter.
     */
    public static void launchPopup(Activity context, int requestCode, boolean autodownload, int autodownloadPosition,
            final String mansionId) {
        FileLog.d(TAG, "launchPopup for result");
        Intent i = new Intent(context, DownloadToursPopupActivity.class);
        int nonNegativeRequestCode = requestCode < 0 ? 0 : requestCode;
        i.putExtra("extra_start_autodownload", autodownload);
        i.putExtra("extra_start_autodownload_position", autodownloadPosition);
        i.putExtra("extra_mansion_id", mansionId);
        context.startActivityForResult(i, nonNegativeRequestCode);

    }
    /**
     * Request user permission for below type of permissions <br/>
     * <ul>
     * <li>{@link Manifest.permission#WRITE_EXTERNAL_STORAGE}</li>
     * <li>{@link Manifest.permission#ACCESS_COARSE_LOCATION}</li>
     * <li>{@link Manifest.permission#ACCESS_FINE_LOCATION}</li>
     * </ul>
     */
    private void checkAndDisplayPermissionDialog() {
        // Collects only the permissions not yet granted; an empty list means nothing has to be
        // requested.
        List<String> permissions = new ArrayList<String>();
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if (!permissions.isEmpty()) {
            String[] params = permissions.toArray(new String[permissions.size()]);
            //Some apps may want to not show the explanation permission dialog
            if (mFeatureConfiguration.shouldShowPermissionExplanationDialog()) {
                showPermissionNeedDialog(params);
            } else {
                // The answer arrives in onRequestPermissionsResult under APP_PERMISSIONS_REQUEST,
                // which starts the copy and unzip there.
                ActivityCompat.requestPermissions(mContext, params, AppConstants.APP_PERMISSIONS_REQUEST);
            }
        } else {
            // With all permissions granted, content is prepared only after an upgrade. The stored
            // flag is read first, and because of short-circuiting isAppUpdated, which also
            // rewrites the stored version code, is called only when that flag is false.
            if (getAppUpgradePrefs() || isAppUpdated()) {
                startTourCopyAndUnzipTask();
            }
        }
    }

    /**
     * Display an alert dialog for user permission explanation
     * and privacy url's
     * @param permissions permissions
     */
    private void showPermissionNeedDialog(final String[] permissions) {
        // Inflated without a parent because the dialog builder attaches the view itself.
        ViewGroup parent = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.permissions_dialog, null);
        Button buttonDeny = parent.findViewById(R.id.button_deny);
        Button buttonAllow = parent.findViewById(R.id.button_allow);
        TextView permissionLaunchPrivacyPolicy = parent.findViewById(R.id.permission_message_text);
        if (permissionLaunchPrivacyPolicy != null) {
            TypefaceUtils.setTypeFace(permissionLaunchPrivacyPolicy, Typeface.NORMAL);
            makePrivacyPolicyClickable(permissionLaunchPrivacyPolicy);
        }

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setView(parent);
        final Dialog permissionAlert = dialogBuilder.create();
        buttonAllow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                permissionAlert.dismiss();

                ActivityCompat.requestPermissions(mContext, permissions,
                        AppConstants.APP_PERMISSIONS_REQUEST);
            }
        });
        // Deny only closes the dialog; nothing is requested, so no copy and unzip is started from
        // this path.
        buttonDeny.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                permissionAlert.dismiss();
            }
        });

        permissionAlert.show();
    }

    private void makePrivacyPolicyClickable(final TextView privacyPolicyText) {

        final String appName = getString(R.string.app_name);
        // The formatted message is expected to wrap the link text in "##" tokens; SpanTokenHelper
        // puts the colour, underline and click spans on the text between them.
        String messageWithTokens = getString(R.string.permission_message, appName);
        SpanTokenHelper spanHelperLaunchPrivacyPolicyLink = new SpanTokenHelper();
        ClickableSpan privacyPolicyClickSpan = new ClickableSpan() {
            @Override
            public void onClick(final View widget) {
                launchPrivacyPolicyWeb();
            }
        };
        CharSequence messageAfterSpan = spanHelperLaunchPrivacyPolicyLink.setSpanBetweenTokens(messageWithTokens, "##",
                new ForegroundColorSpan(getResources().getColor(R.color.text_link)),
                new UnderlineSpan(), privacyPolicyClickSpan);
        privacyPolicyText.setText(messageAfterSpan);

        privacyPolicyText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        // Without LinkMovementMethod the TextView would not send taps to the ClickableSpan, so the
        // privacy link could not be opened.
        privacyPolicyText.setMovementMethod(LinkMovementMethod.getInstance());
        privacyPolicyText.setVisibility(View.VISIBLE);
    }

    public void launchPrivacyPolicyWeb() {

        String content = getResources().getString(R.string.privacy_web_url);
        // Opens the configured privacy URL with a generic VIEW intent, leaving the choice of app
        // to the system.
        startActivity((new Intent("android.intent.action.VIEW", Uri.parse(content))));
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FileLog.d(TAG, "onCreate");
        // Kept as a field so anonymous listeners and helper methods can use the activity as a
        // context and as the target for permission requests.
        mContext = this;

        mDialogFactory = new DialogFactory();

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_download_tours);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Must be created before handleActivityCreation and before any preference helper below
        // runs, because they all read this manager.
        mSharedPreferencesManager = new SharedPreferencesManager(getApplicationContext(), "smartmantionsprefsfile");
        handleActivityCreation();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Read from the intent only when extras exist; otherwise the field defaults stay (no
            // auto-download, position 0, empty mansion id).
            mStartAutodownload = getIntent()
                    .getBooleanExtra("extra_start_autodownload", false);
            mStartAutodownloadPosition = getIntent()
                    .getIntExtra("extra_start_autodownload_position", 0);
            mMansionId = getIntent().getStringExtra("extra_mansion_id");
        }
        
        // Mansion mode needs a resolvable mansion and ride mode needs a logged-in user; in either
        // case, a missing object cancels and finishes before any view is set up, so the rest of
        // the class can rely on the matching map being non-null.
        if (!getResources().getBoolean(R.bool.enable_ride_feature)) {                
            if (mMansionId != null) {
                mMansion = ((SmartMansionApplication) getApplication()).getSmartMansionApp()
                        .getMansion(mMansionId);
            } else {
                mMansion = null;
            }
            if (mMansion != null) {
                mTourMap = mMansion.getTourMap();
            } else {
                setResult(RESULT_CANCELED);
                finish();
                return;
            }
        } else {
            TUser user = ((SmartMansionApplication) getApplication()).getSmartMansionApp().getUser();
            if (user != null) {
                mRideMap = user.getTourMap();
            } else {
                setResult(RESULT_CANCELED);
                finish();
                return;
            }
        }
        
        utils = new AssetManagerUtil(getApplicationContext());
        mIconResourceHelper = new IconResourceHelper(getResources(), getPackageName());
        mMansionsList = findViewById(R.id.mantions_list);
        mMansionsList.setOnItemClickListener(this);
        // getListData needs utils, mIconResourceHelper and the active map, so those must be set
        // before this line.
        mListAdapter = new DownloadToursListAdapter(this, R.layout.download_content_list_item, getListData(),
                mStartAutodownload, mStartAutodownloadPosition);
        mMansionsList.setAdapter(mListAdapter);

        mSelectLanguage = findViewById(R.id.text_language);
        TypefaceUtils.setTypeFace(mSelectLanguage, Typeface.NORMAL);
        String[] mLanguageList = getResources().getStringArray(R.array.select_language_list);
        // With a single configured language the label is fixed and not clickable; with more than
        // one, tapping it opens the language picker.
        if (mLanguageList.length == 1) {
            String currentLanguageName = mLanguageList[0];
            if (currentLanguageName != null) {
                mSelectLanguage.setText(currentLanguageName);
            }
        } else {
            mSelectLanguage.setOnClickListener(this);
        }

        mCancelButton = findViewById(R.id.download_tours_cancel);
        mCancelButton.setOnClickListener(this);

        mBackButton = findViewById(R.id.back_button);
        mBackButton.setText(null);

        mMenuButton = findViewById(R.id.action_bar_menu_button);
        mMenuButton.setOnClickListener(this);

        // update title
        TextView title = findViewById(R.id.text_download_header);
        TypefaceUtils.setTypeFace(title, Typeface.BOLD);

        // mMansion is always null in ride mode, so ride mode always shows the generic download
        // header.
        if (mMansion != null) {
            title.setText(mMansion.getName());
        } else {
            title.setText(getResources().getString(R.string.download_header_text));
        }
        TextView mAvailableTours = findViewById(R.id.text_select_language);
        TypefaceUtils.setTypeFace(mAvailableTours, Typeface.BOLD);
        initializeBaseView();
        // initialize main navigation sliding menu
        setBehindContentView(R.layout.menu_frame);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.menu_frame, new MainMenuFragment(), "mainMenuFragment").commit();
        getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        // Embedded content goes through the permission check, which may copy and unzip. Otherwise
        // an upgrade detected here shows progress and schedules the storage wipe, and isAppUpdated
        // stores the new version so the wipe is not repeated on later launches.
        if (mFeatureConfiguration != null && mFeatureConfiguration.isAppContentEmbedded()) {
            checkAndDisplayPermissionDialog();
        } else {
            if (isAppUpdated()) {
                showProgress(true);
                mHandler.postDelayed(deleteData, 500L);
            }
        }
    }
    
    @Override
    protected void onResume() {

        // Records a screen visit each time the activity comes to the front, not only on creation.
        super.onResume();
        ((SmartMansionApplication) getApplication()).getInstrumentation()
                .visitScreen("DownloadTourView");
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        FileLog.d(TAG, "onClick : " + id);

        if (id == R.id.action_bar_menu_button) {
            getSlidingMenu().toggle();
        } else if (id == R.id.download_tours_cancel) {
            // The cancel button sets a cancelled result and stops any running download, but leaves
            // the screen open.
            setResult(RESULT_CANCELED);
            onCancelPressed();
        } else if (id == R.id.back_button) {
            onBackPressed();
        } else if (id == R.id.text_language) {
            startSelectLanguageActivity();
        }
    }

    public void onCancelPressed() {

        // Only the download at the adapter's current downloading position is stopped; with nothing
        // in progress this only sends the click event.
        sendClickEventTracking("Download Cancel", "DownloadTourView");
        if (mListAdapter.isDownloadInProgress()) {
            if (mListAdapter != null) {
                mListAdapter.stopDownloadFile(mListAdapter.getDownloadingPosition());
            }
        }        
    }

    @Override
    public void onBackPressed() {

        // The cancelled result is set before super.onBackPressed so the caller receives it when
        // the activity finishes.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
        onCancelPressed();
        finish();
    }

    protected void handleActivityCreation() {

    }

    /**
     * When a download is running, or was already flagged as running, saves the running flag and
     * the current download position with a synchronous commit.
     */
    protected void handleActivityBackPress() {

        if (mSharedPreferencesManager != null && mListAdapter != null
                && (mSharedPreferencesManager
                        .getBoolean("download_running_status", false)
                        || mListAdapter.isDownloadInProgress())) {
            mSharedPreferencesManager.putBoolean("download_running_status", true);
            mSharedPreferencesManager.putInt("download_running_position",
                    mListAdapter.getDownloadingPosition());
            mSharedPreferencesManager.commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);

        // Each request code matches one launch: the language picker, the delete confirmation popup
        // and TourActivity. Results that are not OK are ignored for all three.
        if (requestCode == AppConstants.SELECT_LANGUAGE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                String currentLanguageName = intent.getStringExtra("selectedlanguageextra");
                if (currentLanguageName != null) {
                    mSelectLanguage.setText(currentLanguageName);
                }
            }
        } else if (requestCode == AppConstants.DELETE_CONTENT_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                if (intent != null && intent.getExtras() != null) {
                    // These extras return the position and tour name passed into PopupActivity by
                    // showDeleteConfirmationPopup.
                    int position = intent.getExtras().getInt("extraintparams");
                    String tourName = intent.getExtras().getString("extratextparams");
                    if (tourName != null) {
                        deleteContent(tourName, position);
                    }
                }
            }
        } else if (requestCode == AppConstants.START_TOUR_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                boolean switchTour = false;
                if (intent != null) {
                    switchTour = intent.getBooleanExtra("extra_tour_switch_command", false);
                }

                // A switch request comes only from an OK result whose intent holds the switch
                // flag; any other OK result from the tour closes this screen as well.
                if (switchTour) {
                    final String currentTourName = intent.getStringExtra("extra_mansion_tour_name");
                    switchTour(currentTourName);
                } else {
                    finish();
                }
            }
        }
    }

    /**
     * Rebuilds the items from the active map and checks the disk for each one, so calling it again
     * reflects content that was just downloaded, unzipped or deleted.
     */
    private ArrayList<DownloadTourListItem> getListData() {

        ArrayList<DownloadTourListItem> results = new ArrayList<DownloadTourListItem>();
        if (!getResources().getBoolean(R.bool.enable_ride_feature)) {
            for (TTour tour : mTourMap.values()) {
                // Tours whose type is "demo", in any letter case, are left out of the list.
                if (!"demo".equalsIgnoreCase(tour.getTourType())) {
                    boolean installedState = utils.exists(tour.getContentPath());
                    // The final flag is the negation of isLicenceAvailable, and the installed
                    // state comes from whether the tour's content path exists.
                    results.add(new DownloadTourListItem(mIconResourceHelper.getDrawableIdentifier(tour.getIcon()),
                            tour.getName(), tour.getDisplayName(), installedState, false, false,
                            !tour.isLicenceAvailable()));
                }
            }
        } else {
            for (TRide ride : mRideMap.values()) {
                boolean installedState = utils.exists(ride.getContentPath());
                // Rides have no icon of their own, so each uses the same language drawable and its
                // name as the display name.
                results.add(new DownloadTourListItem(R.drawable.language_english, ride.getName(), ride.getName(),
                        installedState, false, false, false));
            }
        }

        return results;
    }

    private void startSelectLanguageActivity() {
        sendClickEventTracking("DownloadTourView", "Select Language");
        SelectLanguagePopupActivity.launchPopup(this, AppConstants.SELECT_LANGUAGE_REQUEST_CODE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        FileLog.d(TAG, "onItemClick called ");
        
    }

    /**
     * The OK result is set after the tour has been started, so the caller of this popup sees
     * success whenever the popup later finishes.
     */
    public void downloadComplete(final String tourName) {

        goToTour(tourName);
        setResult(RESULT_OK);
        
    }
    
    public void goToTour(final String tourName) {
        
        // Content must be on disk first. A password is asked only when a non-empty password is
        // configured and this tour has not been unlocked before; otherwise the tour opens
        // directly.
        if (isContentAvailable(tourName)) {
            String tourPassword = getTourPassword(tourName);
            if (!TextUtils.isEmpty(tourPassword) && !getTourPasswordEntryPreference(tourName)) {
                authenticateUserWithPassword(tourName, tourPassword);
            } else {
                handlePasswordEntry(true, tourName);                
            }
        } else {
            showDownloadTourDialog();
        }
    }
    
    /**
     * Returns the same customer_password string resource for every tour; an empty resource value
     * makes goToTour skip the password dialog.
     */
    public String getTourPassword(final String tourName) {
        return mContext.getResources().getString(R.string.customer_password);
    }

    public void deleteContent(String tourName, int position) {
        
            // A tour missing from the active map gives a null path, and then nothing is deleted
            // and the list is not refreshed.
            String path = getContentPath(tourName);
            if (!TextUtils.isEmpty(path)) {
                boolean result = utils.deleteFile(path);                                            
                if (mListAdapter != null) {
                    // The adapter gets both the delete result and the row position so it can
                    // update that row.
                    mListAdapter.refreshView(result, position);
                }
            }        
    }

    public void showDeleteConfirmationPopup(String displayName, String name, int position) {

        FileLog.d(TAG, "showComingUpPopup ");
        // The confirmation popup opens only when the network check passes; otherwise the network
        // popup is shown and nothing is deleted.
        if (NetworkUtils.checkNetworkConnection(mContext)) {
            PopupActivity.launchPopup(this,
                    getString(R.string.popup_delete_tour_tittle_text, displayName),
                    true,
                    R.string.popup_delete_tour_message_text,
                    R.string.popup_cancel,
                    R.string.popup_button_ok,
                    true, name, AppConstants.DELETE_CONTENT_REQUEST_CODE, position);
        } else {
            NetworkUtils.showNetworkPopup(mContext);
        }

    }

    @Override
    public boolean sendEventTracking(String category, String label) {

        return ((SmartMansionApplication) getApplicationContext()).getInstrumentation()
                .event(category, label);
    }

    @Override
    public boolean sendClickEventTracking(String category, String label) {

        return ((SmartMansionApplication) getApplicationContext()).getInstrumentation()
                .buttonClick(category, label);
    }

    /**
     * Takes a View visibility constant, for example View.GONE, and applies it to the cancel
     * button.
     */
    public void toggleDownloadCancel(int visibility) {
        
        mCancelButton.setVisibility(visibility);
    }

    public boolean isContentAvailable(final String tourName) {

        String contentPath = getContentPath(tourName);
        FileLog.d(TAG, "isContentAvailable called for path " + contentPath);
        // Unknown names give a null path and return false here without checking storage.
        if (TextUtils.isEmpty(contentPath)) {
            return false;
        }
        boolean installedState = utils.exists(contentPath);
        FileLog.d(TAG, "isContentAvailable returns " + installedState);
        return installedState;
    }

    private void goToTour(final String mansionId,final String tourName, final boolean autoplayAudio) {
        
        Intent tourIntent = new Intent(mContext, TourActivity.class);
        tourIntent.putExtra("extra_mansion_id", mansionId);
        tourIntent.putExtra("extra_mansion_tour_name", tourName);        
        tourIntent.putExtra("extra_autoplay_audio", autoplayAudio);
        // Started for a result under START_TOUR_REQUEST_CODE so onActivityResult can chain into a
        // paired tour or close this screen when the tour ends.
        startActivityForResult(tourIntent, AppConstants.START_TOUR_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == AppConstants.APP_PERMISSIONS_REQUEST) {

            // For embedded content the copy and unzip runs here without the upgrade check used in
            // checkAndDisplayPermissionDialog. In the other case, the adapter's goToTour is
            // called.
            if (isAllPermissionsGranted(grantResults)) {
                if (mFeatureConfiguration.isAppContentEmbedded()) {
                    startTourCopyAndUnzipTask();
                } else {
                    mListAdapter.goToTour();
                }
            } else {
                Toast.makeText(this, getResources().getString(R.string.permission_denial_message),
                        Toast.LENGTH_LONG).show();
                // the embedded tours go to the app's own storage, which needs no permission
                if (mFeatureConfiguration.isAppContentEmbedded()) {
                    startTourCopyAndUnzipTask();
                }
            }
        } else if (requestCode == AppConstants.TOUR_PERMISSIONS_REQUEST) {
            // Permissions requested under this code only lead to a granted or denied toast here.
            if (isAllPermissionsGranted(grantResults)) {
                Toast.makeText(this, getResources().getString(R.string.permission_grant_message),
                        Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, getResources().getString(R.string.permission_denial_message),
                        Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Start Tour  Copy and Unzip task in the below scenarios<br/>
     * <ul>
     * <li>First App launch</li>
     * <li>App Upgrade</li>
     * </ul>
     */
    private void startTourCopyAndUnzipTask() {
        // The version is stored and the upgrade flag cleared before the work starts, so a later
        // launch does not start it again unless the version changes.
        updateAppVersion();
        setAppUpgradePrefs(false);
        showProgress(true);
        // The activity is passed as the listener, so the manager reports back through
        // onTourInitialized or onTourInitializationFailed.
        TourUnzipManager unzipManager = new TourUnzipManager(getApplication(), this);
        unzipManager.copyAndUnzipTour();
    }

    /**
     * Show or dismiss tour initialization progress dialog
     *
     * @param loading   whether to dismiss/show dialog
     */
    private void showProgress(final boolean loading) {

        // Both showing and hiding go through the dialog factory with the same message; this
        // activity is the cancel listener, so a cancelled dialog reaches onCancel.
        String message = getResources().getString(R.string.please_wait_tour_initialization);
        mDialogFactory.showProgressDialog(message, loading, this, this);
    }

    @Override
    public void onTourInitializationFailed() {

        // On failure only the dialog is hidden; the list keeps the items it had before.
        showProgress(false);
    }

    @Override
    public void onTourInitialized() {

        showProgress(false);
        // The adapter is null if onCreate finished early, so only the dialog is handled in that
        // case.
        if (mListAdapter != null) {
            mListAdapter.setListData(getListData());
            mListAdapter.refreshView();
        }
    }

    /**
     * Called when the progress dialog is canceled
     *
     * @param dialog the dialog that was canceled
     */
    @Override
    public void onCancel(DialogInterface dialog) {

        // Cancelling the dialog only logs; any unzip or wipe already started keeps going.
        Log.d(TAG, "DownloadTourViewonCancel called for progress dialog");
    }

    /**
     * Check all user permissions granted
     *
     * @param grantResults  user permission result
     * @return whether the permission has been granted by the user
     */
    private boolean isAllPermissionsGranted(final int[] grantResults) {

        // Starts false and is overwritten per result, stopping at the first denial. For example,
        // [GRANTED, DENIED] gives false and [GRANTED, GRANTED] gives true. An empty array, as
        // after an interrupted request, also gives false.
        boolean allGranted = false;
        for (int result : grantResults) {
            allGranted = (result == PackageManager.PERMISSION_GRANTED);
            if (!allGranted) {
                break;
            }
        }
        return allGranted;
    }

    /**
     * Get App Upgrade prefs from Shared preference
     *
     * @return whether the app has been upgraded
     */
    protected boolean getAppUpgradePrefs() {

        Log.d(TAG, "getAppUpgradePrefs");
        boolean isAppUpgraded = false;
        // The stored upgrade flag counts only when the wipe_app_content_embedded_on_upgrade
        // resource is enabled; otherwise this always returns false.
        if (getResources().getBoolean(R.bool.wipe_app_content_embedded_on_upgrade)) {
            if (mSharedPreferencesManager != null) {
                isAppUpgraded = mSharedPreferencesManager
                        .getBoolean("is_app_upgraded", false);
            }
        }
        return isAppUpgraded;
    }

    /**
     * Save App Upgrade flag into Shared preference
     *
     * @param value true if app has been upgraded
     */
    protected void setAppUpgradePrefs(final boolean value) {

        Log.d(TAG, "setAppUpgradePrefs");
        if (mSharedPreferencesManager != null) {
            mSharedPreferencesManager.putBoolean("is_app_upgraded", value);
            // apply writes asynchronously, so the flag is visible in memory at once but may not
            // yet be on disk.
            mSharedPreferencesManager.apply();
        }
    }

    /**
     * Checks whether the app is first launch or app upgraded.
     *
     * @return true if the app upgraded.
     */
    protected boolean isAppUpdated() {

        Log.d(TAG, "isAppUpdated called");
        boolean isUpdated = false;
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            if (packageInfo != null) {
                int latestVersionCode = packageInfo.versionCode;
                // last_version_code is the baseline a missing stored value defaults to, so a first
                // install with no saved version is not reported as an upgrade.
                int configuredVCode = getResources().getInteger(R.integer.last_version_code);
                Log.d(TAG, "Current app version code is" + latestVersionCode+ " configured versionCode:" + configuredVCode);
                //get previous app version code
                int storedVCode = getPreviousAppVersionCode(configuredVCode);
                // Example: configured 3, stored 5, installed 6 gives true. Stored equal to
                // configured gives false whatever is installed. After updateAppVersion stores 6, a
                // later call compares 6 with 6 and returns false.
                if (storedVCode != configuredVCode) {
                    isUpdated = latestVersionCode > storedVCode;
                }
                //Update app version code
                updateAppVersion();
            }
        } catch (PackageManager.NameNotFoundException e) {
            FileLog.e(TAG, "DownloadTourViewonCreate" + Log.getStackTraceString(e));
        }
        Log.d(TAG, "isAppUpdated return with " + isUpdated);
        return isUpdated;
    }

    /**
     * Gets the previous app version code from shared preference.
     *
     * @param defaultValue default value for previous stored code
     * @return previous app version code
     */
    protected int getPreviousAppVersionCode(final int defaultValue) {

        Log.d(TAG, "getPreviousAppVersionCode");
        // The caller's default is returned when no manager exists or nothing has been stored yet.
        int versionCode = defaultValue;
        if (mSharedPreferencesManager != null) {
            versionCode = mSharedPreferencesManager
                    .getInt("previous_app_version", defaultValue);
        }
        Log.d(TAG, "getPreviousAppVersionCode return " + versionCode);
        return versionCode;
    }

    /**
     * Update previous app version code to shared preference.
     */
    protected void updateAppVersion() {

        Log.d(TAG, "updateAppVersion");
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            if (packageInfo != null) {
                // The stored value is the installed package's versionCode, which later calls to
                // isAppUpdated compare against.
                mSharedPreferencesManager
                        .putInt("previous_app_version", packageInfo.versionCode);
                mSharedPreferencesManager.apply();
                Log.d(TAG, "updateAppVersion with value " + mSharedPreferencesManager
                        .getInt("previous_app_version", -1));
            }
        } catch (PackageManager.NameNotFoundException e) {
            FileLog.e(TAG, "DownloadTourViewonCreate" + Log.getStackTraceString(e));
        }
    }

    /**
     * Handles the password entry result and go to tour if valid.
     *
     * @param valid     check if password is valid or not
     * @param tourName  the tour
     */
    protected void handlePasswordEntry(final boolean valid, final String tourName) {

        Log.d(TAG, "handlePasswordEntry for " + tourName + " as valid " + valid);
        // The tour is opened only for a valid entry that resolves to a name in the active map; a
        // wrong password or unknown name does nothing here.
        final String name = getTourName(tourName);
        if (valid && !TextUtils.isEmpty(name)) {
            // Stored under the tour's own key, so later visits to this tour skip the password
            // dialog.
            setTourPasswordEntryPreference(true, tourName);
                goToTour(getMansionId(tourName), name,
                        mFeatureConfiguration.isAutoPlayAudioEnabled());
        }
    }

    /**
     * Save tour password entry flag into shared preference.
     *
     * @param passwordEntered true if password entered
     * @param tourName        the tour
     */
    protected void setTourPasswordEntryPreference(boolean passwordEntered, final String tourName) {

        // The key appends the tour name, for example
        // "valid_password_already_entered_Route_1_Kek_Lok_Si", so each tour is unlocked on its
        // own. Unlike the upgrade flag, this uses a synchronous commit.
        String key = "valid_password_already_entered".concat("_").concat(tourName);
        if (mSharedPreferencesManager != null) {
            mSharedPreferencesManager.putBoolean(key, passwordEntered);
            mSharedPreferencesManager.commit();
        }
    }

    /**
     * Get tour password entry flag from shared preference.
     *
     * @param tourName the tour
     * @return true if password is entered
     */
    protected boolean getTourPasswordEntryPreference(final String tourName) {

        String key = "valid_password_already_entered".concat("_").concat(tourName);
        return mSharedPreferencesManager != null && mSharedPreferencesManager
                .getBoolean(key, false);
    }

    public void authenticateUserWithPassword(final String tourName,
            final String password) {

        FileLog.d(TAG, "DownloadTourViewauthenticateUserWithPassword called ");
        int parentLayoutId = R.layout.password_entry_dialog;

        ViewGroup parent = (ViewGroup) LayoutInflater.from(mContext).inflate(parentLayoutId, null);
        Button cancelButton = (Button) parent.findViewById(R.id.enter_password_cancel);
        final Button okButton = (Button) parent.findViewById(R.id.enter_password_ok);
        final EditText passwordEditText = (EditText) parent.findViewById(R.id.passwordEdit);
        final TextView wrongPasswordText = (TextView) parent.findViewById(R.id.wrong_password_text);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
        dialogBuilder.setView(parent);
        final Dialog passwordEntryDialogAlert = dialogBuilder.create();

        passwordEntryDialogAlert.requestWindowFeature(Window.FEATURE_NO_TITLE); //hide the title
        // OK starts disabled and is enabled only by the text watcher below once enough characters
        // are typed.
        okButton.setEnabled(false);

        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                hideSoftKeyboard(v);
                // The check ignores letter case, so "ABCD" matches a configured "abcd".
                boolean success = (passwordEditText != null && passwordEditText.getText() != null
                        && passwordEditText.getText().toString().equalsIgnoreCase(password));
                if (success) {
                    handlePasswordEntry(true, tourName);                    
                    passwordEntryDialogAlert.dismiss();
                } else {
                    // On a wrong password the dialog stays open and shows the error text so the
                    // user can try again.
                    handlePasswordEntry(false, tourName);
                    if (wrongPasswordText != null) {
                        wrongPasswordText.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                hideSoftKeyboard(v);
                passwordEntryDialogAlert.dismiss();
            }
        });

        passwordEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // OK becomes active at four or more characters, for example "abc" keeps it
                // disabled and "abcd" enables it.
                if (s != null && s.toString().length() >= 4) {
                    okButton.setEnabled(true);
                } else {
                    okButton.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //This is for custom view background color up to API 20
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH
                && passwordEntryDialogAlert.getWindow() != null) {
            passwordEntryDialogAlert.getWindow()
                    .setBackgroundDrawable(new ColorDrawable(ContextCompat
                            .getColor(mContext, android.R.color.transparent)));
        }

        passwordEntryDialogAlert.show();
    }

    /**
     * Uses the tapped view's window token, so it can be called with any view in the dialog.
     */
    public void hideSoftKeyboard(View v) {
        if (v != null) {
            InputMethodManager imm =
                    (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }

        /**
         * Swaps each of the four named tours for its paired tour in the other group, matching
         * names without regard to case, and opens it through the password-gated goToTour. Any
         * other name does nothing.
         */
        public void switchTour(final String currentTour) {
        if (!TextUtils.isEmpty(currentTour)) {
            if (currentTour.equalsIgnoreCase("Route1_Penang_Hill")) {
                goToTour("Route_1_Kek_Lok_Si");
            } else if (currentTour.equalsIgnoreCase("Route_2_Penang_Hill")) {
                goToTour("Route_2_Kek_Lok_Si");
            } else if (currentTour.equalsIgnoreCase("Route_1_Kek_Lok_Si")) {
                goToTour("Route1_Penang_Hill");

            } else if (currentTour.equalsIgnoreCase("Route_2_Kek_Lok_Si")) {
                goToTour("Route_2_Penang_Hill");

            }
        }
    }

    /**
     * Shown when the tour's content is not on disk; OK only closes the dialog.
     */
    private void showDownloadTourDialog() {

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(getString(R.string.popup_download_title_text));
        dialog.setMessage(getString(R.string.popup_download_message_text));

        dialog.setPositiveButton(getString(R.string.popup_ok), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Resolves a key in the active map to the stored name; a null map, an empty map and an unknown
     * key all return null.
     */
    public String getTourName(final String name) {

        if (getResources().getBoolean(R.bool.enable_ride_feature)) {
            if (!(mRideMap == null || mRideMap.isEmpty() || !mRideMap
                    .containsKey(name))) {
                return mRideMap.get(name).getName();
            } else {
                return null;
            }
        } else {
            if (!(mTourMap == null || mTourMap.isEmpty() || !mTourMap
                    .containsKey(name))) {
                return mTourMap.get(name).getName();
            } else {
                return null;
            }
        }
    }

    /**
     * Same lookup rules as getTourName, returning the entry's download path or null.
     */
    public String getDownloadPath(final String name) {

        if (getResources().getBoolean(R.bool.enable_ride_feature)) {
            if (!(mRideMap == null || mRideMap.isEmpty() || !mRideMap
                    .containsKey(name))) {
                return mRideMap.get(name).getDownloadPath();
            } else {
                return null;
            }
        } else {
            if (!(mTourMap == null || mTourMap.isEmpty() || !mTourMap
                    .containsKey(name))) {
                return mTourMap.get(name).getDownloadPath();
            } else {
                return null;
            }
        }
    }

    public String getMansionId(final String name) {

        if (getResources().getBoolean(R.bool.enable_ride_feature)) {
            // Rides carry no mansion, so ride mode returns an empty id instead of null.
            return "";
        } else {
            if (!(mTourMap == null || mTourMap.isEmpty() || !mTourMap
                    .containsKey(name))) {
                return mTourMap.get(name).getMansionId();
            } else {
                return null;
            }
        }
    }

    /**
     * Same lookup rules as getTourName; a null result makes isContentAvailable return false and
     * deleteContent skip the delete.
     */
    public String getContentPath(final String name) {        

        if (getResources().getBoolean(R.bool.enable_ride_feature)) {
            if (!(mRideMap == null || mRideMap.isEmpty() || !mRideMap
                    .containsKey(name))) {
                return mRideMap.get(name).getContentPath();
            } else {
                return null;
            }
        } else {
            if (!(mTourMap == null || mTourMap.isEmpty() || !mTourMap
                    .containsKey(name))) {
                return mTourMap.get(name).getContentPath();
            } else {
                return null;
            }
        }
    }
 
}
