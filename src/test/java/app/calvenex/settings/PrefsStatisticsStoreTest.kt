/*
 * Checks the statistics operations of PrefsStatisticsStore by feeding finished games through
 * recordGame and reading the figures back for a given set of rules. Each game is a GameState with
 * an empty stock whose score and elapsed time are set by hand, so only those two recorded numbers
 * affect the results.
 */
package app.calvenex.settings

import app.calvenex.CalvenexRules
import app.calvenex.GameState
import app.game.card.CardStock
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PrefsStatisticsStoreTest {
    private val ops = PrefsStatisticsStore(RuntimeEnvironment.getApplication()).operations
    private val standard = CalvenexRules()

    /**
     * Builds a game with no cards, sets only the two values statistics read, and records it as won
     * or lost under the given rules, which default to standard.
     */
    private fun record(won: Boolean, score: Int, elapsed: Long, rules: CalvenexRules = standard) =
        ops.recordGame(GameState(rules, CardStock(emptyList(), emptyList())).also {
            it.score = score
            it.elapsed = elapsed
        }, won)

    @Test
    fun averagesRunOverGamesAndTimeOverWins() {
        record(true, 100, 90_000)
        record(true, 201, 60_001)
        assertEquals(151, ops.getAverageScore(standard))
        assertEquals(75_001L, ops.getAverageTime(standard))
        record(false, 0, 5_000)
        assertEquals(101, ops.getAverageScore(standard))
        assertEquals(75_001L, ops.getAverageTime(standard))
        assertEquals(201, ops.getHighScore(standard))
    }

    @Test
    fun fastestWinAndWinRate() {
        record(false, 10, 5_000)
        // With no win yet, fastest win and win rate both read zero.
        assertEquals(0L, ops.getFastestWin(standard))
        assertEquals(0.0, ops.getWinRate(standard), 0.0)
        record(true, 10, 90_000)
        assertEquals(90_000L, ops.getFastestWin(standard))
        record(true, 10, 120_000)
        record(true, 10, 60_000)
        assertEquals(60_000L, ops.getFastestWin(standard))
        // Three wins in four games give 0.75, and the fastest win is the smallest elapsed time
        // among the wins, 60000.
        assertEquals(0.75, ops.getWinRate(standard), 0.0)
        assertEquals(4, ops.getGamesPlayed(standard))
    }

    @Test
    fun figuresAreKeptPerRulesButNotPerCumulative() {
        // A game recorded with the second argument true is counted under the same rules with it
        // false. A change in the first or last argument gives a separate, empty record.
        record(false, -40, 5_000, CalvenexRules(1, true, 3, -1))
        assertEquals(1, ops.getGamesLost(CalvenexRules(1, false, 3, -1)))
        assertEquals(0, ops.getGamesPlayed(CalvenexRules(0, false, 3, -1)))
        assertEquals(0, ops.getGamesPlayed(CalvenexRules(1, false, 3, 3)))
    }
}
