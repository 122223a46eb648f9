/*
 * Robolectric tests of waypoint storage: loading a waypoints text file through
 * WayPointManagerImpl, and updating a row through WayPointRepository.
 */
package com.zalnenor.android.ui.navigation.model;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WayPointManagerImplTest
{
    @Test
    public void waypointsFileIsStoredAndReadInSequence() throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getFilesDir(), "waypoints.txt");
        // Three coordinate lines; the middle one carries a "route via:" prefix before its pair and
        // is still expected to load as a waypoint.
        Files.write(file.toPath(), "40.1,-73.5\nroute via:40.2,-73.6\n40.3,-73.7\n".getBytes(StandardCharsets.UTF_8));
        WayPointManagerImpl manager = new WayPointManagerImpl(app);
        manager.initializeWayPointsDatabase(file.getPath(), null);
        // Loading the same file a second time must not duplicate rows; the test expects three
        // waypoints, not six.
        manager.initializeWayPointsDatabase(file.getPath(), null);

        List<WayPoint> wayPoints = manager.getAllWayPoints();
        assertEquals(3, wayPoints.size());
        for (int i = 0; i < 3; i++)
        {
            // Sequence numbers follow file order from 0. For i = 1, the second line gives "40.2"
            // and "-73.6".
            assertEquals(i, wayPoints.get(i).getWayPointSequenceNumber());
            assertEquals("40." + (i + 1), wayPoints.get(i).getLatitude());
            assertEquals("-73." + (i + 5), wayPoints.get(i).getLongitude());
        }
    }

    @Test
    public void aWaypointIsUpdatedInPlace()
    {
        WayPointRepository repository = new WayPointRepository(RuntimeEnvironment.getApplication());
        repository.insertWayPoint("40.1", "-73.5");
        // Updates the single inserted row by its id; the test expects one row holding the new
        // values, not a second row.
        repository.updateWayPoint(repository.getWayPoints().get(0).getWayPointId(), "40.25", "-73.65");

        List<WayPoint> wayPoints = repository.getWayPoints();
        assertEquals(1, wayPoints.size());
        assertEquals("40.25", wayPoints.get(0).getLatitude());
        assertEquals("-73.65", wayPoints.get(0).getLongitude());
    }
}
