/*
 * A shared dialog click listener that does nothing, used for Cancel.
 */
package app.calvenex.ui

import android.content.DialogInterface

object NoOpClickListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
    }
}
