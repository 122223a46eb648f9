/*
 * Supplies the preference file name String from ApplicationModule.providePreferenceFileName(). The
 * component calls the static method each time it builds a SharedPreferencesManager. A null name
 * from the module fails with a NullPointerException here instead of reaching the manager.
 */
package com.belritix.smartmansions.app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvidePreferenceFileNameFactory implements Factory<String> {
  private final ApplicationModule module;

  public ApplicationModule_ProvidePreferenceFileNameFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public String get() {
    return providePreferenceFileName(module);
  }

  public static ApplicationModule_ProvidePreferenceFileNameFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvidePreferenceFileNameFactory(module);
  }

  public static String providePreferenceFileName(ApplicationModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.providePreferenceFileName());
  }
}
