/*
 * Builds an AdsHelper from four injected providers. The activity serves as its Context, and the
 * PremiumHelper, SolitaireStorage and FirebaseAnalytics come from the other three. Each get()
 * pulls a fresh value from every provider and makes a new AdsHelper, so keeping one helper per
 * activity is up to whoever wraps this factory.
 */
package app.solitaire.game.calvenex.ads;

import app.calvenex.settings.SolitaireStorage;

import com.fennelio.android.solitaire.MainActivity;
import com.fennelio.android.solitaire.helpers.AdsHelper;
import com.fennelio.android.solitaire.helpers.PremiumHelper;
import com.google.firebase.analytics.FirebaseAnalytics;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Supplies the AdsHelper over the activity, its PremiumHelper, the app-wide settings and
 * FirebaseAnalytics; every get() constructs a fresh one.
 */
public final class AdsHelperProvider implements Factory<AdsHelper>
{
    public final Provider<MainActivity> activityProvider;
    public final Provider<PremiumHelper> premiumHelperProvider;
    public final Provider<SolitaireStorage> settingsProvider;
    public final Provider<FirebaseAnalytics> analyticsProvider;

    public AdsHelperProvider(Provider<MainActivity> activityProvider, Provider<PremiumHelper> premiumHelperProvider,
            Provider<SolitaireStorage> settingsProvider, Provider<FirebaseAnalytics> analyticsProvider)
    {
        this.activityProvider = activityProvider;
        this.premiumHelperProvider = premiumHelperProvider;
        this.settingsProvider = settingsProvider;
        this.analyticsProvider = analyticsProvider;
    }

    public AdsHelper get()
    {
        // The providers are read in constructor order on every call. Any sharing of the activity,
        // PremiumHelper or analytics comes from those providers.
        return new AdsHelper(activityProvider.get(), premiumHelperProvider.get(), settingsProvider.get(), analyticsProvider.get());
    }
}
