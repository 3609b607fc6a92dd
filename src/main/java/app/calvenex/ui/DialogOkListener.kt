/*
 * Refreshes the start screen's rule labels when the options dialog is confirmed.
 */
package app.calvenex.ui

import android.content.DialogInterface

class DialogOkListener(private val fragment: StartFragment) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        fragment.updateRuleLabels()
    }
}
