/*
 * Decides whether the user's tour content is already on the device, then either opens the tour or
 * downloads the content first. onCreate picks a tour from the current user and then does one of
 * two things: it posts the welcome popup, or it goes straight to the permission check and
 * TourActivity. The popup's button asks for storage and location permissions and then starts
 * DownloadService with a result receiver. onReceiveResult feeds progress into one reused runnable,
 * which draws a bar split into a download half and a processing half. When the service reports it
 * has finished, the content is checked again and the tour opens; an error shows a popup that
 * closes the screen.
 */
package com.belritix.smartmansions;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.belritix.smartmansions.app.SmartMansion;
import com.belritix.smartmansions.app.SmartMansionApplication;
import com.belritix.smartmansions.configuration.FeatureConfiguration;
import com.belritix.smartmansions.data.ride.TRide;
import com.belritix.smartmansions.data.ride.TUser;
import com.belritix.smartmansions.service.DownloadResultReceiver;
import com.belritix.smartmansions.service.DownloadService;
import com.belritix.smartmansions.utils.AssetManagerUtil;
import com.belritix.smartmansions.utils.FileLog;
import com.belritix.smartmansions.utils.SharedPreferencesManager;
import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import javax.inject.Inject;

public class DownloadTourActivity extends Activity implements DownloadResultReceiver.Receiver {

    public static final String TAG = "DownloadTourView";

    /**
     * Request code for TourActivity; onActivityResult closes this screen when that request comes
     * back with RESULT_OK.
     */
    public static final int START_TOUR_REQUEST_CODE = 103;
    /**
     * Set when a download starts and cleared when the service reports finished or error; while it
     * is true the back key does nothing.
     */
    private boolean isDownloadInProgress = false;
    private TUser user;
    /**
     * Tour chosen in onCreate; its download path drives the download and its content path drives
     * the availability check.
     */
    private TRide mTour;
    private TextView mDownloadInstruction;
    private RoundCornerProgressBar mDownloadProgress;
    private TextView mDownloadProgressText;
    /**
     * Created by setDownloadView; updateProgress calls setParams on this instance, so it must not
     * run before setDownloadView has.
     */
    private DownloadProgressRunnable mDownloadProgressRunnable;
    /**
     * Name handed to TourActivity; set in onCreate and again in checkPermissionAndGoToTour so the
     * permission callback can reuse it.
     */
    private String mTourContentName;
    private DownloadResultReceiver mReceiver;
    /**
     * Main-thread handler created with the activity, used to defer the welcome popup.
     */
    private final Handler mActivityHandler = new Handler();
    @Inject protected FeatureConfiguration mFeatures;
    @Inject protected SharedPreferencesManager mSharedPreferencesManager;
    @Inject
    protected AssetManagerUtil assetManagerUtil;

