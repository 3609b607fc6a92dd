/*
 * Runs the start screen for this solitaire variant: it loads the saved rules, lets the player edit
 * them in an options dialog and opens the game fragment. The current rules live in calvenexRules,
 * which updateRules replaces as a whole and saves through the game-state store. The separate
 * listener classes call back into updateRules, updateResetButton and updateRuleLabels to keep the
 * dialog and the screen labels in step. Opening the options while a saved game exists first asks
 * to abandon it. calvenexRules is first set in onCreate, and every other method here reads it
 * after that.
 */
package app.calvenex.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import app.di.base.BaseFragment
import app.calvenex.CalvenexFragment
import app.calvenex.CalvenexRules
import app.calvenex.settings.SolitaireStorage
import app.calvenex.settings.StatisticsStore
import com.fennelio.android.solitaire.MainActivity
import com.fennelio.android.solitaire.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.button.MaterialButtonToggleGroup
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.firebase.analytics.FirebaseAnalytics
import javax.inject.Inject
import unnamed.GameOptionsGroupListener

class StartFragment : BaseFragment() {

    /**
     * settings is read in onCreate, so it must be injected before that call.
     */
    @Inject
    lateinit var settings: SolitaireStorage

    @Inject
    lateinit var statistics: StatisticsStore

    @Inject
    lateinit var analytics: FirebaseAnalytics

