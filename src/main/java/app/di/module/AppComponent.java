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
import app.solitaire.game.calvenex.ads.ConsentPrefsProvider;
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

/**
 * Root component holding the app-wide context, settings and statistics providers. It creates one
 * ActivityComponent per MainActivity. Its own injector dispatches only MainActivity, so fragments
 * are injected through the injector each ActivityComponent hands out.
 */
public final class AppComponent implements GameStateProvider
{
    public javax.inject.Provider<ActivityInjector.Factory> activityInjectorFactory;
    public javax.inject.Provider<Context> contextProvider;
    public javax.inject.Provider<SolitaireStorage> settingsProvider;
    public javax.inject.Provider<StatisticsStore> storageProvider;

    public AppComponent(Context context, ActivityFactoryProvider activityFactoryProvider)
    {
        // This provider only stores this component and reads nothing until get(), so the fields
        // assigned below are set before it needs them.
        activityInjectorFactory = new ActivityFactoryProvider(this);

        dagger.internal.Preconditions.checkNotNull(context, "instance cannot be null");
        // The two providers below receive this object as an argument. It must therefore be
        // assigned first, or they would capture null.
        contextProvider = dagger.internal.InstanceFactory.create(context);
        // These providers live on AppComponent, so every ActivityComponent and every fragment
        // injector reads the same provider objects.
        settingsProvider = dagger.internal.DoubleCheck.provider(new ContextStorageProvider(contextProvider));
        storageProvider = dagger.internal.DoubleCheck.provider(new ContextPreferencesProvider(contextProvider));
    }


    /**
     * Creates a new ActivityComponent for each MainActivity. A null activity throws
     * NullPointerException before anything is built.
     */
    public final class ActivityInjectorFactory implements ActivityInjector.Factory
    {
        public ActivityInjectorFactory(ActivityFactoryProvider activityFactoryProvider)
        {
        }

        @Override
        public dagger.android.AndroidInjector create(MainActivity mainActivity)
        {
            if (mainActivity == null)
            {
                throw null;
            } else
            {
                return new ActivityComponent(mainActivity, null);
            }
        }
    }


    /**
     * Per-activity component that builds MainActivity's helpers and the injector factories for its
     * fragments. Field names don't tell which fragment a factory serves; its Factory type and its
     * createInjector key do.
     */
    public final class ActivityComponent implements ActivityInjector
    {
        public javax.inject.Provider<TabInjectorBinding.Factory> screenInjectorFactory;
        public javax.inject.Provider<PanelInjectorBinding.Factory> panelInjectorFactory;
        public javax.inject.Provider<ListInjectorBinding.Factory> dialogInjectorFactory;
        public javax.inject.Provider<MenuInjectorBinding.Factory> drawerInjectorFactory;
        public javax.inject.Provider<DrawerInjectorBinding.Factory> listInjectorFactory;
        public javax.inject.Provider<DialogInjectorBinding.Factory> dialogProvider;
        public javax.inject.Provider<ScreenInjectorBinding.Factory> screenInjectorFactory2;
        public javax.inject.Provider<HelperInjectorBinding.Factory> menuInjectorFactory;

        public javax.inject.Provider<FirebaseAnalytics> analytics;
        public javax.inject.Provider<MainActivity> activity;
        public javax.inject.Provider<AnalyticsTracker> settingsHelperProvider;
        public javax.inject.Provider<RatingPrefs> adsProvider;
        public javax.inject.Provider<PremiumHelper> premiumHelper;
        public javax.inject.Provider<AdsHelper> adsHelper;
        public javax.inject.Provider<SettingsViewModelFactory> menuProvider;


        public ActivityComponent(MainActivity mainActivity, ActivityFactoryProvider activityFactoryProvider)
        {
            // Each factory provider only stores this component and reads nothing until get(), so
            // their order among themselves and against later fields is free.
            screenInjectorFactory = new ScreenInjectorFactoryProvider(this);
            panelInjectorFactory = new PanelInjectorFactoryProvider(this);
            dialogInjectorFactory = new ListInjectorFactoryProvider(this);
            drawerInjectorFactory = new MenuInjectorFactoryProvider(this);
            listInjectorFactory = new TabInjectorFactoryProvider(this);
            dialogProvider = new DialogInjectorFactoryProvider(this);
            screenInjectorFactory2 = new ScreenInjectorFactoryProvider2(this);
            menuInjectorFactory = new HelperInjectorFactoryProvider(this);

            dagger.internal.Preconditions.checkNotNull(mainActivity, "instance cannot be null");
            // Assigned before the providers below because they receive it as an argument;
            // assigning it later would hand them null.
            activity = dagger.internal.InstanceFactory.create(mainActivity);
            // Built with the activity as its Context. It must precede AnalyticsTrackerProvider and
            // AdsHelperProvider, which take analytics.
            analytics = dagger.internal.DoubleCheck.provider(new FirebaseAnalyticsProvider((javax.inject.Provider) activity));
            settingsHelperProvider = dagger.internal.DoubleCheck.provider(new AnalyticsTrackerProvider(activity, analytics));
            // premiumHelper must be assigned before adsHelper, which takes it.
            premiumHelper = dagger.internal.DoubleCheck.provider(new PremiumHelperProvider(activity));
            // settingsProvider is AppComponent's field, reached through the enclosing instance and
            // shared across activities.
            adsHelper = dagger.internal.DoubleCheck.provider(new AdsHelperProvider(activity, premiumHelper, settingsProvider, analytics));
            // The view-model factory is built over the app-wide settingsProvider.
            menuProvider = dagger.internal.DoubleCheck.provider(new MenuProvider(settingsProvider));
            adsProvider = dagger.internal.DoubleCheck.provider(new ConsentPrefsProvider(activity));
        }


