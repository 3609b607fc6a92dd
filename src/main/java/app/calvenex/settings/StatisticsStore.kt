package app.calvenex.settings

import app.calvenex.GameState
import app.calvenex.CalvenexRules

/**
 * Abstraction for storing and retrieving Calvenex game statistics.
 *
 * Provides a clean interface for persisting game results and calculating
 * performance metrics across all Calvenex rules.
 *
 * Statistics are segmented by CalvenexRules to track performance for
 * different game modes independently.
 *
 */
interface StatisticsStore {

	/**
	 * Get operations for recording and querying statistics.
	 *
	 * @return StatisticsOperations interface for statistics operations
	 */
	val operations: StatisticsOperations

	/**
	 * Statistics operations including data recording and querying capabilities.
	 *
	 * Provides methods for:
	 * - Recording game completions and maintaining running averages
	 * - Querying calculated statistics including win rates and averages
	 * - Accessing fastest win times and performance metrics
	 */
	interface StatisticsOperations {

		/**
		 * Record a completed game for statistics tracking.
		 *
		 * Updates running averages and statistics for the specific CalvenexRules.
		 * Time-related statistics are only updated for won games.
		 *
		 * @param gameState The completed game state including final score, time played,
		 *                 and CalvenexRules configuration
		 * @param won Whether the game was successfully completed
		 */
		fun recordGame(gameState: GameState, won: Boolean)

		/**
		 * Get total number of games lost for specific CalvenexRules.
		 *
		 * @param calvenexRules The CalvenexRules to get statistics for
		 * @return Total number of games lost
		 */
		fun getGamesLost(calvenexRules: CalvenexRules): Int

		/**
		 * Get win rate for specific CalvenexRules.
		 *
		 * Calculated as games won / games played.
		 * Returns 0.0 if no games have been won or played for these CalvenexRules.
		 *
		 * @param calvenexRules The CalvenexRules to get statistics for
		 * @return Win rate as a Double (0.0 to 1.0)
		 */
		fun getWinRate(calvenexRules: CalvenexRules): Double

		/**
		 * Get total number of games played for specific CalvenexRules.
		 *
		 * This is the sum of games won and games lost.
		 *
		 * @param calvenexRules The CalvenexRules to get statistics for
		 * @return Total number of games played
		 */
		fun getGamesPlayed(calvenexRules: CalvenexRules): Int

		/**
		 * Get highest score achieved for specific CalvenexRules.
		 *
		 * @param calvenexRules The CalvenexRules to get statistics for
		 * @return Highest score, or 0 if no games have been played
		 */
		fun getHighScore(calvenexRules: CalvenexRules): Int

		/**
		 * Get average time per game for specific CalvenexRules.
		 *
		 * Updated only when games are won. Returns 0 if no winning games recorded.
		 *
		 * @param calvenexRules The CalvenexRules to get statistics for
		 * @return Average time, or 0 if no winning games recorded
		 */
		fun getAverageTime(calvenexRules: CalvenexRules): Long

		/**
		 * Get average score per game for specific CalvenexRules.
		 *
		 * Calculated from all games played (won and lost).
		 * Returns 0 if no games have been played for these CalvenexRules.
		 *
		 * @param calvenexRules The CalvenexRules to get statistics for
		 * @return Average score rounded to nearest integer
		 */
		fun getAverageScore(calvenexRules: CalvenexRules): Int

		/**
		 * Get number of games won for specific CalvenexRules.
		 *
		 * @param calvenexRules The CalvenexRules to get statistics for
		 * @return Total number of games won
		 */
		fun getGamesWon(calvenexRules: CalvenexRules): Int

		/**
		 * Get fastest time a game was won for specific CalvenexRules.
		 *
		 * Tracks the minimum elapsed time from all winning games.
		 *
		 * @param calvenexRules The CalvenexRules to get statistics for
		 * @return Fastest win time, or 0 if no winning games recorded
		 */
		fun getFastestWin(calvenexRules: CalvenexRules): Long
	}

}
