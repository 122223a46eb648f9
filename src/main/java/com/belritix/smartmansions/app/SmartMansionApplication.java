/*
 * Serves as the app-wide application object. On start it lets the subclass build its dependency
 * component, loads the feature settings and initializes the shared SmartMansion data. It then
 * starts a repeating timer that uploads locally stored tour stop status rows to a remote endpoint.
 * The timer task and the Retrofit callbacks share the volatile mSyncInProgress flag, so only one
 * upload is outstanding at a time. The other members lazily create app-wide objects, or store the
 * last tour response as JSON in shared preferences.
 */
package com.belritix.smartmansions.app;

import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.belritix.smartmansions.R;
import com.belritix.smartmansions.app.di.ApplicationComponent;
import com.belritix.smartmansions.configuration.FeatureConfiguration;
import com.belritix.smartmansions.configuration.FeatureConfigurationImpl;
import com.belritix.smartmansions.data.ride.TUser;
import com.belritix.smartmansions.database.LocalAppDB;
import com.belritix.smartmansions.instrumentation.InstrumentationManager;
import com.belritix.smartmansions.lambda_atg.ILambda;
import com.belritix.smartmansions.lambda_atg.LambdaClient;
import com.belritix.smartmansions.lambda_atg.models.LambdaResponse;
import com.belritix.smartmansions.musicplayer.AudioManager;
import com.belritix.smartmansions.utils.SharedPreferencesManager;
import com.zalnenor.android.authentication.aws.model.TourResponse;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class SmartMansionApplication extends MultiDexApplication {
    public static final String TAG_APP = "SmartMansionApplication";
    private SmartMansion mAppData;
    public Timer syncTimer;
    private TimerTask syncTimerTask;
    /**
     * Set on the timer thread and cleared from the Retrofit callback, so volatile makes each
     * thread see the other's write; it stays true from the moment a request is built until it
     * succeeds, fails or throws.
     */
    private volatile boolean mSyncInProgress;
    private AudioManager mAudioManager;
    public ApplicationComponent applicationComponent;
    private FeatureConfiguration mFeatureConfiguration;
    private Date currentDate;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG_APP, "onCreate called for app");

        long startTime = System.currentTimeMillis();

        initializeComponent();
        mFeatureConfiguration = new FeatureConfigurationImpl(getResources());
        // getSmartMansionApp creates mAppData here; getInstrumentation and isSplashTimeout read
        // mAppData directly, without the lazy check, so they depend on this call having run.
        getSmartMansionApp().onCreate(this);
        Log.d("Timer Logs", "Total Time taken for Application onCreate execution :" + (System.currentTimeMillis() - startTime) + "mili-seconds");

        startSyncTimer();
    }

    public void startSyncTimer() {
        // A cancelled java.util.Timer cannot accept new tasks, so the old timer is stopped and a
        // new one is created; this also keeps repeated calls from running two timers.
        stopSyncTimer();
        syncTimer = new Timer();
        syncTimerTask = new TimerTask() {
            // Runs on the Timer's own background thread, so the database read and the request
            // set-up stay off the main thread; the network call itself is enqueued and completes
            // asynchronously.
            public void run() {
                Log.d("Sync Logs", "Sync Called");

                //A tick while a request is in flight leaves its rows to that request
                if (mSyncInProgress) {
                    return;
                }
                //Check if data available to sync
                ArrayList tourStopStatusList = LocalAppDB.getTourStopStatus(getApplicationContext());
                if (tourStopStatusList!=null && tourStopStatusList.size()>0) {
                    Log.d("Sync Logs", "Syncing " + tourStopStatusList.size() + " items");
                    String url = getResources().getString(R.string.url_tour_stop_sync);

                    try {
                        // Set before the client is built so that later ticks skip while this batch
                        // is outstanding; each exit path below clears it again.
                        mSyncInProgress = true;
                        ILambda client = LambdaClient.getClient(url).create(ILambda.class);
                        Call<LambdaResponse<Object>> call = client.tourStopStatusCaptureFunc(tourStopStatusList);
                        call.enqueue(new Callback<LambdaResponse<Object>>() {
                            @Override
                            public void onResponse(Call<LambdaResponse<Object>> call, Response<LambdaResponse<Object>> response) {
                                try {
                                    // A missing body makes response.body() null and throws here;
                                    // the catch logs it, the flag is still cleared below, and the
                                    // rows stay in the database for a later tick.
                                    Log.d("Sync Logs", "Returned from lambda api: " + response.body().getStatus() + " | " + response.body().getMessage());

                                    // A false status leaves the rows in place, so the next tick
                                    // reads them again along with any stored since.
                                    if(response.body().getStatus()) {
                                        Log.d("Sync Logs", "Lambda api call successful");
                                        //Clear the rows sent from db, not those stored since
                                        LocalAppDB.clearTourStopStatus(getApplicationContext(), tourStopStatusList.size());
                                    }
                                }catch(Exception ex) {
                                    Log.d("Sync Logs", "Exception while returning from lambda api: " + ex.getMessage());
                                }
                                mSyncInProgress = false;
                            }
                            @Override
                            public void onFailure(Call<LambdaResponse<Object>> call, Throwable t) {
                                Log.d("Sync Logs", "Calling lambda api failed: " + t.getMessage());
                                call.cancel();
                                mSyncInProgress = false;
                            }
                        });
                    }catch(Exception ex) {
                        Log.d("Sync Logs", "Exception while calling lambda api: " + ex.getMessage());
                        mSyncInProgress = false;
                    }
                }
            }
        };

        // The resource is in seconds, so 30 becomes 30000 ms; Timer.schedule rejects a period that
        // is not positive, so the value must be at least 1.
        int syncInterval = (getResources().getInteger(R.integer.sync_interval_in_seconds) * 1000);
                

        // Uses a fixed-delay schedule: the first run comes after 1 ms, and each later run comes
        // syncInterval ms after the previous one actually started.
        syncTimer.schedule(syncTimerTask, 1, syncInterval);
    }

    public void stopSyncTimer() {
        if (syncTimer != null) {
            // cancel lets a running task finish but drops its future runs, and purge removes the
            // cancelled tasks from the queue; syncTimer keeps its reference, and cancelling the
            // same timer again is allowed.
            syncTimer.cancel();
            syncTimer.purge();
        }
    }
    protected abstract void initializeComponent();

    public AudioManager getAudioManager() {
        if (mAudioManager == null) {
            mAudioManager = new AudioManager();
        }
        return mAudioManager;
    }

    public void releaseAudioManager() {
        if (mAudioManager != null) {
            // onDestroy runs before the field is cleared, so the next getAudioManager builds a new
            // instance.
            mAudioManager.onDestroy();
            mAudioManager = null;
        }
    }


    public InstrumentationManager getInstrumentation() {
        return mAppData.getInstrumentationManager();
    }

    public boolean isSplashTimeout(){return mAppData.isAppInitialized();}

    public SmartMansion getSmartMansionApp() {
        if (mAppData == null) {
            mAppData = new SmartMansion();
        }
        return mAppData;
    }

    public FeatureConfiguration getFeatureConfiguration() {
        return mFeatureConfiguration;
    }



    public void setCurrentDate(final Date date) {
        currentDate = date;
    }

    public Date getCurrentDate() {
        // The date is fixed on the first read, and later reads return that same instant until
        // setCurrentDate replaces it; setting null makes the next read capture the time of that
        // read.
        if (currentDate == null) {
            currentDate = new Date();
        }
        return currentDate;
    }


    public void setCurrentUser(final TUser user) {
        getSmartMansionApp().setUser(user);
        getSmartMansionApp().updateUserData();
    }

    public TUser getCurrentUser() {
        return getSmartMansionApp().getUser();
    }

    public void setAWSResponse(final TourResponse tourResp) {
        SharedPreferencesManager sp = new SharedPreferencesManager(this, "smartmantionsprefsfile");
        // Stored as Gson JSON under one key, replacing any earlier response; getAWSResponse reads
        // it back from the same file and key.
        sp.putString("aws_response", new Gson().toJson(tourResp));
        sp.commit();

    }



    public TourResponse getAWSResponse(){
        SharedPreferencesManager sp = new SharedPreferencesManager(this, "smartmantionsprefsfile");
        String tourJson = sp.getString("aws_response", null);
        // A missing or empty string yields null without parsing; otherwise Gson rebuilds the
        // TourResponse from the stored JSON.
        if (tourJson != null && !tourJson.isEmpty()) {
            return new Gson().fromJson(tourJson, TourResponse.class);
        }
        return null;

    }


}
