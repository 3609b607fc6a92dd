/*
 * Shows a preference screen from an XML resource and hides every options menu item while it is
 * visible. The consent preference gets an AdsPreferenceListener, which reads this fragment's
 * injected adsHelper when the user clicks it.
 */
package app.calvenex.ui

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater

import androidx.preference.Preference

import app.di.base.BasePreferenceFragment

import com.fennelio.android.solitaire.R
import com.fennelio.android.solitaire.helpers.AdsHelper

import javax.inject.Inject

class AdsSettingsFragment : BasePreferenceFragment() {

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Public so that AdsPreferenceListener can reach the consent manager through it.
     */
    @Inject
    lateinit var adsHelper: AdsHelper

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Removes the items already in the shared menu, so this screen shows none.
        menu.clear()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu is never called and the menu would not be cleared.
        setHasOptionsMenu(true)
    }

    /**
     * Shows the preference screen; its consent entry asks for consent again.
     */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preferences, rootKey)
        // If the resource has no preference with this key, the safe call skips it and no listener
        // is set.
        findPreference<Preference>("pref_key_ads_consent")?.onPreferenceClickListener = AdsPreferenceListener(this)
    }

}