    /**
     * Posted rather than called, so the popup opens after onCreate has returned.
     */
    private final Runnable mShowPopup = () -> {
        FileLog.d(TAG, " show welcome popup run()");
		showWelcomePopup();
	};

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        ((SmartMansionApplication) getApplicationContext()).applicationComponent.inject(this);
        super.onCreate(savedInstanceState);
        FileLog.d(TAG, "onCreate");
        setContentView(R.layout.activity_download_tour);
        user = ((SmartMansionApplication)getApplication()).getSmartMansionApp().getUser();
        // With no user or no tour there is nothing to show, so the caller gets RESULT_CANCELED.
        if (user == null || user.getTourMap().isEmpty()) {
            setResult(RESULT_CANCELED);
            finish();
        } else {
            // Walks every tour and keeps the last one the map's iteration yields; with a single
            // entry that is simply the user's tour.
            for (Iterator<TRide> iterator = user.getTourMap().values().iterator(); iterator.hasNext();) {
                mTour = iterator.next();
                mTourContentName = mTour.getName();
            }

            mSharedPreferencesManager = new SharedPreferencesManager(this.getApplicationContext(), "smartmantionsprefsfile");
            mFeatures = ((SmartMansionApplication) this.getApplication()).getFeatureConfiguration();
            mDownloadInstruction = findViewById(R.id.download_text);
            mDownloadProgress = findViewById(R.id.download_progress_bar);
            mDownloadProgressText = findViewById(R.id.progress_bar_progress_text);
            mDownloadProgress.setProgressColor(getResources().getColor(R.color.slider_progress_green_start_color));
            mDownloadProgress.setProgressBackgroundColor(getResources().getColor(
                android.R.color.transparent));
            // The bar always works in percent, from 0 to 100.
            mDownloadProgress.setMax(100);
            mDownloadProgress.setRadius(0);
            // Missing content leads to the welcome popup and a download; content already present
            // goes straight to the tour.
            if (!isContentAvailable(mTour)) {
                mActivityHandler.post(mShowPopup);
            } else {
                checkPermissionAndGoToTour(mTour.getName());
            }
        }
    }

	@Override
	public void onBackPressed() {
		FileLog.d(TAG, "onBackPressed");
        if (!isDownloadInProgress) {
            super.onBackPressed();
            finish();
		}
    }

    /**
     * Builds a non-cancelable dialog that greets the user by name, or as Guest, and shows the tour
     * distance or a fixed default. Its button is the only way into the download, and back closes
     * the whole screen.
     */
    private void showWelcomePopup() {
        ViewGroup welcomePopupLayout = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.welcome_popup, null);
        TextView welcomeText = welcomePopupLayout.findViewById(R.id.welcome_user_text);
        TextView distanceText = welcomePopupLayout.findViewById(R.id.welcome_distance_text);
        Button downloadTourButton = welcomePopupLayout.findViewById(R.id.button_download);

        if (!TextUtils.isEmpty(user.getUserName())) {
            welcomeText.setText(getResources().getString(R.string.welcome_user_text, user.getUserName()));
        } else {
            welcomeText.setText(getResources().getString(R.string.welcome_user_text, "Guest"));
        }

        if (!TextUtils.isEmpty(user.getTourDistance())) {
            distanceText.setText(getResources().getString(R.string.distance_text, user.getTourDistance()));
        } else {
            distanceText.setText(getResources().getString(R.string.distance_text, "900 mi/1400 KM"));
        }

        AlertDialog.Builder mDialogBuilder = new AlertDialog.Builder(this);
        mDialogBuilder.setCancelable(false);
        mDialogBuilder.setView(welcomePopupLayout);
        final Dialog dialog = mDialogBuilder.create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        downloadTourButton.setOnClickListener(v -> {
            FileLog.d(TAG, "On Click Download Tour");
            dialog.dismiss();
            startDownloadFile();
        });

        // The dialog is not cancelable, so this listener handles back itself: it finishes the
        // activity and consumes the key, and other keys pass through.
        dialog.setOnKeyListener((dialogInterface, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                finish();
                dialog.dismiss();
                return true;
            }
            return false;
        });

        dialog.setOnCancelListener(dialogInterface -> FileLog.d(TAG, "onCancel called for welcome dialog"));

        // Transparent window background only up to API level 20
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getBaseContext(), android.R.color.transparent)));
        }
        dialog.show();
    }

    /**
     * Called from the popup button. With all three permissions granted the download starts now;
     * otherwise it starts from onRequestPermissionsResult once the user grants them.
     */
    public void startDownloadFile() {
        final ArrayList<String> pendingPermissions = getPendingPermissions();
        if (!pendingPermissions.isEmpty()) {
            ActivityCompat.requestPermissions(this, pendingPermissions.toArray(new String[pendingPermissions.size()]),
                AppConstants.APP_PERMISSIONS_REQUEST);
        } else {
            startActualFileDownload();
        }
    }

    private void startActualFileDownload() {
        // Returns quietly when the user, map or download path is missing, and the progress views
        // stay hidden.
        if (user == null || user.getTourMap() == null || user.getTourMap().isEmpty()) {
            return;
        }
        final String ftpUrl = mTour.getDownloadPath();
        if (TextUtils.isEmpty(ftpUrl)) {
            FileLog.d(TAG, "Tour download path is null do not start download");
            return;
        }

        setDownloadView();
        // Downloads go into a download folder inside the content storage path, which is created
        // with its parents on first use.
        final String basePath = SmartMansion.getContentStoragePath() + "/download";
        File file = new File(basePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        isDownloadInProgress = true;
        // The folder name runs from the last slash up to .zip, slash included: for
        // .../tours/castle.zip it is /castle. The path must contain .zip after a slash, or
        // substring throws.
        String tourFolderName =
            ftpUrl.substring(ftpUrl.lastIndexOf("/"), ftpUrl.indexOf(".zip"));
        FileLog.d(TAG, "startActualFileDownload called with tourFolderName:" + tourFolderName);
        final File filePath = new File(file.getAbsolutePath() + "/" + tourFolderName);
        FileLog.d(TAG, "startActualFileDownload called with filePath:" + filePath.getAbsolutePath());
        // Each download gets a fresh receiver, passed to the service in the intent so that results
        // come back to onReceiveResult.
        mReceiver = new DownloadResultReceiver(new Handler());
        mReceiver.setReceiver(this);
        final Intent intent = new Intent(this, DownloadService.class);
        intent.putExtra("fileftpurl", ftpUrl);
        intent.putExtra("receiver", mReceiver);
        intent.putExtra("filepath", filePath.getAbsolutePath());
        // There is only one download, so its position in the list is 0.
        intent.putExtra("filepositioninlist", 0);
        startService(intent);
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        switch (resultCode) {
            case DownloadService.STATUS_STARTED:
                if (resultData != null) {
                    isDownloadInProgress = true;
                }
                break;
            case DownloadService.STATUS_RUNNING:
                // progress holds the current count and the total as decimal strings; a non-empty
                // process text marks the processing phase, which moves the bar through its upper
                // half.
                final String[] progress = resultData.getStringArray("progress");
                final String processText = resultData.getString("process");
                if (!TextUtils.isEmpty(processText) && progress != null) {
                    // For progress {"25","100"} the bar shows 12 percent without process text and
                    // 62 with it.
                    updateProgress(Integer.parseInt(progress[0]), Integer.parseInt(progress[1]), processText);
                } else if (progress != null ) {
                    if (progress[0] != null && progress[1] != null) {
                        updateProgress(Integer.parseInt(progress[0]), Integer.parseInt(progress[1]), null);
                    }
                }
                isDownloadInProgress = true;
                break;
            case DownloadService.STATUS_FINISHED:
                isDownloadInProgress = false;
                downloadComplete();
                break;
            case DownloadService.STATUS_ERROR:
                // Resets the bar to 0 before the failure popup, whose OK button closes the screen.
                updateProgress(0, 0, null);
                showFailurePopup();
                isDownloadInProgress = false;
                break;
            default:
                break;
        }
    }

    /**
     * Stores the values in the shared runnable and has it run on the UI thread; runOnUiThread runs
     * it at once when the caller is already on that thread.
     */
    private void updateProgress(int currentProgress, int totalSize, String process) {
        mDownloadProgressRunnable.setParams(totalSize, currentProgress, process);
        runOnUiThread(mDownloadProgressRunnable);
    }

    private void showFailurePopup() {
        FileLog.d(TAG, "showFailurePopup ");
        new AlertDialog.Builder(this).setTitle(R.string.popup_download_tour_content_status_text)
            .setMessage(R.string.popup_download_tour_content_message_text)
            .setPositiveButton(R.string.popup_button_ok, (dialog, which) -> {
                FileLog.d(TAG, "onClick dialog OK");
                finish();
            }).show();
    }

    private void downloadComplete() {
        FileLog.d(TAG, "downloadComplete for " + mTourContentName);
        // The content is checked again; if it is still absent, the screen stays open showing the
        // bar.
        if (isContentAvailable(mTour)) {
            checkPermissionAndGoToTour(mTourContentName);
        }
    }

    /**
     * False when there is no user; otherwise true when assetManagerUtil finds the tour's content
     * path.
     */
    public boolean isContentAvailable(final TRide tour) {
        if (user == null) {
            return false;
        }
        return assetManagerUtil.exists(tour.getContentPath());
    }

    /**
     * Opens the tour at once when nothing is pending; otherwise asks for the permissions, and
     * onRequestPermissionsResult opens the tour using the stored mTourContentName.
     */
    public void checkPermissionAndGoToTour(final String a_TourTitle) {
        mTourContentName = a_TourTitle;
        final ArrayList<String> pendingPermissions = getPendingPermissions();
        if (pendingPermissions.isEmpty()) {

            goToTour(a_TourTitle, mFeatures.isAutoPlayAudioEnabled());
        } else {
            ActivityCompat.requestPermissions(this, pendingPermissions.toArray(new String[pendingPermissions.size()]),
                AppConstants.TOUR_PERMISSIONS_REQUEST);
        }
    }

    /**
     * Starts TourActivity with the tour name and autoplay flag, then finishes this screen right
     * away.
     */
    private void goToTour(final String tourName, final boolean autopalyAudio) {
        Intent tourIntent = new Intent(this, TourActivity.class);
        tourIntent.putExtra("extra_mansion_tour_name", tourName);
        tourIntent.putExtra("extra_autoplay_audio", autopalyAudio);
        startActivityForResult(tourIntent, START_TOUR_REQUEST_CODE);
        finish();
    }

    /**
     * Shows the instruction, bar and text, and creates the progress runnable; updateProgress(0, 0,
     * null) then draws the starting state of 0 percent of 0 MB.
     */
    private void setDownloadView() {
        FileLog.d(TAG, "setDownloadView ");
        if (mDownloadInstruction != null) {
            mDownloadInstruction.setVisibility(View.VISIBLE);
        }
        if (mDownloadProgress != null) {
            mDownloadProgress.setVisibility(View.VISIBLE);
            mDownloadProgressRunnable = new DownloadProgressRunnable(mDownloadProgress, mDownloadProgressText);
            updateProgress(0, 0, null);
        }
        if (mDownloadProgressText != null) {
            mDownloadProgressText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful tour result closes this screen; any other result is ignored.
        if (requestCode == START_TOUR_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    /**
     * Returns each of write storage, coarse location and fine location that is not yet granted, in
     * that order; an empty list means there is nothing to ask for.
     */
    private ArrayList<String> getPendingPermissions() {
        final ArrayList<String> pendingPermissionList = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            pendingPermissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            pendingPermissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            pendingPermissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        return pendingPermissionList;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // APP_PERMISSIONS_REQUEST resumes the download and TOUR_PERMISSIONS_REQUEST resumes
        // opening the tour; a denial only shows a toast and leaves the screen as it is.
        if (requestCode == AppConstants.APP_PERMISSIONS_REQUEST) {
            if (isAllPermissionsGranted(grantResults)) {
                startActualFileDownload();
            } else {
                Toast.makeText(this, getResources().getString(R.string.permission_denial_message), Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == AppConstants.TOUR_PERMISSIONS_REQUEST) {
            if (isAllPermissionsGranted(grantResults)) {
                goToTour(mTourContentName, mFeatures.isAutoPlayAudioEnabled());
            } else {
                Toast.makeText(this, getResources().getString(R.string.permission_denial_message), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * True only when every entry is granted. The loop stops at the first denial, and an empty
     * array gives false.
     */
    private boolean isAllPermissionsGranted(final int[] grantResults) {
        boolean isGranted = false;
        for (int result : grantResults) {
            isGranted = result == PackageManager.PERMISSION_GRANTED;
            if (!isGranted) {
                break;
            }
        }
        return isGranted;
    }

    /**
     * Draws one progress update: setParams stores the values, and run, on the UI thread, turns
     * them into a percentage and a size in MB. Percentages 0 to 50 cover the download and 50 to
     * 100 the processing phase.
     */
    private class DownloadProgressRunnable implements Runnable {

        private long mTotalSize;
        private long mCurrentProgress;
        private String mProcessString;
        private RoundCornerProgressBar mProgressUpdater;
        private TextView mCurrentProgressUpdate;
        /**
         * Last positive total seen in the download phase, kept so the size in MB stays on screen
         * while processing.
         */
        private long totalFileSize;
        /**
         * Kept between runs, so a download-phase update with a zero total shows the previous
         * percentage again.
         */
        private long mProgressPercentage;

        private DownloadProgressRunnable(final RoundCornerProgressBar progressBar, final TextView progressUpdateText) {
            mProgressUpdater = progressBar;
            mCurrentProgressUpdate = progressUpdateText;
        }

        private void setParams(final long a_TotalSize, final long a_CurrentProgress, final String a_ProcessString) {
            mTotalSize = a_TotalSize;
            mCurrentProgress = a_CurrentProgress;
            mProcessString = a_ProcessString;
        }

        @Override
        public void run() {
            if (mProgressUpdater != null) {
                mProgressUpdater.setMax(100);
                mProgressUpdater.setVisibility(View.VISIBLE);
                // No process text: download phase, first half of the bar
                if (TextUtils.isEmpty(mProcessString)) {
                    if (mTotalSize > 0) {
                        totalFileSize = mTotalSize;
                        mProgressPercentage = getCurrentProgressPercentage(true);
                    }
                } else {
                    mProgressPercentage = getCurrentProgressPercentage(false);
                }
                mCurrentProgressUpdate.setText(getResources().getString(R.string.download_screen_progress_text,
                    mProgressPercentage, getTotalSizeInMB()));
                mProgressUpdater.setProgress((int) mProgressPercentage);
            }
        }

        /**
         * Whole mebibytes, rounded down: 5,242,880 bytes gives 5, and anything below 1,048,576
         * gives 0.
         */
        private long getTotalSizeInMB() {
            return totalFileSize / (1024 * 1024);
        }

        /**
         * Scales current over total to 50 points and adds 50 in the processing phase: 30 of 60
         * gives 25 while downloading and 75 while processing.
         */
        private long getCurrentProgressPercentage(final boolean download) {
            long progressFraction;
            if (download) {
                progressFraction = (mCurrentProgress * 50) / mTotalSize;
            } else {
                progressFraction = ((mCurrentProgress * 50) / mTotalSize) + 50;
            }
            FileLog.d(TAG, "mProgressPercentage :" + progressFraction + " Current Progress :" + mCurrentProgress + " Total Size :" + mTotalSize);
            return progressFraction;
        }
    }
}
