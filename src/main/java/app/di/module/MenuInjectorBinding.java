/*
 * Declares the injector and factory types for StatisticsFragment, implemented by
 * MenuInjectorFactory and MenuInjector.
 */
package app.di.module;

import app.calvenex.ui.StatisticsFragment;

public interface MenuInjectorBinding extends dagger.android.AndroidInjector<StatisticsFragment>
{
    interface Factory extends dagger.android.AndroidInjector.Factory<StatisticsFragment>
    {
    }
}
