/*
 * Supplies a fresh ActivityInjectorFactory, an inner class of the held AppComponent, on every get
 * call.
 */
package app.di.module;

public class ActivityFactoryProvider implements javax.inject.Provider
{
    public final AppComponent component;

    public ActivityFactoryProvider(AppComponent appComponent)
    {
        component = appComponent;
    }

    @Override
    public Object get()
    {
        return component.new ActivityInjectorFactory(null);
    }
}
