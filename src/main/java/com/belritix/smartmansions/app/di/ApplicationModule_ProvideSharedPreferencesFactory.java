/*
 * Turns a SharedPreferencesManager into the Android SharedPreferences binding through
 * ApplicationModule.provideSharedPreferences. get() first resolves the manager from its provider
 * and then hands it to the static helper, which rejects a null result from the module. No instance
 * is cached, so every get() asks both the provider and the module again.
 */
package com.belritix.smartmansions.app.di;

import android.content.SharedPreferences;

import com.belritix.smartmansions.utils.SharedPreferencesManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideSharedPreferencesFactory implements Factory<SharedPreferences> {
  private final ApplicationModule module;

  private final Provider<SharedPreferencesManager> sharedPreferencesManagerProvider;

  public ApplicationModule_ProvideSharedPreferencesFactory(ApplicationModule module,
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider) {
    this.module = module;
    this.sharedPreferencesManagerProvider = sharedPreferencesManagerProvider;
  }

  @Override
  public SharedPreferences get() {
    // The manager is fetched before the module method runs, so any failure while building the
    // manager surfaces before provideSharedPreferences is called.
    return provideSharedPreferences(module, sharedPreferencesManagerProvider.get());
  }

  public static ApplicationModule_ProvideSharedPreferencesFactory create(ApplicationModule module,
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider) {
    return new ApplicationModule_ProvideSharedPreferencesFactory(module, sharedPreferencesManagerProvider);
  }

  public static SharedPreferences provideSharedPreferences(ApplicationModule instance,
      SharedPreferencesManager sharedPreferencesManager) {
    return Preconditions.checkNotNullFromProvides(instance.provideSharedPreferences(sharedPreferencesManager));
  }
}
