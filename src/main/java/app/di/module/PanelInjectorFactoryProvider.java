package app.di.module;

/**
 * Each get() returns a new PanelInjectorFactory, which serves CalvenexFragment, bound to this
 * component.
 */
public class PanelInjectorFactoryProvider implements javax.inject.Provider
{
    public final AppComponent.ActivityComponent component;

    public PanelInjectorFactoryProvider(AppComponent.ActivityComponent activityComponent)
    {
        component = activityComponent;
    }

    @Override
    public Object get()
    {
        return component.new PanelInjectorFactory(null);
    }
}
