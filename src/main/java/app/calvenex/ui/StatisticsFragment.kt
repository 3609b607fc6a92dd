/*
 * Shows recorded game statistics for one rules variant at a time, with a spinner for switching
 * between variants. onCreate loads the current rules from settings, keeps only the listed variants
 * that match those rules or have games played, and builds one label for each remaining variant in
 * the same order. onViewCreated binds those labels to the spinner, selects the entry matching the
 * current rules, and fills the text views through refreshStatistics. refreshStatistics reads every
 * figure from the statistics store for whatever calvenexRules holds. Android calls onCreate before
 * onViewCreated, so calvenexRules and both lists are set before the view uses them.
 */
package app.calvenex.ui

import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView
import app.di.base.BaseFragment
import app.format.ScoreFormatter
import app.calvenex.CalvenexRules as GameRules
import app.calvenex.settings.SolitaireStorage
import app.calvenex.settings.StatisticsStore
import com.fennelio.android.solitaire.R
import java.text.NumberFormat
import javax.inject.Inject

/*
 * Fragment for displaying statistics information
 */
class StatisticsFragment() : BaseFragment() {

    /*
     * Stored game settings
     */
    @Inject
    lateinit var settings: SolitaireStorage

    /*
     * Recorded game statistics
     */
    @Inject
    lateinit var statistics: StatisticsStore

    /**
     * Set in onCreate from stored settings; refreshStatistics reads it on each call, so the
     * figures shown follow whichever rules it holds at that moment.
     */
    lateinit var calvenexRules: GameRules

    private val percentFormat = NumberFormat.getPercentInstance()

    /**
     * After onCreate filters this list, each index here matches the same index in variantLabels.
     */
    var variants = listOf(
        GameRules(0, false, 1, -1),
        GameRules(0, false, 1, 3),
        GameRules(0, false, 1, 1),
        GameRules(0, false, 3, -1),
        GameRules(0, false, 3, 3),
        GameRules(0, false, 3, 1),
        GameRules(1, false, 1, -1),
        GameRules(1, false, 1, 3),
        GameRules(1, false, 1, 1),
        GameRules(1, false, 3, -1),
        GameRules(1, false, 3, 3),
        GameRules(1, false, 3, 1)
    )
    var variantLabels = mutableListOf<String>()

