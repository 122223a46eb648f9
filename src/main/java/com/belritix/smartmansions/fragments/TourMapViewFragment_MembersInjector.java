/*
 * Sets the geofence tracker and shared preferences manager fields on an existing
 * TourMapViewFragment. Each value comes from a Provider held since construction. injectMembers
 * asks each provider for a value at call time and passes it to a static setter, which assigns the
 * fragment field directly. That direct assignment needs both fields to be reachable from this
 * package. The static setters can also be called on their own with a value already in hand.
 */
package com.belritix.smartmansions.fragments;

import com.belritix.smartmansions.service.TourGeofenceTracker;
import com.belritix.smartmansions.utils.SharedPreferencesManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TourMapViewFragment_MembersInjector implements MembersInjector<TourMapViewFragment> {
  private final Provider<TourGeofenceTracker> tourGeofenceTrackerProvider;

  private final Provider<SharedPreferencesManager> sharedPreferencesManagerProvider;

  public TourMapViewFragment_MembersInjector(
      Provider<TourGeofenceTracker> tourGeofenceTrackerProvider,
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider) {
    this.tourGeofenceTrackerProvider = tourGeofenceTrackerProvider;
    this.sharedPreferencesManagerProvider = sharedPreferencesManagerProvider;
  }

  public static MembersInjector<TourMapViewFragment> create(
      Provider<TourGeofenceTracker> tourGeofenceTrackerProvider,
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider) {
    return new TourMapViewFragment_MembersInjector(
        tourGeofenceTrackerProvider, sharedPreferencesManagerProvider);
  }

  @Override
  public void injectMembers(TourMapViewFragment instance) {
    // get() is called again on every injectMembers call, so whether fragments share one tracker
    // depends on how the provider is bound.
    injectTourGeofenceTracker(instance, tourGeofenceTrackerProvider.get());
    injectSharedPreferencesManager(instance, sharedPreferencesManagerProvider.get());
  }

  public static void injectTourGeofenceTracker(
      TourMapViewFragment instance, TourGeofenceTracker tourGeofenceTracker) {
    instance.tourGeofenceTracker = tourGeofenceTracker;
  }

  public static void injectSharedPreferencesManager(
      TourMapViewFragment instance,
      SharedPreferencesManager sharedPreferencesManager) {
    instance.sharedPreferencesManager = sharedPreferencesManager;
  }
}
