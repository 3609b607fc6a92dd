package app.di.module;

import app.calvenex.ui.LostFragment;

/**
 * Injector contract for LostFragment; ScreenInjectorFactory2 creates it and ScreenInjector
 * implements it.
 */
public interface ScreenInjectorBinding extends dagger.android.AndroidInjector<LostFragment>
{
    interface Factory extends dagger.android.AndroidInjector.Factory<LostFragment>
    {
    }
}
