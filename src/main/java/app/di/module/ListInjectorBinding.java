package app.di.module;

import app.calvenex.ui.PausedFragment;

/**
 * Injector contract for PausedFragment; ListInjectorFactory creates it and ListInjector implements
 * it.
 */
public interface ListInjectorBinding extends f.a.a<PausedFragment>
{
    interface Factory extends f.a.a.a_2<PausedFragment>
    {
    }
}
