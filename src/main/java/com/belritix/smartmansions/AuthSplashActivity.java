/*
 * Splash screen that waits for an application-wide splash timeout, gets the current date from an
 * NTP server (or the device clock if that fails) and then sends the user either to tour download
 * or to login. onCreate calls startApplication, which reads the timeout flag and, through
 * startContextActivity, keeps re-posting mStartActivity on the main thread until the flag turns
 * true. At that point SntpClientRequestTask runs once behind a progress dialog. Its date goes to
 * goToNextScreen, where getUserAuthentication chooses between goToDownloadScreen and doLogout. The
 * enable_aws_authentication resource switches both the user check (stored user database versus
 * passcode flag with expiry date) and the download target.
 */
package com.belritix.smartmansions;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.belritix.smartmansions.app.SmartMansion;
import com.belritix.smartmansions.app.SmartMansionApplication;
import com.belritix.smartmansions.data.ride.TUser;
import com.belritix.smartmansions.utils.AssetManagerUtil;
import com.belritix.smartmansions.utils.DialogFactory;
import com.belritix.smartmansions.utils.FileLog;
import com.belritix.smartmansions.utils.PermissionHelper;
import com.belritix.smartmansions.utils.SharedPreferencesManager;
import com.belritix.smartmansions.utils.SntpClient;
import com.zalnenor.android.database.user.User;
import com.zalnenor.android.ui.tour.selection.model.UserModel;
import com.zalnenor.android.ui.tour.selection.view.TourSelectionActivity;
import com.priretra.smartmansions.registration.api.RegistrationApi;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

/**
 * Implements OnCancelListener so that cancelling the date-check progress dialog stops the request
 * and closes this screen.
 */
public class AuthSplashActivity extends Activity implements DialogInterface.OnCancelListener {

    /**
     * TAG
     */
    public static final String TAG = "AuthSplashActivity";

    @Inject
    protected AssetManagerUtil assetManagerUtil;

    @Inject
    protected SharedPreferencesManager sharedPreferencesManager;

    @Inject
    protected DialogFactory dialogFactory;

    @Inject
    protected RegistrationApi registration;

    /**
     * Set once the registration screen returns a result, so a later goToAuthScreen opens
     * AuthActivity instead of showing registration again.
     */
    private boolean skipRegistration = false;

    private PermissionHelper permissionHelper;

    /**
     * Created only when enable_aws_authentication is true, and getUserAuthentication uses it only
     * on that same path.
     */
    private UserModel userModel;
    /**
     * timeout Runnable
     */
    private final Runnable mStartActivity = () -> {
        // Each run goes back through startApplication, which re-reads the timeout flag, so these
        // posts form a polling loop on the main thread until the splash timeout is over.
        FileLog.d(TAG, " mStartActivity.run()");
        startApplication();

    };
    /**
     * time out Handler
     */
    private final Handler mHandler = new Handler();
    /**
     * Copy of the application's splash-timeout flag, refreshed on every startApplication call.
     */
    private boolean mTimeout;
    /**
     * Stops the date task from starting twice; set once the timeout is over and never reset.
     */
    private boolean mNextActivityLaunched;
    /**
     * Kept so onCancel can cancel a request that is still running.
     */
    private SntpClientRequestTask mGetDateTask;

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SmartMansionApplication app = (SmartMansionApplication) getApplicationContext();
        // Injection must come before startApplication below, because starting the date task calls
        // showProgress, which needs dialogFactory.
        app.applicationComponent.inject(this);
        super.onCreate(savedInstanceState);
        FileLog.d(TAG, "onCreate");
        setContentView(R.layout.activity_auth_splash);
        mTimeout = false;

