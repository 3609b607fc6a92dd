/*
 * Shows the result of a won game and may ask for a rating. On first creation onCreate parses the
 * game from the arguments, counts it for ads, raises and persists the rating win count, records a
 * win and logs an analytics event. On recreation the game comes back from saved state without any
 * of that. onViewCreated fills in the statistics and wires Close plus the two rating buttons.
 * Those buttons update RatingPrefs in memory and in its preferences, and these values decide
 * whether the rating group is visible the next time the view is built.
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
import androidx.constraintlayout.widget.Group
import androidx.core.content.edit
import app.ads.RatingPrefs
import app.ads.StoreHelper
import app.di.base.BaseFragment
import app.calvenex.GameState
import app.calvenex.settings.StatisticsStore
import com.fennelio.android.solitaire.MainActivity
import com.fennelio.android.solitaire.R
import com.fennelio.android.solitaire.helpers.AdsHelper
import com.google.android.material.button.MaterialButton
import com.google.firebase.analytics.FirebaseAnalytics
import androidx.core.view.isVisible
import javax.inject.Inject

/**
 * Result screen for a won game. The game arrives as JSON under "calvenex_game", from the arguments
 * or from saved state.
 */
class WonFragment : BaseFragment() {
    /**
     * Field-injected lateinit properties. Reading one before injection throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var adsHelper: AdsHelper

    @Inject
    lateinit var ratingHelper: RatingPrefs

    @Inject
    lateinit var statistics: StatisticsStore

    @Inject
    lateinit var analytics: FirebaseAnalytics

    /**
     * Stays null when parsing yields null. The fragment then pops itself and shows only the
     * buttons.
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
        // Saved state wins because arguments survive recreation, and using them first would repeat
        // the win counting.
        if (savedInstanceState != null) {
            game = GameState.fromJson(savedInstanceState.getString("calvenex_game"))
        } else arguments?.apply {
            game = GameState.fromJson(getString("calvenex_game"))
            game?.let { game ->
                adsHelper.countGameAndMaybeShow()

                // The in-memory count is raised and then persisted right away under the same key
                // that the rating buttons reset.
                ratingHelper.winCount++
                ratingHelper.prefs.edit { putInt("hTcceOKA", ratingHelper.winCount) }

                statistics.operations.run {
                    // True marks a win. The high score and fastest win shown later are read from
                    // this same store.
                    recordGame(game, true)
                }
            }
        }

        // popBackStack does not run at once, so onViewCreated may still run with a null game.
        if (game == null) activity?.supportFragmentManager?.popBackStack()
        // Logged only on first creation, so a rotation does not produce a second event.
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
                analytics.logEvent("calvenex_won", params)
            }
        }
    }

    /**
     * Without a game nothing is saved, and a restore then parses a null string.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        game?.let { _game ->
            outState.putString("calvenex_game", _game.toJson())
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_game_won, container, false)


    /**
     * The rating group is visible when its condition holds. For example, unanswered with winCount
     * 11 shows it. After a skip the count is 0, and it shows again only at 101. After the store
     * button it needs 501.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        game?.let { _game ->
            requireView().findViewById<TextView>(ViewIds.textScoreValue).text = "${_game.score}"
            // Elapsed is in milliseconds, so 125_000 becomes 125 seconds, shown as "02:05".
            requireView().findViewById<TextView>(ViewIds.textTimeValue).text =
                "${DateUtils.formatElapsedTime(_game.elapsed / 1_000)}"

            requireView().findViewById<TextView>(ViewIds.textHighScoreValue).text =
                "${statistics.operations.getHighScore(_game.rules)}"
            // A fastest time of zero or less shows "--" instead of "00:00".
            if (statistics.operations.getFastestWin(_game.rules) > 0) {
                requireView().findViewById<TextView>(ViewIds.textFastestWinValue).text =
                    "${DateUtils.formatElapsedTime(statistics.operations.getFastestWin(_game.rules) / 1_000)}"
            } else {
                requireView().findViewById<TextView>(ViewIds.textFastestWinValue).text = "--"
            }
        }
        // The interstitial is shown before the screen pops, even if no game was loaded.
        requireView().findViewById<Button>(ViewIds.buttonClose).setOnClickListener {
            adsHelper.interstitial.show()
            activity?.supportFragmentManager?.popBackStack()
        }
        requireView().findViewById<MaterialButton>(ViewIds.buttonRatingSkip).setOnClickListener {
            // Hides the prompt only for this view. The stored flags below decide visibility on
            // later screens.
            requireView().findViewById<Group>(ViewIds.groupRating)?.let { it.isVisible = false }
            analytics.logEvent("rating_skipped", null)

            // A skip marks the prompt as answered and resets the count, so the prompt waits for
            // the 100 threshold unless wentToStore is already set.
            ratingHelper.ratingAnswered = true
            ratingHelper.winCount = 0
            // core-ktx edit uses apply by default, so the write is asynchronous while memory is
            // already updated.
            ratingHelper.prefs.edit {
                putBoolean("bDWivPql", ratingHelper.ratingAnswered)
                putInt("hTcceOKA", ratingHelper.winCount)
            }
        }
        requireView().findViewById<MaterialButton>(ViewIds.buttonRatingGo).setOnClickListener {
            requireView().findViewById<Group>(ViewIds.groupRating)?.let { it.isVisible = false }
            analytics.logEvent("rating_go", null)

            // Going to the store sets wentToStore as well, which moves any later prompt to a count
            // above 500.
            ratingHelper.wentToStore = true

            // Answered and the reset count are stored in the same edit as wentToStore, so all
            // three flags change together.
            ratingHelper.ratingAnswered = true
            ratingHelper.winCount = 0
            ratingHelper.prefs.edit {
                putBoolean("eUgQnnoK", ratingHelper.wentToStore)

                putBoolean("bDWivPql", ratingHelper.ratingAnswered)
                putInt("hTcceOKA", ratingHelper.winCount)

            }
            // If the fragment is detached, the store is not opened, but the preferences are
            // already saved.
            activity?.let {
                StoreHelper.openStore(it)
            }
            // Runs after the store is opened, on the same interstitial object that Close calls
            // show on.
            adsHelper.interstitial.ad = null
        }
        // The rating prompt comes back at higher counts depending on the earlier answers
        requireView().findViewById<Group>(ViewIds.groupRating)?.let { group ->
            group.isVisible = (
                (!ratingHelper.ratingAnswered && ratingHelper.winCount > 10) ||
                        (ratingHelper.ratingAnswered && !ratingHelper.wentToStore && ratingHelper.winCount > 100) ||
                        (ratingHelper.wentToStore && ratingHelper.winCount > 500)
            )
        }
    }

}
