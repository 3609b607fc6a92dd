/*
 * Fixes AndroidInjector to PremiumFragment, and its nested Factory fixes AndroidInjector.Factory
 * the same way; neither declares members.
 */
package app.di.module;

import app.calvenex.ui.PremiumFragment;

/**
 * Injector contract for PremiumFragment; PremiumInjectorFactory creates it and PremiumInjector
 * implements it.
 */
public interface PremiumInjectorBinding extends dagger.android.AndroidInjector<PremiumFragment>
{
    interface Factory extends dagger.android.AndroidInjector.Factory<PremiumFragment>
    {
    }
}
