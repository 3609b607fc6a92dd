package app.di.module;

import app.calvenex.settings.SolitaireStorage;

/**
 * Each get() builds a new SettingsViewModelFactory from the settings supplied at that moment.
 */
public final class MenuProvider implements f.b.b_2
{
    public final h.a.a<SolitaireStorage> settingsProvider;

    public MenuProvider(h.a.a<SolitaireStorage> settingsProvider)
    {
        this.settingsProvider = settingsProvider;
    }

    public Object get()
    {
        return new SettingsViewModelFactory(this.settingsProvider.get());
    }
}
