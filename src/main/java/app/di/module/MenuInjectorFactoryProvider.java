/*
 * Supplies a new MenuInjectorFactory bound to the held ActivityComponent on each get;
 * createInjector registers it under StatisticsFragment.class.
 */
package app.di.module;

public class MenuInjectorFactoryProvider implements javax.inject.Provider
{
    public final AppComponent.ActivityComponent component;

    public MenuInjectorFactoryProvider(AppComponent.ActivityComponent activityComponent)
    {
        component = activityComponent;
    }

    @Override
    public Object get()
    {
        return component.new MenuInjectorFactory(null);
    }
}
