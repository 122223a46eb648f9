// Stand-in for the Google Maps SDK (play-services-maps), which needs Google Play services on a device: where the camera looks.
package com.google.android.gms.maps.model;

/**
 * Keeps the four fields exactly as given, where the real constructor rejects a tilt outside 0 to
 * 90 and normalizes the bearing.
 */
public final class CameraPosition
{
    public final LatLng target;
    public final float zoom;
    public final float tilt;
    public final float bearing;

    public CameraPosition(LatLng target, float zoom, float tilt, float bearing)
    {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }

    public static Builder builder(CameraPosition camera)
    {
        return new Builder(camera);
    }

    @Override
    public String toString()
    {
        return "CameraPosition{target=" + target + ", zoom=" + zoom + ", tilt=" + tilt + ", bearing=" + bearing + "}";
    }

    public static final class Builder
    {
        private LatLng mTarget;
        private float mZoom;
        private float mTilt;
        private float mBearing;

        Builder(CameraPosition camera)
        {
            mTarget = camera.target;
            mZoom = camera.zoom;
            mTilt = camera.tilt;
            mBearing = camera.bearing;
        }

        public Builder target(LatLng target)
        {
            mTarget = target;
            return this;
        }

        public Builder zoom(float zoom)
        {
            mZoom = zoom;
            return this;
        }

        public Builder tilt(float tilt)
        {
            mTilt = tilt;
            return this;
        }

        public Builder bearing(float bearing)
        {
            mBearing = bearing;
            return this;
        }

        public CameraPosition build()
        {
            return new CameraPosition(mTarget, mZoom, mTilt, mBearing);
        }
    }
}
