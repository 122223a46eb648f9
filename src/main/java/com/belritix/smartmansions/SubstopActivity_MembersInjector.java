/*
 * Fills the two injected fields of the substop activity from dependency providers. The static
 * factory builds the injector around a provider for the notifications helper and one for the media
 * action helper; each injectMembers call asks both providers for a value and passes it to a static
 * setter that writes the matching field, notifications first, then media.
 */
package com.belritix.smartmansions;

import com.zalnenor.android.media.receiver.MediaActionHelper;
import com.zalnenor.android.notification.NotificationsUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SubstopActivity_MembersInjector implements MembersInjector<SubstopActivity> {
  private final Provider<NotificationsUtils> notificationsUtilsProvider;

  private final Provider<MediaActionHelper> mediaActionHelperProvider;

  public SubstopActivity_MembersInjector(Provider<NotificationsUtils> notificationsUtilsProvider,
      Provider<MediaActionHelper> mediaActionHelperProvider) {
    this.notificationsUtilsProvider = notificationsUtilsProvider;
    this.mediaActionHelperProvider = mediaActionHelperProvider;
  }

  public static MembersInjector<SubstopActivity> create(
      Provider<NotificationsUtils> notificationsUtilsProvider,
      Provider<MediaActionHelper> mediaActionHelperProvider) {
    return new SubstopActivity_MembersInjector(notificationsUtilsProvider, mediaActionHelperProvider);
  }

  @Override
  public void injectMembers(SubstopActivity instance) {
    // Each provider is asked for a value on every injection, so whether activities share one
    // instance depends on the provider.
    injectNotificationsUtils(instance, notificationsUtilsProvider.get());
    injectMediaActionHelper(instance, mediaActionHelperProvider.get());
  }

  public static void injectNotificationsUtils(SubstopActivity instance, NotificationsUtils notificationsUtils) {
    // Assigning the field directly works because it is protected and this class is in the same
    // package.
    instance.notificationsUtils = notificationsUtils;
  }

  public static void injectMediaActionHelper(SubstopActivity instance, MediaActionHelper mediaActionHelper) {
    instance.mediaActionHelper = mediaActionHelper;
  }
}
