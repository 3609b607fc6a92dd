package app.di.module

import app.calvenex.CalvenexPresenter
import app.calvenex.settings.SolitaireStorage
import e.o.r
import e.o.s

class SettingsViewModelFactory(val settings: SolitaireStorage) : s {
    /**
     * modelClass is never read; every call returns a new CalvenexPresenter over the same settings.
     */
    override fun <T : r> a(modelClass: Class<T>): T {
        return CalvenexPresenter(settings) as T
    }
}
