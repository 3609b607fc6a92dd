/*
 * Wraps one ActivityComponent, set only by the constructor; every get() returns a fresh
 * PausedInjectorFactory bound to it, typed as Object by the raw Provider.
 */
package app.di.module;

/**
 * Each get() returns a new PausedInjectorFactory, which serves PausedFragment, bound to this
 * component.
 */
public class PausedInjectorFactoryProvider implements javax.inject.Provider
{
    public final AppComponent.ActivityComponent component;

    public PausedInjectorFactoryProvider(AppComponent.ActivityComponent activityComponent)
    {
        component = activityComponent;
    }

    @Override
    public Object get()
    {
        return component.new PausedInjectorFactory(null);
    }
}
