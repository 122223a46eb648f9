/*
 * Gson fills both fields from the JSON keys named in the annotations. A missing status stays
 * false, and a missing message stays null.
 */
package com.belritix.smartmansions.lambda_atg.models;

import com.google.gson.annotations.SerializedName;

/**
 * The sync backend's answer: {"status": true|false, "message": "..."}.
 */
public class LambdaResponse<T>
{
    @SerializedName("status")
    private boolean status;

    @SerializedName("message")
    private String message;

    public boolean getStatus()
    {
        return status;
    }

    public String getMessage()
    {
        return message;
    }
}
