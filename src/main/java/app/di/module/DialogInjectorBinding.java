package app.di.module;

import app.calvenex.ui.WonFragment;

/**
 * Injector contract for WonFragment; DialogInjectorFactory creates it and DialogInjector
 * implements it.
 */
public interface DialogInjectorBinding extends f.a.a<WonFragment>
{
    interface Factory extends f.a.a.a_2<WonFragment>
    {
    }
}
