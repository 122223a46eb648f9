/*
 * Drives the tour list on the download screen. Each row's button opens a tour whose content is on
 * disk, downloads it otherwise, or cancels the running download. A download runs in
 * DownloadService, which reports back through a DownloadResultReceiver to onReceiveResult here.
 * The adapter allows one download at a time, tracked by mDownloadInProgress and
 * mDownloadingPosition, and keeps one shared progress value that only the downloading row shows.
 * Permissions are checked first; when some are missing, the activity receives the grant and calls
 * goToTour, which uses the position saved in mSelectedPosition.
 */
package com.belritix.smartmansions.tools;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.belritix.smartmansions.AppConstants;
import com.belritix.smartmansions.DownloadToursPopupActivity;
import com.belritix.smartmansions.R;
import com.belritix.smartmansions.app.SmartMansion;
import com.belritix.smartmansions.service.DownloadResultReceiver;
import com.belritix.smartmansions.service.DownloadService;
import com.belritix.smartmansions.utils.DownloadTourListItem;
import com.belritix.smartmansions.utils.FileLog;
import com.belritix.smartmansions.utils.typeface.TypefaceUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Adapter for the list of tours in DownloadToursPopupActivity: each row starts, cancels or deletes
 * its tour, downloads it through DownloadService and shows the progress.
 */
public class DownloadToursListAdapter extends ArrayAdapter<DownloadTourListItem> implements DownloadResultReceiver.Receiver {

    public static final String TAG = "DownloadToursListAdapter :-";
    /**
     * All of these must be granted before a tour opens or downloads. Any missing ones are
     * requested together in a single request.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    private DownloadToursPopupActivity mActivity;
    private int mLayoutResId;
    /**
     * True from the start of a download until its finished or error result. While it is set, the
     * buttons on all other rows are disabled.
     */
    private boolean mDownloadInProgress = false;
    /**
     * The row whose download is running or last ran. It is not reset when a download ends.
     */
    private int mDownloadingPosition = -1;
    /**
     * The row chosen by the last button press or by auto-download. goToTour reads it after the
     * permission round trip.
     */
    private int mSelectedPosition = -1;
    /**
     * Set by a user cancel so the error result that follows shows no alert. A new download clears
     * it.
     */
    private boolean mSilentFailure = false;
    /**
     * Combined progress from 0 to 100 over the download and unzip phases, shown only on the
     * downloading row.
     */
    private long mProgressPercentage;
    /**
     * Size of the downloaded file in bytes, shown in whole megabytes.
     */
    private long mTotalFileSize;

