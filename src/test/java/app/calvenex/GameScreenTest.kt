/*
 * Drives the real MainActivity under Robolectric. Tests save a game or rules to the preferences
 * before launch(), Play opens CalvenexFragment, and each test taps views or uses the drag
 * controller. They then check the card views, stock, score text and button states. Saving before
 * launching matters because Play continues a stored game rather than dealing a new one.
 */
package app.calvenex

import android.media.SoundPool
import android.os.Looper
import android.view.View
import android.widget.TextSwitcher
import android.widget.TextView
import androidx.preference.PreferenceManager
import app.calvenex.settings.PrefsSolitaireStorage
import app.calvenex.ui.ViewIds
import app.di.base.resetInjector
import app.game.card.Card
import app.game.card.Card.*
import app.game.card.CardStock
import app.game.card.DealtCard
import app.ui.card.StackGlowView
import com.fennelio.android.solitaire.MainActivity
import com.fennelio.android.solitaire.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class GameScreenTest {

    private lateinit var activity: MainActivity
    /**
     * A new storage object on each access, over the application's preferences, so a save made here
     * before launch() is what Play continues.
     */
    private val storage get() = PrefsSolitaireStorage(RuntimeEnvironment.getApplication()).getGameStateStore()

    @Before
    fun setUp() = resetInjector()

    /**
     * Runs main-looper tasks scheduled within the next two seconds, so posted and delayed work
     * finishes before the checks.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    /**
     * setup() drives the activity through create, start and resume, so its views exist before the
     * first click.
     */
    private fun launch() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    private fun play(): CalvenexFragment {
        activity.findViewById<View>(ViewIds.buttonPlay).performClick()
        idle()
        return activity.supportFragmentManager.findFragmentByTag("CalvenexFragment") as CalvenexFragment
    }

    /** Saves a board: the stock holds [stock] (last drawn first), the piles what [build] puts there. */
    private fun save(rules: CalvenexRules = CalvenexRules(), stock: List<Card> = emptyList(), build: GameState.() -> Unit) {
        val state = GameState(rules, CardStock(stock, Card.values().toList()))
        state.build()
        storage.saveGame(state)
    }

    private fun GameState.pile(n: Int, vararg cards: Card, faceDown: Int = 0) {
        cards.forEachIndexed { i, card -> piles[n].add(DealtCard(card, i >= faceDown)) }
    }

    /** Taps as a user does: a disabled button takes no tap. */
    private fun click(fragment: CalvenexFragment, id: Int) {
        val button = fragment.requireView().findViewById<View>(id)
        // Fails the test on a disabled button instead of clicking it.
        assertTrue(button.isEnabled)
        button.performClick()
        idle()
    }

    /** Robolectric's ViewAnimator shadow leaves ViewSwitcher's next view in place, so the newest score is there. */
    private fun score(fragment: CalvenexFragment) =
        (fragment.requireView().findViewById<TextSwitcher>(R.id.textSwitcher).nextView as TextView).text.toString()

    private fun top(fragment: CalvenexFragment, pile: Int) = fragment.tableauViews[pile].last()

    @Test
    fun playDealsSevenPilesAndDrawsFromTheDeck() {
        launch()
        val game = play()
        for (i in 0..6) {
            assertEquals(i + 1, game.tableauViews[i].size)
            // distinct() keeps first occurrences in order, so [false, true] means face-down cards
            // come first. Pile 0 has one face-up card, giving [true], so false is prefixed to
            // match.
            assertEquals(listOf(false, true), game.tableauViews[i].map { it.card!!.faceUp }.distinct().let { if (i == 0) listOf(false) + it else it })
        }
        // 24 = 52 - 28, the 1 + 2 + ... + 7 cards dealt to the piles.
        assertEquals(24, game.stock.stock.size)
        assertEquals("0", score(game))
        click(game, ViewIds.deckView)
        assertEquals(1, game.wasteViews.size)
        assertTrue(game.wasteViews[0].card!!.faceUp)
        assertEquals(23, game.stock.stock.size)
        // soundPool is a private field of MainActivity, read by reflection so its shadow can
        // report which sounds were played.
        val soundPool = MainActivity::class.java.getDeclaredField("soundPool").apply { isAccessible = true }.get(activity) as SoundPool
        assertTrue(shadowOf(soundPool).wasResourcePlayed(R.raw.sound_flip_card))
    }

    @Test
    fun vegasDrawThreeStartsAtMinus52AndDrawsThree() {
        storage.saveRules(CalvenexRules(scoringSystem = 1, drawCards = 3, allowedPasses = 3))
        launch()
        val game = play()
        // A new Vegas deal shows the -52 buy-in as money.
        assertEquals("-$52", score(game))
        click(game, R.id.buttonDeal)
        assertEquals(3, game.wasteViews.size)
    }

    @Test
    fun emptyDeckTurnsTheWasteAsOftenAsThePassesAllow() {
        save(CalvenexRules(allowedPasses = 3), stock = listOf(SPADE_2, SPADE_3)) { pile(0, HEART_KING) }
        launch()
        val game = play()
        repeat(2) { click(game, ViewIds.deckView) }
        // Both stock cards are drawn, so the empty deck's view is hidden and Deal is disabled.
        assertEquals(2, game.wasteViews.size)
        assertFalse(game.requireView().findViewById<View>(ViewIds.deckView).isShown)
        assertFalse(game.requireView().findViewById<View>(R.id.buttonDeal).isEnabled)
        // Undoing the last draw puts the card back, and Deal draws it again.
        click(game, R.id.buttonUndo)
        assertEquals(1, game.wasteViews.size)
        click(game, R.id.buttonDeal)
        assertEquals(2, game.wasteViews.size)
        // allowedPasses = 3 counts the first pass, so the waste may be turned twice; each turn
        // moves both cards back to the stock.
        repeat(2) {
            click(game, R.id.deckSlot)
            assertEquals(0, game.wasteViews.size)
            assertEquals(2, game.stock.stock.size)
            repeat(2) { click(game, ViewIds.deckView) }
        }
        // The third turn is refused: the waste keeps its two cards and the no-turn view appears.
        click(game, R.id.deckSlot)
        assertEquals(2, game.wasteViews.size)
        assertTrue(game.requireView().findViewById<View>(ViewIds.deckNoTurnWasteView).isShown)
    }

    @Test
    fun dragMovesToAcceptingPileOnlyAndUndoRevertsIt() {
        save(stock = listOf(SPADE_2)) {
            pile(0, CLUB_2, HEART_6, faceDown = 1)
            pile(1, SPADE_7)
            pile(2, CLUB_4)
        }
        launch()
        val game = play()
        // HEART_6 lies face-up on a face-down CLUB_2; SPADE_7 takes it, CLUB_4 does not.
        val six = top(game, 0)
        // A drop on a pile that does not take the card sends it back.
        game.dragController.drag(six, 10f, 10f)
        game.dragController.drop(top(game, 2).x + 10f, top(game, 2).y + 10f)
        idle()
        assertEquals(2, game.tableauViews[0].size)
        // The refused card is visible again in its old place, and nothing is scored.
        assertEquals(View.VISIBLE, six.visibility)
        assertEquals("0", score(game))
        game.dragController.drag(six, 10f, 10f)
        game.dragController.drop(top(game, 1).x + 10f, top(game, 1).y + 10f)
        idle()
        assertEquals(listOf(SPADE_7, HEART_6), game.tableauViews[1].map { it.card!!.card })
        assertTrue(top(game, 0).card!!.faceUp)
        // The tableau move scores nothing here; the 5 is for turning up CLUB_2.
        assertEquals("5", score(game))
        click(game, R.id.buttonUndo)
        assertEquals(listOf(CLUB_2, HEART_6), game.tableauViews[0].map { it.card!!.card })
        assertFalse(game.tableauViews[0][0].card!!.faceUp)
        assertEquals("0", score(game))
        assertFalse(game.requireView().findViewById<View>(R.id.buttonUndo).isEnabled)
    }

    @Test
    fun doubleTapSendsTheTopCardToAFoundation() {
        save(stock = listOf(SPADE_2)) { pile(0, CLUB_5, HEART_ACE) }
        launch()
        val game = play()
        val ace = top(game, 0)
        ace.onDoubleTap!!.invoke(ace)
        idle()
        assertEquals(listOf(ace), game.foundationViews[0])
        // 10 for the foundation; CLUB_5 was already face-up, so there is no turn bonus.
        assertEquals("10", score(game))
        click(game, R.id.buttonUndo)
        assertEquals(listOf(CLUB_5, HEART_ACE), game.tableauViews[0].map { it.card!!.card })
        assertEquals("0", score(game))
        ace.onDoubleTap!!.invoke(ace)
        idle()
        // A card no foundation takes stays where it is.
        top(game, 0).onDoubleTap!!.invoke(top(game, 0))
        idle()
        assertEquals(1, game.tableauViews[0].size)
    }

    @Test
    fun hintShowsTheBestMoveAndTheNextOnePressAfterPress() {
        save(stock = listOf(SPADE_2)) {
            pile(0, HEART_6)
            pile(1, SPADE_7)
            pile(2, CLUB_7)
        }
        launch()
        val game = play()
        val layout = game.requireView().findViewById<android.view.ViewGroup>(ViewIds.gameLayout)
        val glows = { (0 until layout.childCount).map { layout.getChildAt(it) }.filterIsInstance<StackGlowView>() }
        repeat(2) {
            // Clicked without click(), so the glow is counted before any idling; five seconds
            // later it is gone.
            game.requireView().findViewById<View>(R.id.buttonHint).performClick()
            assertEquals(1, glows().size)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
            assertEquals(0, glows().size)
        }
        // The presses showed the six going onto either seven (equal scores, the later pile first);
        // dealing comes last, then the first again.
        assertTrue(game.gameView().getHint()!!.dealCard)
        assertEquals(PileType.PILE3, game.gameView().getHint()!!.target)
    }

    @Test
    fun autoSolveWinsASolvedGame() {
        save {
            for (suit in 0..3) for (rank in 0..10) foundations[suit].add(DealtCard(Card.values()[suit * 13 + rank]))
            pile(0, SPADE_KING, HEART_QUEEN)
            pile(1, HEART_KING, SPADE_QUEEN)
            pile(2, DIAMOND_KING, CLUB_QUEEN)
            pile(3, CLUB_KING, DIAMOND_QUEEN)
        }
        launch()
        val game = play()
        click(game, R.id.buttonAutoSolve)
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("GameWonFragment"))
    }

    @Test
    fun leavingSavesAndContinueShowsTheSameBoard() {
        launch()
        var game = play()
        click(game, ViewIds.deckView)
        // Each pile's cards plus the waste's, compared after leaving and returning.
        val board = game.tableauViews.map { pile -> pile.map { it.card } } + listOf(game.wasteViews.map { it.card })
        // Back leaves the game screen with the game saved, and Play then continues it.
        activity.onBackPressed()
        idle()
        game = play()
        assertEquals(board, game.tableauViews.map { pile -> pile.map { it.card } } + listOf(game.wasteViews.map { it.card }))
        assertEquals(23, game.stock.stock.size)
        // New Game deals afresh: 28 tableau cards and an empty waste.
        click(game, R.id.buttonNewGame)
        assertEquals(28, game.tableauViews.sumOf { it.size })
        assertEquals(0, game.wasteViews.size)
    }

    @Test
    fun corruptedSaveIsDroppedAndPlayDeals() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putString("calvenex_saved_game", "{\"CALVENEX\":{}}").commit()
        launch()
        val game = play()
        // The unreadable save is dropped, and Play deals a full new game.
        assertEquals(28, game.tableauViews.sumOf { it.size })
    }
}
