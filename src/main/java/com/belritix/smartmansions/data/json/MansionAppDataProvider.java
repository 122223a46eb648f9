/*
 * Loads the mansion catalogue asset into a Mansions collection. The whole file is read into memory
 * and decoded as UTF-8 JSON, and each array entry becomes a TMansion in array order.
 */
package com.belritix.smartmansions.data.json;

import android.app.Application;

import com.belritix.smartmansions.data.TMansion;
import com.belritix.smartmansions.utils.FileLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the mansion catalogue from the app's assets.
 */
public class MansionAppDataProvider implements MansionConstants
{
    private static final String TAG = "MansionAppDataProvider";
    private final Application mApplication;

    public MansionAppDataProvider(Application a_Application)
    {
        mApplication = a_Application;
    }

    /**
     * @return the mansions, or null when the catalogue can't be read.
     */
    public Mansions loadMansions()
    {
        // try-with-resources closes the asset stream whether reading succeeds or fails.
        try (InputStream input = mApplication.getAssets().open(MANSIONS_FILE))
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            // Copies in 4096-byte chunks until read returns -1 at the end of the stream.
            while ((count = input.read(buffer)) != -1)
            {
                bytes.write(buffer, 0, count);
            }
            JSONArray mansionArray = new JSONObject(bytes.toString("UTF-8")).getJSONArray(MANSIONS);
            Mansions mansions = new Mansions();
            for (int i = 0; i < mansionArray.length(); i++)
            {
                mansions.add(new TMansion(mansionArray.getJSONObject(i)));
            }
            return mansions;
        }
        catch (IOException | JSONException e)
        {
            // A read or JSON failure anywhere, even part way through the array, discards every
            // mansion parsed so far.
            FileLog.e(TAG, "Unable to load " + MANSIONS_FILE + ": " + e);
            return null;
        }
    }
}
