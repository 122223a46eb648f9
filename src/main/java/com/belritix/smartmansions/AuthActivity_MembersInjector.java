/*
 * Fills the two injected fields of AuthActivity for Dagger. injectMembers asks each provider for
 * one value per call and assigns it directly, which works only because those fields are protected
 * and this class is in the same package.
 */
package com.belritix.smartmansions;

import com.belritix.smartmansions.utils.DialogFactory;
import com.belritix.smartmansions.utils.SharedPreferencesManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AuthActivity_MembersInjector implements MembersInjector<AuthActivity> {
  private final Provider<DialogFactory> dialogFactoryProvider;

  private final Provider<SharedPreferencesManager> sharedPreferencesManagerProvider;

  public AuthActivity_MembersInjector(
      Provider<DialogFactory> dialogFactoryProvider,
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider) {
    this.dialogFactoryProvider = dialogFactoryProvider;
    this.sharedPreferencesManagerProvider = sharedPreferencesManagerProvider;
  }

  public static MembersInjector<AuthActivity> create(
      Provider<DialogFactory> dialogFactoryProvider,
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider) {
    return new AuthActivity_MembersInjector(dialogFactoryProvider, sharedPreferencesManagerProvider);
  }

  @Override
  public void injectMembers(AuthActivity instance) {
    // The dialog factory is set first, then the preferences manager. Both are set before
    // AuthActivity touches any view.
    injectDialogFactory(instance, dialogFactoryProvider.get());
    injectSharedPreferencesManager(instance, sharedPreferencesManagerProvider.get());
  }

  /**
   * Static, so a single field can be set from a ready value without any provider.
   */
  public static void injectDialogFactory(AuthActivity instance, DialogFactory dialogFactory) {
    instance.dialogFactory = dialogFactory;
  }

  public static void injectSharedPreferencesManager(AuthActivity instance,
      SharedPreferencesManager sharedPreferencesManager) {
    instance.sharedPreferencesManager = sharedPreferencesManager;
  }
}
