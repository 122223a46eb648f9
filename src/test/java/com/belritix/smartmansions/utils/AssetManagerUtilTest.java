package com.belritix.smartmansions.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.belritix.smartmansions.tools.AbstractGuiCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AssetManagerUtilTest
{
    @Test
    public void unzipsTourArchiveAndReportsThroughCallback() throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        File zip = new File(app.getFilesDir(), "Tour.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip)))
        {
            out.putNextEntry(new ZipEntry("Tour/"));
            out.putNextEntry(new ZipEntry("Tour/stop1.txt"));
            out.write("hello".getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("../escape.txt"));
            out.write("x".getBytes(StandardCharsets.UTF_8));
        }
        final String[] result = new String[1];
        final int[] progress = new int[1];
        new AssetManagerUtil(app).unzipMansionAssets(new AbstractGuiCallback<String>()
        {
            @Override
            public void onProgress(Object a_Progress, Object a_Total)
            {
                progress[0]++;
            }

            @Override
            public void onSuccess(String a_Path)
            {
                result[0] = a_Path;
            }
        }, zip.getPath(), app.getFilesDir().getPath());
        ShadowLooper.idleMainLooper();

        assertEquals(app.getFilesDir().getPath(), result[0]);
        assertEquals("hello", new String(Files.readAllBytes(new File(app.getFilesDir(), "Tour/stop1.txt").toPath()), StandardCharsets.UTF_8));
        assertFalse("the archive is deleted once unzipped", zip.exists());
        assertFalse("no entry is written outside the folder", new File(app.getFilesDir().getParentFile(), "escape.txt").exists());
        assertEquals(2, progress[0]);
        assertTrue(new File(app.getFilesDir(), "Tour").isDirectory());
    }
}
