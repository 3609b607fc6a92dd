/*
 * Wires the solitaire app's dependencies by hand, in the style of Dagger components. The
 * AppComponent holds the context and two lazily built stores shared app-wide, and
 * inject(AppInjector) gives the app a dispatching injector that knows only MainActivity. For
 * MainActivity that injector asks activityInjectorFactory for an ActivityInjectorFactory, whose
 * create builds an ActivityComponent holding per-activity helpers and one factory provider per
 * fragment. ActivityComponent.inject fills MainActivity and hands it a dispatching injector from
 * createInjector, keyed by each fragment class. Each fragment injector then fills its fragment and
 * passes on a fresh injector over the same map.
 */
package app.di.module;

import android.content.Context;

import app.di.base.AppInjector;
import app.calvenex.ui.AdsSettingsFragment;
import app.calvenex.ui.LostFragment;
import app.calvenex.ui.PausedFragment;
import app.calvenex.ui.PremiumFragment;
import app.calvenex.ui.StartFragment;
import app.calvenex.ui.StatisticsFragment;
import app.calvenex.ui.WonFragment;
import app.solitaire.game.calvenex.ads.AdsHelperProvider;
import app.ads.AnalyticsTracker;
import app.solitaire.game.calvenex.ads.AnalyticsTrackerProvider;
import app.ads.RatingPrefs;
import app.solitaire.game.calvenex.ads.RatingPrefsProvider;
import app.solitaire.game.calvenex.ads.PremiumHelperProvider;
import app.calvenex.CalvenexFragment;
import app.calvenex.settings.SolitaireStorage;
import app.calvenex.settings.StatisticsStore;

import com.fennelio.android.solitaire.MainActivity;
import com.fennelio.android.solitaire.helpers.AdsHelper;
import com.fennelio.android.solitaire.helpers.PremiumHelper;
import com.google.firebase.analytics.FirebaseAnalytics;

