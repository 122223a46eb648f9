// Stand-in for the Google Direction library (akexorcist, 1.1.x), which is not served and whose web service cannot be reached: one step of a leg, with the web API's JSON names (the app saves steps with Gson).
package com.akexorcist.googledirection.model;

import com.google.gson.annotations.SerializedName;

public class Step
{
    @SerializedName("start_location")
    private Coordination startLocation;
    @SerializedName("end_location")
    private Coordination endLocation;
    private Info distance;
    private RoutePolyline polyline;
    @SerializedName("html_instructions")
    private String htmlInstruction;
    private String maneuver;
    @SerializedName("travel_mode")
    private String travelMode;

    public Step(Coordination startLocation, Coordination endLocation, Info distance, RoutePolyline polyline,
                String htmlInstruction, String maneuver, String travelMode)
    {
        this.startLocation = startLocation;
        this.endLocation = endLocation;
        this.distance = distance;
        this.polyline = polyline;
        this.htmlInstruction = htmlInstruction;
        this.maneuver = maneuver;
        this.travelMode = travelMode;
    }

    public Coordination getStartLocation()
    {
        return startLocation;
    }

    public Coordination getEndLocation()
    {
        return endLocation;
    }

    public RoutePolyline getPolyline()
    {
        return polyline;
    }

    public String getHtmlInstruction()
    {
        return htmlInstruction;
    }

    public String getManeuver()
    {
        return maneuver;
    }

    public String getTravelMode()
    {
        return travelMode;
    }
}
