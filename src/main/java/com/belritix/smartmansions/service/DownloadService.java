/*
 * Handles one download request per intent on the IntentService worker thread: it reads the URL,
 * archive path and unzip destination from the intent extras, starts a FileDownloadTask, then
 * sleeps in one-second steps until the task's listeners clear isDownloadInProgress. The two
 * listener fields share count, fileSize, mDownloadStatus and mCallback with the service. They
 * forward progress and outcome to the caller's ResultReceiver and to one notification posted under
 * NOTIFICATION_ID. When the download succeeded, the archive is unzipped through AssetManagerUtil,
 * whose callback reports unzip progress and the final result; otherwise the preferences and the
 * notification record the failure. A broadcast receiver registered in onStart sets a stop flag
 * that the waiting loop turns into a task cancellation.
 */
package com.belritix.smartmansions.service;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.belritix.smartmansions.R;
import com.belritix.smartmansions.app.SmartMansion;
import com.belritix.smartmansions.app.SmartMansionApplication;
import com.belritix.smartmansions.tools.AbstractGuiCallback;
import com.belritix.smartmansions.tools.GuiCallback;
import com.belritix.smartmansions.utils.AssetManagerUtil;
import com.belritix.smartmansions.utils.FileLog;
import com.belritix.smartmansions.utils.SharedPreferencesManager;

/**
 * IntentService that downloads a mansion archive, unzips it and reports the
 * progress to a ResultReceiver and a notification.
 */
public class DownloadService extends IntentService {

	/**
	 * Every notify call in this class uses this id, so each update replaces the same notification
	 * instead of adding a new one.
	 */
	public final static int NOTIFICATION_ID = 100;
	/**
	 * Intent extra keys read in onHandleIntent: EXTRA_FILE_PATH_DOWNLOAD is the local file the
	 * archive is written to and later unzipped from, and EXTRA_FILE_PATH_SAVE is the unzip
	 * destination.
	 */
	public static final String EXTRA_RECEIVER = "receiver";
	public static final String EXTRA_URL_TO_DOWNLOAD = "fileftpurl";
	public static final String EXTRA_FILE_PATH_SAVE = "savepath";
	public static final String EXTRA_FILE_POSITION_DOWNLOAD = "filepositioninlist";
	public static final String EXTRA_FILE_PATH_DOWNLOAD = "filepath";
	protected SharedPreferencesManager mSharedPreferencesManager = null;
	protected FileDownloadTask mDownloadNowTask = null;
	/**
	 * Result codes sent to the ResultReceiver: STARTED for the task's Started state, RUNNING for
	 * both download and unzip progress, FINISHED only after a successful unzip, and ERROR for
	 * download failure, abort and unzip error.
	 */
	public static final int STATUS_STARTED = 0;
	public static final int STATUS_RUNNING = 1;
	public static final int STATUS_FINISHED = 2;
	public static final int STATUS_ERROR = 3;
	protected ResultReceiver mCallback = null;
	protected NotificationManager mNotificationManager;
	protected NotificationCompat.Builder mBuilder;
	protected WakeLockHelper mWakeLockHelper;
	/**
	 * Bytes received so far, summed in transferred(); fileSize is the server's content length,
	 * which URLConnection reports as -1 when unknown.
	 */
	protected long count = 0;
	protected long fileSize = 0;
	/**
	 * Cleared by the listener callbacks to release the waiting loop; mDownloadStatus becomes true
	 * only on completed() or a Stopped state carrying a path, and it decides whether the unzip
	 * runs.
	 */
	protected volatile boolean isDownloadInProgress = true;
	protected volatile boolean mDownloadStatus = false;
	/**
	 * The caller's list position, echoed back in result bundles and preferences; -1 when the
	 * intent carries no position.
	 */
	protected int mFilePosition = -1;
	/**
	 * Written by StopReceiver on the broadcast thread and read by the worker loop, so it is
	 * volatile to make the write visible.
	 */
	private volatile boolean stop = false;
	/**
	 * Bundle keys of the results sent to the ResultReceiver.
	 */
	public static final String EXTRA_BUNDLE_PROGRESS = "progress";
	public static final String EXTRA_BUNDLE_PROCESS = "process";
	public static final String EXTRA_BUNDLE_SUCCESS = "success";
	public static final String EXTRA_BUNDLE_ERROR = "error";
	public static final String EXTRA_BUNDLE_EXCEPTION = "exception";
	public static final String TAG = "DownloadService";

