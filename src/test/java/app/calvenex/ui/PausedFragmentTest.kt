/*
 * Drives the app through pausing a game, once as a free user and once as premium, and checks that
 * the pause screen hides its ad group, shows Continue and leads back to the game.
 */
package app.calvenex.ui

import android.os.Looper
import android.view.View
import com.fennelio.android.solitaire.MainActivity
import com.fennelio.android.solitaire.R
import com.google.android.gms.ads.AdLoader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PausedFragmentTest {

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun pauseShowsContinueAndNoAd() {
        // The request list is read through the AdLoader class itself, so it is cleared here to
        // keep requests from earlier tests out of the final count.
        AdLoader.requests.clear()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        for (premium in listOf(false, true)) {
            activity.premiumHelper.premium = premium
            activity.findViewById<View>(ViewIds.buttonPlay).performClick()
            idle()
            shadowOf(activity).clickMenuItem(R.id.action_pause)
            idle()
            val paused = activity.supportFragmentManager.findFragmentByTag("PausedFragment")!!.requireView()
            assertEquals(View.GONE, paused.findViewById<View>(R.id.groupAd).visibility)
            assertTrue(paused.findViewById<View>(R.id.buttonContinue).isShown)
            paused.findViewById<View>(R.id.buttonContinue).performClick()
            idle()
            // Continue removes the pause screen and puts the game fragment back in the container.
            assertTrue(activity.supportFragmentManager.findFragmentById(R.id.container)!!.tag == "CalvenexFragment")
            // Leaves the game so the next pass starts again from the Play button.
            activity.onBackPressed()
            idle()
        }
        // Only the free user's pause screen asked for an ad; none arrived.
        assertEquals(1, AdLoader.requests.size)
    }
}
