package app.di.module;

/**
 * Each get() returns a new HelperInjectorFactory, which serves AdsSettingsFragment, bound to this
 * component.
 */
public class HelperInjectorFactoryProvider implements javax.inject.Provider
{
    public final AppComponent.ActivityComponent component;

    public HelperInjectorFactoryProvider(AppComponent.ActivityComponent activityComponent)
    {
        component = activityComponent;
    }

    @Override
    public Object get()
    {
        return component.new HelperInjectorFactory(null);
    }
}