	public DownloadService() {
		// The name is used for the IntentService worker thread.
		super(DownloadService.class.getName());
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		FileLog.d(TAG, "onStart calling registerStopReceiver");
		// Registering on each start lets a stop broadcast reach the loop while onHandleIntent is
		// blocked.
		registerStopReceiver();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		FileLog.d(TAG, "onDestroy calling registerStopReceiver");
		// Runs once the worker has finished all queued intents, so the receiver stays live for the
		// whole download.
		unregisterStopReceiver();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		long start_time = System.currentTimeMillis();
		FileLog.d(TAG, "Download Service Started! at " + start_time);

		ResultReceiver receiver = intent.getParcelableExtra(EXTRA_RECEIVER);
		String fileUrl = intent.getStringExtra(EXTRA_URL_TO_DOWNLOAD);
		String path = intent.getStringExtra(EXTRA_FILE_PATH_DOWNLOAD);
		String savePath = intent.getStringExtra(EXTRA_FILE_PATH_SAVE);

		// A null or empty save path falls back to the content storage folder, with a trailing
		// slash added.
		if (TextUtils.isEmpty(savePath)) {
			savePath = SmartMansion.getContentStoragePath() + "/";
		}

		mFilePosition = intent.getIntExtra(EXTRA_FILE_POSITION_DOWNLOAD, -1);
		// This preferences file is where handleDownloadCompletionPrefs writes the running flag and
		// position.
		mSharedPreferencesManager = new SharedPreferencesManager(
				getApplicationContext(),
				"smartmantionsprefsfile");
		mWakeLockHelper = new WakeLockHelper(getApplicationContext());
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		// Must run before downloadFile, because every listener callback updates mBuilder, which is
		// created here.
		showNotification();

		// This intent's download starts afresh, whatever an earlier one left
		count = 0;
		isDownloadInProgress = true;
		mDownloadStatus = false;
		stop = false;
		// The task's doInBackground runs on the AsyncTask executor, so this worker thread is free
		// to block in the loop below.
		downloadFile(fileUrl, path, receiver);
		// Wait here until the download task reports completion or failure
		while (isDownloadInProgress) {
			try {
				// Flags are polled once per second, so completion or a stop request is noticed up
				// to a second late.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// The stop flag stays set, so the cancel is repeated each second until the task
			// reports aborted or failed and clears isDownloadInProgress.
			if (stop) {
				FileLog.d(TAG, "Download Service cancelled , download cancel");
				handleDownloadCancel(true);
				stopSelf();
			}
		}
		long end_time = System.currentTimeMillis();

		FileLog.d(TAG, "Download Complete at " + end_time + "Time Diffrence :"
				+ ((end_time - start_time) / 1000) + " seconds");
		// For example, a completed download with path "a.zip" and savePath "dir/" unzips a.zip
		// into dir/; a failed or aborted one stores running=false with the position and shows the
		// failure text.
		if (mDownloadStatus) {
			startFileUnzip(path, savePath);
		} else {
			handleDownloadCompletionPrefs(false, mFilePosition);
			handleDownloadFailureNotification();
		}
		FileLog.d(TAG, "Download Service Stopped!");

	}

	/**
	 * Starts the download task for the given URL
	 */
	public void downloadFile(String a_FileUrl, String a_SaveLocation,
							 ResultReceiver a_Callback) {
		// The receiver is kept in a field because every listener callback sends through it.
		mCallback = a_Callback;
		// The wake lock is released by failed(), completed() or aborted() in dataTransferListener,
		// one of which ends each run of doInBackground.
		mWakeLockHelper.acquire();
		mDownloadNowTask = new FileDownloadTask(a_FileUrl, a_SaveLocation,
				downloadFileListener, dataTransferListener);
		mDownloadNowTask.execute();
	}

	public boolean isDownloadInProgress() {
		return isDownloadInProgress;
	}

	private void handleDownloadProgressNotification(int total, int progress) {
		// Both values are byte counts narrowed to int by the caller.
		mBuilder.setProgress(total, progress, false);
		mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());

	}

