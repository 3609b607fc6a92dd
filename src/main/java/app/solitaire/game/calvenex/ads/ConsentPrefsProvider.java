package app.solitaire.game.calvenex.ads;

import app.ads.ConsentPrefs;

import com.fennelio.android.solitaire.MainActivity;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Supplies ConsentPrefs read from the activity's default preferences; every get() constructs a
 * fresh one.
 */
public final class ConsentPrefsProvider implements Factory<ConsentPrefs>
{
    public final Provider<MainActivity> activityProvider;

    public ConsentPrefsProvider(Provider<MainActivity> activityProvider)
    {
        this.activityProvider = activityProvider;
    }

    public ConsentPrefs get()
    {
        return new ConsentPrefs(activityProvider.get());
    }
}
