/*
 * Downloads one URL to a local file on an AsyncTask background thread, streaming it in chunks of
 * up to BUFFER_SIZE bytes. DataTransferListener gets started, a transferred call per chunk, and
 * then one of completed, aborted or failed, all from the background thread. DownloadFileListener
 * gets Started from onPreExecute, Aborted or Failed from the background thread, and Stopped from
 * onPostExecute with the saved path or null. Cancellation is checked after each read; a cancelled
 * run reports aborted and returns null.
 */
package com.belritix.smartmansions.service;

import android.os.AsyncTask;

import com.belritix.smartmansions.utils.FileLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * This async task is used to download the file at the given URL
 *
 */
public class FileDownloadTask extends
        AsyncTask<Void, Integer, String> {

    // Vars and constants
    public static final String TAG = "FileDownloadTask-";
    /**
     * Used in milliseconds for both connect and read timeouts.
     */
    public static final int SOCKET_TIMEOUT = 10000; // 10 seconds
    /**
     * 4 * 1024 * 1024 bytes; each read returns at most this many, often fewer.
     */
    public static final int BUFFER_SIZE = 4194304; // 4MB
    private File mFile;
    private final String mFileUrl;
    private long mFileSize;
    /**
     * Set in onCancelled and checked together with isCancelled().
     */
    private boolean mFileDownloadCancelled;

    // Callbacks and listeners
    private final DownloadFileListener mDownloadCallback;
    private DataTransferListener mDataTransferCallback;

    /**
     * Constructor of FileDownload task to download a file
     *
     * @param fileUrl               : The URL of the file in server
     * @param fileToDownload        : Local FileName to be saved as(Full path)
     * @param downloadListner       : Download Listener informed about the
     *                              state of the download process
     * @param a_DataTransferListner : DataTransfer Listener while starting file
     *                              download and listening to transfer progress
     */
    public FileDownloadTask(String fileUrl, String fileToDownload,

    DownloadFileListener downloadListner,
            DataTransferListener a_DataTransferListner) {
        mFileUrl = fileUrl;
        mDownloadCallback = downloadListner;
        // The file is created or overwritten when doInBackground opens its output stream.
        mFile = new File(fileToDownload);
        mDataTransferCallback = a_DataTransferListner;
        mFileDownloadCancelled=false;
    }

    /*
     * Public methods
     */
    protected long getFileSize() {
        // 0 until doInBackground connects, then the content length, or -1 when the server sends
        // none.
        return mFileSize;

    }

    /*
     * AsyncTask methods
     */

    @Override
    protected void onCancelled(String result) {
        // AsyncTask calls this instead of onPostExecute after a cancelled run, so the listener
        // gets no Stopped state then.
        FileLog.d(TAG,"onCancelled called by user cancellation");
        mFileDownloadCancelled=true;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Runs on the UI thread before doInBackground; the URL is passed as the state object.
        mDownloadCallback.onDownloadProcessStatusChanged(
                DownloadFileListener.State.Started, mFileUrl);
    }

    @Override
    protected String doInBackground(Void... arg0) {
        try {
            FileLog.d(TAG, "doInBackground called with mFileUrl:" + mFileUrl);
            FileLog.d(TAG, "doInBackground called with mFile path:" + mFile.getAbsolutePath());
            // A malformed URL throws here and is reported as Failed.
            URL url = new URL(mFileUrl);
            // This connection supplies the content length; the bytes are read below through
            // url.openStream(), a separate stream.
            URLConnection conection = url.openConnection();
            conection.setConnectTimeout(SOCKET_TIMEOUT);
            conection.setReadTimeout(SOCKET_TIMEOUT);

            conection.connect();

            mFileSize = conection.getContentLength();
            // Called after the size is stored, so the listener can read it through getFileSize.
            mDataTransferCallback.started();
            InputStream input = new BufferedInputStream(url.openStream());
            OutputStream output = new FileOutputStream(mFile);

            byte data[] = new byte[BUFFER_SIZE];

            int count = 0;
            // read returns -1 at end of stream, ending the loop.
            while ((count = input.read(data)) != -1) {
                // Check for user cancellation of downloading
                if (isCancelled() || mFileDownloadCancelled) {
                    break;
                }

                // Publish data to UI progress
                mDataTransferCallback.transferred(count);
                output.write(data, 0, count);
            }

            output.flush();
            output.close();
            input.close();
            // A cancelled run leaves the partial file on disk and returns null instead of its
            // path.
            if(isCancelled() || mFileDownloadCancelled){
                mDataTransferCallback.aborted();
                mDownloadCallback.onDownloadProcessStatusChanged(
                        DownloadFileListener.State.Aborted, null);
                return null;
            }
            // Successful download
            mDataTransferCallback.completed();
            // This path becomes the argument of onPostExecute and then the Stopped state's object.
            return mFile.getAbsolutePath();

        } catch (MalformedURLException e) {
            // Error
            mDataTransferCallback.failed();
            // Each catch block reports failed and then Failed with the exception, and the method
            // falls through to return null.
            mDownloadCallback.onDownloadProcessStatusChanged(
                    DownloadFileListener.State.Failed, e);
            FileLog.d(TAG,
                    "MalformedURLException while FTP Connection : Message :"
                            + e.getLocalizedMessage());

        } catch (IOException e) {
            // Error
            mDataTransferCallback.failed();
            mDownloadCallback.onDownloadProcessStatusChanged(
                    DownloadFileListener.State.Failed, e);
            FileLog.d(TAG, "IOException while FTP Connection : Message :"
                            + e.getLocalizedMessage());

        } catch (Exception e) {
            // Error
            mDataTransferCallback.failed();
            mDownloadCallback.onDownloadProcessStatusChanged(
                    DownloadFileListener.State.Failed, e);
            FileLog.d(TAG, "Exception while FTP Connection : Message :"
                            + e.getLocalizedMessage());

        }

        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... a_TotalKbRead) {
        super.onProgressUpdate(a_TotalKbRead);

    }

    @Override
    protected void onPostExecute(String a_FilePath) {
        super.onPostExecute(a_FilePath);
        // Runs on the UI thread with doInBackground's result, which is null after a failure.
        mDownloadCallback.onDownloadProcessStatusChanged(
                DownloadFileListener.State.Stopped, a_FilePath);
        FileLog.d(TAG, "Success !!! File downloaded and saved at :"
                + a_FilePath);
    }
}
