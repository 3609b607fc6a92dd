/*
 * Binds AndroidInjector to StartFragment; the empty nested Factory is the matching
 * AndroidInjector.Factory for that fragment.
 */
package app.di.module;

import app.calvenex.ui.StartFragment;

/**
 * Injector contract for StartFragment; StartInjectorFactory creates it and StartInjector implements
 * it.
 */
public interface StartInjectorBinding extends dagger.android.AndroidInjector<StartFragment>
{
    interface Factory extends dagger.android.AndroidInjector.Factory<StartFragment>
    {
    }
}
