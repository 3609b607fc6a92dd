package app.di.module;

import app.calvenex.ui.AdsSettingsFragment;

/**
 * Injector contract for AdsSettingsFragment; HelperInjectorFactory creates it and HelperInjector
 * implements it.
 */
public interface HelperInjectorBinding extends f.a.a<AdsSettingsFragment>
{
    interface Factory extends f.a.a.a_2<AdsSettingsFragment>
    {
    }
}