        TextView versionText = findViewById(R.id.version_text);
        try {
            String versiontext = getResources().getString(R.string.version_text);
            // Flag 0 asks for no extra package data; only versionName is appended. On
            // NameNotFoundException the label keeps its layout text.
            PackageInfo pInfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);
            if (pInfo != null) {
                versiontext += pInfo.versionName;
            }
            versionText.setText(versiontext);
        } catch (PackageManager.NameNotFoundException e) {
            FileLog.e(TAG, "onCreate" + Log.getStackTraceString(e));
        }

        // Runs before userModel and permissionHelper are set. If the timeout is already over,
        // onPreExecute runs right away, but onPostExecute, which needs them, arrives through the
        // main looper only after onCreate returns.
        startApplication();
        if (getResources().getBoolean(R.bool.enable_aws_authentication)) {
            userModel = new UserModel(getApplication());
        }
        initPermissionHelper();
    }

    private void initPermissionHelper() {
        permissionHelper = new PermissionHelper(getApplicationContext());
    }

    private void goToDownloadScreen() {
        FileLog.d(TAG, "go to download screen");
        Intent intent;
        if (getResources().getBoolean(R.bool.enable_aws_authentication)) {
            intent = new Intent(this, TourSelectionActivity.class);
        } else {
            intent = new Intent(this, DownloadTourActivity.class);
        }
        startActivity(intent);
        finish();
    }


    private void goToAuthScreen() {
        FileLog.d(TAG, "goToAuthScreen ");

        // Registration is shown only when the feature is on for the splash screen, the API asks
        // for it and it has not already returned. Its result comes back through onActivityResult,
        // which calls this method again.
        if (registration.isRegistrationFeatureEnabled(RegistrationApi.SCREEN_ID_SPLASH)) {
            if (registration.shouldDisplayRegistrationScreen() && !skipRegistration) {
                registration.displayRegistrationScreen(this, AppConstants.REQUEST_CODE_SN_LOGIN);
                // PermissionsActivity opens over registration when either storage or location
                // permission is missing. The return keeps this activity alive so it can receive
                // the registration result.
                if (!permissionHelper.checkStoragePermissions() || !permissionHelper.checkLocationPermissions()) {
                    startActivity(new Intent(this, PermissionsActivity.class));
                }
                return;
            }
        }
        Intent intent = new Intent(this, AuthActivity.class);
        startActivity(intent);

        finish();
    }

    private void startApplication() {

        FileLog.d(TAG, "AuthSplashActivitystartApplication");
        SmartMansionApplication app = (SmartMansionApplication) getApplication();
        // The application owns this flag; this activity only reads it on each pass.
        mTimeout = app.isSplashTimeout();
        startContextActivity();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onResume() {
        super.onResume();
        FileLog.d(TAG, "AuthSplashActivityonResume");
        // The screen visit is reported only when the application provides an instrumentation
        // object.
        if (((SmartMansionApplication) getApplication()).getInstrumentation() != null) {
            ((SmartMansionApplication) getApplication()).getInstrumentation().visitScreen("AuthSplashActivity");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPause() {
        FileLog.d(TAG, "AuthSplashActivityonPause");
        super.onPause();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel the timeout runnable
        mHandler.removeCallbacks(mStartActivity);
    }


    /**
     * start ContextActivity
     */
    protected void startContextActivity() {
        // Returns at once after the date task has started, so leftover posts do nothing.
        if (mNextActivityLaunched) {
            return;
        }
        FileLog.d(TAG, "AuthSplashActivitystartContextActivity is timeout " + mTimeout);
        if (!mTimeout) {
            FileLog.d(TAG, "AuthSplashActivitystartContextActivity splash timeout not over");
            // Posting instead of calling directly lets the main thread handle other messages
            // between checks.
            mHandler.post(mStartActivity);
        } else {
            mNextActivityLaunched = true;
            // cancel the timeout runnable
            mHandler.removeCallbacks(mStartActivity);
            // A fresh task is needed because an AsyncTask instance can execute only once.
            mGetDateTask = new SntpClientRequestTask();
            mGetDateTask.execute();
        }

    }

    protected boolean getUserAuthentication(Date currentDate) {
        if (getResources().getBoolean(R.bool.enable_aws_authentication)) {
            FileLog.d(TAG, "getUserAuthentication called for aws auth flow");
            // Only the first stored user counts. A null or empty list, or a null first entry,
            // gives false.
            List<User> users = userModel.getUsers();
            if (users != null && users.size() != 0) {
                User user = users.get(0);
                if (user != null) {
                    FileLog.d(TAG, "getUserAuthentication return true as user present in database");
                    // Copies the stored user into the application's current user before reporting
                    // success.
                    addUserDetailsForApplication(user);
                    return true;
                }
            } else {
                FileLog.d(TAG, "getUserAuthentication return false as user not present in database");
                return false;
            }
            return false;
        }
        boolean isValidPasscodeEntered = false;
        // Without a preferences manager the flag stays false, so the user counts as not
        // authenticated.
        if (sharedPreferencesManager != null) {
            isValidPasscodeEntered = sharedPreferencesManager.getBoolean("valid_password_already_entered_", false);
        }
        // With no TUser, only the stored flag decides. With one, its passcode expiry date must
        // also lie after currentDate.
        TUser user = ((SmartMansionApplication) getApplication()).getSmartMansionApp().getUser();
        if (null != user) {
            /*Boolean value (whether the passcode is valid or not) based on Expiry date*/
            return isValidPasscodeEntered && isPasswordExpired(user.getPasscodeExpiryDate(), currentDate);
        }
        return isValidPasscodeEntered;
    }

    private void addUserDetailsForApplication(User rideUser) {
        if (getApplication() instanceof SmartMansionApplication) {
            TUser currentUser = ((SmartMansionApplication) getApplication()).getCurrentUser();
            currentUser.setUserName(rideUser.getUserName());
            currentUser.setPassCode(rideUser.getUserPassword());
            currentUser.setHotelPDFUrl(rideUser.getUserPdfLink());
            currentUser.setTourDistance(rideUser.getUserTourDistance());
            ((SmartMansionApplication) getApplication()).setCurrentUser(currentUser);
        }
    }

    /**
     * Returns true only when the expiry string parses as year-month-day and that day's midnight,
     * in the default time zone, is after currentDate; an empty or unparsable string gives false.
     * Example: on the expiry day itself currentDate is already past midnight, so compareTo gives
     * -1 and the result is false.
     */
    private boolean isPasswordExpired(String expiryDateString, Date currentDate) {
        boolean isValidPasscode = false;

        if (!TextUtils.isEmpty(expiryDateString)) {
            SimpleDateFormat currentSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

            try {
                Date expiryDate = currentSimpleDateFormat.parse(expiryDateString);
                FileLog.d(TAG, "Expiry Date for current password is " + expiryDate.toString());
                FileLog.d(TAG, "Current Date is " + currentDate.toString());
                FileLog.d(TAG, "Current Date is validation return " + expiryDate.compareTo(currentDate));

                isValidPasscode = (expiryDate.compareTo(currentDate) > 0);
            } catch (ParseException e) {
                FileLog.d(TAG, "ParseException while parsing expiry date" + e);
            }
        } else {
            FileLog.d(TAG, "Expiry Date is null from the api, validate against password to get tour download path");
            isValidPasscode = false;
        }

        return isValidPasscode;

    }

    private void goToNextScreen(Date currentDate) {
        ((SmartMansionApplication) getApplication()).setCurrentDate(currentDate);
        // Success opens tour selection or tour download. Failure goes through doLogout, which may
        // clear stored credentials and content before showing login.
        if (getUserAuthentication(currentDate)) {
            goToDownloadScreen();
            finish();
        } else {
            //clear password
            doLogout();
        }
    }

    private void doLogout() {
        FileLog.d(TAG, "do logout");
        // Only the passcode flow clears the stored passcode state and deletes downloaded content;
        // the other flow goes straight to login.
        if (!getResources().getBoolean(R.bool.enable_aws_authentication)) {
            clearUserAuthentication();
            // remove downloaded SmartMansion Content
            assetManagerUtil.deleteFile(SmartMansion.getContentStoragePath());
        }
        goToAuthScreen();
    }

    /**
     * Resets the passcode flag, clears the in-memory user and removes the tour data string, then
     * commits so the changes persist. Does nothing without a preferences manager.
     */
    protected void clearUserAuthentication() {
        FileLog.d(TAG, "delete tour data obtained for valid password is ");
        if (sharedPreferencesManager != null) {
            //clear password
            sharedPreferencesManager.putBoolean("valid_password_already_entered_", false);
            // clear tour from application context
            SmartMansion smartMansion = ((SmartMansionApplication) getApplication()).getSmartMansionApp();
            if (smartMansion != null &&
                    smartMansion.getUser() != null) {
                smartMansion.getUser().clearUser();
            }
            //clear password specific tour data configuration
            sharedPreferencesManager.putString("tour_data", null);
            // clear all persisted data
            sharedPreferencesManager.commit();
        }
    }

    private void showProgress(final boolean show, final int resourceId) {

        String message = getResources().getString(resourceId);
        // This activity is both context and cancel listener, so a dialog cancelled by the user
        // ends up in onCancel.
        dialogFactory.showProgressDialog(message, show, this, this);

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        FileLog.d(TAG, "AuthSplashActivityonCancel called for progress dialog");
        dialog.dismiss();
        dialog.cancel();
        // Cancelling the request stops its onPostExecute from navigating after this activity has
        // finished.
        if (mGetDateTask != null
                && !mGetDateTask.isCancelled()) {
            mGetDateTask.cancel(true);
        }
        finish();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the registration request code is handled; result codes other than OK and CANCELED
        // are ignored.
        if (requestCode == AppConstants.REQUEST_CODE_SN_LOGIN) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    // Set before calling goToAuthScreen so that it skips registration and opens
                    // AuthActivity.
                    skipRegistration = true;
                    goToAuthScreen();
                    break;
                case Activity.RESULT_CANCELED:
                    FileLog.d(TAG, "Log in operation result Login Cancelled or skipped");
                    skipRegistration = true;
                    finish();
                    break;
            }
        }
    }


    /**
     * Gets network time off the main thread, with the progress dialog shown from onPreExecute
     * until the end of onPostExecute.
     */
    class SntpClientRequestTask extends AsyncTask<Void, Integer, Boolean> {
        final SntpClient sntpClient = new SntpClient();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(true, R.string.message_password_expiry_validation_in_progress);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // Waits at most 5000 ms. The boolean tells onPostExecute whether getNtpTime may be
            // used.
            return sntpClient.requestTime("0.centos.pool.ntp.org", 5000);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            Date currentDate;
            // If the request failed, the device clock stands in, so the expiry check still runs.
            if (result) {
                long now = sntpClient.getNtpTime();
                currentDate = new Date(now);
                // The formatted date is only logged.
                DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                FileLog.d(TAG, "Current NTP Date & Time " + currentDate.toString());
                FileLog.d(TAG, "Current NTP Date & Time Formatted " + simpleDateFormat.format(currentDate));
            } else {
                currentDate = new Date();
            }
            cancel(true);
            // Navigation happens before the dialog is hidden; both run on the main thread.
            goToNextScreen(currentDate);
            showProgress(false, R.string.message_password_expiry_validation_in_progress);
        }
    }
}
