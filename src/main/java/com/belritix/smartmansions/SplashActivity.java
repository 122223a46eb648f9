/*
 * Runs the startup screen: it shows the app version and waits at least a minimum time, and until
 * the application reports the splash timeout. It then makes sure storage and location permissions
 * are granted, optionally unpacks embedded tour content, and routes to the download popup, the
 * registration screen or a home screen. A background thread sleeps, then posts a Runnable to a
 * main-thread Handler. startContextActivity re-posts that Runnable until the timeout flag is set,
 * and reaches checkPermissionAndGoToMain at most once because of nextActivityLaunched. Results
 * from the permissions and registration screens come back through onActivityResult, which
 * re-enters the same permission check.
 */
package com.belritix.smartmansions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.belritix.smartmansions.app.SmartMansionApplication;
import com.belritix.smartmansions.app.TourUnzipManager;
import com.belritix.smartmansions.configuration.FeatureConfiguration;
import com.belritix.smartmansions.data.TMansion;
import com.belritix.smartmansions.utils.DialogFactory;
import com.belritix.smartmansions.utils.FileLog;
import com.belritix.smartmansions.utils.PermissionHelper;
import com.belritix.smartmansions.utils.SharedPreferencesManager;
import com.belritix.smartmansions.utils.typeface.TypefaceUtils;
import com.zalnenor.android.ui.selection.view.SelectionHomeActivity;
import com.priretra.smartmansions.registration.api.RegistrationApi;

import java.util.ArrayList;

import javax.inject.Inject;

public class SplashActivity extends Activity implements DialogInterface.OnCancelListener, TourUnzipManager.TourInitializationListener {
    public static final String TAG = "SplashView";
    /**
     * Milliseconds the count thread sleeps before the first check; the screen stays longer if the
     * application has not yet reported its timeout.
     */
    public static final int SPLASH_MIN_DURATION = 2000;
    /**
     * Request code for PermissionsActivity, told apart in onActivityResult from the registration
     * request code.
     */
    private static final int REQUEST_CODE_FOR_PERMISSIONS = 111;

    @Inject
    protected Context context;
    @Inject
    protected FeatureConfiguration featureConfiguration;
    @Inject
    protected SharedPreferencesManager sharedPreferences;
    @Inject
    protected DialogFactory dialogFactory;
    @Inject
    protected RegistrationApi registration;

    /**
     * Copy of the application's splash-timeout flag, refreshed by the count thread and again in
     * startContextActivity before it is acted on.
     */
    private boolean timeout;
    /**
     * Set once the timeout has passed, so later posts of startActivity return without doing
     * anything.
     */
    private boolean nextActivityLaunched;
    /**
     * When true, goToMain skips the registration branch; it is set after the registration screen
     * returns and cleared after the permissions screen returns OK.
     */
    private boolean skipRegistration = false;
    private PermissionHelper permissionHelper;

    /**
     * Created on the main thread when the activity is constructed, so runnables posted from the
     * count thread run on the main thread, where UI calls are allowed.
     */
    private final Handler handler = new Handler();
    private final Runnable startActivity = () -> {
        FileLog.d(TAG, " startActivity.run()");
        startContextActivity();
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ((SmartMansionApplication)getApplicationContext()).applicationComponent.inject(this);
        super.onCreate(savedInstanceState);
        FileLog.d(TAG, "onCreate");
        setContentView(R.layout.activity_splash);

        timeout = false;
        TextView textViewVersion = findViewById(R.id.version_text);
        // A typeface failure is only logged, so the version label still gets its text below.
        try {
            TypefaceUtils.setTypeFace(textViewVersion, Typeface.NORMAL);
        } catch (Exception e) {
            FileLog.d(TAG, TAG + "Exception while setting typeface");
        }
        try {
            String name = getResources().getString(R.string.version_text);
            PackageInfo packageinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            if (packageinfo != null) {
                // The version name is appended with no separator: a prefix P and a versionName V
                // give the label PV.
                name += packageinfo.versionName;
            }
            textViewVersion.setText(name);
        } catch (PackageManager.NameNotFoundException e) {
            FileLog.e(TAG, TAG + "onCreate" + Log.getStackTraceString(e));
        }
        initPermissionHelper();

        // Starts the timed wait; everything after this arrives through the Handler or through
        // activity results.
        startApplication();
    }

