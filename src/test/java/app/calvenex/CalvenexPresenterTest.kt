/*
 * Exercises CalvenexPresenter directly on hand-built boards. Each test saves a GameState, has a
 * presenter load it and attach a recording listener, then makes moves and checks score, card
 * order, undo and listener calls. Tests cover the standard and Vegas scoring systems, drawing by
 * the drawCards and allowedPasses rules, and HintFinder on its own.
 */
package app.calvenex

import app.calvenex.settings.PrefsSolitaireStorage
import app.game.card.Card
import app.game.card.Card.*
import app.game.card.CardStock
import app.game.card.DealtCard
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class CalvenexPresenterTest {

    private val settings = PrefsSolitaireStorage(RuntimeEnvironment.getApplication())
    private val calls = mutableListOf<String>()
    /**
     * Records each called listener method's name, adding the first argument only for
     * onScoreChanged, for example "onScoreChanged-47".
     */
    private val listener = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(GameListener::class.java)) { _, method, args ->
        calls += method.name + (if (method.name == "onScoreChanged") args[0] else "")
    } as GameListener

    private fun game(rules: CalvenexRules = CalvenexRules(), stock: List<Card> = emptyList(), build: GameState.() -> Unit): GameState {
        val state = GameState(rules, CardStock(stock, Card.values().toList()))
        state.build()
        return state
    }

    /**
     * The first faceDown cards go in face-down and the rest face-up, in order, so the last card is
     * the top: faceDown = 1 with CLUB_2, HEART_ACE leaves the ace up on a hidden club.
     */
    private fun GameState.pile(n: Int, vararg cards: Card, faceDown: Int = 0) =
        cards.forEachIndexed { i, card -> piles[n].add(DealtCard(card, i >= faceDown)) }

    /** A presenter playing the given game, as the game screen attaches to it. */
    private fun presenter(state: GameState): CalvenexPresenter {
        settings.getGameStateStore().saveGame(state)
        // loadGame() must return true, which proves the saved board was read, before the listener
        // is attached.
        return CalvenexPresenter(settings).apply { assertTrue(loadGame()); attach(listener) }
    }

    private fun GameState.top(n: Int) = piles[n].last()

    @Test
    fun standardScoringAndUndoOfEachMove() {
        val p = presenter(game(stock = listOf(SPADE_2)) {
            pile(0, CLUB_2, HEART_ACE, faceDown = 1)
            pile(1, SPADE_7)
            pile(2, DIAMOND_6)
            waste.add(DealtCard(HEART_6))
        })
        val g = p.game
        p.moveCardTo(g.waste.last(), PileType.WASTE, PileType.PILE2)       // waste to tableau
        assertEquals(5, g.score)
        p.moveToFoundation(g.top(0), PileType.PILE1)                                 // to a foundation, turning a card up
        // 10 for the foundation plus 5 for turning up CLUB_2: 5 + 15 = 20.
        assertEquals(20, g.score)
        p.moveCardTo(g.foundations[0].last(), PileType.FOUNDATION1, PileType.PILE1) // back from a foundation
        // Moving the ace back from the foundation onto CLUB_2 costs 10: 20 - 10 = 10.
        assertEquals(10, g.score)
        p.moveCardTo(g.top(2), PileType.PILE3, PileType.PILE2)              // illegal: the pile takes a 5 only
        assertEquals(10, g.score)
        // The illegal move left no undo step, so this undo reverses the foundation-to-tableau
        // move; the next also turns CLUB_2 face-down again.
        p.undo()
        assertEquals(20, g.score)
        p.undo()
        assertEquals(5, g.score)
        assertFalse(g.piles[0][0].faceUp)
        assertEquals(listOf(CLUB_2, HEART_ACE), g.piles[0].map { it.card })
        p.undo()
        assertEquals(0, g.score)
        assertEquals(HEART_6, g.waste.last().card)
        p.undo()                                                        // nothing left to undo
        assertEquals(0, g.score)
    }

    @Test
    fun vegasScoresFoundationMovesOnlyAndCumulativeKeepsTheTotal() {
        val rules = CalvenexRules(scoringSystem = 1, cumulative = true)
        val p = presenter(game(rules, stock = listOf(SPADE_2)) {
            pile(0, SPADE_KING, HEART_ACE)
            pile(1, SPADE_7)
            waste.add(DealtCard(HEART_6))
        })
        p.moveCardTo(p.game.waste.last(), PileType.WASTE, PileType.PILE2)
        // Vegas pays nothing for waste-to-tableau and 5 for the foundation move.
        assertEquals(0, p.game.score)
        p.moveToFoundation(p.game.top(0), PileType.PILE1)
        assertEquals(5, p.game.score)
        assertEquals(5, settings.getGameStateStore().getCumulativeScore(rules))
        p.newGame()                                                            // a new deal pays the buy-in
        // The buy-in makes the new game -52, and the cumulative total becomes 5 - 52 = -47.
        assertEquals(-52, p.game.score)
        assertEquals(-47, settings.getGameStateStore().getCumulativeScore(rules))
        // With cumulative scoring the listener gets the running total (-47), not the game score
        // (-52).
        assertEquals("onScoreChanged-47", calls.last { it.startsWith("onScoreChanged") })
    }

    @Test
    fun drawAndTurnFollowTheDrawAndPassesRules() {
        val p = presenter(game(CalvenexRules(drawCards = 3, allowedPasses = 1), stock = listOf(SPADE_2, SPADE_3, SPADE_4, SPADE_5)) {
            pile(0, HEART_KING)
        })
        p.dealCards()
        // Three cards come off the end of the stock list, so SPADE_3 lands on top of the waste.
        assertEquals(listOf(SPADE_5, SPADE_4, SPADE_3), p.game.waste.map { it.card })
        p.dealCards()
        p.turnWaste()                                                          // one pass only: no turn
        assertEquals(4, p.game.waste.size)
        // The refused turn added no undo step, so undo removes the second draw, the single
        // remaining card: 4 - 1 = 3.
        p.undo()
        assertEquals(3, p.game.waste.size)
    }

    /** Seven red tops on face-down cards: nothing to play but what the last pile's top allows. */
    private fun blocked(lastTop: Card) = game {
        val tops = listOf(HEART_KING, DIAMOND_KING, HEART_QUEEN, DIAMOND_QUEEN, HEART_5, DIAMOND_9, lastTop)
        val downs = listOf(SPADE_3, SPADE_4, SPADE_5, SPADE_6, SPADE_7, HEART_2, SPADE_9)
        for (i in 0..6) pile(i, downs[i], tops[i], faceDown = 1)
    }

    @Test
    fun noMovesLeftEndsTheGameUntilUndoOrANewDeal() {
        val lost = presenter(blocked(HEART_10))
        // The no-moves state is found as soon as the presenter loads, and the saved game is
        // removed.
        assertTrue(calls.contains("onNoMovesLeft"))
        assertNull(settings.getGameStateStore().loadGame())
        lost.newGame()
        // A new deal ends the lost state, so saving writes a game again.
        lost.saveGame()
        assertNotNull(settings.getGameStateStore().loadGame())
        val p = presenter(blocked(CLUB_10))
        // Cleared so the next check sees only what this move reports. Moving DIAMOND_9 onto
        // CLUB_10 turns up HEART_2, after which nothing can move.
        calls.clear()
        p.moveCardTo(p.game.top(5), PileType.PILE6, PileType.PILE7)
        assertTrue(calls.contains("onNoMovesLeft"))
        p.undo()
        p.saveGame()
        assertNotNull(settings.getGameStateStore().loadGame())
    }

    @Test
    fun hintsPutFoundationMovesFirstAndDealingLast() {
        val hints = HintFinder(game(stock = listOf(SPADE_2)) {
            pile(0, HEART_6)
            pile(1, SPADE_7)
            pile(2, CLUB_ACE)
        }).findHints()
        // Expected order: CLUB_ACE to a foundation, then HEART_6 onto SPADE_7, with dealing last.
        assertEquals(PileType.FOUNDATION1, hints.first().target)
        assertEquals(PileType.PILE2, hints[1].target)
        assertTrue(hints.last().dealCard)
    }

    @Test
    fun autoSolveMovesEverythingHomeAndWins() {
        val p = presenter(game {
            // Fills each foundation with eleven cards taken as values()[suit * 13 + rank], leaving
            // only the eight cards on the piles.
            for (suit in 0..3) for (rank in 0..10) foundations[suit].add(DealtCard(Card.values()[suit * 13 + rank]))
            pile(0, SPADE_KING, HEART_QUEEN)
            pile(1, HEART_KING, SPADE_QUEEN)
            pile(2, DIAMOND_KING, CLUB_QUEEN)
            pile(3, CLUB_KING, DIAMOND_QUEEN)
        })
        assertTrue(p.canAutoSolve())
        p.autoSolve()
        assertTrue(p.game.isWon())
        // Eight foundation moves at 10 each give 80.
        assertEquals(80, p.game.score)
        assertTrue(calls.contains("onGameWon"))
    }
}
