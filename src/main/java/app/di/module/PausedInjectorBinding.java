/*
 * Fixes AndroidInjector to PausedFragment, and the nested Factory does the same for
 * AndroidInjector.Factory, adding no methods of its own.
 */
package app.di.module;

import app.calvenex.ui.PausedFragment;

/**
 * Injector contract for PausedFragment; PausedInjectorFactory creates it and PausedInjector implements
 * it.
 */
public interface PausedInjectorBinding extends dagger.android.AndroidInjector<PausedFragment>
{
    interface Factory extends dagger.android.AndroidInjector.Factory<PausedFragment>
    {
    }
}
