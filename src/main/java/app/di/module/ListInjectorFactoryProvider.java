package app.di.module;

/**
 * Each get() returns a new ListInjectorFactory, which serves PausedFragment, bound to this
 * component.
 */
public class ListInjectorFactoryProvider implements javax.inject.Provider
{
    public final AppComponent.ActivityComponent component;

    public ListInjectorFactoryProvider(AppComponent.ActivityComponent activityComponent)
    {
        component = activityComponent;
    }

    @Override
    public Object get()
    {
        return component.new ListInjectorFactory(null);
    }
}
