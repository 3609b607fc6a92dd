package app.di.module;

/**
 * Each get() returns a new ScreenInjectorFactory, which serves StartFragment, bound to this
 * component.
 */
public class ScreenInjectorFactoryProvider implements javax.inject.Provider
{
    public final AppComponent.ActivityComponent component;

    public ScreenInjectorFactoryProvider(AppComponent.ActivityComponent activityComponent)
    {
        component = activityComponent;
    }

    @Override
    public Object get()
    {
        return component.new ScreenInjectorFactory(null);
    }
}