	private void handleDownloadFailureNotification() {
		// setProgress(0, 0, false) removes the progress bar and leaves only the text.
		mBuilder.setContentText(
				getResources().getString(
						R.string.download_notification_failure_text))
				.setProgress(0, 0, false);
		mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
	}

	private void handleDownloadSuccessNotification() {
		mBuilder.setContentText(
				getResources().getString(
						R.string.download_notification_complete_text))
				.setProgress(0, 0, false);
		mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
	}

	private void handleDownloadStartedNotification() {
		// Re-posts the builder as it is, with the initial download title and text.
		mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
	}

	private void handleUnzipProgressNotification(int total, int progress) {
		// Switches title and text to the unzip stage; later unzip success or failure texts keep
		// this title.
		mBuilder.setContentTitle(
				getResources().getString(R.string.unzip_notification_text))
				.setContentText(
						getResources().getString(
								R.string.unzip_notification_progress_text))
				.setSmallIcon(R.drawable.icon_launcher);
		mBuilder.setProgress(total, progress, false);
		mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
	}

	private void handleUnzipFailureNotification() {
		mBuilder.setContentText(
				getResources().getString(
						R.string.unzip_notification_failure_text))
				.setProgress(0, 0, false);
		mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
	}

	private void handleUnzipSuccessNotification() {
		mBuilder.setContentText(
				getResources().getString(
						R.string.unzip_notification_complete_text))
				.setProgress(0, 0, false);
		mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
		// This immediately replaces the unzip-complete text with the download-complete text, so
		// that is what the notification finally shows.
		handleDownloadSuccessNotification();
	}

	/**
	 * DataTransfer Listener tracking the start, progress and end of the
	 * data transfer
	 */
	DataTransferListener dataTransferListener = new DataTransferListener() {
		// One bundle is reused across calls, so keys set earlier remain in later sends; counter
		// counts chunks since the last notification update.
		Bundle bundle = new Bundle();
		int counter = 0;

		@Override
		public void transferred(int a_Num) {
			// For example, chunks of 4096 and 1000 bytes leave count at 5096, sent as the strings
			// "5096" and fileSize.
			count += a_Num;
			bundle.putStringArray(EXTRA_BUNDLE_PROGRESS, new String[]{String.valueOf(count),
					String.valueOf(fileSize)});
			// In this bundle the position is stored under EXTRA_BUNDLE_EXCEPTION.
			bundle.putInt(EXTRA_BUNDLE_EXCEPTION, mFilePosition);
			FileLog.d(TAG, "transferred ... total :" + count
					+ " in last call :" + a_Num);
			counter++;
			// Update the notification only every fifth chunk
			if (counter == 5) {
				handleDownloadProgressNotification((int) fileSize, (int) count);
				counter = 0;
			}
			mCallback.send(STATUS_RUNNING, bundle);
		}

		@Override
		public void started() {
			// Called from doInBackground after connect(), so the task's file size is already set.
			fileSize = mDownloadNowTask.getFileSize();

			isDownloadInProgress = true;
			FileLog.d(TAG,
					" Download Started ... for file size :" + fileSize);
			handleDownloadStartedNotification();
		}

		@Override
		public void failed() {

			// Clearing the flag ends the waiting loop; with mDownloadStatus false, onHandleIntent
			// records a failure.
			isDownloadInProgress = false;
			mDownloadStatus = false;
			mWakeLockHelper.release();
			FileLog.d(TAG, " Download failed ...");

		}

		@Override
		public void completed() {
			isDownloadInProgress = false;
			// Setting the status before the loop sees the cleared flag is what leads
			// onHandleIntent to start the unzip.
			mDownloadStatus = true;
			mWakeLockHelper.release();
			FileLog.d(TAG, " Downloaded completed !!!");

		}

		@Override
		public void aborted() {
			// Reached after a cancellation stops the read loop; onHandleIntent then takes the
			// failure path.
			isDownloadInProgress = false;
			mDownloadStatus = false;
			mWakeLockHelper.release();
			FileLog.d(TAG, "Downloaded aborted ...");
		}
	};

