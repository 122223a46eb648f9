// Stand-in for the Google Direction library (akexorcist, 1.1.x), which is not served and whose web service cannot be reached: the route runs straight from the origin through each waypoint to the destination.
package com.akexorcist.googledirection.request;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.akexorcist.googledirection.DirectionCallback;
import com.akexorcist.googledirection.config.GoogleDirectionConfiguration;
import com.akexorcist.googledirection.model.Coordination;
import com.akexorcist.googledirection.model.Direction;
import com.akexorcist.googledirection.model.Info;
import com.akexorcist.googledirection.model.Leg;
import com.akexorcist.googledirection.model.Route;
import com.akexorcist.googledirection.model.RoutePolyline;
import com.akexorcist.googledirection.model.Step;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.maps.android.PolyUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class DirectionRequest
{
    private static final String TAG = "GoogleDirection";
    private static final String[] COMPASS = {"north", "northeast", "east", "southeast", "south", "southwest", "west", "northwest"};

    private final List<LatLng> mPoints = new ArrayList<>();
    private LatLng mDestination;
    private String mTransportMode = "driving";

    public DirectionRequest from(LatLng origin)
    {
        mPoints.add(0, origin);
        return this;
    }

    public DirectionRequest and(List<LatLng> waypoints)
    {
        mPoints.addAll(waypoints);
        return this;
    }

    public DirectionRequest to(LatLng destination)
    {
        mDestination = destination;
        return this;
    }

    public DirectionRequest transportMode(String transportMode)
    {
        mTransportMode = transportMode;
        return this;
    }

    // One leg of one step per stretch; the callback runs on the main thread, as the library's does.
    public void execute(DirectionCallback callback)
    {
        List<LatLng> points = new ArrayList<>(mPoints);
        points.add(mDestination);
        List<Leg> legs = new ArrayList<>();
        float heading = 0;
        for (int i = 0; i + 1 < points.size(); i++)
        {
            LatLng start = points.get(i);
            LatLng end = points.get(i + 1);
            float[] results = new float[3];
            Location.distanceBetween(start.latitude, start.longitude, end.latitude, end.longitude, results);
            String[] guidance = i == 0 ? new String[] {null, "Head <b>" + COMPASS[Math.round((results[1] + 360) % 360 / 45) % 8] + "</b>"}
                    : turn(((results[1] - heading) % 360 + 540) % 360 - 180);
            heading = results[2];
            int metres = Math.round(results[0]);
            Info distance = new Info(metres < 1000 ? metres + " m" : String.format(Locale.US, "%.1f km", metres / 1000f), metres);
            Step step = new Step(new Coordination(start), new Coordination(end), distance, new RoutePolyline(PolyUtil.encode(Arrays.asList(start, end))),
                    guidance[1], guidance[0], mTransportMode.toUpperCase(Locale.US));
            legs.add(new Leg(Collections.singletonList(step)));
        }
        Direction direction = new Direction("OK", Collections.singletonList(new Route(legs)));
        String rawBody = new Gson().toJson(direction);
        if (GoogleDirectionConfiguration.getInstance().isLogEnabled())
        {
            Log.d(TAG, rawBody);
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.onDirectionSuccess(direction, rawBody));
    }

    // The maneuver and the instruction for a turn of the given degrees, right if positive.
    private static String[] turn(float degrees)
    {
        String side = degrees > 0 ? "right" : "left";
        float angle = Math.abs(degrees);
        if (angle < 20)
        {
            return new String[] {"straight", "Continue <b>straight</b>"};
        }
        if (angle < 60)
        {
            return new String[] {"turn-slight-" + side, "Slight <b>" + side + "</b>"};
        }
        if (angle < 135)
        {
            return new String[] {"turn-" + side, "Turn <b>" + side + "</b>"};
        }
        if (angle < 170)
        {
            return new String[] {"turn-sharp-" + side, "Sharp <b>" + side + "</b>"};
        }
        return new String[] {"uturn-" + side, "Make a <b>U-turn</b>"};
    }
}
