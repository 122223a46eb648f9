/*
 * Supplies FeatureConfigurationImpl instances to the dependency injector. create wraps a Resources
 * provider. Each get call takes Resources from that provider and builds a new instance through
 * newInstance. This factory caches nothing, so any reuse of an instance is left to the injector's
 * scoping.
 */
package com.belritix.smartmansions.configuration;

import android.content.res.Resources;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FeatureConfigurationImpl_Factory implements Factory<FeatureConfigurationImpl> {
  private final Provider<Resources> resourcesProvider;

  public FeatureConfigurationImpl_Factory(Provider<Resources> resourcesProvider) {
    this.resourcesProvider = resourcesProvider;
  }

  @Override
  public FeatureConfigurationImpl get() {
    return newInstance(resourcesProvider.get());
  }

  public static FeatureConfigurationImpl_Factory create(Provider<Resources> resourcesProvider) {
    return new FeatureConfigurationImpl_Factory(resourcesProvider);
  }

  public static FeatureConfigurationImpl newInstance(Resources resources) {
    return new FeatureConfigurationImpl(resources);
  }
}
