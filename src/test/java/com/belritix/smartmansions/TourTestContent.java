/*
 * Test fixture that installs the sample mansion's HouseTour from the app assets into
 * files/mansion1 and builds the intent that starts TourActivity on it. installHouseTour waits for
 * application init, copies the tour and only then calls updateMansionData, so the copied files
 * exist when the mansion data is read.
 */
package com.belritix.smartmansions;

import android.content.Intent;

import com.belritix.smartmansions.app.SmartMansionApplication;
import com.belritix.smartmansions.utils.AssetManagerUtil;

import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The sample mansion's embedded tour, unzipped where a download puts it, and the intent a home
 * starts TourActivity with.
 */
public class TourTestContent
{
    public static final String MANSION_ID = "mansion1";
    public static final String TOUR_NAME = "HouseTour";

    public static SmartMansionApplication installHouseTour()
    {
        SmartMansionApplication app = AppHost.awaitInit();
        File mansionFolder = new File(app.getFilesDir(), MANSION_ID);
        mansionFolder.mkdirs();
        AssetManagerUtil assets = new AssetManagerUtil(app);
        assets.setContentStoragePath(mansionFolder.getPath());
        // Copies the HouseTour asset tree into the content storage path set on the line above,
        // which must be set before the copy.
        assets.copyAssets("", TOUR_NAME);
        app.getSmartMansionApp().updateMansionData();
        return app;
    }

    public static Intent tourIntent(String a_TourName, boolean a_AutoPlay, int a_TourType)
    {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TourActivity.class);
        intent.putExtra("extra_mansion_id", MANSION_ID);
        intent.putExtra("extra_mansion_tour_name", a_TourName);
        intent.putExtra("extra_autoplay_audio", a_AutoPlay);
        // Only tour type 1 adds the TourType extra; any other value, such as 0, leaves it out.
        if (a_TourType == 1)
        {
            intent.putExtra("TourType", 1);
        }
        return intent;
    }
}
