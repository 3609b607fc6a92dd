/*
 * Robolectric tests of MainActivity's options menu. Each test picks items through the activity's
 * shadow, idles the main looper, and checks what the pick produced: a started intent, a dialog or
 * a fragment swap. It also checks the names of the analytics events logged through the
 * FirebaseAnalytics instance, whose list setUp empties once start-up is done.
 */
package com.fennelio.android.solitaire

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar
import app.calvenex.ui.StartFragment
import com.google.firebase.analytics.FirebaseAnalytics
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MenuActionsTest {

    private lateinit var activity: MainActivity

    /**
     * Event names in logging order; the first element of each recorded entry is the name.
     */
    private val events get() = FirebaseAnalytics.getInstance(activity).events.map { it.first }

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Emptied after start-up, so each test's expected list, such as share's exact pair, holds
        // only what its own picks log.
        FirebaseAnalytics.getInstance(activity).events.clear()
    }

    /** Picks a menu item; returns the activity it started, if any. */
    private fun pick(id: Int): Intent? {
        shadowOf(activity).clickMenuItem(id)
        shadowOf(Looper.getMainLooper()).idle()
        // Robolectric hands out started intents oldest first and drops each one it returns, so
        // every pick reads its own; a pick that starts nothing gives null.
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun shareOffersTheBodyAndStoreLinkThroughAChooser() {
        val chooser = pick(R.id.action_share)!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val text = send.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text.startsWith(activity.getString(R.string.share_body)))
        assertTrue(text.contains("https://play.google.com/store/apps/details?id="))
        // One share pick must log exactly these two names, in this order.
        assertEquals(listOf("shared", "share"), events)
    }

    @Test
    fun linksOpenTheirAddresses() {
        val links = listOf(
            R.id.action_privacy_policy to "about_privacy_policy",
            R.id.action_show_play_store to "about_view_on_google_play",
            R.id.action_show_fennelio_games to "about_games_by_examplegames",
            R.id.action_show_website to "about_examplegames_com")
        // The list is not cleared between picks, so events.last() is the name the current pick
        // logged; uris keeps the order of links, which the index checks below rely on.
        val uris = links.map { (id, event) ->
            val intent = pick(id)!!
            assertEquals(Intent.ACTION_VIEW, intent.action)
            assertEquals(event, events.last())
            intent.dataString!!
        }
        assertEquals(activity.getString(R.string.privacy_policy_url), uris[0])
        // Only the store link is tied to this app's package; the last two links are checked for
        // the https scheme alone.
        assertTrue(uris[1].endsWith("details?id=" + activity.packageName))
        assertTrue(uris.drop(2).all { it.startsWith("https://") })
    }

    @Test
    fun versionInfoShowsTheVersion() {
        // This item must start no activity; its result is the dialog read next.
        assertNull(pick(R.id.action_version_info))
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals("1.0.6", dialog.findViewById<TextView>(R.id.textVersion).text)
        assertEquals(listOf("about_version_info"), events)
    }

    @Test
    fun upAndBackLeaveStatisticsForTheStartScreen() {
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
        // A lambda, so each call rereads the action bar: it is true while DISPLAY_HOME_AS_UP is
        // set, since Kotlin's infix and binds tighter than !=.
        val up = { activity.supportActionBar!!.displayOptions and ActionBar.DISPLAY_HOME_AS_UP != 0 }
        // Runs the same round twice, leaving once through the home item and once through back;
        // both routes must restore the start screen's logo and drop the up arrow.
        for (leave in listOf({ pick(android.R.id.home) }, { activity.onBackPressed() })) {
            pick(R.id.action_statistics)
            assertNotNull(activity.supportFragmentManager.findFragmentByTag("StatisticsFragment"))
            assertTrue(up() && toolbar.logo == null)
            leave()
            // Lets the fragment change that leaving started finish before the container is read.
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(activity.supportFragmentManager.findFragmentById(R.id.container) is StartFragment)
            assertTrue(!up() && toolbar.logo != null)
        }
        // One name per statistics opening; leaving by either route must log nothing.
        assertEquals(listOf("game_statistics", "game_statistics"), events)
    }
}
