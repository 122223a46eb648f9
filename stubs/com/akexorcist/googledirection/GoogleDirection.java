// Stand-in for the Google Direction library (akexorcist, 1.1.x), which is not served and whose web service cannot be reached: starts a request.
package com.akexorcist.googledirection;

import com.akexorcist.googledirection.request.DirectionRequest;

public class GoogleDirection
{
    // The key is for the web service, which the stand-in does not call.
    public static DirectionRequest withServerKey(String apiKey)
    {
        return new DirectionRequest();
    }
}
