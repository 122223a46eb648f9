/*
 * Shows a progress dialog that the user cannot dismiss with back or outside touches; it starts a
 * file download through a background service and reflects the progress that service reports. On
 * first view creation it reads the URL and save path from the fragment arguments, builds the
 * target paths, and starts the service with a result receiver pointing back at this fragment.
 * Later view creations of the retained instance only rebind the progress views. Status codes
 * arrive in onReceiveResult, which moves the bar through a runnable posted to the UI thread and
 * tracks whether a download is running. Success or failure goes to the DownloadFileCallback, and
 * the dialog then dismisses itself; the cancel button broadcasts a stop request and suppresses the
 * failure popup.
 */
package com.zalnenor.android.ui.selection.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.belritix.smartmansions.R;
import com.belritix.smartmansions.app.SmartMansion;
import com.belritix.smartmansions.service.DownloadResultReceiver;
import com.belritix.smartmansions.service.DownloadService;
import com.belritix.smartmansions.utils.FileLog;
import com.belritix.smartmansions.utils.typeface.TypefaceUtils;
import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;

import java.io.File;

/**
 * Dialog to show the progress of the download operation
 */

public class FileDownloadDialogFragment extends DialogFragment implements DownloadResultReceiver.Receiver {

    public static final String TAG = "FileDownloadDialogFragment";

    /**
     * Captured in onViewCreated and used to start the service, send the stop broadcast, build the
     * popup and post progress, so none of those can work before the view exists.
     */
    private Activity activity;

    /**
     * Kept from onCreate; it must carry download_url and may carry download_save_path, otherwise
     * no download starts.
     */
    private Bundle arguments;

    /*
     * Download specific views
     */
    private RoundCornerProgressBar downloadProgress;
    private TextView downloadProgressText;
    /**
     * Stays null until a download view is set up; onViewCreated treats null as meaning this
     * instance has not started a download yet.
     */
    private DownloadProgressRunnable downloadProgressRunnable;

    /**
     * Set when the user cancels, so an error report arriving after the stop request shows no
     * failure popup.
     */
    private boolean mSilentFailure = false;
    /**
     * True from the service's start or running report until its error or finish; it decides
     * whether cancel sends a stop broadcast and whether onCancel dismisses.
     */
    private boolean downloadInProgress;

    /**
     * Set by newInstance, and replaced in onAttach when the host context implements the interface
     * itself.
     */
    private DownloadFileCallback downloadFileCallback;

    public static FileDownloadDialogFragment newInstance(final DownloadFileCallback downloadFileCallback) {
        FileDownloadDialogFragment fragment = new FileDownloadDialogFragment();
        fragment.setDownloadFileCallback(downloadFileCallback);
        return fragment;
    }

    public void setDownloadFileCallback(DownloadFileCallback downloadFileCallback) {
        this.downloadFileCallback = downloadFileCallback;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog.getWindow() != null) {
            // A transparent background and no title leave only the inflated layout visible; the
            // no-title feature has to be requested before content is added.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }

        // With cancel and outside touches disabled, the dialog closes only through the cancel
        // button or the download's outcome.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_download_progress_fragment, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = getActivity();

        initializeViewControls(view);

        // A retained fragment whose download is already running only shows its progress again
        if (downloadProgressRunnable == null) {
            startActualFileDownload(arguments);
        } else {
            setDownloadStartView();
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof DownloadFileCallback) {
            downloadFileCallback = (DownloadFileCallback) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The running download keeps reporting to this fragment when the screen is recreated
        setRetainInstance(true);
        if (getArguments() != null) {
            arguments = getArguments();
        }
    }

    @Override
    public void onResume() {
        // Sizes the window to three quarters of the display width, e.g. 810 px on a 1080 px wide
        // display, with the height following the content.
        Window window = getDialog().getWindow();

        WindowManager wm = null;
        if (window != null) {
            wm = window.getWindowManager();
        }

        if (wm != null) {
            Point size = new Point();
            wm.getDefaultDisplay().getSize(size);
            window.setLayout((int) (size.x * 0.75), WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
        }

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consuming the back key keeps the dialog open; every other key is passed on.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        super.onResume();
    }

    private void initializeViewControls(View view) {

        Button cancelDownload = view.findViewById(R.id.button_cancel);
        if (cancelDownload != null) {
            TypefaceUtils.setTypeFace(cancelDownload, Typeface.NORMAL);
        }

        TextView downloadPleaseWaitText = view.findViewById(R.id.download_please_wait_text);
        if (downloadPleaseWaitText != null) {
            TypefaceUtils.setTypeFace(downloadPleaseWaitText, Typeface.NORMAL);
        }

        downloadProgress = view.findViewById(R.id.download_progress_bar);
        downloadProgressText = view.findViewById(R.id.download_progress_text);
        if (downloadProgressText != null) {
            TypefaceUtils.setTypeFace(downloadProgressText, Typeface.NORMAL);
        }

        if (cancelDownload != null) {
            cancelDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCancelDownloadClick();
                }
            });
        }

