/*
 * Holds three values taken from the default shared preferences under fixed keys, falling back to
 * false, false and 0 when a key has never been stored.
 */
package app.ads

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager

/**
 * Flags read once from the default shared preferences.
 */
class RatingPrefs(context: Context) {
    /**
     * Public, so code holding this object can use the same store.
     */
    val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    /**
     * Values are read once at construction, and assigning these fields never writes back to
     * preferences.
     */
    var ratingAnswered: Boolean = prefs.getBoolean("bDWivPql", false)

    var wentToStore: Boolean = prefs.getBoolean("eUgQnnoK", false)

    var winCount: Int = prefs.getInt("hTcceOKA", 0)
}
