package app.di.module

import app.calvenex.CalvenexPresenter
import app.calvenex.settings.SolitaireStorage
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class SettingsViewModelFactory(val settings: SolitaireStorage) : ViewModelProvider.Factory {
    /**
     * modelClass is never read; every call returns a new CalvenexPresenter over the same settings.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return CalvenexPresenter(settings) as T
    }
}
