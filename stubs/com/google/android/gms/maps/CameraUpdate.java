// Stand-in for the Google Maps SDK (play-services-maps), which needs Google Play services on a device: a change of the camera, a whole position or a new target.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate
{
    private final CameraPosition mPosition;
    private final LatLng mTarget;

    CameraUpdate(CameraPosition position, LatLng target)
    {
        mPosition = position;
        mTarget = target;
    }

    CameraPosition apply(CameraPosition current)
    {
        return mPosition != null ? mPosition : CameraPosition.builder(current).target(mTarget).build();
    }

    @Override
    public String toString()
    {
        return "CameraUpdate{" + (mPosition != null ? mPosition : "target=" + mTarget) + "}";
    }
}
