/*
 * Fills the four injected fields of AuthSplashActivity from providers. The constructor or the
 * static create method stores one Provider per field. injectMembers then calls get on each
 * provider and passes the value to the matching static setter, which writes the field directly.
 * The setters can reach those protected fields because both classes share a package. They can also
 * be called alone to set a single field.
 */
package com.belritix.smartmansions;

import com.belritix.smartmansions.utils.AssetManagerUtil;
import com.belritix.smartmansions.utils.DialogFactory;
import com.belritix.smartmansions.utils.SharedPreferencesManager;
import com.priretra.smartmansions.registration.api.RegistrationApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AuthSplashActivity_MembersInjector implements MembersInjector<AuthSplashActivity> {
  private final Provider<SharedPreferencesManager> sharedPreferencesManagerProvider;

  private final Provider<DialogFactory> dialogFactoryProvider;

  private final Provider<RegistrationApi> registrationProvider;

  private final Provider<AssetManagerUtil> assetManagerUtilProvider;

  public AuthSplashActivity_MembersInjector(
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider,
      Provider<DialogFactory> dialogFactoryProvider,
      Provider<RegistrationApi> registrationProvider,
      Provider<AssetManagerUtil> assetManagerUtilProvider) {
    this.sharedPreferencesManagerProvider = sharedPreferencesManagerProvider;
    this.dialogFactoryProvider = dialogFactoryProvider;
    this.registrationProvider = registrationProvider;
    this.assetManagerUtilProvider = assetManagerUtilProvider;
  }

  /**
   * Does the same as the constructor but returns the MembersInjector interface type.
   */
  public static MembersInjector<AuthSplashActivity> create(
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider,
      Provider<DialogFactory> dialogFactoryProvider,
      Provider<RegistrationApi> registrationProvider,
      Provider<AssetManagerUtil> assetManagerUtilProvider) {
    return new AuthSplashActivity_MembersInjector(sharedPreferencesManagerProvider, dialogFactoryProvider, registrationProvider, assetManagerUtilProvider);
  }

  /**
   * Every call asks each provider again, so whether the same instance comes back depends on that
   * provider.
   */
  @Override
  public void injectMembers(AuthSplashActivity instance) {
    injectSharedPreferencesManager(instance, sharedPreferencesManagerProvider.get());
    injectDialogFactory(instance, dialogFactoryProvider.get());
    injectRegistration(instance, registrationProvider.get());
    injectAssetManagerUtil(instance, assetManagerUtilProvider.get());
  }

  public static void injectSharedPreferencesManager(AuthSplashActivity instance,
      SharedPreferencesManager sharedPreferencesManager) {
    instance.sharedPreferencesManager = sharedPreferencesManager;
  }

  public static void injectDialogFactory(AuthSplashActivity instance, DialogFactory dialogFactory) {
    instance.dialogFactory = dialogFactory;
  }

  public static void injectRegistration(AuthSplashActivity instance, RegistrationApi registration) {
    instance.registration = registration;
  }

  public static void injectAssetManagerUtil(AuthSplashActivity instance,
      AssetManagerUtil assetManagerUtil) {
    instance.assetManagerUtil = assetManagerUtil;
  }
}
