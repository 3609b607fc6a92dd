/*
 * Holds the ActivityComponent given at construction; every get() makes a new StartInjectorFactory
 * as its inner instance, returned as Object.
 */
package app.di.module;

/**
 * Each get() returns a new StartInjectorFactory, which serves StartFragment, bound to this
 * component.
 */
public class StartInjectorFactoryProvider implements javax.inject.Provider
{
    public final AppComponent.ActivityComponent component;

    public StartInjectorFactoryProvider(AppComponent.ActivityComponent activityComponent)
    {
        component = activityComponent;
    }

    @Override
    public Object get()
    {
        return component.new StartInjectorFactory(null);
    }
}
