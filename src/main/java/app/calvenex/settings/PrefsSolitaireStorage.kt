package app.calvenex.settings

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.preference.PreferenceManager
import app.calvenex.GameState
import app.calvenex.CalvenexRules

/**
 * Android SharedPreferences-backed implementation of SolitaireStorage.
 *
 * This class provides interface wrapper around SharedPreferences operations,
 * abstracting platform-specific details from the UI layer.
 *
 * All game state and user preferences are stored using the default
 * SharedPreferences instance for the application.
 *
 */
class PrefsSolitaireStorage(context: Context) : SolitaireStorage {

	private val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
	private val gameStateStore = PrefsGameStateStore()

	override fun getGameStateStore(): SolitaireStorage.GameStateStore = gameStateStore

	override fun isSoundEnabled(): Boolean {
		return prefs.getBoolean("pref_key_sound", true)
	}

	/**
	 * SharedPreferences-backed implementation of GameStateStore.
	 *
	 * All game state is persisted unencrypted in SharedPreferences.
	 */
	private inner class PrefsGameStateStore : SolitaireStorage.GameStateStore {
		private val CUMULATIVE_SCORE_PREFIX = "calvenex_cumulative_score"

		private fun buildCumulativeScoreKey(rules: CalvenexRules): String {
			// Only draw count and passes form the key. Rules drawing 3 with -1 passes share
			// "calvenex_cumulative_score_3_-1" whatever their scoring system.
			return "${CUMULATIVE_SCORE_PREFIX}_${rules.drawCards}_${rules.allowedPasses}"
		}

		/**
		 * Null removes the key instead of storing an empty value. The edit is applied
		 * asynchronously.
		 */
		override fun saveGame(state: GameState?) {
			if (state != null) {
				prefs.edit {
					putString("calvenex_saved_game", state.toJson())
				}
			} else {
				prefs.edit {
					remove("calvenex_saved_game")
				}
			}
		}

		override fun loadGame(): GameState? {
			val json = prefs.getString("calvenex_saved_game", null)

			return if (json != null) {
				val loadedGame = GameState.fromJson(json)

				// An unparsable save is removed, so later loads return null without parsing it
				// again.
				if (loadedGame == null) {
					// Clear save if deserialization fails
					saveGame(null)
				}

				loadedGame
			} else {
				null
			}
		}

		override fun saveRules(rules: CalvenexRules) {
			prefs.edit {
				putInt("calvenex_scoring", rules.scoringSystem)
				putBoolean("calvenex_cumulative", rules.cumulative)
				putInt("calvenex_draw_cards", rules.drawCards)
				putInt("calvenex_passes", rules.allowedPasses)
			}
		}

		override fun loadRules(): CalvenexRules {
			// With nothing saved, the defaults are scoring 0, not cumulative, draw 1 and passes
			// -1.
			val scoringSystem = prefs.getInt(
				"calvenex_scoring",
				0
			)
			val cumulative = prefs.getBoolean("calvenex_cumulative", false)
			val cardsToDraw = prefs.getInt("calvenex_draw_cards", 1)
			val allowedPasses = prefs.getInt("calvenex_passes", -1)
			return CalvenexRules(
				scoringSystem = scoringSystem,
				cumulative = cumulative,
				drawCards = cardsToDraw,
				allowedPasses = allowedPasses
			)
		}

		/**
		 * The read and the write are separate steps, so this is not atomic across callers. The Int
		 * sum wraps on overflow.
		 */
		override fun addCumulativeScore(rules: CalvenexRules, amount: Int) {
			val currentScore = getCumulativeScore(rules)
			setCumulativeScore(rules, currentScore + amount)
		}

		override fun getCumulativeScore(rules: CalvenexRules): Int {
			val key = this.buildCumulativeScoreKey(rules = rules)

			return prefs.getInt(key, 0)
		}

		override fun setCumulativeScore(rules: CalvenexRules, score: Int) {
			val key = this.buildCumulativeScoreKey(rules = rules)

			prefs.edit {
				putInt(key, score)
			}
		}
	}

}
