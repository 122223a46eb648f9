// Stand-in for the Google Direction library (akexorcist, 1.1.x), which is not served and whose web service cannot be reached: the answer to a request, with the web API's JSON names.
package com.akexorcist.googledirection.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Direction
{
    private String status;
    @SerializedName("routes")
    private List<Route> routeList;

    public Direction(String status, List<Route> routeList)
    {
        this.status = status;
        this.routeList = routeList;
    }

    public boolean isOK()
    {
        return "OK".equals(status);
    }

    public List<Route> getRouteList()
    {
        return routeList;
    }
}
