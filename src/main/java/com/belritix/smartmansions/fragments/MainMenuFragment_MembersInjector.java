/*
 * Fills four fields of a main menu fragment from providers: the shared preferences manager, the
 * feature configuration, the registration API and the asset manager util. Each injectMembers call
 * asks every provider for one value, always in that order, and writes it through a static setter.
 * Each setter can also be called on its own to set just one field. The constructor and create only
 * keep the four providers.
 */
package com.belritix.smartmansions.fragments;

import com.belritix.smartmansions.configuration.FeatureConfiguration;
import com.belritix.smartmansions.utils.AssetManagerUtil;
import com.belritix.smartmansions.utils.SharedPreferencesManager;
import com.priretra.smartmansions.registration.api.RegistrationApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainMenuFragment_MembersInjector implements MembersInjector<MainMenuFragment> {
  /**
   * The dependencies are held as providers rather than values, so what each injection receives
   * depends on the provider.
   */
  private final Provider<SharedPreferencesManager> sharedPreferencesManagerProvider;

  private final Provider<FeatureConfiguration> featureSetProvider;

  private final Provider<RegistrationApi> registrationProvider;

  private final Provider<AssetManagerUtil> assetManagerUtilProvider;

  public MainMenuFragment_MembersInjector(
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider,
      Provider<FeatureConfiguration> featureSetProvider,
      Provider<RegistrationApi> registrationProvider,
      Provider<AssetManagerUtil> assetManagerUtilProvider) {
    this.sharedPreferencesManagerProvider = sharedPreferencesManagerProvider;
    this.featureSetProvider = featureSetProvider;
    this.registrationProvider = registrationProvider;
    this.assetManagerUtilProvider = assetManagerUtilProvider;
  }

  public static MembersInjector<MainMenuFragment> create(
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider,
      Provider<FeatureConfiguration> featureSetProvider,
      Provider<RegistrationApi> registrationProvider,
      Provider<AssetManagerUtil> assetManagerUtilProvider) {
    return new MainMenuFragment_MembersInjector(sharedPreferencesManagerProvider, featureSetProvider, registrationProvider, assetManagerUtilProvider);
  }

  /**
   * The providers are called in the listed order; if one throws, the fields before it are already
   * set and the fields after it are not.
   */
  @Override
  public void injectMembers(MainMenuFragment instance) {
    injectSharedPreferencesManager(instance, sharedPreferencesManagerProvider.get());
    injectFeatureSet(instance, featureSetProvider.get());
    injectRegistration(instance, registrationProvider.get());
    injectAssetManagerUtil(instance, assetManagerUtilProvider.get());
  }

  public static void injectSharedPreferencesManager(MainMenuFragment instance,
      SharedPreferencesManager sharedPreferencesManager) {
    instance.sharedPreferencesManager = sharedPreferencesManager;
  }

  public static void injectFeatureSet(MainMenuFragment instance, FeatureConfiguration featureSet) {
    instance.featureSet = featureSet;
  }

  public static void injectRegistration(MainMenuFragment instance, RegistrationApi registration) {
    instance.registration = registration;
  }

  public static void injectAssetManagerUtil(MainMenuFragment instance,
      AssetManagerUtil assetManagerUtil) {
    instance.assetManagerUtil = assetManagerUtil;
  }
}
