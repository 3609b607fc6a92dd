package app.ads

import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Thin wrapper around Firebase Analytics.
 */
class AnalyticsTracker(
    val context: Context,
    val analytics: FirebaseAnalytics,
) {
 }