import dagger.android.DispatchingAndroidInjector;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class AppComponent implements AppInjectorBinding
{
    /**
     * Each get yields a new ActivityInjectorFactory; this provider is the MainActivity entry both
     * in inject(AppInjector)'s map and in every map createInjector builds.
     */
    public javax.inject.Provider<ActivityInjector.Factory> activityInjectorFactory;
    /**
     * InstanceFactory hands back the constructor's context on every get.
     */
    public javax.inject.Provider<Context> contextProvider;
    /**
     * DoubleCheck builds the store on the first get and caches it, so every ActivityComponent of
     * this AppComponent shares one SolitaireStorage.
     */
    public javax.inject.Provider<SolitaireStorage> settingsProvider;
    /**
     * Shared the same way as settingsProvider: one StatisticsStore for all activities and
     * fragments served by this component.
     */
    public javax.inject.Provider<StatisticsStore> statisticsProvider;

    /**
     * context must not be null: the check below throws a NullPointerException with the message
     * instance cannot be null before any store provider exists.
     */
    public AppComponent(Context context, ActivityFactoryProvider activityFactoryProvider)
    {
        // activityInjectorFactory reads no other field, so it can be assigned before the context
        // check.
        activityInjectorFactory = new ActivityFactoryProvider(this);

        dagger.internal.Preconditions.checkNotNull(context, "instance cannot be null");
        contextProvider = dagger.internal.InstanceFactory.create(context);
        // Both store providers take contextProvider, so it must be assigned first; the stores
        // themselves are not created until their first get.
        settingsProvider = dagger.internal.DoubleCheck.provider(new SolitaireStorageProvider(contextProvider));
        statisticsProvider = dagger.internal.DoubleCheck.provider(new StatisticsStoreProvider(contextProvider));
    }


    /**
     * Keeps no state of its own; each create call builds the per-activity graph for one
     * MainActivity.
     */
    public final class ActivityInjectorFactory implements ActivityInjector.Factory
    {
        public ActivityInjectorFactory(ActivityFactoryProvider activityFactoryProvider)
        {
        }

        @Override
        public dagger.android.AndroidInjector create(MainActivity mainActivity)
        {
            // A null activity reaches throw null, which raises a NullPointerException.
            if (mainActivity == null)
            {
                throw null;
            } else
            {
                // Each call returns a new ActivityComponent, so helpers cached in it are not
                // shared between two activity instances.
                return new ActivityComponent(mainActivity, null);
            }
        }
    }


    /**
     * Per-activity component that builds MainActivity's helpers and the injector factories for its
     * fragments. Each injector factory field is named after the fragment it serves.
     */
    public final class ActivityComponent implements ActivityInjector
    {
        /**
         * Each factory provider holds only this component and creates a new injector factory on
         * every get; createInjector maps these eight fields to their fragment classes.
         */
        public javax.inject.Provider<StartInjectorBinding.Factory> startInjectorFactory;
        public javax.inject.Provider<CalvenexInjectorBinding.Factory> calvenexInjectorFactory;
        public javax.inject.Provider<PausedInjectorBinding.Factory> pausedInjectorFactory;
        /**
         * Typed with MenuInjectorBinding, whose Factory creates injectors for StatisticsFragment.
         */
        public javax.inject.Provider<MenuInjectorBinding.Factory> statisticsInjectorFactory;
        public javax.inject.Provider<PremiumInjectorBinding.Factory> premiumInjectorFactory;
        public javax.inject.Provider<WonInjectorBinding.Factory> wonInjectorFactory;
        public javax.inject.Provider<LostInjectorBinding.Factory> lostInjectorFactory;
        public javax.inject.Provider<AdsSettingsInjectorBinding.Factory> adsSettingsInjectorFactory;

        /**
         * The DoubleCheck providers among these build their value once per ActivityComponent;
         * activity returns the injected MainActivity itself.
         */
        public javax.inject.Provider<FirebaseAnalytics> analytics;
        public javax.inject.Provider<MainActivity> activity;
        public javax.inject.Provider<AnalyticsTracker> analyticsTracker;
        public javax.inject.Provider<RatingPrefs> ratingPrefs;
        public javax.inject.Provider<PremiumHelper> premiumHelper;
        public javax.inject.Provider<AdsHelper> adsHelper;
        /**
         * Built over the AppComponent's shared settingsProvider, so every CalvenexFragment of one
         * activity receives the same factory.
         */
        public javax.inject.Provider<SettingsViewModelFactory> viewModelFactory;


        /**
         * Helper providers are assigned in dependency order: activity before analytics, analytics
         * before analyticsTracker and adsHelper, premiumHelper before adsHelper; reordering would
         * pass a still-null field to a provider's constructor.
         */
        public ActivityComponent(MainActivity mainActivity, ActivityFactoryProvider activityFactoryProvider)
        {
            // These read no other field, so they may be assigned before activity.
            startInjectorFactory = new StartInjectorFactoryProvider(this);
            calvenexInjectorFactory = new CalvenexInjectorFactoryProvider(this);
            pausedInjectorFactory = new PausedInjectorFactoryProvider(this);
            statisticsInjectorFactory = new MenuInjectorFactoryProvider(this);
            premiumInjectorFactory = new PremiumInjectorFactoryProvider(this);
            wonInjectorFactory = new WonInjectorFactoryProvider(this);
            lostInjectorFactory = new LostInjectorFactoryProvider(this);
            adsSettingsInjectorFactory = new AdsSettingsInjectorFactoryProvider(this);

            // A null activity throws here, after the factory providers are built but before any
            // helper provider is.
            dagger.internal.Preconditions.checkNotNull(mainActivity, "instance cannot be null");
            activity = dagger.internal.InstanceFactory.create(mainActivity);
            // The raw cast lets the MainActivity provider serve where FirebaseAnalyticsProvider
            // expects a Provider of Context.
            analytics = dagger.internal.DoubleCheck.provider(new FirebaseAnalyticsProvider((javax.inject.Provider) activity));
            analyticsTracker = dagger.internal.DoubleCheck.provider(new AnalyticsTrackerProvider(activity, analytics));
            premiumHelper = dagger.internal.DoubleCheck.provider(new PremiumHelperProvider(activity));
            // settingsProvider is the outer AppComponent's field, so the ads helper reads the same
            // SolitaireStorage in every activity, while premiumHelper and analytics belong to this
            // component.
            adsHelper = dagger.internal.DoubleCheck.provider(new AdsHelperProvider(activity, premiumHelper, settingsProvider, analytics));
            viewModelFactory = dagger.internal.DoubleCheck.provider(new SettingsViewModelFactoryProvider(settingsProvider));
            ratingPrefs = dagger.internal.DoubleCheck.provider(new RatingPrefsProvider(activity));
        }


        /**
         * Serves StartFragment; createInjector registers it under StartFragment.class through
         * startInjectorFactory.
         */
        public final class StartInjectorFactory implements StartInjectorBinding.Factory
        {
            public StartInjectorFactory(ActivityFactoryProvider activityFactoryProvider)
            {
            }

            @Override
            public dagger.android.AndroidInjector create(StartFragment startFragment)
            {
                // A null fragment makes throw null raise a NullPointerException; otherwise a new
                // injector is returned on each call.
                if (startFragment == null)
                {
                    throw null;
                } else
                {
                    return new StartInjector(startFragment);
                }
            }

            /**
             * Its constructor keeps nothing; inject works only on the fragment passed to it.
             */
            public final class StartInjector implements StartInjectorBinding
            {
                public StartInjector(StartFragment startFragment)
                {
                }

                @Override
                public void inject(StartFragment startFragment)
                {
                    // A fresh DispatchingAndroidInjector over the same nine-class map lets
                    // fragments nested in this one be injected the same way.
                    startFragment.androidInjector = createInjector();
                    // settingsProvider and statisticsProvider are the AppComponent's cached
                    // providers, so these are the same store objects other fragments receive.
                    startFragment.settings = settingsProvider.get();
                    startFragment.statistics = statisticsProvider.get();
                    // analytics is cached per ActivityComponent, so every fragment in one activity
                    // shares this FirebaseAnalytics.
                    startFragment.analytics = analytics.get();
                }
            }
        }


        /**
         * Serves CalvenexFragment, registered through calvenexInjectorFactory.
         */
        public final class CalvenexInjectorFactory implements CalvenexInjectorBinding.Factory
        {
            public CalvenexInjectorFactory(ActivityFactoryProvider activityFactoryProvider)
            {
            }

            @Override
            public dagger.android.AndroidInjector create(CalvenexFragment calvenexFragment)
            {
                // Null is rejected with a NullPointerException, as in the other factories.
                if (calvenexFragment == null)
                {
                    throw null;
                } else
                {
                    return new CalvenexInjector(calvenexFragment);
                }
            }

            public final class CalvenexInjector implements CalvenexInjectorBinding
            {
                public CalvenexInjector(CalvenexFragment calvenexFragment)
                {
                }

                @Override
                public void inject(CalvenexFragment calvenexFragment)
                {
                    calvenexFragment.androidInjector = createInjector();
                    // viewModelFactory is cached once for this activity over the shared settings
                    // store.
                    calvenexFragment.viewModelFactory = viewModelFactory.get();
                    calvenexFragment.analytics = analytics.get();
                }
            }
        }


        /**
         * Serves PausedFragment through PausedInjectorBinding and the pausedInjectorFactory field.
         */
        public final class PausedInjectorFactory implements PausedInjectorBinding.Factory
        {
            public PausedInjectorFactory(ActivityFactoryProvider activityFactoryProvider)
            {
            }

            @Override
            public dagger.android.AndroidInjector create(PausedFragment pausedFragment)
            {
                if (pausedFragment == null)
                {
                    throw null;
                } else
                {
                    return new PausedInjector(pausedFragment);
                }
            }

            public final class PausedInjector implements PausedInjectorBinding
            {
                public PausedInjector(PausedFragment pausedFragment)
                {
                }

                @Override
                public void inject(PausedFragment pausedFragment)
                {
                    pausedFragment.androidInjector = createInjector();
                    pausedFragment.adsHelper = adsHelper.get();
                    // This is the same premiumHelper instance adsHelper was built with in this
                    // component.
                    pausedFragment.premiumHelper = premiumHelper.get();
                }
            }
        }


        /**
         * Serves StatisticsFragment through MenuInjectorBinding and the statisticsInjectorFactory
         * field.
         */
        public final class MenuInjectorFactory implements MenuInjectorBinding.Factory
        {
            public MenuInjectorFactory(ActivityFactoryProvider activityFactoryProvider)
            {
            }

            @Override
            public dagger.android.AndroidInjector create(StatisticsFragment statisticsFragment)
            {
                if (statisticsFragment == null)
                {
                    throw null;
                } else
                {
                    return new MenuInjector(statisticsFragment);
                }
            }

            public final class MenuInjector implements MenuInjectorBinding
            {
                public MenuInjector(StatisticsFragment statisticsFragment)
                {
                }

                @Override
                public void inject(StatisticsFragment statisticsFragment)
                {
                    // StatisticsFragment receives the same settings and statistics stores as
                    // StartFragment, both from the AppComponent's cached providers.
                    statisticsFragment.androidInjector = createInjector();
                    statisticsFragment.settings = settingsProvider.get();
                    statisticsFragment.statistics = statisticsProvider.get();
                }
            }
        }


        /**
         * Serves PremiumFragment through PremiumInjectorBinding; PremiumInjectorFactoryProvider and
         * the premiumInjectorFactory field supply it.
         */
        public final class PremiumInjectorFactory implements PremiumInjectorBinding.Factory
        {
            public PremiumInjectorFactory(ActivityFactoryProvider activityFactoryProvider)
            {
            }

            @Override
            public dagger.android.AndroidInjector create(PremiumFragment premiumFragment)
            {
                if (premiumFragment == null)
                {
                    throw null;
                } else
                {
                    return new PremiumInjector(premiumFragment);
                }
            }

            public final class PremiumInjector implements PremiumInjectorBinding
            {
                public PremiumInjector(PremiumFragment premiumFragment)
                {
                }

                @Override
                public void inject(PremiumFragment premiumFragment)
                {
                    premiumFragment.androidInjector = createInjector();
                    // The same premiumHelper instance that MainActivity, PausedFragment and
                    // adsHelper receive from this component.
                    premiumFragment.premiumHelper = premiumHelper.get();
                    premiumFragment.analytics = analytics.get();
                }
            }
        }


        /**
         * Serves WonFragment through the wonInjectorFactory field.
         */
        public final class WonInjectorFactory implements WonInjectorBinding.Factory
        {
            public WonInjectorFactory(ActivityFactoryProvider activityFactoryProvider)
            {
            }

            @Override
            public dagger.android.AndroidInjector create(WonFragment wonFragment)
            {
                if (wonFragment == null)
                {
                    throw null;
                } else
                {
                    return new WonInjector(wonFragment);
                }
            }

            public final class WonInjector implements WonInjectorBinding
            {
                public WonInjector(WonFragment wonFragment)
                {
                }

                @Override
                public void inject(WonFragment wonFragment)
                {
                    wonFragment.androidInjector = createInjector();
                    wonFragment.adsHelper = adsHelper.get();
                    // ratingHelper takes the RatingPrefs.
                    wonFragment.ratingHelper = ratingPrefs.get();
                    // The shared StatisticsStore; StartFragment, StatisticsFragment and
                    // LostFragment get this same object.
                    wonFragment.statistics = statisticsProvider.get();
                    wonFragment.analytics = analytics.get();
                }
            }
        }


        /**
         * Serves LostFragment through LostInjectorBinding and the lostInjectorFactory field.
         */
        public final class LostInjectorFactory implements LostInjectorBinding.Factory
        {
            public LostInjectorFactory(ActivityFactoryProvider activityFactoryProvider)
            {
            }

            @Override
            public dagger.android.AndroidInjector create(LostFragment lostFragment)
            {
                if (lostFragment == null)
                {
                    throw null;
                } else
                {
                    return new LostInjector(lostFragment);
                }
            }

            public final class LostInjector implements LostInjectorBinding
            {
                public LostInjector(LostFragment lostFragment)
                {
                }

                @Override
                public void inject(LostFragment lostFragment)
                {
                    lostFragment.androidInjector = createInjector();
                    // The same cached adsHelper that WonFragment and MainActivity receive.
                    lostFragment.adsHelper = adsHelper.get();
                    lostFragment.statistics = statisticsProvider.get();
                    lostFragment.analytics = analytics.get();
                }
            }
        }


        /**
         * Serves AdsSettingsFragment through AdsSettingsInjectorBinding and the
         * adsSettingsInjectorFactory field.
         */
        public final class AdsSettingsInjectorFactory implements AdsSettingsInjectorBinding.Factory
        {
            public AdsSettingsInjectorFactory(ActivityFactoryProvider activityFactoryProvider)
            {
            }

            @Override
            public dagger.android.AndroidInjector create(AdsSettingsFragment adsSettingsFragment)
            {
                if (adsSettingsFragment == null)
                {
                    throw null;
                } else
                {
                    return new AdsSettingsInjector(adsSettingsFragment);
                }
            }

            public final class AdsSettingsInjector implements AdsSettingsInjectorBinding
            {
                public AdsSettingsInjector(AdsSettingsFragment adsSettingsFragment)
                {
                }

                @Override
                public void inject(AdsSettingsFragment adsSettingsFragment)
                {
                    adsSettingsFragment.androidInjector = createInjector();
                    // adsHelper is the only dependency besides the child injector.
                    adsSettingsFragment.adsHelper = adsHelper.get();
                }
            }
        }


        /**
         * The first get on each cached provider creates its value here, and fragments injected
         * later in this activity reuse those instances.
         */
        public void inject(MainActivity mainActivity)
        {
            mainActivity.androidInjector = createInjector();
            mainActivity.analytics = analytics.get();
            // socialHelper takes the AnalyticsTracker.
            mainActivity.socialHelper = analyticsTracker.get();
            mainActivity.premiumHelper = premiumHelper.get();
            mainActivity.adsHelper = adsHelper.get();
            // settingsStore is the app-wide SolitaireStorage, the same object the fragments
            // receive.
            mainActivity.settingsStore = settingsProvider.get();
        }


        // Injector that dispatches to the factory registered for each injected class.
        public final DispatchingAndroidInjector<Object> createInjector()
        {
            // Capacity 9 rounds up to a table of 16 with threshold 12 at the default load factor
            // 0.75, so the nine entries below fit without a resize.
            HashMap cliMap = new HashMap(9);

            // Each key must map to the provider whose Factory type names that class, for example
            // PremiumFragment to premiumInjectorFactory. MainActivity uses AppComponent's provider.
            cliMap.put(MainActivity.class, activityInjectorFactory);
            cliMap.put(StartFragment.class, startInjectorFactory);
            cliMap.put(CalvenexFragment.class, calvenexInjectorFactory);
            cliMap.put(PausedFragment.class, pausedInjectorFactory);
            cliMap.put(StatisticsFragment.class, statisticsInjectorFactory);
            cliMap.put(PremiumFragment.class, premiumInjectorFactory);
            cliMap.put(WonFragment.class, wonInjectorFactory);
            cliMap.put(LostFragment.class, lostInjectorFactory);
            cliMap.put(AdsSettingsFragment.class, adsSettingsInjectorFactory);

            // With nine entries the map is wrapped unmodifiable, so the injector cannot change its
            // registrations.
            Map classKeyedFactories = (cliMap.size() != 0) ? Collections.unmodifiableMap(cliMap) : Collections.emptyMap();
            // No string keys are registered; dispatch relies on the class keys alone.
            Map stringKeyedFactories = Collections.emptyMap();
            // A new injector is built on every call, but all of them hold the same provider
            // objects, so the cached values stay shared.
            return dagger.android.DispatchingAndroidInjector_Factory.newInstance(classKeyedFactories, stringKeyedFactories);
        }
    }

    @Override
    public void inject(AppInjector appInjector)
    {
        // Only MainActivity is registered at the application level; fragment classes appear only
        // in the maps createInjector builds, reached through the injector stored on the activity.
        appInjector.androidInjector = dagger.android.DispatchingAndroidInjector_Factory.newInstance((Map) Collections.singletonMap(MainActivity.class, activityInjectorFactory), Collections.emptyMap());
    }
}
