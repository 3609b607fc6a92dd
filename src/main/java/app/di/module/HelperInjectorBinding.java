package app.di.module;

import app.calvenex.ui.AdsSettingsFragment;

/**
 * Injector contract for AdsSettingsFragment; HelperInjectorFactory creates it and HelperInjector
 * implements it.
 */
public interface HelperInjectorBinding extends dagger.android.AndroidInjector<AdsSettingsFragment>
{
    interface Factory extends dagger.android.AndroidInjector.Factory<AdsSettingsFragment>
    {
    }
}
