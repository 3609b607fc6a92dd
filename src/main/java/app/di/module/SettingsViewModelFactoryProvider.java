/*
 * Builds a SettingsViewModelFactory on demand, asking settingsProvider for the SolitaireStorage on
 * each get(). Whether successive factories share one storage therefore rests on what that provider
 * returns.
 */
package app.di.module;

import app.calvenex.settings.SolitaireStorage;

/**
 * Each get() builds a new SettingsViewModelFactory from the settings supplied at that moment.
 */
public final class SettingsViewModelFactoryProvider implements dagger.internal.Factory
{
    public final javax.inject.Provider<SolitaireStorage> settingsProvider;

    public SettingsViewModelFactoryProvider(javax.inject.Provider<SolitaireStorage> settingsProvider)
    {
        this.settingsProvider = settingsProvider;
    }

    public Object get()
    {
        return new SettingsViewModelFactory(this.settingsProvider.get());
    }
}
