/*
 * Supplies MediaActionHelper objects for Dagger: get builds a new one on every call, while create
 * always returns the single factory held in InstanceHolder, whose static initialiser the JVM runs
 * once on first access.
 */
package com.zalnenor.android.media.receiver;

import dagger.internal.Factory;

public final class MediaActionHelper_Factory implements Factory<MediaActionHelper> {
  @Override
  public MediaActionHelper get() {
    return newInstance();
  }

  public static MediaActionHelper_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static MediaActionHelper newInstance() {
    return new MediaActionHelper();
  }

  private static final class InstanceHolder {
    private static final MediaActionHelper_Factory INSTANCE = new MediaActionHelper_Factory();
  }
}
