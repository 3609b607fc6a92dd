package app.di.module;

import app.calvenex.CalvenexFragment;

/**
 * Injector contract for CalvenexFragment; PanelInjectorFactory creates it and PanelInjector
 * implements it.
 */
public interface PanelInjectorBinding extends f.a.a<CalvenexFragment>
{
    interface Factory extends f.a.a.a_2<CalvenexFragment>
    {
    }
}
