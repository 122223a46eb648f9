// Stand-in for the Google Direction library (akexorcist, 1.1.x), which is not served and whose web service cannot be reached: the steps from one point of the request to the next.
package com.akexorcist.googledirection.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Leg
{
    @SerializedName("steps")
    private List<Step> stepList;

    public Leg(List<Step> stepList)
    {
        this.stepList = stepList;
    }

    public List<Step> getStepList()
    {
        return stepList;
    }
}
