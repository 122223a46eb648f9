/*
 * Supplies the RegistrationApi through NopRegistrationModule. get() fetches a NopRegistrationApi
 * from its provider on every call and passes it to the module's provideRegistrationApi.
 * checkNotNullFromProvides then throws if the module returns null. create() builds the factory,
 * and the static provideRegistrationApi runs the same step with an instance already in hand.
 */
package com.priretra.smartmansions.registration.api.nop.di;

import com.priretra.smartmansions.registration.api.RegistrationApi;
import com.priretra.smartmansions.registration.api.nop.NopRegistrationApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NopRegistrationModule_ProvideRegistrationApiFactory implements Factory<RegistrationApi> {
  private final NopRegistrationModule module;

  private final Provider<NopRegistrationApi> nopRegistrationApiProvider;

  public NopRegistrationModule_ProvideRegistrationApiFactory(NopRegistrationModule module,
      Provider<NopRegistrationApi> nopRegistrationApiProvider) {
    this.module = module;
    this.nopRegistrationApiProvider = nopRegistrationApiProvider;
  }

  @Override
  public RegistrationApi get() {
    // No caching here: each call asks the provider again.
    return provideRegistrationApi(module, nopRegistrationApiProvider.get());
  }

  public static NopRegistrationModule_ProvideRegistrationApiFactory create(NopRegistrationModule module,
      Provider<NopRegistrationApi> nopRegistrationApiProvider) {
    return new NopRegistrationModule_ProvideRegistrationApiFactory(module, nopRegistrationApiProvider);
  }

  public static RegistrationApi provideRegistrationApi(NopRegistrationModule instance,
      NopRegistrationApi nopRegistrationApi) {
    return Preconditions.checkNotNullFromProvides(instance.provideRegistrationApi(nopRegistrationApi));
  }
}
