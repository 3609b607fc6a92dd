package app.di.module;

import app.calvenex.CalvenexFragment;

/**
 * Injector contract for CalvenexFragment; PanelInjectorFactory creates it and PanelInjector
 * implements it.
 */
public interface PanelInjectorBinding extends dagger.android.AndroidInjector<CalvenexFragment>
{
    interface Factory extends dagger.android.AndroidInjector.Factory<CalvenexFragment>
    {
    }
}
