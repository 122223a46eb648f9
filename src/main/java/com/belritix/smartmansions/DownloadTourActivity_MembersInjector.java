/*
 * Fills the three injected fields of DownloadTourActivity from providers supplied at construction.
 * injectMembers asks each provider for one value per call and writes it straight into the
 * activity's protected field, in the order features, preferences, asset utility. The static inject
 * methods do the same for a single field when the value is already at hand.
 */
package com.belritix.smartmansions;

import com.belritix.smartmansions.configuration.FeatureConfiguration;
import com.belritix.smartmansions.utils.AssetManagerUtil;
import com.belritix.smartmansions.utils.SharedPreferencesManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DownloadTourActivity_MembersInjector implements MembersInjector<DownloadTourActivity> {
  private final Provider<FeatureConfiguration> mFeaturesProvider;

  private final Provider<SharedPreferencesManager> mSharedPreferencesManagerProvider;

  private final Provider<AssetManagerUtil> assetManagerUtilProvider;

  public DownloadTourActivity_MembersInjector(Provider<FeatureConfiguration> mFeaturesProvider,
      Provider<SharedPreferencesManager> mSharedPreferencesManagerProvider,
      Provider<AssetManagerUtil> assetManagerUtilProvider) {
    this.mFeaturesProvider = mFeaturesProvider;
    this.mSharedPreferencesManagerProvider = mSharedPreferencesManagerProvider;
    this.assetManagerUtilProvider = assetManagerUtilProvider;
  }

  /**
   * Only wraps the three providers; no value is requested until injectMembers runs.
   */
  public static MembersInjector<DownloadTourActivity> create(
      Provider<FeatureConfiguration> mFeaturesProvider,
      Provider<SharedPreferencesManager> mSharedPreferencesManagerProvider,
      Provider<AssetManagerUtil> assetManagerUtilProvider) {
    return new DownloadTourActivity_MembersInjector(mFeaturesProvider, mSharedPreferencesManagerProvider, assetManagerUtilProvider);
  }

  @Override
  public void injectMembers(DownloadTourActivity instance) {
    injectMFeatures(instance, mFeaturesProvider.get());
    injectMSharedPreferencesManager(instance, mSharedPreferencesManagerProvider.get());
    injectAssetManagerUtil(instance, assetManagerUtilProvider.get());
  }

  /**
   * A direct field write works here because the field is protected and this class is in the
   * activity's package.
   */
  public static void injectMFeatures(DownloadTourActivity instance,
      FeatureConfiguration mFeatures) {
    instance.mFeatures = mFeatures;
  }

  public static void injectMSharedPreferencesManager(DownloadTourActivity instance,
      SharedPreferencesManager mSharedPreferencesManager) {
    instance.mSharedPreferencesManager = mSharedPreferencesManager;
  }

  public static void injectAssetManagerUtil(DownloadTourActivity instance,
      AssetManagerUtil assetManagerUtil) {
    instance.assetManagerUtil = assetManagerUtil;
  }
}
