/*
 * Declares the AndroidInjector type for LostFragment and, nested, its AndroidInjector.Factory.
 * Both only fix the generic parameter.
 */
package app.di.module;

import app.calvenex.ui.LostFragment;

/**
 * Injector contract for LostFragment; LostInjectorFactory creates it and LostInjector
 * implements it.
 */
public interface LostInjectorBinding extends dagger.android.AndroidInjector<LostFragment>
{
    interface Factory extends dagger.android.AndroidInjector.Factory<LostFragment>
    {
    }
}
