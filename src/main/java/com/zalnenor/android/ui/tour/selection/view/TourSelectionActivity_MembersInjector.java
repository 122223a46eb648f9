/*
 * Fills the three injectable fields of a TourSelectionActivity through Dagger's MembersInjector
 * contract. The constructor, or create, keeps one Provider per dependency. injectMembers asks each
 * provider for an instance at call time, in the order dialog factory, asset manager util,
 * registration API. It hands each instance to the matching static setter, which assigns the
 * activity's field directly. The static setters can also be called alone to set a single field.
 */
package com.zalnenor.android.ui.tour.selection.view;

import com.belritix.smartmansions.utils.AssetManagerUtil;
import com.belritix.smartmansions.utils.DialogFactory;
import com.priretra.smartmansions.registration.api.RegistrationApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TourSelectionActivity_MembersInjector implements MembersInjector<TourSelectionActivity> {
  private final Provider<DialogFactory> dialogFactoryProvider;

  private final Provider<AssetManagerUtil> assetManagerUtilProvider;

  private final Provider<RegistrationApi> registrationApiProvider;

  public TourSelectionActivity_MembersInjector(Provider<DialogFactory> dialogFactoryProvider,
      Provider<AssetManagerUtil> assetManagerUtilProvider,
      Provider<RegistrationApi> registrationApiProvider) {
    this.dialogFactoryProvider = dialogFactoryProvider;
    this.assetManagerUtilProvider = assetManagerUtilProvider;
    this.registrationApiProvider = registrationApiProvider;
  }

  public static MembersInjector<TourSelectionActivity> create(
      Provider<DialogFactory> dialogFactoryProvider,
      Provider<AssetManagerUtil> assetManagerUtilProvider,
      Provider<RegistrationApi> registrationApiProvider) {
    return new TourSelectionActivity_MembersInjector(dialogFactoryProvider, assetManagerUtilProvider, registrationApiProvider);
  }

  @Override
  public void injectMembers(TourSelectionActivity instance) {
    // Each call runs get() again, so every injection takes whatever instance the provider returns
    // at that moment; nothing is cached here.
    injectDialogFactory(instance, dialogFactoryProvider.get());
    injectAssetManagerUtil(instance, assetManagerUtilProvider.get());
    injectRegistrationApi(instance, registrationApiProvider.get());
  }

  public static void injectDialogFactory(TourSelectionActivity instance,
      DialogFactory dialogFactory) {
    // Plain field assignment, so the activity's field must not be private and must be visible from
    // this package.
    instance.dialogFactory = dialogFactory;
  }

  public static void injectAssetManagerUtil(TourSelectionActivity instance,
      AssetManagerUtil assetManagerUtil) {
    instance.assetManagerUtil = assetManagerUtil;
  }

  public static void injectRegistrationApi(TourSelectionActivity instance,
      RegistrationApi registrationApi) {
    instance.registrationApi = registrationApi;
  }
}
