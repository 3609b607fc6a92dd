/*
 * Keeps per-rules game statistics in a private SharedPreferences file named "statistics_store".
 * recordGame reads the current counters through the getters, derives the new high score, averages
 * and fastest win, then writes them all in one editor batch. Games played is never stored: it is
 * the sum of the stored wins and losses, so any new counter must stay consistent with that sum.
 */
package app.calvenex.settings

import android.content.Context
import android.content.SharedPreferences
import app.calvenex.GameState
import app.calvenex.CalvenexRules
import kotlin.math.roundToInt
import kotlin.math.roundToLong

/**
 * SharedPreferences-backed implementation of StatisticsStore.
 *
 * This class provides a concrete implementation of the StatisticsStore interface,
 * using Android SharedPreferences for persistent storage of game statistics.
 *
 * All statistics are segmented by CalvenexRules to ensure accurate tracking
 * across different game modes and configurations.
 *
 */
class PrefsStatisticsStore(context: Context) : StatisticsStore {

	private val prefs: SharedPreferences =
		context.getSharedPreferences("statistics_store", Context.MODE_PRIVATE)
	override val operations: StatisticsStore.StatisticsOperations = PrefsStatisticsOperations()

	/**
	 * SharedPreferences-backed implementation of StatisticsOperations.
	 */
	private inner class PrefsStatisticsOperations : StatisticsStore.StatisticsOperations {

		// Keys combine scoring system, draw count and passes, so rules 0/3/-1 give
		// "calvenex_games_won_0_3_-1"; changing any of these fields starts a fresh set of
		// counters.
		private fun buildKey(baseKey: String, rules: CalvenexRules): String {
			return "${baseKey}_${rules.scoringSystem}_${rules.drawCards}_${rules.allowedPasses}"
		}

		override fun recordGame(gameState: GameState, won: Boolean) {
			val rules = gameState.rules

			val gamesPlayed = getGamesPlayed(rules)
			val newHighScore = maxOf(gameState.score, getHighScore(rules))

			// Running mean over all games: an average of 10 over 2 games plus a score of 40 gives
			// (20 + 40) / 3 = 20.
			val newAverageScore = (
					(getAverageScore(rules) * gamesPlayed + gameState.score).toDouble() /
							(gamesPlayed + 1)
					).roundToInt()

			// Only update time-related statistics for wins
			val newFastestWin = if (won) {
				val currentFastest = getFastestWin(rules)
				// A stored 0 means no win has been recorded yet, so the first win's elapsed time
				// is taken as is rather than the minimum with 0.
				if (currentFastest <= 0) {
					gameState.elapsed
				} else {
					minOf(gameState.elapsed, currentFastest)
				}
			} else {
				getFastestWin(rules) // No change for losses
			}
			val newAverageTime = if (won) {
				// Average time counts only wins: an average of 100 over 1 win plus an elapsed time
				// of 40 gives 140 / 2 = 70.
				val gamesWon = getGamesWon(rules)
				(
						(getAverageTime(rules) * gamesWon + gameState.elapsed).toDouble() /
								(gamesWon + 1)
						).roundToLong()
			} else {
				getAverageTime(rules) // No change for losses
			}

			// Every read above happens before any write, so each getter still returns the values
			// from before this game.
			val editor = prefs.edit()

			if (won) {
				val newGamesWon = getGamesWon(rules) + 1
				editor.putInt(buildKey("calvenex_games_won", rules), newGamesWon)
				editor.putLong(buildKey("calvenex_fastest_win", rules), newFastestWin)
				editor.putLong(buildKey("calvenex_average_time", rules), newAverageTime)
			} else {
				val newGamesLost = getGamesLost(rules) + 1
				editor.putInt(buildKey("calvenex_games_lost", rules), newGamesLost)
			}

			editor.putInt(buildKey("calvenex_high_score", rules), newHighScore)
			editor.putInt(buildKey("calvenex_average_score", rules), newAverageScore)

			// apply() updates the in-memory values at once and writes them to disk asynchronously.
			editor.apply()
		}

		override fun getGamesLost(calvenexRules: CalvenexRules): Int {
			return prefs.getInt(buildKey("calvenex_games_lost", calvenexRules), 0)
		}

		override fun getWinRate(calvenexRules: CalvenexRules): Double {
			val gamesWon = getGamesWon(calvenexRules)
			val gamesPlayed = getGamesPlayed(calvenexRules)

			// These zero checks keep the division from running with zero games played; with no
			// wins the rate is 0.0.
			return if (gamesWon == 0 || gamesPlayed == 0) {
				0.0
			} else {
				gamesWon.toDouble() / gamesPlayed.toDouble()
			}
		}

		override fun getGamesPlayed(calvenexRules: CalvenexRules): Int {
			return getGamesWon(calvenexRules) + getGamesLost(calvenexRules)
		}

		override fun getHighScore(calvenexRules: CalvenexRules): Int {
			return prefs.getInt(buildKey("calvenex_high_score", calvenexRules), 0)
		}

		override fun getAverageTime(calvenexRules: CalvenexRules): Long {
			return prefs.getLong(buildKey("calvenex_average_time", calvenexRules), 0L)
		}

		override fun getAverageScore(calvenexRules: CalvenexRules): Int {
			return prefs.getInt(buildKey("calvenex_average_score", calvenexRules), 0)
		}

		override fun getGamesWon(calvenexRules: CalvenexRules): Int {
			return prefs.getInt(buildKey("calvenex_games_won", calvenexRules), 0)
		}

		override fun getFastestWin(calvenexRules: CalvenexRules): Long {
			return prefs.getLong(buildKey("calvenex_fastest_win", calvenexRules), 0L)
		}
	}

}
