package app.di.module;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Supplies FirebaseAnalytics for a context. ActivityComponent passes the MainActivity as that
 * context.
 */
public final class FirebaseAnalyticsProvider implements f.b.b_2
{
    public final h.a.a<Context> contextProvider;

    public FirebaseAnalyticsProvider(h.a.a<Context> contextProvider)
    {
        this.contextProvider = contextProvider;
    }

    public Object get()
    {
        Context context = this.contextProvider.get();
        FirebaseAnalytics result;
        // A null context never reaches getInstance; this branch ends at throw null.
        if (context == null)
        {
            i.j.c.g_2.a("context");
            throw null;
        }
        else
        {
            // getInstance returns the process-wide instance, so repeated calls yield the same
            // object.
            FirebaseAnalytics instance = FirebaseAnalytics.getInstance(context);
            i.j.c.g_2.a(instance, "FirebaseAnalytics.getInstance(context)");
            result = instance;
            b.d.b.b.e0.h_2.c(result, "Cannot return null from a non-@Nullable @Provides method");
            return result;
        }
    }
}
