package app.di.module;

/**
 * Each get() returns a new DialogInjectorFactory, which serves WonFragment, bound to this
 * component.
 */
public class DialogInjectorFactoryProvider implements javax.inject.Provider
{
    public final AppComponent.ActivityComponent component;

    public DialogInjectorFactoryProvider(AppComponent.ActivityComponent activityComponent)
    {
        component = activityComponent;
    }

    @Override
    public Object get()
    {
        return component.new DialogInjectorFactory(null);
    }
}
