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
import app.ads.ConsentPrefs;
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
    public h.a.a<ActivityInjector.Factory> activityInjectorFactory;
    public h.a.a<Context> contextProvider;
    public h.a.a<SolitaireStorage> settingsProvider;
    public h.a.a<StatisticsStore> storageProvider;

    public AppComponent(Context context, ActivityFactoryProvider activityFactoryProvider)
    {
        // This provider only stores this component and reads nothing until get(), so the fields
        // assigned below are set before it needs them.
        activityInjectorFactory = new ActivityFactoryProvider(this);

        b.d.b.b.e0.h_2.c(context, "instance cannot be null");
        // The two providers below receive this object as an argument. It must therefore be
        // assigned first, or they would capture null.
        contextProvider = new f.b.c(context);
        // These providers live on AppComponent, so every ActivityComponent and every fragment
        // injector reads the same provider objects.
        settingsProvider = f.b.a.a(new ContextStorageProvider(contextProvider));
        storageProvider = f.b.a.a(new ContextPreferencesProvider(contextProvider));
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
        public f.a.a a(MainActivity mainActivity)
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
        public h.a.a<TabInjectorBinding.Factory> screenInjectorFactory;
        public h.a.a<PanelInjectorBinding.Factory> panelInjectorFactory;
        public h.a.a<ListInjectorBinding.Factory> dialogInjectorFactory;
        public h.a.a<MenuInjectorBinding.Factory> drawerInjectorFactory;
        public h.a.a<DrawerInjectorBinding.Factory> listInjectorFactory;
        public h.a.a<DialogInjectorBinding.Factory> dialogProvider;
        public h.a.a<ScreenInjectorBinding.Factory> screenInjectorFactory2;
        public h.a.a<HelperInjectorBinding.Factory> menuInjectorFactory;

        public h.a.a<FirebaseAnalytics> analytics;
        public h.a.a<MainActivity> activity;
        public h.a.a<AnalyticsTracker> settingsHelperProvider;
        public h.a.a<ConsentPrefs> adsProvider;
        public h.a.a<PremiumHelper> premiumHelper;
        public h.a.a<AdsHelper> adsHelper;
        public h.a.a<SettingsViewModelFactory> menuProvider;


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

            b.d.b.b.e0.h_2.c(mainActivity, "instance cannot be null");
            // Assigned before the providers below because they receive it as an argument;
            // assigning it later would hand them null.
            activity = new f.b.c(mainActivity);
            // Built with the activity as its Context. It must precede AnalyticsTrackerProvider and
            // AdsHelperProvider, which take analytics.
            analytics = f.b.a.a(new FirebaseAnalyticsProvider((h.a.a) activity));
            settingsHelperProvider = f.b.a.a(new AnalyticsTrackerProvider(activity, analytics));
            // premiumHelper must be assigned before adsHelper, which takes it.
            premiumHelper = f.b.a.a(new PremiumHelperProvider(activity));
            // settingsProvider is AppComponent's field, reached through the enclosing instance and
            // shared across activities.
            adsHelper = f.b.a.a(new AdsHelperProvider(activity, premiumHelper, settingsProvider, analytics));
            // The view-model factory is built over the app-wide settingsProvider.
            menuProvider = f.b.a.a(new MenuProvider(settingsProvider));
            adsProvider = f.b.a.a(new ConsentPrefsProvider(activity));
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
            public f.a.a a(StartFragment startFragment)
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
                public void a(StartFragment startFragment)
                {
                    // Each field is read from its provider at injection time. The injector is a
                    // fresh one from createInjector.
                    startFragment.injector = createInjector();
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
            public f.a.a a(CalvenexFragment calvenexFragment)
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
                public void a(CalvenexFragment calvenexFragment)
                {
                    calvenexFragment.injector = createInjector();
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
            public f.a.a a(PausedFragment pausedFragment)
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
                public void a(PausedFragment pausedFragment)
                {
                    pausedFragment.injector = createInjector();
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
            public f.a.a a(StatisticsFragment statisticsFragment)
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
                public void a(StatisticsFragment statisticsFragment)
                {
                    statisticsFragment.injector = createInjector();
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
            public f.a.a a(PremiumFragment premiumFragment)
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
                public void a(PremiumFragment premiumFragment)
                {
                    premiumFragment.injector = createInjector();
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
            public f.a.a a(WonFragment wonFragment)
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
                public void a(WonFragment wonFragment)
                {
                    wonFragment.injector = createInjector();
                    wonFragment.adsHelper = adsHelper.get();
                    // ratingHelper takes the ConsentPrefs from adsProvider.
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
            public f.a.a a(LostFragment lostFragment)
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
                public void a(LostFragment lostFragment)
                {
                    lostFragment.injector = createInjector();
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
            public f.a.a a(AdsSettingsFragment adsSettingsFragment)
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
                public void a(AdsSettingsFragment adsSettingsFragment)
                {
                    adsSettingsFragment.injector = createInjector();
                    adsSettingsFragment.adsHelper = adsHelper.get();
                }
            }
        }


        /**
         * Fills MainActivity's fields. helper takes the AnalyticsTracker, and settings takes the
         * app-wide SolitaireStorage.
         */
        public void a(MainActivity mainActivity)
        {
            mainActivity.injector = createInjector();
            mainActivity.analytics = analytics.get();
            mainActivity.helper = settingsHelperProvider.get();
            mainActivity.premiumHelper = premiumHelper.get();
            mainActivity.adsHelper = adsHelper.get();
            mainActivity.settings = settingsProvider.get();
        }


        // Injector that dispatches to the factory registered for each injected class.
        public final DispatchingAndroidInjector<Object> createInjector()
        {
            // The 9 matches the nine entries put below. The map is rebuilt on every call, so each
            // caller gets its own injector.
            HashMap cliMap = b.d.b.b.e0.h_2.e(9);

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
            return new DispatchingAndroidInjector(classKeyedFactories, stringKeyedFactories);
        }
    }

    @Override
    public void a(AppInjector appInjector)
    {
        // Only MainActivity is registered here; fragments go through the injector MainActivity
        // receives.
        appInjector.injector = new DispatchingAndroidInjector(Collections.singletonMap(MainActivity.class, activityInjectorFactory), Collections.emptyMap());
    }
}