	/**
	 * Callback Listener of when download process started, aborted,etc
	 */
	DownloadFileListener downloadFileListener = new DownloadFileListener() {

		@Override
		public void onDownloadProcessStatusChanged(
				DownloadFileListener.State a_State, Object a_object) {

			// A fresh bundle is made for each state change, unlike the transfer listener's shared
			// one.
			Bundle bundle = new Bundle();
			switch (a_State) {
				case Started:
					// Started comes from onPreExecute, before any bytes arrive.
					bundle.putInt(EXTRA_FILE_POSITION_DOWNLOAD, mFilePosition);
					mCallback.send(STATUS_STARTED, bundle);
					break;
				case Failed:
					mDownloadStatus = false;
					// Handle Download Failure Notification Error
					bundle.putString(EXTRA_BUNDLE_ERROR,
							((Exception) a_object).getLocalizedMessage());
					bundle.putInt(EXTRA_FILE_POSITION_DOWNLOAD, mFilePosition);
					mCallback.send(STATUS_ERROR, bundle);
					break;
				case Aborted:
					mDownloadStatus = false;
					// Handle User Cancellation Exception
					bundle.putString(EXTRA_BUNDLE_EXCEPTION,
							a_object != null ? ((Exception) a_object).getLocalizedMessage() : null);
					bundle.putInt(EXTRA_FILE_POSITION_DOWNLOAD, mFilePosition);
					mCallback.send(STATUS_ERROR, bundle);
					break;
				case Stopped:
					// Stopped comes from onPostExecute with the saved path on success or null on
					// failure; the flags it sets match those already set by the transfer listener.
					if (a_object != null) {// this gives string path if success
						// download
						bundle.putString(EXTRA_BUNDLE_SUCCESS, (String) a_object);
						mDownloadStatus = true;
						isDownloadInProgress = false;
					} else {
						mDownloadStatus = false;
						isDownloadInProgress = false;
					}
					break;
				default:
					// do nothing
					break;
			}
		}
	};

	/**
	 * Unzips the downloaded archive into the destination folder
	 */
	public void startFileUnzip(String a_FilePath, String a_DestinationFilePath) {
		// Progress and outcome of the unzip arrive only through the callback built by
		// initCallback.
		FileLog.d(TAG, "startFileUnzip start ");
		AssetManagerUtil assetUtil = new AssetManagerUtil(getApplicationContext());
		assetUtil.unzipMansionAssets(initCallback(), a_FilePath,
				a_DestinationFilePath);
	}

	/**
	 * Callback Listener of the unzipping process, updating the notification
	 * and the receiver on progress, failure and completion
	 */
	private GuiCallback<String> initCallback() {
		FileLog.d(TAG, "initCallback()");
		return new AbstractGuiCallback<String>() {

			private static final String LOG_TAG = "SmartMansionApplication.callback";
			// One bundle is shared by all callbacks of this unzip, so the success bundle also
			// carries the last progress array and process text.
			Bundle bundle = new Bundle();

			@Override
			public boolean onError(Exception error) {
				FileLog.d(LOG_TAG, "onError()");

				// rise an error-notificaion
				handleUnzipFailureNotification();
				// Writes running=false with the position, the same as on success, so either
				// outcome marks the download as no longer running.
				handleDownloadCompletionPrefs(false, mFilePosition);

				bundle.putString(EXTRA_BUNDLE_ERROR, error.getLocalizedMessage());
				bundle.putInt(EXTRA_FILE_POSITION_DOWNLOAD, mFilePosition);
				mCallback.send(STATUS_ERROR, bundle);
				return false;
			}

			@Override
			public void onProgress(Object a_Progress, Object a_TotalProgress) {
				super.onProgress(a_Progress);
				FileLog.d(LOG_TAG, "onProgress()");
				// Both values must be boxed Long; any other type throws ClassCastException here.
				long prog = ((Long) a_Progress);
				long tot = ((Long) a_TotalProgress);

				// update progress notification and receiver
				handleUnzipProgressNotification((int) tot, (int) prog);
				bundle.putStringArray(EXTRA_BUNDLE_PROGRESS, new String[]{
						String.valueOf(prog), String.valueOf(tot)});
				bundle.putString(EXTRA_BUNDLE_PROCESS, "unzip in progress...");
				mCallback.send(STATUS_RUNNING, bundle);
			}

			@Override
			public void onSuccess(String a_SuccessUnzipStatus) {
				FileLog.d(LOG_TAG, "onSuccess()" + a_SuccessUnzipStatus);

				bundle.putString(EXTRA_BUNDLE_SUCCESS, a_SuccessUnzipStatus);
				bundle.putInt(EXTRA_FILE_POSITION_DOWNLOAD, mFilePosition);
				bundle.putString(EXTRA_BUNDLE_PROCESS, "unzip complete");
				// refresh the mansion data of the app
				((SmartMansionApplication) getApplication())
						.getSmartMansionApp().updateMansionData();

				handleUnzipSuccessNotification();
				handleDownloadCompletionPrefs(false, mFilePosition);

				mCallback.send(STATUS_FINISHED, bundle);
			}

		};
	}

