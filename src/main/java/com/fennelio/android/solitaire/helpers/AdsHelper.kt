/*
 * Decides when a full-screen interstitial ad is shown and keeps ad consent state.
 * countGameAndMaybeShow counts finished games and, on each due one, creates an InterstitialAd,
 * stores it in interstitial.ad, then either calls show() or first asks ConsentManager for consent.
 * Interstitial.show starts loading the stored ad on its first call and displays it on a later call
 * once loaded. A failed load clears it.
 */
package com.fennelio.android.solitaire.helpers

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.ads.ShowInterstitialAction
import app.ads.ConsentUpdateHandler
import app.calvenex.settings.SolitaireStorage
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Ads and ad consent for one activity. Every [GAMES_PER_AD]th finished game makes an interstitial
 * due; premium users never count games, so they never send an ad request.
 */
class AdsHelper(
    val context: Context,
    private val premiumHelper: PremiumHelper,
    private val settings: SolitaireStorage,
    private val analytics: FirebaseAnalytics,
) : LifecycleObserver {

    val adRequest: AdRequest = AdRequest.Builder().build()

    val interstitial = Interstitial()

    val consentManager = ConsentManager()

    /**
     * Not persisted, so the count restarts at zero for each new AdsHelper.
     */
    private var gamesCounted = 0

    /**
     * Refreshes the consent information once the activity is created.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        if (!premiumHelper.isPremium) consentManager.requestConsent(null)
    }

    /**
     * Counts a finished game. On every [GAMES_PER_AD]th one an interstitial becomes due and is
     * requested, after the consent request when consent is needed and still unknown.
     */
    fun countGameAndMaybeShow() {
        // The pre-increment makes the 3rd, 6th, 9th game due: after two games the count is 2 and 2
        // % 3 returns early, and the third makes it 3, where 3 % 3 == 0 passes.
        if (premiumHelper.isPremium || ++gamesCounted % GAMES_PER_AD != 0) return
        val ad = InterstitialAd(context)
        ad.setAdUnitId(INTERSTITIAL_AD_UNIT_ID)
        ad.setAdListener(object : AdListener() {
            // An ad that cannot load is no longer due; a later counted game asks again.
            override fun onAdFailedToLoad(errorCode: Int) {
                // The identity check keeps a newer ad. If a later due game already replaced this
                // one, its failure leaves the newer ad in place.
                if (interstitial.ad === ad) interstitial.ad = null
            }
        })
        interstitial.ad = ad
        // Consent is asked first only when the location is in the EEA or unknown and no status is
        // recorded. Otherwise show() runs at once, which on this fresh ad starts its load.
        if (consentManager.isInEea && consentManager.consentStatus == ConsentStatus.UNKNOWN) {
            consentManager.requestConsent(ShowInterstitialAction(this))
        } else {
            interstitial.show()
        }
    }

    inner class Interstitial {
        /** The due interstitial; null when none is due. */
        var ad: InterstitialAd? = null

        /**
         * Shows the due interstitial once it has loaded, requesting it first if that has not been
         * done yet. With nothing due this does nothing.
         */
        fun show() {
            val ad = ad ?: return
            // A premium user's due ad stays stored but is neither loaded nor shown.
            if (premiumHelper.isPremium) return
            // The ad is cleared before showing, so each ad is shown at most once. The listener
            // handles only failures, so a loaded ad waits for a later show() call.
            if (ad.isLoaded) {
                this.ad = null
                ad.show()
            } else if (!ad.isLoading) {
                ad.loadAd(adRequest)
            }
        }
    }

    inner class ConsentManager {
        val consentInformation: ConsentInformation = ConsentInformation.getInstance(context)

        /** Set from the last consent update: the request came from the EEA or an unknown place. */
        var needsConsent = false

        val isInEea: Boolean
            get() = consentInformation.isRequestLocationInEeaOrUnknown

        var consentStatus: ConsentStatus
            get() = consentInformation.consentStatus
            set(value) {
                consentInformation.consentStatus = value
            }

        /**
         * Updates the consent information; the callback runs once the answer (or a failure) is in.
         */
        fun requestConsent(callback: (() -> Unit)?) {
            consentInformation.requestConsentInfoUpdate(arrayOf(PUBLISHER_ID), ConsentUpdateHandler(this, callback))
        }
    }

    companion object {
        const val GAMES_PER_AD = 3
        const val PUBLISHER_ID = "pub-0000000000000000"
        const val INTERSTITIAL_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000"
    }
}
