/*
 * A dialog click listener whose onClick ignores both the dialog and the button.
 */
package app.calvenex

import android.content.DialogInterface

object NoOpDialogListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {}
}