    public DownloadToursListAdapter(DownloadToursPopupActivity a_Activity, int a_LayoutResId,
                                    ArrayList<DownloadTourListItem> a_ListData, boolean a_AutoDownload,
                                    final int a_AutoDownloadPosition) {
        super(a_Activity, a_LayoutResId, a_ListData);
        mActivity = a_Activity;
        mLayoutResId = a_LayoutResId;
        // as the row's button: a tour not bought is not downloaded
        if (a_AutoDownload && a_AutoDownloadPosition < a_ListData.size()
                && !a_ListData.get(a_AutoDownloadPosition).isTourDownloaded()
                && !a_ListData.get(a_AutoDownloadPosition).isTourDisabled()) {
            // the activity's views are set up after the adapter: start once onCreate is done
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    // Runs the same permission check and start as a tap on that row's button.
                    checkPermissionAndGoToTour(a_AutoDownloadPosition);
                }
            });
        }
    }

    @Override
    public View getView(final int a_Position, View a_ConvertView, ViewGroup a_Parent) {
        final DownloadTourListItem item = getItem(a_Position);
        ViewHolder viewHolder;

        // Only a new row inflates its layout and looks up its views. A recycled row brings its
        // holder in the view tag.
        if (a_ConvertView == null) {
            a_ConvertView = LayoutInflater.from(mActivity).inflate(mLayoutResId, a_Parent, false);
            viewHolder = new ViewHolder();
            viewHolder.mIcon = a_ConvertView.findViewById(R.id.download_list_item_icon);
            viewHolder.mLabel = a_ConvertView.findViewById(R.id.download_list_item_label);
            viewHolder.mDeleteButton = a_ConvertView.findViewById(R.id.download_list_item_delete);
            viewHolder.mActionButton = a_ConvertView.findViewById(R.id.download_list_item_action);
            viewHolder.mProgressBar = a_ConvertView.findViewById(R.id.download_list_item_progress);
            viewHolder.mProgressText = a_ConvertView.findViewById(R.id.download_list_item_progress_text);
            a_ConvertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) a_ConvertView.getTag();
        }

        viewHolder.mIcon.setImageResource(item.getListItemIconRes());
        viewHolder.mLabel.setText(item.getListItemDisplayLabel());
        TypefaceUtils.setTypeFace(viewHolder.mLabel, Typeface.NORMAL);

        // Progress views appear only on the row flagged as downloading, and it reads the adapter's
        // shared progress fields.
        boolean downloading = item.isTourDownloading();
        int progressVisibility = downloading ? View.VISIBLE : View.GONE;
        viewHolder.mProgressBar.setVisibility(progressVisibility);
        viewHolder.mProgressText.setVisibility(progressVisibility);
        if (downloading) {
            viewHolder.mProgressBar.setProgress((int) mProgressPercentage);
            viewHolder.mProgressText.setText(mActivity.getString(R.string.download_screen_progress_text,
                    mProgressPercentage, mTotalFileSize / (1024 * 1024)));
            viewHolder.mActionButton.setText(R.string.popup_cancel);
        } else {
            viewHolder.mActionButton.setText(item.isTourDownloaded() ? R.string.downloaded_button_text
                    : R.string.download_button_text);
        }
        // The downloading row stays enabled so it can cancel. Other rows are enabled only when no
        // download is running and the tour is not disabled.
        viewHolder.mActionButton.setEnabled(downloading || (!mDownloadInProgress && !item.isTourDisabled()));
        viewHolder.mActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the item's state at click time, not the state when the row was drawn.
                if (item.isTourDownloading()) {
                    stopDownloadFile(a_Position);
                } else {
                    checkPermissionAndGoToTour(a_Position);
                }
            }
        });

        // Delete is shown only for a downloaded tour that is not currently downloading. The
        // activity asks for confirmation before anything is removed.
        viewHolder.mDeleteButton.setVisibility(item.isTourDownloaded() && !downloading ? View.VISIBLE : View.GONE);
        viewHolder.mDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.showDeleteConfirmationPopup(item.getListItemDisplayLabel(), item.getListItemLabel(), a_Position);
            }
        });

        return a_ConvertView;
    }

    static class ViewHolder {
        ImageView mIcon;
        TextView mLabel;
        Button mDeleteButton;
        Button mActionButton;
        ProgressBar mProgressBar;
        TextView mProgressText;
    }

    private void checkPermissionAndGoToTour(final int a_Position) {
        // Saved before any permission dialog, because the grant comes back later through goToTour,
        // which takes no position.
        mSelectedPosition = a_Position;
        ArrayList<String> pendingPermissions = new ArrayList<String>();
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                pendingPermissions.add(permission);
            }
        }
        // With every permission already granted there is no round trip, and the tour goes on at
        // once.
        if (pendingPermissions.isEmpty()) {
            goToTour();
        } else {
            // the activity hands the grant back through goToTour()
            ActivityCompat.requestPermissions(mActivity, pendingPermissions.toArray(new String[0]), AppConstants.APP_PERMISSIONS_REQUEST);
        }
    }

    /**
     * Starts the selected tour if its content is there, else downloads it.
     */
    public void goToTour() {
        // Must follow checkPermissionAndGoToTour, whose saved position selects the item.
        String tourName = getItem(mSelectedPosition).getListItemLabel();
        if (mActivity.isContentAvailable(tourName)) {
            mActivity.goToTour(tourName);
        } else {
            startDownloadFile(mSelectedPosition);
        }
    }

    private void startDownloadFile(final int a_Position) {
        DownloadTourListItem item = getItem(a_Position);
        String fileUrl = mActivity.getDownloadPath(item.getListItemLabel());
        // Without a download URL nothing starts and the row stays unchanged.
        if (TextUtils.isEmpty(fileUrl)) {
            FileLog.d(TAG, "Tour download path is null do not start download");
            return;
        }
        File downloadRoot = new File(SmartMansion.getContentStoragePath() + "/download");
        // The downloaded file goes into a download folder under the content storage. mkdirs leaves
        // an existing folder as it is.
        downloadRoot.mkdirs();

        // The running state is set before the service starts, so the redraw at the end already
        // disables the other rows.
        mDownloadInProgress = true;
        mDownloadingPosition = a_Position;
        // A new download clears any earlier cancel, so its errors are shown again.
        mSilentFailure = false;
        mProgressPercentage = 0;
        mTotalFileSize = 0;
        item.setTourDownloading(true);

        // The handler is bound to the calling thread's looper, so service results reach this
        // adapter on that thread.
        DownloadResultReceiver receiver = new DownloadResultReceiver(new Handler());
        receiver.setReceiver(this);
        Intent intent = new Intent(mActivity, DownloadService.class);
        intent.putExtra(DownloadService.EXTRA_URL_TO_DOWNLOAD, fileUrl);
        intent.putExtra(DownloadService.EXTRA_RECEIVER, receiver);
        intent.putExtra(DownloadService.EXTRA_FILE_PATH_DOWNLOAD,
                downloadRoot.getAbsolutePath() + fileUrl.substring(fileUrl.lastIndexOf("/")));
        intent.putExtra(DownloadService.EXTRA_FILE_POSITION_DOWNLOAD, a_Position);
        intent.putExtra(DownloadService.EXTRA_FILE_PATH_SAVE,
                SmartMansion.getContentStoragePath() + "/" + mActivity.getMansionId(item.getListItemLabel()));
        mActivity.startService(intent);

        // Shows the activity's cancel control for the running download.
        mActivity.toggleDownloadCancel(View.VISIBLE);
        notifyDataSetChanged();
    }

    public void stopDownloadFile(int a_Position) {
        FileLog.d(TAG, "stopDownloadFile " + a_Position);
        // Set before the stop broadcast, so an error result that follows it shows no alert.
        mSilentFailure = true;
        // Only asks the service to stop. The row is reset when the service's result arrives.
        mActivity.sendBroadcast(new Intent(DownloadService.StopReceiver.ACTION_STOP));
    }

    public boolean isDownloadInProgress() {
        return mDownloadInProgress;
    }

    public int getDownloadingPosition() {
        return mDownloadingPosition;
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        switch (resultCode) {
            case DownloadService.STATUS_RUNNING:
                // Progress comes as two number strings, done and total. The process extra tells
                // the download phase from the unzip phase.
                String[] progress = resultData.getStringArray(DownloadService.EXTRA_BUNDLE_PROGRESS);
                if (progress != null) {
                    updateProgress(Long.parseLong(progress[0]), Long.parseLong(progress[1]),
                            resultData.getString(DownloadService.EXTRA_BUNDLE_PROCESS));
                }
                break;
            case DownloadService.STATUS_FINISHED:
                // The finished tour is the one on mDownloadingPosition. Its name is passed to the
                // activity after the row is reset.
                String tourName = getItem(mDownloadingPosition).getListItemLabel();
                endDownload();
                mActivity.downloadComplete(tourName);
                break;
            case DownloadService.STATUS_ERROR:
                endDownload();
                // No alert is shown after a user cancel.
                if (!mSilentFailure) {
                    new AlertDialog.Builder(mActivity).setTitle(R.string.popup_download_tour_content_status_text)
                            .setMessage(R.string.popup_download_tour_content_message_text)
                            .setPositiveButton(R.string.popup_button_ok, null).show();
                }
                break;
            default:
                break;
        }
    }

    private void updateProgress(long a_Current, long a_Total, String a_Process) {
        // the download fills the first half of the bar, the unzip the second half
        if (TextUtils.isEmpty(a_Process)) {
            // A zero total keeps the previous percentage and avoids dividing by zero.
            if (a_Total > 0) {
                mTotalFileSize = a_Total;
                // Download phase: 20 units of 80 gives 20 * 50 / 80 = 12 with integer division.
                mProgressPercentage = (a_Current * 50) / a_Total;
            }
        } else if (a_Total > 0) {
            // Unzip phase: 3 of 4 gives 3 * 50 / 4 = 37, plus 50, for 87. The file size keeps its
            // download-phase value.
            mProgressPercentage = (a_Current * 50) / a_Total + 50;
        }
        notifyDataSetChanged();
    }

    private void endDownload() {
        DownloadTourListItem item = getItem(mDownloadingPosition);
        // The downloaded flag is re-read from disk, so after a failed or cancelled download the
        // tour counts as downloaded only if its content exists.
        item.setTourDownloading(false);
        item.setTourDownloaded(mActivity.isContentAvailable(item.getListItemLabel()));
        mDownloadInProgress = false;
        mActivity.toggleDownloadCancel(View.GONE);
        notifyDataSetChanged();
    }

    public void refreshView(boolean a_Deleted, int a_Position) {
        if (a_Deleted) {
            // Clears the downloaded mark after a deletion, which brings back the download text and
            // hides the delete button.
            getItem(a_Position).setTourDownloaded(false);
        }
        notifyDataSetChanged();
    }

    public void refreshView() {
        notifyDataSetChanged();
    }

    public void setListData(ArrayList<DownloadTourListItem> a_ListData) {
        // Replaces all rows. The adapter's download flag and saved positions are kept as they are.
        clear();
        addAll(a_ListData);
    }
}
