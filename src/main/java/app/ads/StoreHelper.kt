/*
 * Sends the user to this app's store listing. It tries the store app's market: link first and
 * falls back to the web listing only when no activity can open that link; openStore just calls
 * showPlayStore.
 */
package app.ads

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri

/**
 * Opens this app's store page: in the store app, or on the web where no store app is installed.
 */
object StoreHelper {
    fun showPlayStore(activity: Activity) {
        // Both links use the running app's own package name.
        val packageName = activity.packageName
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        } catch (e: ActivityNotFoundException) {
            activity.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName"))
            )
        }
    }

    fun openStore(activity: Activity) = showPlayStore(activity)
}
