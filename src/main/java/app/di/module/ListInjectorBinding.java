package app.di.module;

import app.calvenex.ui.PausedFragment;

/**
 * Injector contract for PausedFragment; ListInjectorFactory creates it and ListInjector implements
 * it.
 */
public interface ListInjectorBinding extends dagger.android.AndroidInjector<PausedFragment>
{
    interface Factory extends dagger.android.AndroidInjector.Factory<PausedFragment>
    {
    }
}