	protected void handleDownloadCompletionPrefs(boolean a_Status,
												 int a_Position) {
		// Every caller in this class passes false, marking no download as running while keeping
		// the last position.
		mSharedPreferencesManager.putBoolean(
				"download_running_status",
				a_Status);
		mSharedPreferencesManager.putInt(
				"download_running_position",
				a_Position);
		// Nothing is persisted until commit is called.
		mSharedPreferencesManager.commit();
	}

	// Download Cancel Service code

	protected void registerStopReceiver() {
		// A broadcast with the action "stop" matches this filter; an intent with no categories
		// still matches the extra DEFAULT category.
		IntentFilter filter = new IntentFilter(
				StopReceiver.ACTION_STOP);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		stopReceiver = new StopReceiver();
		// Registration errors are only logged, leaving the service running without a way to be
		// stopped by broadcast.
		try {
			registerReceiver(stopReceiver, filter);
		} catch (Exception ex) {
			FileLog.d(TAG, " Exception while registerStopReceiver " + ex.getMessage());
		}
	}

	protected void unregisterStopReceiver() {
		try {
			// Nulling the field after unregistering makes a second call a no-op.
			if (stopReceiver != null) {
				unregisterReceiver(stopReceiver);
				stopReceiver = null;
			}
		} catch (Exception ex) {
			FileLog.d(TAG, " Exception while unregisterStopReceiver " + ex.getMessage());
		}
	}

	/**
	 * Returns true only when the task exists, has not finished and cancel() succeeds; with
	 * a_MayInterrupt true the task's background thread is also interrupted.
	 */
	protected boolean handleDownloadCancel(boolean a_MayInterrupt) {
		boolean canceled = false;
		if (mDownloadNowTask != null) {
			// A finished task is left alone and false is returned.
			if (mDownloadNowTask.getStatus() == AsyncTask.Status.FINISHED) {
			} else {
				// If you're still downloading, cancel it
				canceled = mDownloadNowTask.cancel(a_MayInterrupt);
				FileLog.d(TAG, " handleDownloadCancel Download Service cancelled");
			}
		}

		return canceled;
	}

	private void showNotification() {

		// Setting information(ICON , TITLE , TEXT and PROGRESS etc) to notification message
		if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			// Create the NotificationChannel
			CharSequence name = "Download";
			String description = "Tour Downloading";
			int importance = NotificationManager.IMPORTANCE_HIGH;
			NotificationChannel mChannel = new NotificationChannel("DownloadChannel", name, importance);
			mChannel.setDescription(description);
			mChannel.enableLights(true);
			// The importance set here, before registration, replaces the HIGH value from the
			// constructor.
			mChannel.setImportance(NotificationManager.IMPORTANCE_MIN);
			mChannel.setLightColor(Color.RED);
			// Register the channel with the system; you can't change the importance
			// or other notification behaviors after this
			mNotificationManager.createNotificationChannel(mChannel);
		}

		// The builder is kept in mBuilder and changed in place by every later notification update,
		// and its channel id must match the channel created above.
		mBuilder = new NotificationCompat.Builder(getBaseContext(), "DownloadChannel")
				.setSmallIcon(R.drawable.icon_launcher).setContentTitle(getResources().getString(R.string.download_notification_text))
				.setContentText(getResources().getString(R.string.download_notification_progress_text));
		mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
	}


	/**
	 * Set by registerStopReceiver and cleared by unregisterStopReceiver.
	 */
	private StopReceiver stopReceiver = null;

	/**
	 * BroadcastReceiver to Stop download
	 */
	public class StopReceiver extends BroadcastReceiver {

		/**
		 * Action string that the stop broadcast must carry.
		 */
		public static final String ACTION_STOP = "stop";

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only raises the flag; the worker loop in onHandleIntent performs the cancellation.
			stop = true;
		}
	}
}
