// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics), which is not served:
// events are recorded in memory for a run or a test to read; nothing is sent anywhere.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    /** Every logged event in order: its name and its parameters (may be null). */
    public final List<Pair<String, Bundle>> events = new ArrayList<>();

    private FirebaseAnalytics() {
    }

    /** The one process-wide instance. */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        // Records any name unchecked; Firebase Analytics drops events whose names break its naming
        // rules.
        events.add(Pair.create(name, params));
    }
}
