/*
 * Builds RatingPrefs from MainActivity. The activity is fetched only when get() runs, and nothing
 * is cached, so each caller gets its own RatingPrefs.
 */
package app.solitaire.game.calvenex.ads;

import app.ads.RatingPrefs;

import com.fennelio.android.solitaire.MainActivity;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Supplies RatingPrefs read from the activity's default preferences; every get() constructs a
 * fresh one.
 */
public final class RatingPrefsProvider implements Factory<RatingPrefs>
{
    public final Provider<MainActivity> activityProvider;

    public RatingPrefsProvider(Provider<MainActivity> activityProvider)
    {
        this.activityProvider = activityProvider;
    }

    public RatingPrefs get()
    {
        return new RatingPrefs(activityProvider.get());
    }
}
