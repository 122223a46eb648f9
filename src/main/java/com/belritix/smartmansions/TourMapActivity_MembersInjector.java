/*
 * Dagger members injector for TourMapActivity, holding one provider for each injected field.
 * injectMembers takes a value from each provider and assigns it straight to the activity's
 * protected fields, first the preferences manager and then the geofence tracker. The static
 * per-field methods let generated component code assign one field at a time. Sharing the
 * activity's package is what gives access to those protected fields.
 */
package com.belritix.smartmansions;

import com.belritix.smartmansions.service.TourGeofenceTracker;
import com.belritix.smartmansions.utils.SharedPreferencesManager;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings("WeakerAccess")
public final class TourMapActivity_MembersInjector implements MembersInjector<TourMapActivity> {
  private final Provider<SharedPreferencesManager> sharedPreferencesManagerProvider;

  private final Provider<TourGeofenceTracker> tourGeofenceTrackerProvider;

  public TourMapActivity_MembersInjector(Provider<SharedPreferencesManager> sharedPreferencesManagerProvider, Provider<TourGeofenceTracker> tourGeofenceTrackerProvider) {
    this.sharedPreferencesManagerProvider =sharedPreferencesManagerProvider;
    this.tourGeofenceTrackerProvider =tourGeofenceTrackerProvider;
  }

  public static MembersInjector<TourMapActivity> create(Provider<SharedPreferencesManager>  sharedPreferencesManagerProvider, Provider<TourGeofenceTracker>  tourGeofenceTrackerProvider) {
    return new TourMapActivity_MembersInjector( sharedPreferencesManagerProvider,  tourGeofenceTrackerProvider);
  }

  @Override
  public void injectMembers(TourMapActivity instance) {
    injectSharedPreferencesManager(instance, sharedPreferencesManagerProvider.get());
    injectTourGeofenceTracker(instance, tourGeofenceTrackerProvider.get());
  }

  public static void injectSharedPreferencesManager(TourMapActivity instance, SharedPreferencesManager sharedPreferencesManager) {
    instance.sharedPreferencesManager = sharedPreferencesManager;
  }

  public static void injectTourGeofenceTracker(TourMapActivity instance, TourGeofenceTracker tourGeofenceTracker) {
    instance.tourGeofenceTracker = tourGeofenceTracker;
  }
}
