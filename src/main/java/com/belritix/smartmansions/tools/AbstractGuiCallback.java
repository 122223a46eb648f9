package com.belritix.smartmansions.tools;

import android.content.Context;
import android.os.AsyncTask;

/**
 * This class captures the call back from the download and keeps the task
 * so that the download process can be cancelled.
 * <p>
 * Access to the Android UI must only be from the main/GUI thread, but you can pass the retrieved results
 * back to the Activity's "gui" thread for temporary save.
 *
 * @param <T>
 */

public abstract class AbstractGuiCallback<T> implements GuiCallback<T> {


    /**
     * Context for the GUI target implementation.
     */
    Context mApplicationContext;
    private AsyncTask<Void, Void, Void> mTask;

    /*
     * mehtod to cancell your task
     */
    @Override
    public void cancel() {
        if (mTask != null) {
            // Passing false does not interrupt a background thread that is already running; the
            // task is only marked as cancelled.
            mTask.cancel(false);
        }
    }


    @Override
    public boolean isCancelled() {
        // Reports false until taskCancel has stored a task; until then cancel also does nothing.
        return mTask != null && mTask.isCancelled();
    }

    public void onProgress(Object result) {

    }

    /*
     * stores the task so it can be cancelled later
     */
    @Override
    public void taskCancel(AsyncTask task) {
        mTask = task;
    }

    @Override
    public boolean onError(Exception ex) {
        // By default every exception gets false; subclasses override this to answer differently.
        return (false);
    }

    /*
     *Context For activity
     */
    public void setApplicationContext(Context applicationContext) {
        mApplicationContext = applicationContext;
    }

    public Context getApplicationContext() {
        return mApplicationContext;
    }


}
