package app.di.module;

/**
 * Each get() returns a new ScreenInjectorFactory2, which serves LostFragment, bound to this
 * component.
 */
public class ScreenInjectorFactoryProvider2 implements javax.inject.Provider
{
    public final AppComponent.ActivityComponent component;

    public ScreenInjectorFactoryProvider2(AppComponent.ActivityComponent activityComponent)
    {
        component = activityComponent;
    }

    @Override
    public Object get()
    {
        return component.new ScreenInjectorFactory2(null);
    }
}
