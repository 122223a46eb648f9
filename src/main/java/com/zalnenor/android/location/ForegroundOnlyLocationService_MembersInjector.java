/*
 * Sets the ForegroundOnlyLocationService's two injected fields from Dagger providers.
 * injectMembers asks each provider once per call, first for the SharedPreferencesManager and then
 * for the TourGeofenceTracker, and assigns each through a static helper.
 */
package com.zalnenor.android.location;

import com.belritix.smartmansions.service.TourGeofenceTracker;
import com.belritix.smartmansions.utils.SharedPreferencesManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ForegroundOnlyLocationService_MembersInjector implements MembersInjector<ForegroundOnlyLocationService> {
  private final Provider<SharedPreferencesManager> sharedPreferencesManagerProvider;

  private final Provider<TourGeofenceTracker> tourGeofenceTrackerProvider;

  public ForegroundOnlyLocationService_MembersInjector(
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider,
      Provider<TourGeofenceTracker> tourGeofenceTrackerProvider) {
    this.sharedPreferencesManagerProvider = sharedPreferencesManagerProvider;
    this.tourGeofenceTrackerProvider = tourGeofenceTrackerProvider;
  }

  /**
   * Creates a new injector on each call; nothing is cached.
   */
  public static MembersInjector<ForegroundOnlyLocationService> create(
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider,
      Provider<TourGeofenceTracker> tourGeofenceTrackerProvider) {
    return new ForegroundOnlyLocationService_MembersInjector(sharedPreferencesManagerProvider, tourGeofenceTrackerProvider);
  }

  @Override
  public void injectMembers(ForegroundOnlyLocationService instance) {
    // Each get may return a fresh or a shared object, depending on the provider's binding.
    injectSharedPreferencesManager(instance, sharedPreferencesManagerProvider.get());
    injectTourGeofenceTracker(instance, tourGeofenceTrackerProvider.get());
  }

  public static void injectSharedPreferencesManager(ForegroundOnlyLocationService instance,
      SharedPreferencesManager sharedPreferencesManager) {
    // Writes the Kotlin lateinit property directly; Java can do this because a non-private
    // lateinit property exposes its backing field, so making the property private would break
    // injection.
    instance.sharedPreferencesManager = sharedPreferencesManager;
  }

  public static void injectTourGeofenceTracker(ForegroundOnlyLocationService instance,
      TourGeofenceTracker tourGeofenceTracker) {
    instance.tourGeofenceTracker = tourGeofenceTracker;
  }
}
