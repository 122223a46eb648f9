// Stand-in for the Google Maps SDK (play-services-maps), which needs Google Play services on a device: called with the map once it is ready.
package com.google.android.gms.maps;

public interface OnMapReadyCallback
{
    void onMapReady(GoogleMap googleMap);
}
