// Stand-in for the Google Direction library (akexorcist, 1.1.x), which is not served and whose web service cannot be reached: a route, one leg per stretch between its points.
package com.akexorcist.googledirection.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Route
{
    @SerializedName("legs")
    private List<Leg> legList;

    public Route(List<Leg> legList)
    {
        this.legList = legList;
    }

    public List<Leg> getLegList()
    {
        return legList;
    }
}
