/*
 * Checks the statistics screen: its spinner of rule variants, the figures shown for the selected
 * variant, and Up navigation back to the start screen. Games are recorded straight into the
 * statistics store with hand-set scores and times. The screen is then opened from the toolbar menu
 * and read back as one list of strings, so that each state is compared in a single assertion.
 */
package app.calvenex.ui

import android.os.Looper
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar
import app.calvenex.CalvenexRules
import app.calvenex.GameState
import app.calvenex.settings.PrefsSolitaireStorage
import app.calvenex.settings.PrefsStatisticsStore
import app.di.base.resetInjector
import app.game.card.CardStock
import com.fennelio.android.solitaire.MainActivity
import com.fennelio.android.solitaire.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StatisticsScreenTest {
    private lateinit var activity: MainActivity
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun freshInjector() = resetInjector()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun menu(id: Int) { shadowOf(activity).clickMenuItem(id); idle() }
    private val spinner get() = activity.findViewById<Spinner>(ViewIds.spinnerCalvenexVariants)

    /** What the screen shows: spinner entries, the selected one, then each figure. */
    private fun shown() = listOf((0 until spinner.count).map { spinner.getItemAtPosition(it) }, spinner.selectedItem) +
        listOf(ViewIds.textGamesPlayedValue, ViewIds.textGamesWonValue, ViewIds.textGamesLostValue, ViewIds.textSuccessRateValue,
            ViewIds.textHighScoreValue, ViewIds.textAverageScoreValue, ViewIds.textFastestWinValue, ViewIds.textAverageTimeValue)
            .map { activity.findViewById<TextView>(it).text.toString() }

    private fun record(rules: CalvenexRules, won: Boolean, score: Int, elapsed: Long) =
        PrefsStatisticsStore(app).operations.recordGame(GameState(rules, CardStock(emptyList(), emptyList())).also {
            it.score = score
            it.elapsed = elapsed
        }, won)

    @Test
    fun statisticsPerPlayedVariant() {
        // This variant is saved as the current rules before launch, so it is listed and selected
        // even though no games were played under it.
        val current = "Standard — Draw 1 — 3 passes"
        PrefsSolitaireStorage(app).getGameStateStore().saveRules(CalvenexRules(0, false, 1, 3))
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        menu(R.id.action_statistics)
        assertEquals(listOf(listOf(current), current, "0", "0", "0", "0%", "0", "0", "--", "--"), shown())
        // Statistics shows the Up arrow and an empty toolbar menu.
        assertEquals(ActionBar.DISPLAY_HOME_AS_UP, activity.supportActionBar!!.displayOptions and ActionBar.DISPLAY_HOME_AS_UP)
        assertEquals(0, activity.findViewById<Toolbar>(ViewIds.toolbar).menu.size())
        menu(android.R.id.home)
        assertNull(activity.supportFragmentManager.findFragmentByTag("StatisticsFragment"))

        // Two games are recorded under the defaults and one under Las Vegas draw 3, with nothing
        // under the current rules.
        record(CalvenexRules(), true, 500, 125_000)
        record(CalvenexRules(), false, 100, 30_000)
        record(CalvenexRules(1, false, 3, -1), false, -40, 30_000)
        menu(R.id.action_statistics)
        // Each variant with a recorded game gets an entry alongside the current one, which stays
        // selected when the screen reopens.
        val labels = listOf("Standard — Draw 1", current, "Las Vegas — Draw 3")
        assertEquals(listOf(labels, current, "0", "0", "0", "0%", "0", "0", "--", "--"), shown())
        spinner.setSelection(0)
        idle()
        // Under the defaults: 2 played, 1 won, 50%, high score 500, and average (500 + 100) / 2 =
        // 300. The only win's 125000 ms shows as 02:05 for both fastest and average time.
        assertEquals(listOf(labels, labels[0], "2", "1", "1", "50%", "500", "300", "02:05", "02:05"), shown())
        spinner.setSelection(2)
        idle()
        // Las Vegas scores show in dollars: the average is the single -40 game, the high score
        // reads $0, and with no win both times show --.
        assertEquals(listOf(labels, labels[2], "1", "0", "1", "0%", "$0", "-$40", "--", "--"), shown())

        menu(android.R.id.home)
        assertNull(activity.supportFragmentManager.findFragmentByTag("StatisticsFragment"))
        // Up from Statistics leaves the start screen showing with its view in place.
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("StartFragment")!!.view)
    }
}
