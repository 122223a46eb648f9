package com.belritix.smartmansions.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.belritix.smartmansions.data.TourStopStatusDTO;
import com.belritix.smartmansions.lambda_atg.ILambda;
import com.belritix.smartmansions.lambda_atg.LambdaClient;
import com.belritix.smartmansions.lambda_atg.models.LambdaResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import backend.TourBackend;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TourStopStatusSyncTest
{
    @Test
    public void pendingStatusesAreKeptInOrderSentAsAListAndCleared() throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();
        LocalAppDB.addTourStopStatus(app, new TourStopStatusDTO("key", "s1", 7, 9, "a@b.c", "11", "Great Hall", 0, 1, 5));
        LocalAppDB.addTourStopStatus(app, new TourStopStatusDTO("key", "s1", 7, 9, "a@b.c", "11", "Library", 3, 1, 5));
        ArrayList<TourStopStatusDTO> pending = LocalAppDB.getTourStopStatus(app);
        assertEquals(2, pending.size());
        assertEquals("Great Hall", pending.get(0).stopDetails);
        assertEquals(3, (int) pending.get(1).stopIndex);

        TourBackend backend = TourBackend.start(0);
        try
        {
            ILambda lambda = LambdaClient.getClient("http://127.0.0.1:" + backend.getPort() + "/").create(ILambda.class);
            backend.setRefuseSync(true);
            assertFalse(lambda.tourStopStatusCaptureFunc(pending).execute().body().getStatus());
            backend.setRefuseSync(false);
            LambdaResponse<Object> reply = lambda.tourStopStatusCaptureFunc(pending).execute().body();
            assertTrue(reply.getStatus());
            assertEquals("ok", reply.getMessage());
            String body = backend.getReceivedStopStatus().get(0);
            assertTrue(body, body.startsWith("[") && body.indexOf("Great Hall") < body.indexOf("Library"));
        }
        finally
        {
            backend.stop();
        }

        LocalAppDB.clearTourStopStatus(app);
        assertTrue(LocalAppDB.getTourStopStatus(app).isEmpty());
    }
}
