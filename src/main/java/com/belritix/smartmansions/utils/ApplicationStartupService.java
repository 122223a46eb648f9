package com.belritix.smartmansions.utils;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.belritix.smartmansions.app.SmartMansion;
import com.belritix.smartmansions.app.SmartMansionApplication;
import com.belritix.smartmansions.data.TMansion;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * IntentService that copies the tour archives embedded in the assets (assets/<TourName>.zip)
 * into the content folder (<storage>/<mansionId>/<TourName>), unzips them and reports
 * SmartMansion.RESULT_OK or RESULT_ERROR, with the storage path, to the ResultReceiver.
 */
public class ApplicationStartupService extends IntentService
{
    public static final String TAG = ApplicationStartupService.class.getSimpleName();
    public static final String EXTRA_DATA = "extra_data";
    public static final String EXTRA_RESULT_RECEIVER = "result_receiver";
    // SmartMansion.RESULT_ERROR, which is not visible outside its package
    private static final int RESULT_ERROR = -1;

    public ApplicationStartupService()
    {
        super(ApplicationStartupService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        String storagePath = intent.getStringExtra(EXTRA_DATA);
        // The receiver must be in the intent; it always gets the storage path back in the bundle.
        ResultReceiver receiver = intent.getParcelableExtra(EXTRA_RESULT_RECEIVER);
        Bundle result = new Bundle();
        result.putString(EXTRA_DATA, storagePath);
        receiver.send(copyEmbeddedTours(storagePath) ? SmartMansion.RESULT_OK : RESULT_ERROR, result);
    }

    /**
     * Copies and unzips the archive of each catalogue tour found in the assets.
     *
     * @return true if at least one archive was found and every one was unzipped into its tour folder
     */
    private boolean copyEmbeddedTours(String a_StoragePath)
    {
        List<String> assets;
        try
        {
            // Only top-level asset names are listed, so an archive must sit at the asset root.
            assets = Arrays.asList(getAssets().list(""));
        }
        catch(IOException e)
        {
            FileLog.e(TAG, e.getMessage());
            return false;
        }
        boolean found = false;
        // Starts true so the &= below keeps false once any tour fails.
        boolean unzipped = true;
        AssetManagerUtil assetManagerUtil = new AssetManagerUtil(this);
        SmartMansion smartMansion = ((SmartMansionApplication) getApplication()).getSmartMansionApp();
        for(TMansion mansion : smartMansion.getMansionArray())
        {
            if(mansion.getTourMap() == null)
            {
                continue;
            }
            File mansionFolder = new File(a_StoragePath, mansion.getMansionId());
            for(String tourName : mansion.getTourMap().keySet())
            {
                // The archive name must be exactly <tourName>.zip.
                if(!assets.contains(tourName + ".zip"))
                {
                    continue;
                }
                FileLog.d(TAG, "embedded tour found: " + tourName);
                found = true;
                // The result of mkdirs is ignored; a failure shows up later as the missing tour
                // folder.
                mansionFolder.mkdirs();
                assetManagerUtil.setContentStoragePath(mansionFolder.getAbsolutePath());
                // A tour counts only if copyAssets succeeds and <mansionFolder>/<tourName> is a
                // directory afterwards. A failure does not stop the remaining tours.
                unzipped &= assetManagerUtil.copyAssets("", tourName) && new File(mansionFolder, tourName).isDirectory();
            }
        }
        // Finding no archive at all is also reported as an error.
        return found && unzipped;
    }
}
