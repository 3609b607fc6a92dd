/*
 * Tests how AdsHelper turns finished games into interstitial requests, counting what the
 * InterstitialAd stub records in its static list. count returns the running total since setUp, not
 * the requests of one call.
 */
package com.fennelio.android.solitaire.helpers

import android.os.Looper
import com.fennelio.android.solitaire.MainActivity
import com.google.ads.consent.ConsentInformation
import com.google.android.gms.ads.InterstitialAd
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdsHelperTest {

    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        // Emptied before the activity starts, so any request made at start-up counts as well.
        InterstitialAd.requests.clear()
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /** Counts [games] finished games; returns the interstitial requests they made. */
    private fun count(games: Int): Int {
        repeat(games) { activity.adsHelper.countGameAndMaybeShow() }
        // Runs posted tasks, among them each stub load's no-fill failure, before the list is read.
        shadowOf(Looper.getMainLooper()).idle()
        return InterstitialAd.requests.size
    }

    @Test
    fun everyThirdGameRequestsAnInterstitialThatNeverShows() {
        assertEquals(0, count(AdsHelper.GAMES_PER_AD - 1))
        assertEquals(1, count(1))
        assertNull(activity.adsHelper.interstitial.ad)
        // GAMES_PER_AD - 1 more games keep the total at 1, so counting starts over after each
        // request.
        assertEquals(1, count(AdsHelper.GAMES_PER_AD - 1))
        // In the EEA with consent unknown the request waits for the consent answer, then goes out.
        ConsentInformation.getInstance(activity).setRequestLocationInEeaOrUnknown(true)
        assertEquals(2, count(1))
    }

    @Test
    fun premiumUserNeverGetsAnAdRequest() {
        // No purchase can pass the signature check here; the helper's own flag stands for one.
        activity.premiumHelper.premium = true
        // Twice the games that would bring two requests for a non-premium user bring none.
        assertEquals(0, count(AdsHelper.GAMES_PER_AD * 2))
    }
}
