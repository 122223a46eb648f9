/*
 * Robolectric tests of MapModelImpl, which sends a list of route points out as direction requests
 * in batches and reports the steps of the route to a DirectionListener. The listener records the
 * step count of each route it reports and counts failures. The executor override in setUp lets the
 * background work run at once, and drive() idles the main looper so each batch's answer comes
 * back.
 */
package com.zalnenor.android.ui.navigation.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.akexorcist.googledirection.model.Direction;
import com.akexorcist.googledirection.model.Step;
import com.belritix.smartmansions.direction.DirectionListener;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MapModelImplTest
{
    private final Application mApp = RuntimeEnvironment.getApplication();
    private final MapModelImpl mModel = new MapModelImpl(mApp);
    /** The step count of each route reported, and the failures. */
    private final List<Integer> mRoutes = new ArrayList<>();
    /**
     * Counts onDirectionFailure calls across the whole test.
     */
    private int mFailures;
    private final DirectionListener mListener = new DirectionListener()
    {
        @Override
        public void onDirectionSuccess(List<Step> a_Steps)
        {
            mRoutes.add(a_Steps.size());
        }

        @Override
        public void onDirectionFailure(Throwable a_Throwable)
        {
            mFailures++;
        }
    };

    @Before
    public void setUp()
    {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static List<LatLng> route(int a_Points)
    {
        List<LatLng> points = new ArrayList<>();
        for (int i = 0; i < a_Points; i++)
        {
            // Points lie 0.001 degrees of latitude apart along one longitude, so a route of n
            // points has n - 1 legs.
            points.add(new LatLng(41.46 + i * 0.001, -71.29));
        }
        return points;
    }

    /** Asks for the route and lets each batch's answer come back. */
    private void drive(List<LatLng> a_Route)
    {
        // Clears the previous response, so the routes driven one after another in a test do not
        // mix their steps.
        mModel.clearDirectionResponse();
        mModel.makeDirectionRequest(null, a_Route, mListener);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void routesOfFullBatchesAreDrivenInFullAgainAndAgain()
    {
        drive(route(26));
        drive(route(51));
        drive(route(27));

        // Each route reports one step fewer than its points: 26 gives 25, 51 gives 50 and 27 gives
        // 26. The same model is reused across all three drives.
        assertEquals(List.of(25, 50, 26), mRoutes);
        assertEquals(0, mFailures);
    }

    @Test
    public void aBatchNotFoundFailsTheRouteAndStoresNothing()
    {
        mModel.makeDirectionRequest(null, route(27), mListener);
        // Runs only the next main-looper task, so later batches are not answered before the
        // injected reply.
        shadowOf(Looper.getMainLooper()).runOneTask();
        // Injects a ZERO_RESULTS direction with no routes, as if a batch was not found.
        mModel.onDirectionSuccess(new Direction("ZERO_RESULTS", new ArrayList<>()), null);

        assertEquals(1, mFailures);
        assertEquals(List.of(), mRoutes);
        // A failed route must not leave a direction JSON file behind.
        assertFalse(new File(mApp.getFilesDir(), MapModelImpl.DIRECTION_JSON_FILE_NAME).exists());
    }
}
