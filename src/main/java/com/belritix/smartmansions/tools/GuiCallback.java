package com.belritix.smartmansions.tools;

import android.os.AsyncTask;

/**
 *
 * Interface to represent a task that will report it's result back to the Activity's
 * "gui" thread for temporary save. Access to the Android UI must only be from the
 * main/GUI thread, but you can pass the retrieved results back to the Activity's
 * "gui" thread for temporary save.
 * <p/>
 *
 * @param <T>
 */
public interface GuiCallback<T> extends Callback <T>{

 /**
   * Call to cancel a computation.
   */
  void cancel();

  /**
   * Provide some fine-grained progress or do some screen operation that will be executed on the
   * main-thread.
   *
   * @param progress
   * @param gui
   */
  public void onProgress(final Object progress, final Object gui);
  
  /**
   * Returns true if the task is cancelled before it completes
   * normally. For more information see AsyncTask.isCancelled().
   */
  public boolean isCancelled();

  /**
   * Reference to the Task must be passed to the callback. This is used in case of cancel.
   *
   * @param task
   */
  void taskCancel(AsyncTask<Void, Void, Void> task);

  /**
   * Called in case of a error on the calling thread.
   *
   * @param ex
   */
  public boolean onError(final Exception ex);

  /**
   * Called after the call result has been calculated.
   * This method is called on the gui thread (and is allowed to do GUI operations).
   *
   * @param result the calculated result
   */
  public void onSuccess(T result);

}
