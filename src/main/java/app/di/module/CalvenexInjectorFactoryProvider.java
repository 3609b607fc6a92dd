/*
 * Keeps the ActivityComponent passed in, and every get() creates a new CalvenexInjectorFactory as
 * an inner instance of it. The raw Provider type makes get() return Object.
 */
package app.di.module;

/**
 * Each get() returns a new CalvenexInjectorFactory, which serves CalvenexFragment, bound to this
 * component.
 */
public class CalvenexInjectorFactoryProvider implements javax.inject.Provider
{
    public final AppComponent.ActivityComponent component;

    public CalvenexInjectorFactoryProvider(AppComponent.ActivityComponent activityComponent)
    {
        component = activityComponent;
    }

    @Override
    public Object get()
    {
        return component.new CalvenexInjectorFactory(null);
    }
}
