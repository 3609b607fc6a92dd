package app.ads

import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Thin wrapper around Firebase Analytics.
 */
class AnalyticsTracker(
    private val context: Context,
    private val firebaseAnalytics: FirebaseAnalytics,
) {
 }
