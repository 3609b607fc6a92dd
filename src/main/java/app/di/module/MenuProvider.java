package app.di.module;

import app.calvenex.settings.SolitaireStorage;

/**
 * Each get() builds a new SettingsViewModelFactory from the settings supplied at that moment.
 */
public final class MenuProvider implements dagger.internal.Factory
{
    public final javax.inject.Provider<SolitaireStorage> settingsProvider;

    public MenuProvider(javax.inject.Provider<SolitaireStorage> settingsProvider)
    {
        this.settingsProvider = settingsProvider;
    }

    public Object get()
    {
        return new SettingsViewModelFactory(this.settingsProvider.get());
    }
}
