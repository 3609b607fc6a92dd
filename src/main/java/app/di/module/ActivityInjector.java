package app.di.module;

import com.fennelio.android.solitaire.MainActivity;

/**
 * Injector contract for MainActivity; ActivityComponent implements it and ActivityInjectorFactory
 * creates it.
 */
public interface ActivityInjector extends f.a.a<MainActivity>
{
    interface Factory extends f.a.a.a_2<MainActivity>
    {
    }
}
