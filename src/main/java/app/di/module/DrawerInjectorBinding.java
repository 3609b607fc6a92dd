package app.di.module;

import app.calvenex.ui.PremiumFragment;

/**
 * Injector contract for PremiumFragment; DrawerInjectorFactory creates it and DrawerInjector
 * implements it.
 */
public interface DrawerInjectorBinding extends dagger.android.AndroidInjector<PremiumFragment>
{
    interface Factory extends dagger.android.AndroidInjector.Factory<PremiumFragment>
    {
    }
}
