/*
 * Holds one ActivityComponent, fixed at construction, and creates AdsSettingsFragment injector
 * factories as inner instances of it. Being a raw Provider, get() is typed only as Object.
 */
package app.di.module;

/**
 * Each get() returns a new AdsSettingsInjectorFactory, which serves AdsSettingsFragment, bound to this
 * component.
 */
public class AdsSettingsInjectorFactoryProvider implements javax.inject.Provider
{
    public final AppComponent.ActivityComponent component;

    public AdsSettingsInjectorFactoryProvider(AppComponent.ActivityComponent activityComponent)
    {
        component = activityComponent;
    }

    @Override
    public Object get()
    {
        return component.new AdsSettingsInjectorFactory(null);
    }
}