    private void initPermissionHelper() {
        permissionHelper = new PermissionHelper(getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending startActivity post so the re-posting loop stops with the activity; the
        // progress dialog is dismissed as well.
        handler.removeCallbacks(startActivity);
        dialogFactory.dismissProgressDialog();
    }

    public void goToMain() {
        FileLog.d(TAG, "goToMain");
        ArrayList<TMansion> mansionArray = ((SmartMansionApplication) getApplicationContext())
                .getSmartMansionApp().getMansionArray();
        // With the download-screen feature on, the splash opens DownloadToursPopupActivity with
        // the first mansion's id, or an empty id when there are no mansions, and finishes.
        if (featureConfiguration.isLandsOnDownloadScreenEnabled()) {
            if (mansionArray == null || mansionArray.isEmpty()) {
                finish();
            }
            String defaultMansionId = mansionArray != null && !mansionArray.isEmpty()
                    ? mansionArray.get(0).getMansionId() : "";
            // Auto-download passes the shared request code and extra arguments; otherwise a fixed
            // code and only the mansion id are passed.
            if (featureConfiguration.isAutoTourDownloadEnabled()) {
                DownloadToursPopupActivity.launchPopup(this, AppConstants.DOWNLOAD_TOUR_REQUEST_CODE, true, 0, defaultMansionId);
            } else {
                DownloadToursPopupActivity.launchPopup(this, 1001, defaultMansionId);
            }
            finish();
        } else if (registration.isRegistrationFeatureEnabled(RegistrationApi.SCREEN_ID_SPLASH)
            && registration.shouldDisplayRegistrationScreen()
            && !skipRegistration) {
                // Registration opens for a result, handled in onActivityResult under
                // REQUEST_CODE_SN_LOGIN; the splash stays open to receive it.
                registration.displayRegistrationScreen(this, AppConstants.REQUEST_CODE_SN_LOGIN);
        } else {
            // Resource flags pick the home screen in order: the mansion selection home, then the
            // new home screen, then HomeActivity as the fallback.
            if (getResources().getBoolean(R.bool.enable_select_mansion_screen)) {
                startActivity(new Intent(SplashActivity.this, SelectionHomeActivity.class));
                finish();
            } else if (getResources().getBoolean(R.bool.enable_new_home_screen)) {
                startActivity(new Intent(SplashActivity.this, MansionSelectionActivity.class));
                finish();
            } else {
                startActivity(new Intent(SplashActivity.this, HomeActivity.class));
                finish();
            }
        }
    }
    
    private void startApplication() {
        // Sleeps off the minimum duration away from the main thread. It hands control back through
        // the Handler even when the sleep throws, because the post follows the catch.
        Thread splashCountThread = new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(SPLASH_MIN_DURATION);
                    timeout = ((SmartMansionApplication) getApplication()).isSplashTimeout();
                } catch (Exception exception) {
                    FileLog.d(TAG, TAG + "Exception while sleep ", exception);
                }
                handler.post(startActivity);
            }
        };
        splashCountThread.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        FileLog.d(TAG, TAG + "onResume");
        if (((SmartMansionApplication) getApplication()).getInstrumentation() != null) {
            ((SmartMansionApplication) getApplication()).getInstrumentation()
                    .visitScreen(TAG);
        }
    }

    @Override
    protected void onPause() {
        FileLog.d(TAG, TAG + "onPause");
        super.onPause();
    }

    protected void startContextActivity() {
        // a destroyed splash starts no screen (the count thread may still post)
        if (nextActivityLaunched || isDestroyed()) {
            return;
        }
        // Re-read on each pass because the application may change the flag between posts.
        timeout = ((SmartMansionApplication) getApplication()).isSplashTimeout();
        FileLog.d(TAG, TAG + "startContextActivity is timeout " + timeout);
        
        // Keep re-posting until the application reports the splash timeout
        if (!timeout) {
            FileLog.d(TAG, TAG + "startContextActivity splash timeout not over");
            handler.post(startActivity);
            return;
        }
        // Set before the permission check so any later post returns at the first test.
        nextActivityLaunched = true;
        checkPermissionAndGoToMain();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For the registration result, OK and cancel both set skipRegistration, but only OK
        // continues to the permission check; cancel closes the splash.
        if (requestCode == AppConstants.REQUEST_CODE_SN_LOGIN) {
            switch (resultCode) {
                case RESULT_OK:
                    skipRegistration = true;
                    checkPermissionAndGoToMain();
                    break;

                case RESULT_CANCELED:
                    FileLog.d(TAG, "Log in operation result Login Cancelled or skipped");
                    skipRegistration = true;
                    finish();
                    break;

                default:
                    break;
            }
        }

        // For the permissions result, OK re-runs the check, which starts tour setup if both
        // permission groups are now granted and otherwise opens PermissionsActivity again; any
        // other result closes the splash.
        if (requestCode == REQUEST_CODE_FOR_PERMISSIONS) {
            if (Activity.RESULT_OK == resultCode) {
                skipRegistration = false;
                checkPermissionAndGoToMain();
            } else {
                finish();
            }
        }
    }

    public void checkPermissionAndGoToMain() {
        // Both storage and location must be granted; otherwise PermissionsActivity is started for
        // a result and the flow resumes in onActivityResult.
        if (permissionHelper.checkStoragePermissions() && permissionHelper.checkLocationPermissions()) {
            startTourCopyAndUnzipTask();
        } else {
            startActivityForResult(new Intent(this, PermissionsActivity.class),
                    REQUEST_CODE_FOR_PERMISSIONS);
        }
    }

    private void startTourCopyAndUnzipTask() {
        // Embedded content is copied and unzipped under a progress dialog, and TourUnzipManager
        // reports back through this activity's listener callbacks; without embedded content, the
        // success callback is called directly.
        if (featureConfiguration.isAppContentEmbedded()) {
            showProgress(true);
            new TourUnzipManager(getApplication(), this).copyAndUnzipTour();
        } else {
            onTourInitialized();
        }
    }

    private void showProgress(final boolean show) {
        String title = getResources().getString(R.string.please_wait_tour_initialization);
        // The activity is passed as both the context and the cancel listener, so cancelling the
        // dialog only logs in onCancel.
        dialogFactory.showProgressDialog(title, show, this, this);
    }

    private ArrayList<String> getPendingPermissions() {
        // Collects only the write-storage permission if it is not yet granted, so the list has
        // zero or one entry.
        ArrayList<String> permissionsList = new ArrayList<String>();
        int writePermission = ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (writePermission != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return permissionsList;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Only APP_PERMISSIONS_REQUEST is handled; other codes do nothing here.
            case AppConstants.APP_PERMISSIONS_REQUEST:
                if (isAllPermissionsGranted(grantResults)) {
                    startTourCopyAndUnzipTask();
                } else {
                    Toast.makeText(SplashActivity.this, getResources().getString(R.string.permission_denial_message),
                            Toast.LENGTH_LONG).show();
                    finish();
                }
                break;
        }
    }

    private boolean isAllPermissionsGranted(final int[] grantResults) {
        // Stops at the first denial: {GRANTED, DENIED, GRANTED} gives false, and an empty array
        // gives false because the loop never runs.
        boolean isPermissionGranted = false;
        for (int result : grantResults) {
            isPermissionGranted = result == PackageManager.PERMISSION_GRANTED;
            if (!isPermissionGranted) {
                break;
            }
        }
        return isPermissionGranted;
    }

    public void onCancel(DialogInterface dialog) {
        FileLog.d(TAG, TAG + "onCancel called for progress dialog");
    }

    @Override
    public void onTourInitializationFailed() {
        // Hides the progress dialog before finishing, so no dialog outlives the activity.
        showProgress(false);
        SplashActivity.this.finish();
    }

    @Override
    public void onTourInitialized() {
        showProgress(false);
        // Both the embedded and the non-embedded paths end here, hiding the dialog before routing.
        goToMain();
    }
}
