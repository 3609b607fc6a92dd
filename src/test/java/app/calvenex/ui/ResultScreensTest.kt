/*
 * Plays games to their end through the real activity and checks the won and lost result screens,
 * the no-moves dialog, the rating prompt and what is written to statistics. A game is set up in
 * one of two ways: by saving a prepared GameState and pressing Continue, or by showing a result
 * fragment directly with the game as JSON in its arguments. Each result screen is recreated once
 * to show that its figures survive and that the game is still recorded only once.
 */
package app.calvenex.ui

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.ads.RatingPrefs
import app.calvenex.CalvenexFragment
import app.calvenex.CalvenexRules
import app.calvenex.GameState
import app.calvenex.settings.PrefsSolitaireStorage
import app.calvenex.settings.PrefsStatisticsStore
import app.di.base.resetInjector
import app.game.card.Card
import app.game.card.CardStock
import app.game.card.DealtCard
import com.fennelio.android.solitaire.MainActivity
import com.fennelio.android.solitaire.R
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class ResultScreensTest {
    private lateinit var controller: ActivityController<MainActivity>
    private val activity get() = controller.get()
    /**
     * Every game here is played and counted under these rules, and the statistics checks read them
     * back by the same value.
     */
    private val standard = CalvenexRules(0, false, 1, 1)

    @Before
    fun freshInjector() = resetInjector()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun find(tag: String): Fragment? = activity.supportFragmentManager.findFragmentByTag(tag)
    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()
    private fun click(id: Int) { activity.findViewById<View>(id).performClick(); idle() }
    /**
     * Builds a new store over the activity on each call, so it reads whatever has been recorded up
     * to that point.
     */
    private fun stats() = PrefsStatisticsStore(activity).operations

    private fun launch() {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
    }

    /** Saves the game, launches the app and continues it on the game screen. */
    private fun continueGame(state: GameState): CalvenexFragment {
        PrefsSolitaireStorage(RuntimeEnvironment.getApplication()).getGameStateStore().saveGame(state)
        launch()
        // A saved game makes the start button read Continue.
        assertEquals("Continue", text(ViewIds.buttonPlay))
        click(ViewIds.buttonPlay)
        return find("CalvenexFragment") as CalvenexFragment
    }

    /** Everything on the foundations but the club king, which lies alone face up on a pile. */
    private fun nearlyWon(): GameState = GameState(standard, CardStock(emptyList(), emptyList())).apply {
        // Every card except the club king goes onto the foundation for its suit, leaving one move
        // to win.
        Card.values().forEach { if (it != Card.CLUB_KING) foundations[it.suit].add(DealtCard(it)) }
        piles[0].add(DealtCard(Card.CLUB_KING))
        // The won screen checks these values: the final move adds 10 to give 510, and 60000 ms
        // shows as 01:00.
        score = 500
        elapsed = 60_000
    }

    /** One card left in the stock; once drawn, nothing can move and no pass is left. */
    private fun lastDraw(): GameState =
        GameState(standard, CardStock(listOf(Card.CLUB_3), listOf(Card.CLUB_3))).apply {
            piles[0].add(DealtCard(Card.HEART_5))
            piles[1].add(DealtCard(Card.SPADE_9))
            score = 35
            elapsed = 42_000
        }

    private fun drawLastCard(): CalvenexFragment {
        val game = continueGame(lastDraw())
        // Drawing the last card leaves no move and no pass, so the game opens its no-moves dialog
        // at once.
        click(ViewIds.deckView)
        assertNotNull(game.dialog)
        return game
    }

    @Test
    fun autoSolvedGameShowsWonScreenOnce() {
        continueGame(nearlyWon())
        click(R.id.buttonAutoSolve)
        assertNotNull(find("GameWonFragment"))
        // This is the first win, so the best score and fastest win equal this game's own score and
        // time.
        assertEquals("510", text(ViewIds.textScoreValue))
        assertEquals("01:00", text(ViewIds.textTimeValue))
        assertEquals("510", text(ViewIds.textHighScoreValue))
        assertEquals("01:00", text(ViewIds.textFastestWinValue))
        // Recreating the activity keeps the won screen and its figures, and the win is still
        // counted once.
        controller.recreate()
        idle()
        assertEquals("510", text(ViewIds.textScoreValue))
        assertEquals(1, stats().getGamesWon(standard))
        assertEquals(1, stats().getGamesPlayed(standard))

        // Up leaves the result screen for the start screen, which now offers Play instead of
        // Continue.
        shadowOf(activity).clickMenuItem(android.R.id.home)
        idle()
        assertNull(find("GameWonFragment"))
        assertEquals("Play", text(ViewIds.buttonPlay))
    }

    @Test
    fun noMovesDialogShowsLostScreen() {
        drawLastCard().dialog!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertNotNull(find("GameLostFragment"))
        assertEquals("35", text(ViewIds.textScoreValue))
        assertEquals("00:42", text(ViewIds.textTimeValue))
        // No win has been recorded under these rules, so the fastest win shows as --.
        assertEquals("--", text(ViewIds.textFastestWinValue))
        controller.recreate()
        idle()
        assertEquals("35", text(ViewIds.textScoreValue))
        assertEquals(1, stats().getGamesLost(standard))
        assertEquals(0, stats().getGamesWon(standard))

        click(ViewIds.buttonClose)
        assertNull(find("GameLostFragment"))
        assertEquals("Play", text(ViewIds.buttonPlay))
    }

    @Test
    fun noMovesDialogUndoGoesOn() {
        val game = drawLastCard()
        // The negative button undoes the draw: the card returns to the stock, the waste empties
        // and nothing is recorded. Drawing again empties the stock and brings the dialog back.
        game.dialog!!.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertNull(game.dialog)
        assertEquals(1, game.stock.stock.size)
        assertTrue(game.wasteViews.isEmpty())
        assertNull(find("GameLostFragment"))
        assertEquals(0, stats().getGamesPlayed(standard))
        click(ViewIds.deckView)
        assertTrue(game.stock.isEmpty())
        assertNotNull(game.dialog)
    }

    /**
     * Shows the won screen for a finished copy of nearlyWon, with the club king moved onto
     * foundation index 3, and returns whether the rating prompt appeared.
     */
    private fun win(): Boolean {
        val won = nearlyWon().apply { foundations[3].add(piles[0].removeAt(0)) }
        activity.showFragment(WonFragment().apply { arguments = bundleOf("calvenex_game" to won.toJson()) },
            "GameWonFragment", true)
        idle()
        return activity.findViewById<View>(ViewIds.buttonRatingGo).isShown
    }

    private fun promptAfterElevenWins() {
        launch()
        // The first ten wins show no prompt, and the eleventh does.
        repeat(10) { assertFalse(win()) }
        assertTrue(win())
    }

    @Test
    fun ratingPromptSkipResetsCount() {
        promptAfterElevenWins()
        // Skipping hides the prompt and sets the win count back to 0, so the twelfth win shows no
        // prompt, yet all twelve wins are recorded.
        click(ViewIds.buttonRatingSkip)
        assertFalse(activity.findViewById<View>(ViewIds.buttonRatingGo).isShown)
        assertEquals(0, RatingPrefs(activity).winCount)
        assertFalse(win())
        assertEquals(12, stats().getGamesWon(standard))
    }

    @Test
    fun ratingPromptGoOpensStore() {
        promptAfterElevenWins()
        click(ViewIds.buttonRatingGo)
        assertFalse(activity.findViewById<View>(ViewIds.buttonRatingGo).isShown)
        // Go hides the prompt and starts an activity for the app's own store page, built from its
        // package name.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals("market://details?id=${activity.packageName}", intent.dataString)
        // Closing returns to the start screen with no Up arrow.
        click(ViewIds.buttonClose)
        assertNotNull(find("StartFragment"))
        assertEquals(0, activity.supportActionBar!!.displayOptions and ActionBar.DISPLAY_HOME_AS_UP)
    }

    @Test
    fun unreadableGameClosesResultScreen() {
        launch()
        for ((screen, tag) in listOf(WonFragment() to "GameWonFragment", LostFragment() to "GameLostFragment")) {
            // An empty JSON object cannot be read as a game, so each result screen removes itself,
            // the start screen is shown and no game is recorded.
            screen.arguments = bundleOf("calvenex_game" to "{}")
            activity.showFragment(screen, tag, true)
            idle()
            assertNull(find(tag))
            assertNotNull(find("StartFragment"))
        }
        assertEquals(0, stats().getGamesPlayed(standard))
    }
}
