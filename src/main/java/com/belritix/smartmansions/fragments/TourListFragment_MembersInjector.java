/*
 * Fills the two injected fields of TourListFragment from Dagger providers. injectMembers calls get
 * on each provider once per injection and assigns the values through the static helpers. These
 * helpers write the protected fields directly, which works because this class is in the fragment's
 * package.
 */
package com.belritix.smartmansions.fragments;

import com.belritix.smartmansions.service.TourGeofenceTracker;
import com.belritix.smartmansions.utils.SharedPreferencesManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TourListFragment_MembersInjector implements MembersInjector<TourListFragment> {
  private final Provider<TourGeofenceTracker> tourGeofenceTrackerProvider;

  private final Provider<SharedPreferencesManager> sharedPreferencesManagerProvider;

  public TourListFragment_MembersInjector(
      Provider<TourGeofenceTracker> tourGeofenceTrackerProvider,
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider) {
    this.tourGeofenceTrackerProvider = tourGeofenceTrackerProvider;
    this.sharedPreferencesManagerProvider = sharedPreferencesManagerProvider;
  }

  public static MembersInjector<TourListFragment> create(
      Provider<TourGeofenceTracker> tourGeofenceTrackerProvider,
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider) {
    return new TourListFragment_MembersInjector(tourGeofenceTrackerProvider, sharedPreferencesManagerProvider);
  }

  @Override
  public void injectMembers(TourListFragment instance) {
    // The geofence tracker is set first, then the preferences manager, and both are needed before
    // the fragment's onCreate runs.
    injectTourGeofenceTracker(instance, tourGeofenceTrackerProvider.get());
    injectSharedPreferencesManager(instance, sharedPreferencesManagerProvider.get());
  }

  public static void injectTourGeofenceTracker(
      TourListFragment instance, TourGeofenceTracker tourGeofenceTracker) {
    instance.tourGeofenceTracker = tourGeofenceTracker;
  }

  public static void injectSharedPreferencesManager(
      TourListFragment instance, SharedPreferencesManager sharedPreferencesManager) {
    instance.sharedPreferencesManager = sharedPreferencesManager;
  }
}
