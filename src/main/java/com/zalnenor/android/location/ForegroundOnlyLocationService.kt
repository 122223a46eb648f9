/*
 * Listens to the platform LocationManager for as long as the service lives and forwards every fix
 * to the injected TourGeofenceTracker. onCreate injects dependencies, checks fine-location
 * permission and subscribes one listener to each available GPS and network provider; onDestroy
 * unsubscribes it.
 */
package com.zalnenor.android.location

import android.Manifest
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.os.IBinder
import androidx.core.content.ContextCompat
import com.belritix.smartmansions.app.SmartMansionApplication
import com.belritix.smartmansions.service.TourGeofenceTracker
import com.belritix.smartmansions.utils.FileLog
import com.belritix.smartmansions.utils.SharedPreferencesManager
import javax.inject.Inject

/**
 * Takes the device's location updates (GPS and network) while a tour screen is in the foreground,
 * and hands each to the [TourGeofenceTracker]. Started with startService, stopped with stopService.
 */
class ForegroundOnlyLocationService : Service() {

    @Inject
    lateinit var sharedPreferencesManager: SharedPreferencesManager

    @Inject
    lateinit var tourGeofenceTracker: TourGeofenceTracker

    private lateinit var locationManager: LocationManager

    private val locationListener = object : android.location.LocationListener {
        override fun onLocationChanged(location: Location) {
            FileLog.d(LOG_TAG, "onLocationChanged " + location.toText())
            tourGeofenceTracker.onLocationResult(location)
        }

        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}

        override fun onProviderEnabled(provider: String) {}

        override fun onProviderDisabled(provider: String) {}
    }

    override fun onCreate() {
        super.onCreate()
        (applicationContext as SmartMansionApplication).applicationComponent.inject(this)
        // Assigned before the permission check so that onDestroy, which follows stopSelf, can call
        // removeUpdates without touching an uninitialised lateinit property.
        locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            FileLog.d(LOG_TAG, "no location permission")
            stopSelf()
            return
        }

        // Both providers feed the same listener, so fixes from GPS and network arrive interleaved;
        // a provider missing from allProviders is skipped, since requesting an unknown provider
        // throws.
        for (provider in listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)) {
            if (provider in locationManager.allProviders) {
                // Requests a 1000 ms interval and a 0 metre minimum distance, so movement of any
                // size may produce a fix.
                locationManager.requestLocationUpdates(provider, UPDATE_INTERVAL_IN_MILLISECONDS, 0f, locationListener)
            }
        }
    }

    /**
     * Not restarted by the system if killed; it runs again only when started anew.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int) = START_NOT_STICKY

    /**
     * Returns null, so clients cannot bind to it.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        locationManager.removeUpdates(locationListener)
        super.onDestroy()
    }

    companion object {
        private val LOG_TAG = ForegroundOnlyLocationService::class.java.simpleName
        private const val UPDATE_INTERVAL_IN_MILLISECONDS = 1000L
    }
}
