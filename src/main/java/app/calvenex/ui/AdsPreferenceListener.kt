/*
 * Handles a preference click by asking the owner's consent manager for consent again, then reports
 * the click as handled.
 */
package app.calvenex.ui

import androidx.preference.Preference

class AdsPreferenceListener(private val owner: AdsSettingsFragment)
    : Preference.OnPreferenceClickListener {

    override fun onPreferenceClick(preference: Preference?): Boolean {
        owner.adsHelper.consentManager.requestConsent(null)
        return true
    }
}
