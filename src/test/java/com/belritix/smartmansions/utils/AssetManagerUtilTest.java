/*
 * Robolectric tests of AssetManagerUtil, which unzips a tour archive into a folder and reports
 * through an AbstractGuiCallback, copies and unzips the archive of an asset folder, and measures a
 * folder's content. Each asynchronous test first points the AsyncTask executor at Runnable::run,
 * so the background work runs on the test thread at once. It then idles the main looper so the
 * callbacks posted there are delivered before the assertions. The Outcome callback and the
 * in-memory zip helper are shared by the later tests.
 */
package com.belritix.smartmansions.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;

import com.belritix.smartmansions.tools.AbstractGuiCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.CRC32;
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
        // Without this, the task's background half would sit in Robolectric's executor and never
        // run before the assertions.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        File zip = new File(app.getFilesDir(), "Tour.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip)))
        {
            // The archive holds a directory entry, a file inside it, and then an entry whose "../"
            // name points above the target folder.
            out.putNextEntry(new ZipEntry("Tour/"));
            out.putNextEntry(new ZipEntry("Tour/stop1.txt"));
            out.write("hello".getBytes(StandardCharsets.UTF_8));
            // This entry comes last, so the test can check that the file before it was still
            // written while this one was refused.
            out.putNextEntry(new ZipEntry("../escape.txt"));
            out.write("x".getBytes(StandardCharsets.UTF_8));
        }
        // One-element arrays let the anonymous callback write its results, since it can only
        // capture effectively final locals.
        final String[] result = new String[1];
        final Exception[] error = new Exception[1];
        final int[] progress = new int[1];
        new AssetManagerUtil(app).unzipMansionAssets(new AbstractGuiCallback<String>()
        {
            @Override
            public void onProgress(Object a_Progress, Object a_Total)
            {
                // Counts every progress report; the test expects two for this three-entry archive.
                progress[0]++;
            }

            @Override
            public void onSuccess(String a_Path)
            {
                result[0] = a_Path;
            }

            @Override
            public boolean onError(Exception a_Error)
            {
                error[0] = a_Error;
                return false;
            }
        }, zip.getPath(), app.getFilesDir().getPath());
        ShadowLooper.idleMainLooper();

        // The refused entry turns the whole unzip into an error, so onSuccess is never called.
        assertNull(result[0]);
        assertNotNull("the entry refused fails the unzip", error[0]);
        // stop1.txt was extracted before the refused entry was reached, so its content stays on
        // disk.
        assertEquals("hello", new String(Files.readAllBytes(new File(app.getFilesDir(), "Tour/stop1.txt").toPath()), StandardCharsets.UTF_8));
        assertFalse("the archive is deleted once unzipped", zip.exists());
        assertFalse("no entry is written outside the folder", new File(app.getFilesDir().getParentFile(), "escape.txt").exists());
        assertEquals(2, progress[0]);
        assertTrue(new File(app.getFilesDir(), "Tour").isDirectory());
    }

    /** The result or the error a callback is given. */
    private static class Outcome extends AbstractGuiCallback<String>
    {
        /**
         * Stays null unless onSuccess runs; mError stays null unless onError runs, so a test can
         * tell which path was taken.
         */
        String mResult;
        Exception mError;

        @Override
        public void onProgress(Object a_Progress, Object a_Total)
        {
        }

        @Override
        public void onSuccess(String a_Result)
        {
            mResult = a_Result;
        }

        @Override
        public boolean onError(Exception a_Error)
        {
            mError = a_Error;
            // Returns false, the same as the anonymous callback in the first test.
            return false;
        }
    }

    /** A zip of the entries named; the files hold a_Content. */
    private static byte[] zip(byte[] a_Content, String... a_Entries) throws IOException
    {
        // Builds the archive in memory, so a test can nest one archive inside another without
        // temporary files.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes))
        {
            for (String entry : a_Entries)
            {
                out.putNextEntry(new ZipEntry(entry));
                // Entries ending in "/" are directories and get no data; every other entry holds
                // the same a_Content.
                if (!entry.endsWith("/"))
                {
                    out.write(a_Content);
                }
            }
        }
        return bytes.toByteArray();
    }

    @Test
    public void reportsAnArchiveWhoseContentIsDamagedAsAnError() throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        byte[] hello = "hello".getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes))
        {
            ZipEntry entry = new ZipEntry("stop1.txt");
            // STORED keeps the bytes uncompressed, so "hello" appears literally in the archive;
            // ZipOutputStream requires the size and CRC to be set before putNextEntry for this
            // method.
            entry.setMethod(ZipEntry.STORED);
            entry.setSize(hello.length);
            CRC32 crc = new CRC32();
            crc.update(hello);
            entry.setCrc(crc.getValue());
            out.putNextEntry(entry);
            out.write(hello);
        }
        byte[] archive = bytes.toByteArray();
        // ISO_8859_1 maps each byte to one char, so the string index equals the byte index. The
        // entry name "stop1.txt" holds no "hello", so the first match is the data, which becomes
        // "jello" and no longer matches the stored CRC.
        archive[new String(archive, StandardCharsets.ISO_8859_1).indexOf("hello")] = 'j';
        File zip = new File(app.getFilesDir(), "Tour.zip");
        Files.write(zip.toPath(), archive);

        Outcome outcome = new Outcome();
        new AssetManagerUtil(app).unzipMansionAssets(outcome, zip.getPath(), app.getFilesDir().getPath());
        ShadowLooper.idleMainLooper();
        assertNull(outcome.mResult);
        assertNotNull(outcome.mError);
    }

    @Test
    public void reportsAnAssetCopyThatFailsAsAnError()
    {
        Application app = RuntimeEnvironment.getApplication();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        AssetManagerUtil assets = new AssetManagerUtil(app);
        // The mansion1 folder is never created, so the copy has no content folder to work in.
        assets.setContentStoragePath(new File(app.getFilesDir(), "mansion1").getPath());

        Outcome outcome = new Outcome();
        // The asset folder name is empty and the tour is HouseTour; the test expects an error and
        // no result.
        assets.copyMansionAssets(outcome, "", "HouseTour");
        ShadowLooper.idleMainLooper();
        assertNull("the content folder is missing", outcome.mResult);
        assertNotNull(outcome.mError);
    }

    @Test
    public void copiesAndUnzipsTheArchiveOfAnAssetFolder() throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();
        File apk = new File(app.getFilesDir(), "tours.apk");
        // The inner archive holds HouseTour/stop1.txt. It is stored as assets/tours/HouseTour.zip
        // inside an outer zip, which serves as an APK for the asset manager.
        Files.write(apk.toPath(), zip(zip("hello".getBytes(StandardCharsets.UTF_8), "HouseTour/", "HouseTour/stop1.txt"),
                "assets/tours/HouseTour.zip"));
        // A bare AssetManager is created by reflection and pointed at that file through the hidden
        // addAssetPath method. Its assets are then the entries under assets/ in the outer zip.
        AssetManager assetManager = AssetManager.class.getDeclaredConstructor().newInstance();
        ReflectionHelpers.callInstanceMethod(assetManager, "addAssetPath", ClassParameter.from(String.class, apk.getPath()));
        // Wrapping the application lets only getAssets change, while the files directory and
        // everything else stay the application's own.
        Context context = new ContextWrapper(app)
        {
            @Override
            public AssetManager getAssets()
            {
                return assetManager;
            }
        };

        AssetManagerUtil assets = new AssetManagerUtil(context);
        assets.setContentStoragePath(app.getFilesDir().getPath());
        // The test checks the extracted file right after this call, without overriding the
        // executor or idling the looper.
        assets.copyAssets("tours", "HouseTour");
        assertTrue(new File(app.getFilesDir(), "HouseTour/stop1.txt").isFile());
    }

    @Test
    public void measuresAFolderByTheFilesInIt() throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();
        File floor = new File(app.getFilesDir(), "HouseTour/GroundFloor");
        floor.mkdirs();
        Files.write(new File(floor, "great_hall.wav").toPath(), new byte[300]);
        Files.write(new File(floor.getParentFile(), "HouseTour.sqlite").toPath(), new byte[200]);

        // The 300-byte wav sits in a nested GroundFloor folder and the 200-byte sqlite file sits
        // one level up, so the expected size is 300 + 200 = 500.
        assertEquals(500, new AssetManagerUtil(app).getContentSize(app.getFilesDir().getPath(), "HouseTour.zip"));
    }
}
