/*
 * Declares the MainActivity injector type and the Factory that ActivityInjectorFactory implements.
 */
package app.di.module;

import com.fennelio.android.solitaire.MainActivity;

public interface ActivityInjector extends dagger.android.AndroidInjector<MainActivity>
{
    interface Factory extends dagger.android.AndroidInjector.Factory<MainActivity>
    {
    }
}
