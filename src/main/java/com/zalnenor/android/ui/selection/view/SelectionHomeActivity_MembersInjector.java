/*
 * Fills SelectionHomeActivity's two injected fields, dialogFactory and registration, from their
 * providers; each injectMembers call takes a fresh get() from both providers and assigns them
 * through the static helpers.
 */
package com.zalnenor.android.ui.selection.view;

import com.belritix.smartmansions.utils.DialogFactory;
import com.priretra.smartmansions.registration.api.RegistrationApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SelectionHomeActivity_MembersInjector implements MembersInjector<SelectionHomeActivity> {
  private final Provider<DialogFactory> dialogFactoryProvider;

  private final Provider<RegistrationApi> registrationProvider;

  public SelectionHomeActivity_MembersInjector(Provider<DialogFactory> dialogFactoryProvider,
      Provider<RegistrationApi> registrationProvider) {
    this.dialogFactoryProvider = dialogFactoryProvider;
    this.registrationProvider = registrationProvider;
  }

  /**
   * Static factory equivalent to calling the constructor with the same two providers.
   */
  public static MembersInjector<SelectionHomeActivity> create(
      Provider<DialogFactory> dialogFactoryProvider, 
      Provider<RegistrationApi> registrationProvider) {
    return new SelectionHomeActivity_MembersInjector(dialogFactoryProvider, registrationProvider);
  }

  @Override
  public void injectMembers(SelectionHomeActivity instance) {
    injectDialogFactory(instance, dialogFactoryProvider.get());
    injectRegistration(instance, registrationProvider.get());
  }

  /**
   * Writes straight into the protected field, which works because this class shares the activity's
   * package.
   */
  public static void injectDialogFactory(
      SelectionHomeActivity instance, DialogFactory dialogFactory) {
    instance.dialogFactory = dialogFactory;
  }

  public static void injectRegistration(
      SelectionHomeActivity instance, RegistrationApi registration) {
    instance.registration = registration;
  }
}
