/*
 * Runs DownloadService's onHandleIntent directly against local file URIs and records what its
 * ResultReceiver reports. download builds each request: a receiver that stores every plain
 * progress byte count and every result code at or above STATUS_FINISHED, the archive URI, a cache
 * path for the zip and the mansion1 folder to unzip into. The first test runs two downloads of the
 * same archive through one service instance; the second feeds an HTML page as the archive and
 * expects a single error result.
 */
package com.belritix.smartmansions.service;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.belritix.smartmansions.AppHost;
import com.belritix.smartmansions.app.SmartMansion;
import com.belritix.smartmansions.app.SmartMansionApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest
{
    /** Bytes downloaded, as each progress reports them. */
    private final List<Long> mDownloaded = new CopyOnWriteArrayList<>();
    /** The finished and error results. */
    private final List<Integer> mResults = new CopyOnWriteArrayList<>();

    private Intent download(File a_Archive)
    {
        SmartMansionApplication app = AppHost.awaitInit();
        Intent intent = new Intent(app, DownloadService.class);
        intent.putExtra(DownloadService.EXTRA_RECEIVER, new ResultReceiver(null)
        {
            @Override
            protected void onReceiveResult(int a_Code, Bundle a_Data)
            {
                // Progress bundles without EXTRA_BUNDLE_PROCESS carry the downloaded bytes as the
                // first element of the progress array; those with it set are skipped.
                if (a_Code == DownloadService.STATUS_RUNNING && a_Data.getString(DownloadService.EXTRA_BUNDLE_PROCESS) == null)
                {
                    mDownloaded.add(Long.parseLong(a_Data.getStringArray(DownloadService.EXTRA_BUNDLE_PROGRESS)[0]));
                }
                else if (a_Code >= DownloadService.STATUS_FINISHED)
                {
                    mResults.add(a_Code);
                }
            }
        });
        // A file: URI, so the service reads the archive from disk.
        intent.putExtra(DownloadService.EXTRA_URL_TO_DOWNLOAD, a_Archive.toURI().toString());
        intent.putExtra(DownloadService.EXTRA_FILE_PATH_DOWNLOAD, new File(app.getCacheDir(), "HouseTour.zip").getPath());
        intent.putExtra(DownloadService.EXTRA_FILE_PATH_SAVE, SmartMansion.getContentStoragePath() + "/mansion1");
        return intent;
    }

    @Test
    public void aSecondDownloadOfTheServiceCountsAndWaitsForItsOwnArchive()
    {
        File archive = new File("stubs/backend/tours/HouseTour.zip");
        DownloadService service = Robolectric.buildIntentService(DownloadService.class).create().get();
        service.onHandleIntent(download(archive));
        // Waiting for the first result before the second call keeps the two downloads apart.
        AppHost.waitFor(() -> mResults.size() == 1);

        service.onHandleIntent(download(archive));
        AppHost.waitFor(() -> mResults.size() == 2);
        // The largest progress value must equal the archive size, so the second run counted its
        // own bytes from zero rather than adding to the first run's total.
        assertEquals(archive.length(), (long) Collections.max(mDownloaded));
        assertEquals(List.of(DownloadService.STATUS_FINISHED, DownloadService.STATUS_FINISHED), mResults);
    }

    @Test
    public void anArchiveThatDoesNotUnzipIsReportedAsAnError() throws Exception
    {
        File page = new File(AppHost.awaitInit().getCacheDir(), "error.html");
        // Content that is not a zip, like an error page a server might send.
        Files.write(page.toPath(), "<html>Service unavailable</html>".getBytes(StandardCharsets.UTF_8));

        Robolectric.buildIntentService(DownloadService.class).create().get().onHandleIntent(download(page));
        AppHost.waitFor(() -> !mResults.isEmpty());
        assertEquals(List.of(DownloadService.STATUS_ERROR), mResults);
    }
}
