/*
 * Nothing is cached: each get() builds another LostInjectorFactory on the ActivityComponent held
 * in the final field, returned as a plain Object.
 */
package app.di.module;

/**
 * Each get() returns a new LostInjectorFactory, which serves LostFragment, bound to this
 * component.
 */
public class LostInjectorFactoryProvider implements javax.inject.Provider
{
    public final AppComponent.ActivityComponent component;

    public LostInjectorFactoryProvider(AppComponent.ActivityComponent activityComponent)
    {
        component = activityComponent;
    }

    @Override
    public Object get()
    {
        return component.new LostInjectorFactory(null);
    }
}
