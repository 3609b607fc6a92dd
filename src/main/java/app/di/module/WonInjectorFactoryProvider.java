/*
 * Each get() creates another WonInjectorFactory on the ActivityComponent stored by the
 * constructor, typed as Object by the raw Provider.
 */
package app.di.module;

/**
 * Each get() returns a new WonInjectorFactory, which serves WonFragment, bound to this
 * component.
 */
public class WonInjectorFactoryProvider implements javax.inject.Provider
{
    public final AppComponent.ActivityComponent component;

    public WonInjectorFactoryProvider(AppComponent.ActivityComponent activityComponent)
    {
        component = activityComponent;
    }

    @Override
    public Object get()
    {
        return component.new WonInjectorFactory(null);
    }
}