        /**
         * Serves StartFragment; createInjector registers it under StartFragment.class through
         * screenInjectorFactory.
         */
        public final class ScreenInjectorFactory implements TabInjectorBinding.Factory
        {
            public ScreenInjectorFactory(ActivityFactoryProvider activityFactoryProvider)
            {
            }

            @Override
            public dagger.android.AndroidInjector create(StartFragment startFragment)
            {
                // A null fragment throws NullPointerException and no injector is created.
                if (startFragment == null)
                {
                    throw null;
                } else
                {
                    return new TabInjector(startFragment);
                }
            }

            public final class TabInjector implements TabInjectorBinding
            {
                public TabInjector(StartFragment startFragment)
                {
                }

                @Override
                public void inject(StartFragment startFragment)
                {
                    // Each field is read from its provider at injection time. The injector is a
                    // fresh one from createInjector.
                    startFragment.androidInjector = createInjector();
                    startFragment.settings = settingsProvider.get();
                    startFragment.statistics = storageProvider.get();
                    startFragment.analytics = analytics.get();
                }
            }
        }


        /**
         * Serves CalvenexFragment, registered through panelInjectorFactory.
         */
        public final class PanelInjectorFactory implements PanelInjectorBinding.Factory
        {
            public PanelInjectorFactory(ActivityFactoryProvider activityFactoryProvider)
            {
            }

            @Override
            public dagger.android.AndroidInjector create(CalvenexFragment calvenexFragment)
            {
                if (calvenexFragment == null)
                {
                    throw null;
                } else
                {
                    return new PanelInjector(calvenexFragment);
                }
            }

            public final class PanelInjector implements PanelInjectorBinding
            {
                public PanelInjector(CalvenexFragment calvenexFragment)
                {
                }

                @Override
                public void inject(CalvenexFragment calvenexFragment)
                {
                    calvenexFragment.androidInjector = createInjector();
                    // Receives the SettingsViewModelFactory built over the app-wide settings.
                    calvenexFragment.viewModelFactory = menuProvider.get();
                    calvenexFragment.analytics = analytics.get();
                }
            }
        }


        /**
         * Serves PausedFragment through ListInjectorBinding and the dialogInjectorFactory field.
         */
        public final class ListInjectorFactory implements ListInjectorBinding.Factory
        {
            public ListInjectorFactory(ActivityFactoryProvider activityFactoryProvider)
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
                    return new ListInjector(pausedFragment);
                }
            }

            public final class ListInjector implements ListInjectorBinding
            {
                public ListInjector(PausedFragment pausedFragment)
                {
                }

