/*
 * Ties AdsSettingsFragment to Dagger-Android's AndroidInjector, and the empty nested Factory is
 * the matching AndroidInjector.Factory type.
 */
package app.di.module;

import app.calvenex.ui.AdsSettingsFragment;

/**
 * Injector contract for AdsSettingsFragment; AdsSettingsInjectorFactory creates it and AdsSettingsInjector
 * implements it.
 */
public interface AdsSettingsInjectorBinding extends dagger.android.AndroidInjector<AdsSettingsFragment>
{
    interface Factory extends dagger.android.AndroidInjector.Factory<AdsSettingsFragment>
    {
    }
}