    /**
     * Replaced, never edited in place, by updateRules; the listeners and labels read it through
     * this field.
     */
    lateinit var calvenexRules: CalvenexRules

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        calvenexRules = settings.getGameStateStore().loadRules()
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.start, menu)
    }

    /**
     * Each null argument keeps its current value. For example, updateRules(cumulative = true)
     * copies the scoring system, draw count and passes from the old rules and changes only
     * cumulative.
     */
    fun updateRules(
        scoringSystem: Int? = null,
        cumulative: Boolean? = null,
        drawCards: Int? = null,
        allowedPasses: Int? = null
    ) {
        calvenexRules = CalvenexRules(
            scoringSystem ?: calvenexRules.scoringSystem,
            cumulative ?: calvenexRules.cumulative,
            drawCards ?: calvenexRules.drawCards,
            allowedPasses ?: calvenexRules.allowedPasses
        )
        // Saved on every change, so a choice persists even if the dialog is dismissed without OK.
        settings.getGameStateStore().saveRules(calvenexRules)
    }

    private fun showOptionsDialog() {
        val view = View.inflate(context, R.layout.calvenex_dialog_options, null)

        view.findViewById<MaterialButtonToggleGroup>(R.id.toggleGroupScoring)
            ?.apply {
                // The first argument selects the group: 0 for scoring, 1 for draw and 2 for
                // passes. The listener is attached before check(), so the initial selection also
                // goes through it.
                addOnButtonCheckedListener(GameOptionsGroupListener(0, this@StartFragment, view))
                check(if (calvenexRules.isVegasScoring()) R.id.lasVegas else R.id.standard)
            }
        view.findViewById<CheckBox>(R.id.checkBoxCumulative)
            ?.apply {
                // Set before the listener is attached, so restoring the saved value does not call
                // updateRules.
                isChecked = calvenexRules.cumulative
                setOnCheckedChangeListener(CumulativeCheckedListener(this@StartFragment, view))
            }
        // Shows the stored cumulative score for the current rules on the reset button.
        updateResetButton(view)
        view.findViewById<Button>(R.id.buttonResetScore)
            ?.apply {
                setOnClickListener(ResetScoreClickListener(this@StartFragment, view))
            }

        view.findViewById<MaterialButtonToggleGroup>(R.id.toggleGroupDraw)
            ?.apply {
                addOnButtonCheckedListener(GameOptionsGroupListener(1, this@StartFragment, view))
                check(if (calvenexRules.drawsThree()) R.id.draw3 else R.id.draw1)
            }
        view.findViewById<MaterialButtonToggleGroup>(R.id.toggleGroupPasses)
            ?.apply {
                addOnButtonCheckedListener(GameOptionsGroupListener(2, this@StartFragment, view))
                // One pass and three passes have their own buttons; any other rule falls back to
                // unlimited.
                check(
                    if (calvenexRules.allowsOnePass()) R.id.passes1
                    else if (calvenexRules.allowsThreePasses()) R.id.passes3
                    else R.id.passesUnlimited
                )
            }
        // OK only refreshes the labels, because every option was saved when it changed.
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.game_options)
            .setView(view)
            .setPositiveButton(R.string.ok, DialogOkListener(this))
            .show()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_start, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        updatePlayButton()
        updateRuleLabels()

        // If a saved game exists, the player must abandon it before changing options.
        requireView().findViewById<MaterialButton>(ViewIds.buttonOptions)
            ?.run {
                setOnClickListener {
                    settings.getGameStateStore().loadGame()?.let {
                        MaterialAlertDialogBuilder(this@StartFragment.context!!)
                            .setTitle(R.string.title_new_game)
                            .setMessage(R.string.message_new_game_options)
                            .setPositiveButton(R.string.yes) { _, _ ->
                                settings.getGameStateStore().saveGame(null)
                                // The saved game is cleared, and the game just loaded is recorded
                                // in statistics with false.
                                statistics.operations.recordGame(it, false)
                                analytics.logEvent("calvenex_cancelled", null)
                                // The play button goes back to Play, because no saved game
                                // remains.
                                updatePlayButton()
                                showOptionsDialog()
                            }
                            .setNegativeButton(R.string.cancel, NoOpClickListener)
                            .show()
                    } ?: showOptionsDialog()
                }
            }

        requireView().findViewById<MaterialButton>(ViewIds.buttonPlay)
            ?.run {
                setOnClickListener {
                    // The second argument to newInstance is true only when a saved game exists;
                    // otherwise it is false.
                    settings.getGameStateStore().loadGame()?.let {
                        (activity as MainActivity?)?.showFragment(
                            CalvenexFragment.newInstance(calvenexRules, true), "CalvenexFragment"
                        )
                    } ?: run {
                        (activity as MainActivity?)?.showFragment(
                            CalvenexFragment.newInstance(calvenexRules, false), "CalvenexFragment"
                        )
                    }
                }
            }
    }

    /**
     * Formats the cumulative score for the current rules into the reset button's label.
     */
    fun updateResetButton(view: View) {
        view.findViewById<Button>(R.id.buttonResetScore)?.text =
            context?.getString(
                R.string.calvenex_reset_score,
                settings.getGameStateStore().getCumulativeScore(calvenexRules).toString()
            )
    }

    fun updateRuleLabels() {
        // The cumulative Vegas check comes first, so its label wins over plain Vegas whenever both
        // hold.
        view?.findViewById<TextView>(ViewIds.textScoring)?.setText(
            if (calvenexRules.isVegasCumulative()) R.string.calvenex_las_vegas_cumulative
            else if (calvenexRules.isVegasScoring()) R.string.calvenex_las_vegas
            else R.string.calvenex_standard
        )
        // Builds the draw text and then appends the pass limit. For example, draw three with one
        // pass gives the draw-3 text, " — " and the one-pass text; with unlimited passes nothing
        // is appended.
        var rulesText = if (calvenexRules.drawsThree()) context?.getString(R.string.calvenex_draw_3)
        else context?.getString(R.string.calvenex_draw_1)
        rulesText = if (calvenexRules.allowsOnePass()) rulesText + " — " + context?.getString(R.string.calvenex_1_pass)
        else if (calvenexRules.allowsThreePasses()) rulesText + " — " + context?.getString(R.string.calvenex_3_passes)
        else rulesText
        view?.findViewById<TextView>(ViewIds.textRules)?.text = rulesText
    }

    fun updatePlayButton() {
        // Shows Continue while a saved game exists and Play otherwise; it is called again after
        // that game is abandoned.
        settings.getGameStateStore().loadGame()?.let {
            view?.findViewById<MaterialButton>(ViewIds.buttonPlay)?.setText(R.string.continueGame)
        } ?: run {
            view?.findViewById<MaterialButton>(ViewIds.buttonPlay)?.setText(R.string.play)
        }
    }
}
