/*
 * Builds a TourGeofenceTracker from a Context through
 * ApplicationModule.provideTourGeofenceTracker. The Context is resolved from its provider only
 * when get() runs, then forwarded to the static helper, which rejects a null tracker.
 */
package com.belritix.smartmansions.app.di;

import android.content.Context;

import com.belritix.smartmansions.service.TourGeofenceTracker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideTourGeofenceTrackerFactory implements Factory<TourGeofenceTracker> {
  private final ApplicationModule module;

  private final Provider<Context> contextProvider;

  public ApplicationModule_ProvideTourGeofenceTrackerFactory(ApplicationModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public TourGeofenceTracker get() {
    // Each call asks the module for a tracker again. The component wraps this factory in
    // DoubleCheck so that only the first call reaches here and every injection site then shares
    // that tracker.
    return provideTourGeofenceTracker(module, contextProvider.get());
  }

  public static ApplicationModule_ProvideTourGeofenceTrackerFactory create(ApplicationModule module,
      Provider<Context> contextProvider) {
    return new ApplicationModule_ProvideTourGeofenceTrackerFactory(module, contextProvider);
  }

  public static TourGeofenceTracker provideTourGeofenceTracker(ApplicationModule instance,
      Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideTourGeofenceTracker(context));
  }
}
