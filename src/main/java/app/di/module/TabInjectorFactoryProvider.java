package app.di.module;

/**
 * get() returns a DrawerInjectorFactory, which serves PremiumFragment, bound to this component.
 */
public class TabInjectorFactoryProvider implements javax.inject.Provider
{
    public final AppComponent.ActivityComponent component;

    public TabInjectorFactoryProvider(AppComponent.ActivityComponent activityComponent)
    {
        component = activityComponent;
    }

    @Override
    public Object get()
    {
        return component.new DrawerInjectorFactory(null);
    }
}
