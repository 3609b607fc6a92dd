package com.fennelio.android.solitaire

import com.google.android.play.core.missingsplits.MissingSplitsManagerFactory

import androidx.appcompat.app.AppCompatDelegate
import androidx.multidex.MultiDexApplication

class App : MultiDexApplication() {

    companion object {
        init {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

            // Sets the default mode to 1 and applies it when it was different.
            if (AppCompatDelegate.getDefaultNightMode() != 1) {
                AppCompatDelegate.setDefaultNightMode(1)
            }
        }
    }

    override fun onCreate() {
        // Skips the normal start-up when the check reports true.
        if (MissingSplitsManagerFactory.create(this).disableAppIfMissingRequiredSplits()) {
            // Returning here means super.onCreate is never called for this process.
            return
        }
        super.onCreate()
    }
}
