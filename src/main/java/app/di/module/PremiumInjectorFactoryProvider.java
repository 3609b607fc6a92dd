/*
 * Nothing is kept between calls: every get() builds another PremiumInjectorFactory on the held
 * ActivityComponent, whose field is final and set only by the constructor.
 */
package app.di.module;

/**
 * get() returns a PremiumInjectorFactory, which serves PremiumFragment, bound to this component.
 */
public class PremiumInjectorFactoryProvider implements javax.inject.Provider
{
    public final AppComponent.ActivityComponent component;

    public PremiumInjectorFactoryProvider(AppComponent.ActivityComponent activityComponent)
    {
        component = activityComponent;
    }

    @Override
    public Object get()
    {
        return component.new PremiumInjectorFactory(null);
    }
}
