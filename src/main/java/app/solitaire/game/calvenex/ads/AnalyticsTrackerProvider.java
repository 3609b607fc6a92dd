/*
 * Builds an AnalyticsTracker from the activity provider and the FirebaseAnalytics provider. Each
 * get() reads both providers again and constructs a new tracker. Any sharing of one tracker must
 * therefore come from scoping applied outside this factory, since nothing here is cached.
 */
package app.solitaire.game.calvenex.ads;

import app.ads.AnalyticsTracker;

import com.fennelio.android.solitaire.MainActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Supplies the AnalyticsTracker over the activity (as its Context) and its FirebaseAnalytics;
 * every get() constructs a fresh one.
 */
public final class AnalyticsTrackerProvider implements Factory<AnalyticsTracker>
{
    public final Provider<MainActivity> activityProvider;
    public final Provider<FirebaseAnalytics> analyticsProvider;

    public AnalyticsTrackerProvider(Provider<MainActivity> activityProvider, Provider<FirebaseAnalytics> analyticsProvider)
    {
        this.activityProvider = activityProvider;
        this.analyticsProvider = analyticsProvider;
    }

    public AnalyticsTracker get()
    {
        return new AnalyticsTracker(activityProvider.get(), analyticsProvider.get());
    }
}
