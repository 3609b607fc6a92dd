/*
 * Exercises the start screen's options dialog, which picks scoring, draw count, passes and a
 * cumulative score, and checks what the start screen then shows and stores. The dialog helpers
 * click a view or button and then idle the main looper, so every check sees the dialog after it
 * has reacted. Rules and cumulative scores are read straight from the game state store, which is
 * built anew over the application context each time it is accessed.
 */
package app.calvenex.ui

import android.content.DialogInterface
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.widget.TextSwitcher
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.calvenex.CalvenexFragment
import app.calvenex.CalvenexRules
import app.calvenex.settings.PrefsSolitaireStorage
import app.calvenex.settings.PrefsStatisticsStore
import app.di.base.resetInjector
import com.fennelio.android.solitaire.MainActivity
import com.fennelio.android.solitaire.R
import com.google.android.material.button.MaterialButtonToggleGroup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class StartOptionsTest {
    private lateinit var activity: MainActivity
    private val store get() = PrefsSolitaireStorage(RuntimeEnvironment.getApplication()).getGameStateStore()

    @Before
    fun freshInjector() = resetInjector()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun launch() { activity = Robolectric.buildActivity(MainActivity::class.java).setup().get(); idle() }
    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()
    /**
     * Returns the dialog shown last, which is the options dialog or whichever dialog has replaced
     * it.
     */
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog
    private fun options(): AlertDialog { activity.findViewById<View>(ViewIds.buttonOptions).performClick(); idle(); return dialog() }
    private fun AlertDialog.press(which: Int) { getButton(which).performClick(); idle() }
    private fun AlertDialog.tap(id: Int): View = findViewById<View>(id)!!.apply { performClick(); idle() }
    private fun AlertDialog.shown(id: Int) = findViewById<View>(id)!!.isShown

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun optionsRoundTrip() {
        // A cumulative score of 148 is stored for Las Vegas, draw 3, 3 passes, cumulative, before
        // the dialog is ever opened.
        store.setCumulativeScore(CalvenexRules(1, true, 3, 3), 148)
        launch()
        assertEquals("Standard", text(ViewIds.textScoring))
        assertEquals("Draw 1", text(ViewIds.textRules))
        options().run {
            // The cumulative box is shown only for Las Vegas, and the reset button only once that
            // box is checked.
            assertFalse(shown(R.id.checkBoxCumulative))
            tap(R.id.lasVegas)
            assertTrue(shown(R.id.checkBoxCumulative))
            assertFalse(shown(R.id.buttonResetScore))
            tap(R.id.draw3)
            tap(R.id.passes3)
            tap(R.id.checkBoxCumulative)
            val reset = findViewById<TextView>(R.id.buttonResetScore)!!
            assertTrue(reset.isShown)
            // The label carries the score stored for the rules now chosen, which match the rules
            // saved above.
            assertEquals("Reset score (148)", reset.text.toString())
            // On this small screen every row shows whole, none cut off or its word shortened.
            for (id in listOf(R.id.standard, R.id.lasVegas, R.id.checkBoxCumulative, R.id.buttonResetScore,
                    R.id.draw1, R.id.draw3, R.id.passes1, R.id.passes3, R.id.passesUnlimited)) {
                val button = findViewById<TextView>(id)!!
                val shown = Rect()
                // A row passes when its visible part has its full height and width and its first
                // line has no ellipsis.
                assertTrue(button.getGlobalVisibleRect(shown) && shown.height() == button.height && shown.width() == button.width)
                assertEquals(0, button.layout.getEllipsisCount(0))
            }
            // Resetting sets both the label and the stored score to 0.
            tap(R.id.buttonResetScore)
            assertEquals("Reset score (0)", reset.text.toString())
            assertEquals(0, store.getCumulativeScore(CalvenexRules(1, true, 3, 3)))
            tap(R.id.checkBoxCumulative)
            assertFalse(reset.isShown)
            tap(R.id.standard)
            assertFalse(shown(R.id.checkBoxCumulative))
            tap(R.id.lasVegas)
            // Standard hides the box again, and Las Vegas is picked once more before OK, so the
            // saved rules are Las Vegas, draw 3, 3 passes.
            press(DialogInterface.BUTTON_POSITIVE)
        }
        assertEquals("Las Vegas", text(ViewIds.textScoring))
        assertEquals("Draw 3 — 3 passes", text(ViewIds.textRules))
        // A fresh launch shows the same labels, so the choice was saved.
        launch()
        assertEquals("Las Vegas", text(ViewIds.textScoring))
        assertEquals("Draw 3 — 3 passes", text(ViewIds.textRules))
    }

    @Test
    fun uncheckingTheCheckedButtonChecksItAgain() {
        launch()
        options().run {
            for ((group, button) in listOf(R.id.toggleGroupScoring to R.id.standard,
                    R.id.toggleGroupDraw to R.id.draw1, R.id.toggleGroupPasses to R.id.passesUnlimited)) {
                // Tapping the button that is already checked leaves it checked, so no group ends
                // up empty. Without OK, the stored rules stay the defaults.
                tap(button)
                assertEquals(button, findViewById<MaterialButtonToggleGroup>(group)!!.checkedButtonId)
            }
        }
        assertEquals(CalvenexRules(), store.loadRules())
    }

    @Test
    fun optionsAbandonSavedGame() {
        launch()
        // Starting a game and going back leaves it saved, so the button reads Continue.
        activity.findViewById<View>(ViewIds.buttonPlay).performClick()
        idle()
        activity.onBackPressed()
        idle()
        assertEquals("Continue", text(ViewIds.buttonPlay))
        val lost = { PrefsStatisticsStore(activity).operations.getGamesLost(CalvenexRules()) }

        // With a saved game, Options first asks about that game, and the negative button keeps it
        // and records no loss.
        options().press(DialogInterface.BUTTON_NEGATIVE)
        assertFalse(dialog().isShowing)
        assertEquals("Continue", text(ViewIds.buttonPlay))
        assertEquals(0, lost())

        // The positive button abandons the game: it counts one loss under the default rules,
        // deletes the saved game and then shows the options dialog itself.
        options().press(DialogInterface.BUTTON_POSITIVE)
        assertEquals("Play", text(ViewIds.buttonPlay))
        assertEquals(1, lost())
        assertNull(store.loadGame())
        dialog().run {
            tap(R.id.lasVegas)
            tap(R.id.draw3)
            press(DialogInterface.BUTTON_POSITIVE)
        }

        activity.findViewById<View>(ViewIds.buttonPlay).performClick()
        idle()
        val game = activity.supportFragmentManager.findFragmentByTag("CalvenexFragment") as CalvenexFragment
        val score = game.requireView().findViewById<TextSwitcher>(R.id.textSwitcher).currentView as TextView
        // A new Las Vegas game shows its opening score in dollars, and one tap on the deck turns
        // three cards onto the waste.
        assertEquals("-$52", score.text.toString())
        game.requireView().findViewById<View>(ViewIds.deckView).performClick()
        idle()
        assertEquals(3, game.wasteViews.size)
    }
}
