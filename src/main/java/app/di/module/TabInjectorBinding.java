package app.di.module;

import app.calvenex.ui.StartFragment;

/**
 * Injector contract for StartFragment; ScreenInjectorFactory creates it and TabInjector implements
 * it.
 */
public interface TabInjectorBinding extends dagger.android.AndroidInjector<StartFragment>
{
    interface Factory extends dagger.android.AndroidInjector.Factory<StartFragment>
    {
    }
}
