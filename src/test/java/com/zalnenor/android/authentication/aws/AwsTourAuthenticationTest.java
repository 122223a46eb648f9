package com.zalnenor.android.authentication.aws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.belritix.smartmansions.R;
import com.zalnenor.android.authentication.api.AuthCallback;
import com.zalnenor.android.authentication.aws.model.AuthResponse;
import com.zalnenor.android.authentication.aws.model.TourResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import backend.TourBackend;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AwsTourAuthenticationTest
{
    @Test
    public void validPasscodeGivesUserAndToursAndRefusedOneGivesMessage() throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();
        String appKey = app.getString(R.string.app_key_reedem_password);
        TourBackend backend = TourBackend.start(0);
        try
        {
            String url = "http://127.0.0.1:" + backend.getPort() + "/auth";
            Reply valid = authenticate(url, appKey, "RIDE2099");
            TourResponse user = valid.mResponse.getData().get(0);
            assertEquals("Alex Rider", user.getUser_name());
            assertEquals("HarborRide", user.getTour_list().get(1).getTour_name());
            assertEquals("2099-12-31", user.getTour_list().get(1).getExpiry_date());

            Reply refused = authenticate(url, appKey, "WRONG");
            assertNull(refused.mResponse);
            assertEquals("Invalid passcode", refused.mMessage);
        }
        finally
        {
            backend.stop();
        }
    }

    private static class Reply
    {
        AuthResponse mResponse;
        String mMessage;
        boolean mDone;
    }

    private static Reply authenticate(String a_Url, String a_AppKey, String a_PassCode) throws InterruptedException
    {
        Reply reply = new Reply();
        new AwsTourAuthentication().authenticateTour(a_Url, a_AppKey, a_PassCode, new AuthCallback()
        {
            @Override
            public void onSuccess(AuthResponse a_Response)
            {
                assertTrue(Looper.getMainLooper().isCurrentThread());
                reply.mResponse = a_Response;
                reply.mDone = true;
            }

            @Override
            public void onFailure(Throwable a_Throwable, String a_Message)
            {
                assertTrue(Looper.getMainLooper().isCurrentThread());
                reply.mMessage = a_Message;
                reply.mDone = true;
            }
        });
        for (int i = 0; !reply.mDone && i < 1000; i++)
        {
            Thread.sleep(5);
            ShadowLooper.idleMainLooper();
        }
        return reply;
    }
}
