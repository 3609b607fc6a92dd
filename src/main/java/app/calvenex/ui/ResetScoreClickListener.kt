/*
 * Sets the stored cumulative score for the current rules to zero, then relabels the reset button.
 */
package app.calvenex.ui

import android.view.View

class ResetScoreClickListener(
    private val fragment: StartFragment,
    private val view: View
) : View.OnClickListener {

    override fun onClick(v: View) {
        fragment.settings.getGameStateStore().setCumulativeScore(fragment.calvenexRules, 0)
        // Runs after the store write, so the label shows the new zero score.
        fragment.updateResetButton(view)
    }
}
