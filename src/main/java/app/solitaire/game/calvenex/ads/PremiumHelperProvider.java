/*
 * Turns the current MainActivity into a PremiumHelper. The provider is read at each get() and
 * never at construction, so creating this factory touches no activity.
 */
package app.solitaire.game.calvenex.ads;

import com.fennelio.android.solitaire.MainActivity;
import com.fennelio.android.solitaire.helpers.PremiumHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Supplies PremiumHelper for the activity held by ActivityComponent; every get() constructs a fresh
 * PremiumHelper (ActivityComponent keeps one per activity through DoubleCheck).
 */
public final class PremiumHelperProvider implements Factory<PremiumHelper>
{
    public final Provider<MainActivity> activityProvider;

    public PremiumHelperProvider(Provider<MainActivity> activityProvider)
    {
        this.activityProvider = activityProvider;
    }

    @Override
    public PremiumHelper get()
    {
        return new PremiumHelper(activityProvider.get());
    }
}
