/*
 * Keeps the cumulative-score setting and the reset button's visibility in step with a checkbox in
 * the options dialog.
 */
package app.calvenex.ui

import android.view.View
import android.widget.CompoundButton
import com.fennelio.android.solitaire.R
import androidx.core.view.isVisible

class CumulativeCheckedListener(private val fragment: StartFragment, private val view: View): CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(button: CompoundButton, checked: Boolean) {
        // Visibility is read back from the rebuilt rules after updateRules, so it reflects the box
        // just toggled.
        fragment.updateRules(cumulative = checked)
        view.findViewById<View>(R.id.buttonResetScore)?.let {
            it.isVisible = fragment.calvenexRules.cumulative
        }
    }
}
