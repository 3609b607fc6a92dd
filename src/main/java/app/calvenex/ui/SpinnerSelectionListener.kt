/*
 * Changes which rule variant the statistics screen shows when the spinner selection changes, then
 * asks it to refresh.
 */
package app.calvenex.ui

import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner

class SpinnerSelectionListener(
    private val spinner: Spinner,
    private val owner: StatisticsFragment,
    adapter: ArrayAdapter<*>?,
    selectedIndex: Int
) :
    AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The position indexes owner.variants directly, so the spinner's entries must be in the
        // same order as that list.
        owner.calvenexRules = owner.variants[position]
        owner.refreshStatistics()
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        // With nothing selected, the first entry is reselected.
        spinner.setSelection(0)
    }
}
