package app.calvenex.settings

import app.calvenex.GameState
import app.calvenex.CalvenexRules

/**
 * Abstraction over all local storage used by the Solitaire UI layer.
 *
 * This interface provides a high-level API for saving and loading game state,
 * rules, and statistics without exposing platform-specific APIs.
 *
 */
interface SolitaireStorage {
	/**
	 * Get access to game state persistence operations.
	 *
	 * @return GameStateStore interface for saving/loading game state
	 */
	fun getGameStateStore(): GameStateStore

	/**
	 * Check if sound is enabled in user settings.
	 *
	 * @return true if sound effects should play, false otherwise
	 */
	fun isSoundEnabled(): Boolean

	/**
	 * High-level game state persistence API.
	 *
	 * Handles saving and loading complete game states, including both
	 * the current interrupted game and user preferences.
	 */
	interface GameStateStore {
		/**
		 * Save the current game state to persistent storage.
		 *
		 * @param state The game state to save, or null to clear the saved game
		 */
		fun saveGame(state: GameState?)

		/**
		 * Load the previously saved game state.
		 *
		 * @return The saved game state if one exists, or null if no saved game
		 */
		fun loadGame(): GameState?

		/**
		 * Save user's CalvenexRules preference to persistent storage.
		 *
		 * @param rules The CalvenexRules to save
		 */
		fun saveRules(rules: CalvenexRules)

		/**
		 * Load user's CalvenexRules preference from persistent storage.
		 *
		 * @return The saved CalvenexRules, or rules built from default values if none exist
		 */
		fun loadRules(): CalvenexRules

		/**
		 * Add to cumulative score for a specific CalvenexRules.
		 *
		 * @param rules The CalvenexRules identifying which cumulative score to update
		 * @param amount The amount to add to the cumulative score
		 */
		fun addCumulativeScore(rules: CalvenexRules, amount: Int)

		/**
		 * Get current cumulative score for a specific CalvenexRules.
		 *
		 * @param rules The CalvenexRules identifying which cumulative score to retrieve
		 * @return The current cumulative score, or 0 if none has been set
		 */
		fun getCumulativeScore(rules: CalvenexRules): Int

		/**
		 * Set cumulative score for a specific CalvenexRules.
		 *
		 * @param rules The CalvenexRules identifying which cumulative score to set
		 * @param score The new cumulative score value
		 */
		fun setCumulativeScore(rules: CalvenexRules, score: Int)
	}
}
