/*
 * Supplies FirebaseAnalytics for the Context its provider yields, through
 * FirebaseAnalytics.getInstance. A null context is passed to Kotlin's checkNotNullParameter, which
 * throws, and the returned instance is checked non-null twice before it is returned.
 * ActivityComponent wraps this provider in DoubleCheck, so getInstance runs once per activity
 * component.
 */
package app.di.module;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

public final class FirebaseAnalyticsProvider implements dagger.internal.Factory
{
    public final javax.inject.Provider<Context> contextProvider;

    public FirebaseAnalyticsProvider(javax.inject.Provider<Context> contextProvider)
    {
        this.contextProvider = contextProvider;
    }

    public Object get()
    {
        Context context = this.contextProvider.get();
        FirebaseAnalytics result;
        if (context == null)
        {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
            throw null;
        }
        else
        {
            FirebaseAnalytics instance = FirebaseAnalytics.getInstance(context);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(instance, "FirebaseAnalytics.getInstance(context)");
            result = instance;
            dagger.internal.Preconditions.checkNotNull(result, "Cannot return null from a non-@Nullable @Provides method");
            return result;
        }
    }
}
