/*
 * Declares the AndroidInjector type for WonFragment and its nested AndroidInjector.Factory, both
 * only fixing the generic parameter.
 */
package app.di.module;

import app.calvenex.ui.WonFragment;

/**
 * Injector contract for WonFragment; WonInjectorFactory creates it and WonInjector
 * implements it.
 */
public interface WonInjectorBinding extends dagger.android.AndroidInjector<WonFragment>
{
    interface Factory extends dagger.android.AndroidInjector.Factory<WonFragment>
    {
    }
}
