/*
 * Sets the fragment's tracker field from a provider and asks that provider for a value on each
 * injectMembers call. The constructor and create only store the provider. The static
 * injectTourGeofenceTracker writes the field directly and needs no injector instance.
 */
package com.belritix.smartmansions.fragments;

import com.belritix.smartmansions.service.TourGeofenceTracker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FloorListFragment_MembersInjector implements MembersInjector<FloorListFragment> {
  private final Provider<TourGeofenceTracker> tourGeofenceTrackerProvider;

  public FloorListFragment_MembersInjector(
      Provider<TourGeofenceTracker> tourGeofenceTrackerProvider) {
    this.tourGeofenceTrackerProvider = tourGeofenceTrackerProvider;
  }

  public static MembersInjector<FloorListFragment> create(
      Provider<TourGeofenceTracker> tourGeofenceTrackerProvider) {
    return new FloorListFragment_MembersInjector(tourGeofenceTrackerProvider);
  }

  @Override
  public void injectMembers(FloorListFragment instance) {
    injectTourGeofenceTracker(instance, tourGeofenceTrackerProvider.get());
  }

  public static void injectTourGeofenceTracker(FloorListFragment instance,
      TourGeofenceTracker tourGeofenceTracker) {
    instance.tourGeofenceTracker = tourGeofenceTracker;
  }
}