    /*
     * Update the view with the current statistics
     */
    fun refreshStatistics() {
        // Game counts and results
        val textGamesPlayed = requireView().findViewById<TextView>(app.calvenex.ui.ViewIds.textGamesPlayedValue)
        // Every value is fetched again from the store on each call, and requireView throws if the
        // fragment has no view yet.
        textGamesPlayed.text = statistics.operations.getGamesPlayed(calvenexRules).toString()

        val textGamesWon = requireView().findViewById<TextView>(app.calvenex.ui.ViewIds.textGamesWonValue)
        textGamesWon.text = statistics.operations.getGamesWon(calvenexRules).toString()

        val textGamesLost = requireView().findViewById<TextView>(app.calvenex.ui.ViewIds.textGamesLostValue)
        textGamesLost.text = statistics.operations.getGamesLost(calvenexRules).toString()

        val textSuccessRate = requireView().findViewById<TextView>(app.calvenex.ui.ViewIds.textSuccessRateValue)
        // The percent formatter scales the rate by 100 using the locale, so a rate of 0.25 shows
        // as 25%.
        textSuccessRate.text = percentFormat.format(statistics.operations.getWinRate(calvenexRules)).toString()

        val textHighScore = requireView().findViewById<TextView>(app.calvenex.ui.ViewIds.textHighScoreValue)
        // Vegas scoring sends the score through ScoreFormatter, while other scoring shows the
        // plain number.
        textHighScore.text = if (calvenexRules.isVegasScoring())
            ScoreFormatter.formatScore(statistics.operations.getHighScore(calvenexRules)) else
            statistics.operations.getHighScore(calvenexRules).toString()

        val textAverageScore = requireView().findViewById<TextView>(app.calvenex.ui.ViewIds.textAverageScoreValue)
        textAverageScore.text = if (calvenexRules.isVegasScoring())
            ScoreFormatter.formatScore(statistics.operations.getAverageScore(calvenexRules)) else
            statistics.operations.getAverageScore(calvenexRules).toString()

        // A zero or negative time shows as two dashes. Stored times are divided by 1000 because
        // formatElapsedTime takes seconds, so 125000 becomes 125 seconds and shows as 02:05.
        if (statistics.operations.getFastestWin(calvenexRules) > 0) {
            val textFastestWin = requireView().findViewById<TextView>(app.calvenex.ui.ViewIds.textFastestWinValue)
            textFastestWin.text = DateUtils.formatElapsedTime(statistics.operations.getFastestWin(calvenexRules) / 1000)
        } else {
            val textFastestWin = requireView().findViewById<TextView>(app.calvenex.ui.ViewIds.textFastestWinValue)
            textFastestWin.text = "--"
        }

        // Follows the same rule as the fastest win: an average that is not positive shows dashes.
        if (statistics.operations.getAverageTime(calvenexRules) > 0) {
            val textAverageTime = requireView().findViewById<TextView>(app.calvenex.ui.ViewIds.textAverageTimeValue)
            textAverageTime.text = DateUtils.formatElapsedTime(statistics.operations.getAverageTime(calvenexRules) / 1000)
        } else {
            val textAverageTime = requireView().findViewById<TextView>(app.calvenex.ui.ViewIds.textAverageTimeValue)
            textAverageTime.text = "--"
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_statistics, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run before the filter below, which compares each variant with these rules.
        calvenexRules = settings.getGameStateStore().loadRules()
        setHasOptionsMenu(true)

        // Keep the current rules and any variant that has been played
        variants = variants.filter {
            // A variant equal to the current rules is kept even when it has no games played.
            calvenexRules.sameRulesAs(it) || statistics.operations.getGamesPlayed(it) > 0
        }

        for (v in variants) {
            var localLabel = ""
            val mainLabel: String =
                context?.getString(
                    when {
                        // Cumulative is checked first, so a variant that reports both cumulative
                        // and Vegas scoring gets the cumulative label.
                        v.isVegasCumulative() -> R.string.calvenex_las_vegas_cumulative
                        v.isVegasScoring() -> R.string.calvenex_las_vegas
                        else -> R.string.calvenex_standard
                    }
                ) ?: ""

            // If there is no context, this part and the main label both become empty strings.
            val drawLabel: String =
                if (v.drawsThree()) {
                    context?.getString(R.string.calvenex_draw_3)
                } else {
                    context?.getString(R.string.calvenex_draw_1)
                } ?: ""

            val combinedLabel: String =
                mainLabel + " — " + drawLabel;

            localLabel = combinedLabel
            // A variant that passes neither check keeps only the two-part label, main text then
            // draw text.
            if (v.allowsOnePass()) {
                localLabel += " — " + context?.getString(R.string.calvenex_1_pass)
            } else if (v.allowsThreePasses()) {
                localLabel += " — " + context?.getString(R.string.calvenex_3_passes)
            }

            // Labels are added in variant order, which keeps them aligned with variants by index.
            variantLabels.add(localLabel)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing the menu leaves no options items while this fragment is shown.
        menu.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Finds where the current rules sit in the filtered list, so that entry can be
        // preselected.
        val desiredIndex = variants.indexOfFirst { it.sameRulesAs(calvenexRules) };

        val adapter = ArrayAdapter(context!!, R.layout.view_spinner_item, variantLabels)
        adapter.setDropDownViewResource(R.layout.view_spinner_list_item)

        val spinner = requireView().findViewById<Spinner>(app.calvenex.ui.ViewIds.spinnerCalvenexVariants)
        spinner.adapter = adapter
        spinner.setSelection(desiredIndex)


        // The listener receives the starting index along with the spinner, the fragment and the
        // adapter.
        spinner.onItemSelectedListener = SpinnerSelectionListener(spinner, this, adapter, desiredIndex);
        //
        // Display statistics
        //
        refreshStatistics()
    }
}
