/*
 * Listens for the result of a consent-info request. It records on the consent manager whether the
 * request location needs consent and, only then, the returned status, before running the optional
 * ready callback.
 */
package app.ads

import com.fennelio.android.solitaire.helpers.AdsHelper
import com.google.ads.consent.ConsentInfoUpdateListener
import com.google.ads.consent.ConsentStatus

/**
 * Handles consent updates and triggers proceed callback.
 */
class ConsentUpdateHandler(
    val consentManager: AdsHelper.ConsentManager,
    val onConsentReady: (() -> Unit)?,
) : ConsentInfoUpdateListener {
    override fun onConsentInfoUpdated(consentStatus: ConsentStatus) {
        val consentInformation = consentManager.consentInformation
        consentManager.needsConsent = consentInformation
            .isRequestLocationInEeaOrUnknown
        if (consentManager.needsConsent) {
            consentManager.consentStatus = consentStatus
        }
        onConsentReady?.invoke()
    }

    override fun onFailedToUpdateConsentInfo(errorDescription: String) {
        // On failure the callback still runs, so the caller proceeds with the consent fields left
        // unchanged.
        onConsentReady?.invoke()
    }
 }
