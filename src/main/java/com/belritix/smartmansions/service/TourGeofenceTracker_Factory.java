/*
 * Dagger Factory for TourGeofenceTracker. get reads a Context from the provider and builds a new
 * tracker on every call, so instances are not shared by this class.
 */
package com.belritix.smartmansions.service;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TourGeofenceTracker_Factory implements Factory<TourGeofenceTracker> {
    private final Provider<Context> contextProvider;

    public TourGeofenceTracker_Factory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public TourGeofenceTracker get() {
        return newInstance(contextProvider.get());
    }

    public static TourGeofenceTracker_Factory create(Provider<Context> contextProvider) {
        return new TourGeofenceTracker_Factory(contextProvider);
    }

    /**
     * Builds a tracker directly from a Context, with no provider involved.
     */
    public static TourGeofenceTracker newInstance(Context context) {
        return new TourGeofenceTracker(context);
    }
}
