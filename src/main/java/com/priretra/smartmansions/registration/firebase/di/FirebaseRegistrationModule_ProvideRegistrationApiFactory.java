/*
 * Supplies the RegistrationApi through FirebaseRegistrationModule, wrapping a
 * FirebaseRegistration. Each get() pulls a fresh value from firebaseRegistrationProvider and hands
 * it to the module's provideRegistrationApi. checkNotNullFromProvides rejects a null result.
 * create() is the static way to build the factory, and the static provideRegistrationApi runs the
 * module step directly when a FirebaseRegistration is already at hand.
 */
package com.priretra.smartmansions.registration.firebase.di;

import com.priretra.smartmansions.registration.api.RegistrationApi;
import com.priretra.smartmansions.registration.firebase.FirebaseRegistration;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FirebaseRegistrationModule_ProvideRegistrationApiFactory implements Factory<RegistrationApi> {
  private final FirebaseRegistrationModule module;

  private final Provider<FirebaseRegistration> firebaseRegistrationProvider;

  public FirebaseRegistrationModule_ProvideRegistrationApiFactory(FirebaseRegistrationModule module,
      Provider<FirebaseRegistration> firebaseRegistrationProvider) {
    this.module = module;
    this.firebaseRegistrationProvider = firebaseRegistrationProvider;
  }

  @Override
  public RegistrationApi get() {
    return provideRegistrationApi(module, firebaseRegistrationProvider.get());
  }

  public static FirebaseRegistrationModule_ProvideRegistrationApiFactory create(FirebaseRegistrationModule module,
      Provider<FirebaseRegistration> firebaseRegistrationProvider) {
    return new FirebaseRegistrationModule_ProvideRegistrationApiFactory(module, firebaseRegistrationProvider);
  }

  public static RegistrationApi provideRegistrationApi(FirebaseRegistrationModule instance,
      FirebaseRegistration firebaseRegistration) {
    // Throws instead of returning null, so get() never hands out null.
    return Preconditions.checkNotNullFromProvides(instance.provideRegistrationApi(firebaseRegistration));
  }
}
