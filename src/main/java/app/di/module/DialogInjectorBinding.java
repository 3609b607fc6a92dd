package app.di.module;

import app.calvenex.ui.WonFragment;

/**
 * Injector contract for WonFragment; DialogInjectorFactory creates it and DialogInjector
 * implements it.
 */
public interface DialogInjectorBinding extends dagger.android.AndroidInjector<WonFragment>
{
    interface Factory extends dagger.android.AndroidInjector.Factory<WonFragment>
    {
    }
}
