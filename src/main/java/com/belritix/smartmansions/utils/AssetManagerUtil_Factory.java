/*
 * Builds AssetManagerUtil instances for Dagger through its Factory interface: get takes a Context
 * from the injected provider on every call and passes it to newInstance, so each call returns a
 * new AssetManagerUtil.
 */
package com.belritix.smartmansions.utils;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AssetManagerUtil_Factory implements Factory<AssetManagerUtil> {
  private final Provider<Context> contextProvider;

  public AssetManagerUtil_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AssetManagerUtil get() {
    return newInstance(contextProvider.get());
  }

  public static AssetManagerUtil_Factory create(Provider<Context> contextProvider) {
    return new AssetManagerUtil_Factory(contextProvider);
  }

  public static AssetManagerUtil newInstance(Context context) {
    return new AssetManagerUtil(context);
  }
}
