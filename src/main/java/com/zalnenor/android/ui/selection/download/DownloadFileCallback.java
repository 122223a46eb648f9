package com.zalnenor.android.ui.selection.download;

/**
 * An interface definition for callback interface on events of {@link FileDownloadDialogFragment}.
 */

public interface DownloadFileCallback {

    /**
     * Called only when the service reports the download finished, just before the dialog dismisses
     * itself.
     */
    void onDownloadComplete();

    /**
     * Called on every reported error, even when no failure popup is shown.
     */
    void onDownloadFailure();
}
