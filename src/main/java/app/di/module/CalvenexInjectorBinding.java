/*
 * Marks CalvenexFragment as injectable through AndroidInjector, and the empty nested Factory is
 * the factory type matched to it.
 */
package app.di.module;

import app.calvenex.CalvenexFragment;

/**
 * Injector contract for CalvenexFragment; CalvenexInjectorFactory creates it and CalvenexInjector
 * implements it.
 */
public interface CalvenexInjectorBinding extends dagger.android.AndroidInjector<CalvenexFragment>
{
    interface Factory extends dagger.android.AndroidInjector.Factory<CalvenexFragment>
    {
    }
}
