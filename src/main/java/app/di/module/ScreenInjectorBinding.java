package app.di.module;

import app.calvenex.ui.LostFragment;

/**
 * Injector contract for LostFragment; ScreenInjectorFactory2 creates it and ScreenInjector
 * implements it.
 */
public interface ScreenInjectorBinding extends f.a.a<LostFragment>
{
    interface Factory extends f.a.a.a_2<LostFragment>
    {
    }
}
