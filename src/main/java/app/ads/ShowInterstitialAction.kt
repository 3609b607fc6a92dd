/*
 * Adapts an AdsHelper to a plain Kotlin function, so calling that function shows the helper's
 * interstitial ad.
 */
package app.ads

import com.fennelio.android.solitaire.helpers.AdsHelper

/**
 * Callback that shows the owner's interstitial.
 */
class ShowInterstitialAction(val owner: AdsHelper) : () -> Unit {
    /**
     * Lets the owner's interstitial be passed wherever a () -> Unit callback is expected.
     */
    override fun invoke() {
        owner.interstitial.show()
    }
}
