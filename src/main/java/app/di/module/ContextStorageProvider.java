package app.di.module;

import android.content.Context;

import app.calvenex.settings.PrefsSolitaireStorage;

/**
 * Supplies SolitaireStorage from the context held by AppComponent; every get() constructs a fresh
 * PrefsSolitaireStorage.
 */
public final class ContextStorageProvider implements f.b.b_2
{
    public final h.a.a<Context> contextProvider;

    public ContextStorageProvider(h.a.a<Context> contextProvider)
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
            i.j.c.g_2.a("context");
            throw null;
        }
        else
        {
            result = new PrefsSolitaireStorage(context);
            b.d.b.b.e0.h_2.c(result, "Cannot return null from a non-@Nullable @Provides method");
            return result;
        }
    }
}
