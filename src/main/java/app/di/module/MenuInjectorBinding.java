package app.di.module;

import app.calvenex.ui.StatisticsFragment;

/**
 * Injector contract for StatisticsFragment; MenuInjectorFactory creates it and MenuInjector
 * implements it.
 */
public interface MenuInjectorBinding extends f.a.a<StatisticsFragment>
{
    interface Factory extends f.a.a.a_2<StatisticsFragment>
    {
    }
}
