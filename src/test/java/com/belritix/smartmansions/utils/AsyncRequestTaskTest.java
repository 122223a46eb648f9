/*
 * Checks that repeated AsyncRequestTask requests share Volley network threads, by counting
 * NetworkDispatcher threads before and after three requests.
 */
package com.belritix.smartmansions.utils;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.android.volley.NetworkDispatcher;
import com.android.volley.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AsyncRequestTaskTest
{
    private static long networkThreads()
    {
        // Counts live threads that are Volley NetworkDispatcher instances, taken from the JVM-wide
        // thread map.
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread instanceof NetworkDispatcher).count();
    }

    @Test
    public void requestsShareTheNetworkThreads() throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();
        long before = networkThreads();
        for (int i = 0; i < 3; i++)
        {
            // get() blocks until each task finishes, so all three requests have created whatever
            // threads they use before the count.
            new AsyncRequestTask(app, "test", "http://127.0.0.1:8765/redeem", Request.Method.POST, null, null).execute().get();
        }

        // a queue runs four network threads
        long added = networkThreads() - before;
        // Three separate queues would add twelve threads; a bound of four allows a single shared
        // queue.
        assertTrue(added + " network threads added", added <= 4);
    }
}
