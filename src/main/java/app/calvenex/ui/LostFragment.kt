/*
 * Shows the result of a lost game. In onCreate the game is restored from saved state or, on first
 * creation, parsed from the arguments, counted toward ads, recorded as a loss and logged to
 * analytics. onViewCreated fills in the score, the time, the high score and the fastest win, and
 * wires the Close button. The game JSON saved in onSaveInstanceState lets a recreated fragment
 * skip the one-time recording, so a rotation does not count the game twice.
 */
package app.calvenex.ui

import android.content.Context
import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import app.di.base.BaseFragment
import app.calvenex.GameState
import app.calvenex.settings.StatisticsStore
import com.fennelio.android.solitaire.MainActivity
import com.fennelio.android.solitaire.R
import com.fennelio.android.solitaire.helpers.AdsHelper
import com.google.firebase.analytics.FirebaseAnalytics
import javax.inject.Inject

/**
 * Result screen for a lost game. The game arrives as JSON under "calvenex_game", from the
 * arguments or from saved state.
 */
class LostFragment : BaseFragment() {
    /**
     * All three fields are field-injected lateinit properties, so reading one before injection
     * throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var adsHelper: AdsHelper

    @Inject
    lateinit var statistics: StatisticsStore

    @Inject
    lateinit var analytics: FirebaseAnalytics

    /**
     * Null until onCreate parses it. It stays null if parsing gives null, and then the screen pops
     * itself and shows no game values.
     */
    private var game: GameState? = null

    override fun onDestroyView() {
        super.onDestroyView()
        // However the screen closes (Close, Up, back), the start screen gets its logo back.
        (activity as MainActivity?)?.setHomeNavigation(false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (activity as MainActivity?)?.setHomeNavigation(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state is checked before arguments because a recreated fragment still has its
        // arguments, and reading those first would record the game again.
        if (savedInstanceState != null) {
            game = GameState.fromJson(savedInstanceState.getString("calvenex_game"))
        } else arguments?.apply {
            game = GameState.fromJson(getString("calvenex_game"))
            game?.let { game ->
                adsHelper.countGameAndMaybeShow()

                statistics.operations.run {
                    // False marks the game as a loss, while WonFragment passes true for the same
                    // call.
                    recordGame(game, false)
                }
            }
        }

        // popBackStack is asynchronous, so the view may still be created. onViewCreated then skips
        // the game values and only wires Close.
        if (game == null) activity?.supportFragmentManager?.popBackStack()

        // Uses the same first-creation gate as the recording above, so each game logs one event.
        game?.takeIf { savedInstanceState == null }?.let { _game ->
            Bundle().apply {
                putLong("calvenex_elapsed_time", _game.elapsed)
                putInt("score", _game.score)

                putInt("calvenex_passes", _game.drawCount)
                putInt("calvenex_scoring", _game.rules.scoringSystem)
                putBoolean("calvenex_cumulative", _game.rules.cumulative)
                putInt("calvenex_draw_cards", _game.rules.drawCards)
                putInt("calvenex_allowed_passes", _game.rules.allowedPasses)
            }.also { params ->
                analytics.logEvent("calvenex_lost", params)
            }
        }
    }

    /**
     * Nothing is written without a game, so a restore after a failed parse reads a null string
     * again.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        game?.let { _game ->
            outState.putString("calvenex_game", _game.toJson())
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_game_lost, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        game?.let { _game ->
            requireView().findViewById<TextView>(ViewIds.textScoreValue).text = "${_game.score}"
            // formatElapsedTime takes seconds, so elapsed is in milliseconds. For example, 125_000
            // becomes 125 seconds and is shown as "02:05".
            requireView().findViewById<TextView>(ViewIds.textTimeValue).text =
                "${DateUtils.formatElapsedTime(_game.elapsed / 1_000)}"

            requireView().findViewById<TextView>(ViewIds.textHighScoreValue).text =
                "${statistics.operations.getHighScore(_game.rules)}"
            // A fastest time of zero or less is shown as "--" rather than formatted as "00:00".
            if (statistics.operations.getFastestWin(_game.rules) > 0) {
                requireView().findViewById<TextView>(ViewIds.textFastestWinValue).text =
                    "${DateUtils.formatElapsedTime(statistics.operations.getFastestWin(_game.rules) / 1_000)}"
            } else {
                requireView().findViewById<TextView>(ViewIds.textFastestWinValue).text = "--"
            }
        }
        // Close shows the interstitial before leaving, and this listener is set even when no game
        // was loaded.
        requireView().findViewById<Button>(ViewIds.buttonClose).setOnClickListener {
            adsHelper.interstitial.show()
            activity?.supportFragmentManager?.popBackStack()
        }
    }

}
