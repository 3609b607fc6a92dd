/*
 * Turns the Context from contextProvider into a PrefsSolitaireStorage each time get() runs.
 * Nothing is cached here, so sharing one storage is left to whoever wraps this factory. A null
 * context is rejected before any construction, and the result is checked, which keeps to Dagger's
 * contract that this binding never yields null.
 */
package app.di.module;

import android.content.Context;

import app.calvenex.settings.PrefsSolitaireStorage;

/**
 * Supplies SolitaireStorage from the context held by AppComponent; every get() constructs a fresh
 * PrefsSolitaireStorage.
 */
public final class SolitaireStorageProvider implements dagger.internal.Factory
{
    public final javax.inject.Provider<Context> contextProvider;

    public SolitaireStorageProvider(javax.inject.Provider<Context> contextProvider)
    {
        this.contextProvider = contextProvider;
    }

    public Object get()
    {
        Context context = this.contextProvider.get();
        PrefsSolitaireStorage result;
        // A null context never reaches the constructor; this branch ends at throw null.
        if (context == null)
        {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
            throw null;
        }
        else
        {
            result = new PrefsSolitaireStorage(context);
            // Just after a constructor call the result cannot be null, so this check always passes
            // and the method always returns a storage.
            dagger.internal.Preconditions.checkNotNull(result, "Cannot return null from a non-@Nullable @Provides method");
            return result;
        }
    }
}
