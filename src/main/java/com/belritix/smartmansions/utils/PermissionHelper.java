/*
 * Checks whether the storage and location permission pairs are granted, requiring both permissions
 * of a pair. It only checks and never requests them.
 */
package com.belritix.smartmansions.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Tells whether the storage and location permissions the tours need are granted.
 */
public class PermissionHelper
{
    private final Context mContext;

    public PermissionHelper(Context a_Context)
    {
        mContext = a_Context;
    }

    public boolean checkStoragePermissions()
    {
        // If either read or write is missing, the result is false.
        return isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)
                && isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public boolean checkLocationPermissions()
    {
        // Both coarse and fine location must be granted; coarse alone gives false.
        return isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)
                && isGranted(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private boolean isGranted(String a_Permission)
    {
        return ContextCompat.checkSelfPermission(mContext, a_Permission) == PackageManager.PERMISSION_GRANTED;
    }
}