                @Override
                public void inject(PausedFragment pausedFragment)
                {
                    pausedFragment.androidInjector = createInjector();
                    pausedFragment.adsHelper = adsHelper.get();
                    pausedFragment.premiumHelper = premiumHelper.get();
                }
            }
        }


        /**
         * Serves StatisticsFragment through MenuInjectorBinding and the drawerInjectorFactory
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
                    statisticsFragment.androidInjector = createInjector();
                    statisticsFragment.settings = settingsProvider.get();
                    statisticsFragment.statistics = storageProvider.get();
                }
            }
        }


        /**
         * Serves PremiumFragment through DrawerInjectorBinding; TabInjectorFactoryProvider and the
         * listInjectorFactory field supply it.
         */
        public final class DrawerInjectorFactory implements DrawerInjectorBinding.Factory
        {
            public DrawerInjectorFactory(ActivityFactoryProvider activityFactoryProvider)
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
                    return new DrawerInjector(premiumFragment);
                }
            }

            public final class DrawerInjector implements DrawerInjectorBinding
            {
                public DrawerInjector(PremiumFragment premiumFragment)
                {
                }

                @Override
                public void inject(PremiumFragment premiumFragment)
                {
                    premiumFragment.androidInjector = createInjector();
                    premiumFragment.premiumHelper = premiumHelper.get();
                    premiumFragment.analytics = analytics.get();
                }
            }
        }


        /**
         * Serves WonFragment through the dialogProvider field.
         */
        public final class DialogInjectorFactory implements DialogInjectorBinding.Factory
        {
            public DialogInjectorFactory(ActivityFactoryProvider activityFactoryProvider)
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
                    return new DialogInjector(wonFragment);
                }
            }

            public final class DialogInjector implements DialogInjectorBinding
            {
                public DialogInjector(WonFragment wonFragment)
                {
                }

                @Override
                public void inject(WonFragment wonFragment)
                {
                    wonFragment.androidInjector = createInjector();
                    wonFragment.adsHelper = adsHelper.get();
                    // ratingHelper takes the RatingPrefs from adsProvider.
                    wonFragment.ratingHelper = adsProvider.get();
                    wonFragment.statistics = storageProvider.get();
                    wonFragment.analytics = analytics.get();
                }
            }
        }


        /**
         * Serves LostFragment through ScreenInjectorBinding and the screenInjectorFactory2 field.
         */
        public final class ScreenInjectorFactory2 implements ScreenInjectorBinding.Factory
        {
            public ScreenInjectorFactory2(ActivityFactoryProvider activityFactoryProvider)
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
                    return new ScreenInjector(lostFragment);
                }
            }

            public final class ScreenInjector implements ScreenInjectorBinding
            {
                public ScreenInjector(LostFragment lostFragment)
                {
                }

                @Override
                public void inject(LostFragment lostFragment)
                {
                    lostFragment.androidInjector = createInjector();
                    lostFragment.adsHelper = adsHelper.get();
                    lostFragment.statistics = storageProvider.get();
                    lostFragment.analytics = analytics.get();
                }
            }
        }


        /**
         * Serves AdsSettingsFragment through HelperInjectorBinding and the menuInjectorFactory
         * field.
         */
        public final class HelperInjectorFactory implements HelperInjectorBinding.Factory
        {
            public HelperInjectorFactory(ActivityFactoryProvider activityFactoryProvider)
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
                    return new HelperInjector(adsSettingsFragment);
                }
            }

            public final class HelperInjector implements HelperInjectorBinding
            {
                public HelperInjector(AdsSettingsFragment adsSettingsFragment)
                {
                }

                @Override
                public void inject(AdsSettingsFragment adsSettingsFragment)
                {
                    adsSettingsFragment.androidInjector = createInjector();
                    adsSettingsFragment.adsHelper = adsHelper.get();
                }
            }
        }


        /**
         * Fills MainActivity's fields. helper takes the AnalyticsTracker, and settings takes the
         * app-wide SolitaireStorage.
         */
        public void inject(MainActivity mainActivity)
        {
            mainActivity.androidInjector = createInjector();
            mainActivity.analytics = analytics.get();
            mainActivity.socialHelper = settingsHelperProvider.get();
            mainActivity.premiumHelper = premiumHelper.get();
            mainActivity.adsHelper = adsHelper.get();
            mainActivity.settingsStore = settingsProvider.get();
        }


        // Injector that dispatches to the factory registered for each injected class.
        public final DispatchingAndroidInjector<Object> createInjector()
        {
            // The 9 matches the nine entries put below. The map is rebuilt on every call, so each
            // caller gets its own injector.
            HashMap cliMap = new HashMap(9);

            // Each key must map to the provider whose Factory type names that class, for example
            // PremiumFragment to listInjectorFactory. MainActivity uses AppComponent's provider.
            cliMap.put(MainActivity.class, activityInjectorFactory);
            cliMap.put(StartFragment.class, screenInjectorFactory);
            cliMap.put(CalvenexFragment.class, panelInjectorFactory);
            cliMap.put(PausedFragment.class, dialogInjectorFactory);
            cliMap.put(StatisticsFragment.class, drawerInjectorFactory);
            cliMap.put(PremiumFragment.class, listInjectorFactory);
            cliMap.put(WonFragment.class, dialogProvider);
            cliMap.put(LostFragment.class, screenInjectorFactory2);
            cliMap.put(AdsSettingsFragment.class, menuInjectorFactory);

            // With nine entries put, the unmodifiable branch is always taken here.
            Map classKeyedFactories = (cliMap.size() != 0) ? Collections.unmodifiableMap(cliMap) : Collections.emptyMap();
            // There are no string keys, so lookup goes by class alone.
            Map stringKeyedFactories = Collections.emptyMap();
            // An object whose class has no key above cannot be injected through this injector.
            return dagger.android.DispatchingAndroidInjector_Factory.newInstance(classKeyedFactories, stringKeyedFactories);
        }
    }

    @Override
    public void inject(AppInjector appInjector)
    {
        // Only MainActivity is registered here; fragments go through the injector MainActivity
        // receives.
        appInjector.androidInjector = dagger.android.DispatchingAndroidInjector_Factory.newInstance((Map) Collections.singletonMap(MainActivity.class, activityInjectorFactory), Collections.emptyMap());
    }
}
