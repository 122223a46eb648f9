/*
 * Starts ApplicationStartupService with the content storage path and a ResultReceiver, then turns
 * the service's result code into a listener callback, refreshing the mansion data first when the
 * result is OK.
 */
package com.belritix.smartmansions.app;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.belritix.smartmansions.utils.ApplicationStartupService;
import com.belritix.smartmansions.utils.FileLog;

public class TourUnzipManager {
    private static final String TAG = "TourUnzipManager";
    private TourInitializationListener tourInitializationListener;
    private Application mApp;
    public interface TourInitializationListener{
        void onTourInitialized();
        void onTourInitializationFailed();
    }
    public TourUnzipManager(Application app,TourInitializationListener tourInitializationListener){
        mApp = app;
        this.tourInitializationListener = tourInitializationListener;
    }

    public void copyAndUnzipTour() {
        Intent zipUnzipService = new Intent(mApp, ApplicationStartupService.class);
        zipUnzipService.putExtra(ApplicationStartupService.EXTRA_DATA, SmartMansion.mContentStoragePath);
        // Built with a null Handler, so onReceiveResult runs on whichever thread calls send, and
        // the listener callbacks may arrive off the main thread.
        zipUnzipService.putExtra(ApplicationStartupService.EXTRA_RESULT_RECEIVER, new ResultReceiver(null) {
            static final String TAG = "SmartMansionApplication Result Receiver ";

            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                super.onReceiveResult(resultCode, resultData);

                // Result codes other than RESULT_OK and RESULT_ERROR are ignored, and no listener
                // method is called for them.
                switch (resultCode) {
                    case SmartMansion.RESULT_OK:
                        FileLog.d(TAG, "onSuccess()");
                        // The mansion data is refreshed before onTourInitialized, so the listener
                        // already sees the updated data; an Application that is not a
                        // SmartMansionApplication skips the refresh.
                        if (mApp instanceof SmartMansionApplication) {
                            if (((SmartMansionApplication) mApp).getSmartMansionApp() != null) {

                                ((SmartMansionApplication) mApp).getSmartMansionApp().updateMansionData();
                            }
                        }
                        tourInitializationListener.onTourInitialized();
                        break;
                    case SmartMansion.RESULT_ERROR:
                        FileLog.d(TAG, "onError()");
                        tourInitializationListener.onTourInitializationFailed();
                        break;
                }
            }
        });

        mApp.startService(zipUnzipService);
    }
}
