// Stand-in for the Google Direction library (akexorcist, 1.1.x), which is not served and whose web service cannot be reached: told the route or the failure.
package com.akexorcist.googledirection;

import com.akexorcist.googledirection.model.Direction;

public interface DirectionCallback
{
    void onDirectionSuccess(Direction direction, String rawBody);

    void onDirectionFailure(Throwable t);
}
