package app.di.module;

import app.calvenex.ui.PremiumFragment;

/**
 * Injector contract for PremiumFragment; DrawerInjectorFactory creates it and DrawerInjector
 * implements it.
 */
public interface DrawerInjectorBinding extends f.a.a<PremiumFragment>
{
    interface Factory extends f.a.a.a_2<PremiumFragment>
    {
    }
}
