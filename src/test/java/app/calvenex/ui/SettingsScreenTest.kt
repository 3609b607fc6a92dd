/*
 * Walks through the settings screen from the toolbar and checks the action bar on the way in and
 * out, the ad personalisation row and the sound switch. Rows are found by their visible text.
 * Whether a sound plays is read from the activity's private SoundPool through its Robolectric
 * shadow. The activity is recreated at the end to show that the sound setting is stored and read
 * back.
 */
package app.calvenex.ui

import android.media.SoundPool
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar
import app.calvenex.settings.PrefsSolitaireStorage
import app.di.base.resetInjector
import com.fennelio.android.solitaire.MainActivity
import com.fennelio.android.solitaire.R
import com.google.ads.consent.ConsentInformation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsScreenTest {

    @Before
    fun freshInjector() = resetInjector()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The settings list row showing [text]. */
    private fun row(activity: MainActivity, text: String): View {
        // Only the list's current children are searched, so only rows that are laid out can be
        // found, and single fails when no row, or more than one row, shows the text.
        val list = (activity.supportFragmentManager.findFragmentByTag("SettingsFragment") as AdsSettingsFragment).listView
        return (0 until list.childCount).map { list.getChildAt(it) }.single { hasText(it, text) }
    }

    /**
     * True when the view is a TextView with exactly this text, or when any view below it in the
     * tree is.
     */
    private fun hasText(view: View, text: String): Boolean = view is TextView && view.text == text ||
            view is ViewGroup && (0 until view.childCount).any { hasText(view.getChildAt(it), text) }

    private fun played(activity: MainActivity): Boolean {
        // soundPool is private, so it is read by reflection. The tick is played first and then
        // looked up among the resources the pool has played.
        val pool = MainActivity::class.java.getDeclaredField("soundPool").apply { isAccessible = true }.get(activity)
        activity.playSound(R.raw.sound_tick)
        return shadowOf(pool as SoundPool).wasResourcePlayed(R.raw.sound_tick)
    }

    /** Opens Settings, with its title and Up arrow in place of the logo. */
    private fun openSettings(activity: MainActivity) {
        shadowOf(activity).clickMenuItem(R.id.action_settings)
        idle()
        val bar = activity.supportActionBar!!
        assertEquals("Settings", bar.title)
        assertTrue(bar.displayOptions and ActionBar.DISPLAY_HOME_AS_UP != 0)
    }

    /** Back on the start screen: the logo, no Up arrow, no title. */
    private fun assertLeft(activity: MainActivity) {
        idle()
        assertNull(activity.supportFragmentManager.findFragmentByTag("SettingsFragment"))
        assertNotNull(activity.findViewById<Toolbar>(R.id.toolbar).logo)
        val options = activity.supportActionBar!!.displayOptions
        assertEquals(0, options and (ActionBar.DISPLAY_HOME_AS_UP or ActionBar.DISPLAY_SHOW_TITLE))
    }

    @Test
    fun settingsTurnSoundOffForGoodAndAskConsentAgain() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        var activity = controller.get()
        assertTrue(played(activity))
        openSettings(activity)
        shadowOf(activity).clickMenuItem(android.R.id.home)
        assertLeft(activity)

        openSettings(activity)
        // With the location set as in the EEA or unknown, tapping Ad personalisation makes consent
        // needed again.
        ConsentInformation.getInstance(activity).setRequestLocationInEeaOrUnknown(true)
        row(activity, "Ad personalisation").performClick()
        assertTrue(activity.adsHelper.consentManager.needsConsent)
        // Tapping Sound turns it off, and the back press then leaves Settings just as Up did.
        row(activity, "Sound").performClick()
        activity.onBackPressed()
        assertLeft(activity)

        // After recreation the setting is read back as off and the tick no longer plays.
        activity = controller.recreate().get()
        idle()
        assertFalse(PrefsSolitaireStorage(activity).isSoundEnabled())
        assertFalse(played(activity))
    }
}
