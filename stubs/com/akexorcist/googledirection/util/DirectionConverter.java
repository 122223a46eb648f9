// Stand-in for the Google Direction library (akexorcist, 1.1.x), which is not served and whose web service cannot be reached: turns steps into lines for the map.
package com.akexorcist.googledirection.util;

import android.content.Context;

import com.akexorcist.googledirection.model.Step;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class DirectionConverter
{
    // Walking steps get the walking width and colour, all others the transit ones.
    public static ArrayList<PolylineOptions> createTransitPolyline(Context context, List<Step> stepList, int transitWidth, int transitColor,
                                                                   int walkingWidth, int walkingColor)
    {
        ArrayList<PolylineOptions> polylines = new ArrayList<>();
        for (Step step : stepList)
        {
            boolean walking = "WALKING".equals(step.getTravelMode());
            polylines.add(new PolylineOptions().addAll(step.getPolyline().getPointList())
                    .width(walking ? walkingWidth : transitWidth).color(walking ? walkingColor : transitColor));
        }
        return polylines;
    }
}
