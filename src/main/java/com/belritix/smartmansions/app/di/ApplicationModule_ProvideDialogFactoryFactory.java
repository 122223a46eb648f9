/*
 * Exposes ApplicationModule.provideDialogFactory() as a Dagger Factory. get() delegates to the
 * static provideDialogFactory, and the component below also calls that static method directly.
 * Dagger's checkNotNullFromProvides throws a NullPointerException if the module returns null, so a
 * null DialogFactory is never injected.
 */
package com.belritix.smartmansions.app.di;

import com.belritix.smartmansions.utils.DialogFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvideDialogFactoryFactory implements Factory<DialogFactory> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideDialogFactoryFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public DialogFactory get() {
    return provideDialogFactory(module);
  }

  public static ApplicationModule_ProvideDialogFactoryFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideDialogFactoryFactory(module);
  }

  public static DialogFactory provideDialogFactory(ApplicationModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideDialogFactory());
  }
}
