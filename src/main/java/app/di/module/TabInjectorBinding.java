package app.di.module;

import app.calvenex.ui.StartFragment;

/**
 * Injector contract for StartFragment; ScreenInjectorFactory creates it and TabInjector implements
 * it.
 */
public interface TabInjectorBinding extends f.a.a<StartFragment>
{
    interface Factory extends f.a.a.a_2<StartFragment>
    {
    }
}
