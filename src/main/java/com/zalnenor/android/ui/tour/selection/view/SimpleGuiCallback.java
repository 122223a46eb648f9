package com.zalnenor.android.ui.tour.selection.view;

/**
 * Result of a background task.
 */
public interface SimpleGuiCallback {

    /**
     * Neither callback carries data or an error, only which way the task ended.
     */
    void onTaskSuccess();

    void onTaskFailure();
}
