/*
 * Produces the FeatureConfiguration binding by passing a FeatureConfigurationImpl to
 * ApplicationModule.provideFeatureConfiguration. get() pulls the implementation from its provider
 * and routes it through the static method. That static method is also called directly by the
 * component, and it throws a NullPointerException when the module returns null.
 */
package com.belritix.smartmansions.app.di;

import com.belritix.smartmansions.configuration.FeatureConfiguration;
import com.belritix.smartmansions.configuration.FeatureConfigurationImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideFeatureConfigurationFactory implements Factory<FeatureConfiguration> {
  private final ApplicationModule module;

  private final Provider<FeatureConfigurationImpl> featureConfigurationImplProvider;

  public ApplicationModule_ProvideFeatureConfigurationFactory(ApplicationModule module,
      Provider<FeatureConfigurationImpl> featureConfigurationImplProvider) {
    this.module = module;
    this.featureConfigurationImplProvider = featureConfigurationImplProvider;
  }

  @Override
  public FeatureConfiguration get() {
    // The provider is queried on every get(). Whether callers share one configuration object
    // therefore depends on how that provider and the module method behave, not on this class.
    return provideFeatureConfiguration(module, featureConfigurationImplProvider.get());
  }

  public static ApplicationModule_ProvideFeatureConfigurationFactory create(ApplicationModule module,
      Provider<FeatureConfigurationImpl> featureConfigurationImplProvider) {
    return new ApplicationModule_ProvideFeatureConfigurationFactory(module, featureConfigurationImplProvider);
  }

  /**
   * The component calls this with a FeatureConfigurationImpl it has just built, bypassing the
   * provider field entirely.
   */
  public static FeatureConfiguration provideFeatureConfiguration(ApplicationModule instance,
      FeatureConfigurationImpl featureConfigurationImpl) {
    return Preconditions.checkNotNullFromProvides(instance.provideFeatureConfiguration(featureConfigurationImpl));
  }
}