        // Runs after the lookups above because it configures the progress bar found there.
        initializeDownloadProgressView();
    }

    private void initializeDownloadProgressView() {
        if (downloadProgress != null) {
            // The bar works in percent, 0 to 100, matching what the progress runnable computes.
            downloadProgress.setProgressColor(getResources().getColor(R.color.slider_progress_green_start_color));
            downloadProgress.setProgressBackgroundColor(getResources().getColor(android.R.color.transparent));
            downloadProgress.setMax(100.0F);
            downloadProgress.setRadius(0);
        }
    }

    private void onCancelDownloadClick() {
        // Without a running download, or before onViewCreated has set activity, cancel only
        // dismisses.
        if (downloadInProgress && activity != null) {
            FileLog.d(TAG, "onCancelDownloadClick cancelling download operation in progress");
            // Set before the broadcast so any error the stop causes is handled silently.
            mSilentFailure = true;
            Intent stopIntent = new Intent();
            // An implicit broadcast carrying only the action "stop", delivered to whatever
            // receivers registered for that action.
            stopIntent.setAction("stop");
            activity.sendBroadcast(stopIntent);

            dismissDialog();
        } else {
            FileLog.d(TAG, "onCancelDownloadClick dismiss fragment as no download operation is in progress");
            dismissDialog();
        }
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // While a download is running, a cancel event leaves the dialog open; the download's
        // outcome dismisses it instead.
        if (!downloadInProgress) {
            dismissDialog();
        }
    }

    /**
     * Start the download operation using DownloadService
     * Intent parameters will have the necessary data to start the operation
     *
     * @param intentArgs Bundle which has the required data to start the operation
     */
    private void startActualFileDownload(final Bundle intentArgs) {

        // Missing arguments or an empty URL return before any view setup, so the progress runnable
        // stays null.
        if (intentArgs == null) {
            return;
        }
        String downloadUrl = intentArgs.getString("download_url");
        String filePathName = intentArgs.getString("download_save_path");

        if (TextUtils.isEmpty(downloadUrl)) {
            FileLog.d(TAG, "download url is null do not start download");
            return;
        }

        // The progress views and runnable must exist before the service can report, because
        // updateProgress uses the runnable.
        setDownloadStartView();

        String fileDownloadRootPath = SmartMansion.getContentStoragePath()
                + "/download";

        String actualSaveFolderPath;

        // e.g. download_save_path "tours" gives the storage path plus "/tours"; without it, the
        // storage root with a trailing slash is used.
        if (!TextUtils.isEmpty(filePathName)) {
            actualSaveFolderPath = SmartMansion.getContentStoragePath() + "/" + filePathName;
        } else {
            actualSaveFolderPath = SmartMansion.getContentStoragePath() + "/";
        }

        File downloadRoot = new File(fileDownloadRootPath);

        // mkdirs also creates missing parent folders; its result is not checked.
        if (!downloadRoot.exists()) {
            downloadRoot.mkdirs();
        }

        // The folder name runs from the URL's last slash up to ".zip", slash included, so a URL
        // ending in /tours/castle.zip gives "/castle".
        int tourFoldeNameStartIndex = downloadUrl.lastIndexOf("/");
        int tourFoldeNameEndIndex = downloadUrl.indexOf(".zip");
        String tourFoldeName = downloadUrl.substring(tourFoldeNameStartIndex, tourFoldeNameEndIndex);

        FileLog.d(TAG, "startActualFileDownload called with tourFolderName:" + tourFoldeName);

        File downloadedContentDirectory = new File(downloadRoot.getAbsolutePath() + "/" + tourFoldeName);

        FileLog.d(TAG, "startActualFileDownload called with filePath:" + downloadedContentDirectory.getAbsolutePath());

        // Results are delivered through a Handler created on the calling thread, which is the UI
        // thread when this runs from onViewCreated.
        DownloadResultReceiver downloadReceiver = new DownloadResultReceiver(new Handler());
        downloadReceiver.setReceiver(this);

        // The service receives the URL, the result receiver, the per-tour download directory, a
        // list position of 0 and the final save folder.
        Intent downloadFileService = new Intent(activity, DownloadService.class);
        downloadFileService.putExtra("fileftpurl", downloadUrl);
        downloadFileService.putExtra("receiver", downloadReceiver);
        downloadFileService.putExtra("filepath", downloadedContentDirectory.getAbsolutePath());
        downloadFileService.putExtra("filepositioninlist", 0);
        downloadFileService.putExtra("savepath", actualSaveFolderPath);
        activity.startService(downloadFileService);
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        switch (resultCode) {
            // STARTED marks the download as running only when it carries data.
            case DownloadService.STATUS_STARTED:
                if (resultData != null) {
                    downloadInProgress = true;
                }
                break;
            case DownloadService.STATUS_RUNNING:
                // "progress" holds the current and total values as decimal strings in that order;
                // a non-empty "process" text switches the bar to its second half.
                String[] progressData = resultData.getStringArray("progress");
                String processText = resultData.getString("process");
                if (!TextUtils.isEmpty(processText) && progressData != null) {
                    updateProgress(Integer.parseInt(progressData[0]), Integer.parseInt(progressData[1]), processText);
                } else if (progressData != null && progressData[0] != null && progressData[1] != null) {
                    updateProgress(Integer.parseInt(progressData[0]), Integer.parseInt(progressData[1]), null);
                }
                downloadInProgress = true;
                break;
            case DownloadService.STATUS_ERROR:
                // The callback hears of the failure before the bar resets; the popup then
                // dismisses this dialog, and after a user cancel the dialog was already dismissed.
                downloadFailed();
                updateProgress(0, 0, null);
                if (!mSilentFailure) {
                    showFailurePopup();
                }
                downloadInProgress = false;
                break;
            case DownloadService.STATUS_FINISHED:
                // Finishing notifies the callback and then dismisses the dialog.
                downloadInProgress = false;
                downloadComplete();
                break;
            default:
                //Do nothing
        }
    }

    private void updateProgress(int currentProgress, int totalSize, String processName) {
        // The single runnable is shared, so each call overwrites the previous values, and a post
        // that has not yet run shows the latest ones.
        downloadProgressRunnable.setParams(totalSize, currentProgress, processName);
        activity.runOnUiThread(downloadProgressRunnable);
    }

    private void showFailurePopup() {
        FileLog.d(TAG, "showFailurePopup ");

        // The popup is a separate AlertDialog on the activity, so it stays visible after this
        // fragment dismisses itself.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.popup_download_tour_content_status_text)
                .setMessage(R.string.popup_download_tour_content_message_text)
                .setPositiveButton(R.string.popup_button_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        FileLog.d(TAG, "onClick dialog OK");
                        dialog.dismiss();
                    }
                }).show();

        dismissDialog();
    }

    private void setDownloadStartView() {
        FileLog.d(TAG, "setDownloadStartView ");
        if (downloadProgressText != null) {
            downloadProgressText.setVisibility(View.VISIBLE);
        }

        if (downloadProgress != null) {
            downloadProgress.setVisibility(View.VISIBLE);
            // A new runnable is bound to the current views each time, so a recreated view gets
            // updates; the text starts at 0 percent and 0 MB.
            downloadProgressRunnable = new DownloadProgressRunnable(downloadProgress, downloadProgressText);
            updateProgress(0, 0, null);
        }
    }

    private void downloadComplete() {
        FileLog.d(TAG, "downloadComplete");
        if (downloadFileCallback != null) {
            downloadFileCallback.onDownloadComplete();
        }
        dismissDialog();
    }

    private void downloadFailed() {
        FileLog.d(TAG, "downloadFailed");
        if (downloadFileCallback != null) {
            downloadFileCallback.onDownloadFailure();
        }
    }

    private void dismissDialog() {
        // Allowing state loss lets the dialog close even when a result arrives after the host
        // activity saved its state.
        dismissAllowingStateLoss();
    }

    /**
     * Holds the latest reported values and applies them to the bar and the text when run on the UI
     * thread.
     */
    private class DownloadProgressRunnable implements Runnable {

        private long mTotalSize;
        private long mCurrentProgress;
        private String mProcessString;
        private RoundCornerProgressBar mProgressUpdater;
        private TextView mCurrentProgressUpdate;
        private long mProgressPercentage;
        /**
         * Kept from the download phase, so the text still shows the download size while the later
         * process runs.
         */
        private long totalFileSize;

        private DownloadProgressRunnable(RoundCornerProgressBar progressUpdater, TextView progressUpdate) {
            mProgressUpdater = progressUpdater;
            mCurrentProgressUpdate = progressUpdate;
        }

        /**
         * Only stores the values; nothing changes on screen until run executes.
         */
        private void setParams(long totalSize, long currentProgress, String processString) {
            mTotalSize = totalSize;
            mCurrentProgress = currentProgress;
            mProcessString = processString;
        }

        @Override
        public void run() {
            if (mProgressUpdater != null) {
                mProgressUpdater.setMax(100.0F);
                mProgressUpdater.setVisibility(View.VISIBLE);

                // Empty process text means the download phase, and a total of 0 keeps the previous
                // percentage, as happens for the initial (0, 0) update.
                if (TextUtils.isEmpty(mProcessString)) {
                    if (mTotalSize > 0) {
                        totalFileSize = mTotalSize;
                        mProgressPercentage = getCurrentProgressPercentage(true);
                    }
                } else {
                    mProgressPercentage = getCurrentProgressPercentage(false);
                }

                // The text shows the percentage and the size in whole megabytes.
                mCurrentProgressUpdate.setText(activity.getResources().getString(R.string.download_screen_progress_text, mProgressPercentage, getTotalSizeInMB()));
                mProgressUpdater.setProgress((int) mProgressPercentage);
            }
        }

        private long getTotalSizeInMB() {
            // Integer division truncates, e.g. 5,767,168 bytes gives 5 MB.
            return totalFileSize / (1024 * 1024);
        }

        private long getCurrentProgressPercentage(final boolean isDownload) {
            long progressPercentage;

            // Download fills the first half of the bar, the following process the second half
            if (isDownload) {
                // e.g. 3 of 10 units gives 3 * 50 / 10 = 15; in the processing phase, 4 of 10
                // gives 20 + 50 = 70.
                progressPercentage = ((mCurrentProgress * 50) / mTotalSize);
            } else {
                progressPercentage = ((mCurrentProgress * 50) / mTotalSize) + 50;
            }
            FileLog.d(TAG, "mProgressPercentage :" + progressPercentage + " Current Progress :" + mCurrentProgress + " Total Size :" + mTotalSize);
            return progressPercentage;
        }
    }
}
