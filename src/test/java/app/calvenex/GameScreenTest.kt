package app.calvenex

import android.os.Looper
import android.view.View
import android.widget.TextSwitcher
import android.widget.TextView
import app.calvenex.settings.PrefsSolitaireStorage
import app.calvenex.ui.ViewIds
import app.game.card.Card
import app.game.card.CardStock
import app.game.card.DealtCard
import com.fennelio.android.solitaire.MainActivity
import com.fennelio.android.solitaire.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GameScreenTest {

    private lateinit var activity: MainActivity

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun play(): CalvenexFragment {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<View>(ViewIds.buttonPlay).performClick()
        idle()
        return activity.supportFragmentManager.findFragmentByTag("CalvenexFragment") as CalvenexFragment
    }

    private fun score(fragment: CalvenexFragment) =
        (fragment.requireView().findViewById<TextSwitcher>(R.id.textSwitcher).currentView as TextView).text.toString()

    @Test
    fun playDealsSevenPiles() {
        val game = play()
        for (i in 0..6) {
            val pile = game.tableauViews[i]
            assertEquals(i + 1, pile.size)
            assertEquals(listOf(true), pile.map { it.card!!.faceUp }.distinct().takeLast(1))
            assertEquals(1, pile.count { it.card!!.faceUp })
        }
        assertEquals(24, game.stock.stock.size)
        assertEquals("0", score(game))
        game.requireView().findViewById<View>(ViewIds.deckView).performClick()
        idle()
        assertEquals(1, game.wasteViews.size)
        assertEquals(23, game.stock.stock.size)
    }
}
