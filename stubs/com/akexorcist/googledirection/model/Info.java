// Stand-in for the Google Direction library (akexorcist, 1.1.x), which is not served and whose web service cannot be reached: a distance as text and as a value in metres.
package com.akexorcist.googledirection.model;

public class Info
{
    private String text;
    private int value;

    public Info(String text, int value)
    {
        this.text = text;
        this.value = value;
    }
}
