/*
 * Tests how played tour stops are queued in LocalAppDB and uploaded by the application's sync
 * timer. The first test records a stop by completing audio in TourActivity, lets one sync fail
 * while no backend runs, and checks the row stays queued until a started backend receives it as a
 * JSON array and the queue empties. The second serves the sync endpoint itself and adds a stop
 * while the request is open, checking that only the sent row is removed. Both stop the timer and
 * the server in finally.
 */
package com.belritix.smartmansions.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belritix.smartmansions.AppHost;
import com.belritix.smartmansions.SelectionScreens;
import com.belritix.smartmansions.TourActivity;
import com.belritix.smartmansions.TourTestContent;
import com.belritix.smartmansions.app.SmartMansionApplication;
import com.belritix.smartmansions.data.TourStopStatusDTO;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

import backend.TourBackend;

@RunWith(RobolectricTestRunner.class)
public class TourStopStatusSyncTest
{
    @Test
    public void aPlayedStopIsKeptWhileTheBackendIsDownThenSentByTheSyncTimerAndCleared() throws Exception
    {
        SmartMansionApplication app = TourTestContent.installHouseTour();
        TourActivity tour = Robolectric.buildActivity(TourActivity.class,
                TourTestContent.tourIntent(TourTestContent.TOUR_NAME, false, 0)).setup().get();
        // Index 1 is the second room; the stored row names it as number plus name, 102 Music Room,
        // and counts 5 stops in the tour.
        tour.setRoomAudioCompleted(1);
        TourStopStatusDTO played = LocalAppDB.getTourStopStatus(app).get(0);
        assertEquals("102 Music Room", played.stopDetails);
        assertEquals(5, (int) played.totalStopCount);

        app.startSyncTimer();
        // Waits for the failure logged under the Sync Logs tag, proving an upload was tried before
        // the queue is checked.
        AppHost.waitFor(() -> ShadowLog.getLogsForTag("Sync Logs").stream().anyMatch(log -> log.msg.startsWith("Calling lambda api failed")));
        assertEquals(1, LocalAppDB.getTourStopStatus(app).size());

        TourBackend backend = SelectionScreens.Host.startBackend();
        try
        {
            // The timer is started again once the backend is up.
            app.startSyncTimer();
            AppHost.waitFor(() -> LocalAppDB.getTourStopStatus(app).isEmpty());
            String sent = backend.getReceivedStopStatus().get(0);
            // The sent body is the failure message, so a mismatch shows what the backend received.
            assertTrue(sent, sent.startsWith("[") && sent.contains("\"stopDetails\":\"102 Music Room\""));
        }
        finally
        {
            app.stopSyncTimer();
            backend.stop();
        }
    }

    @Test
    public void aStopPlayedWhileTheSyncIsInFlightIsKeptForTheNextSync() throws Exception
    {
        SmartMansionApplication app = TourTestContent.installHouseTour();
        LocalAppDB.addTourStopStatus(app, new TourStopStatusDTO("key", null, null, null, null, "HouseTour", "101 Great Hall", 0, 1, 5));
        // the sync backend, where the next stop is played before the reply comes
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
        server.createContext("/tourStopStatus", exchange ->
        {
            LocalAppDB.addTourStopStatus(app, new TourStopStatusDTO("key", null, null, null, null, "HouseTour", "102 Music Room", 1, 1, 5));
            byte[] reply = "{\"status\": true, \"message\": \"ok\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        try
        {
            app.startSyncTimer();
            // Waits for the uploaded 101 row to go rather than for an empty table, since the 102
            // row added during the request must remain.
            AppHost.waitFor(() -> LocalAppDB.getTourStopStatus(app).stream().noneMatch(status -> "101 Great Hall".equals(status.stopDetails)));
            List<TourStopStatusDTO> kept = LocalAppDB.getTourStopStatus(app);
            assertEquals(1, kept.size());
            assertEquals("102 Music Room", kept.get(0).stopDetails);
        }
        finally
        {
            app.stopSyncTimer();
            server.stop(0);
        }
    }
}
