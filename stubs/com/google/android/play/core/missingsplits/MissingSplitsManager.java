// Stand-in for Play Core's MissingSplitsManager (com.google.android.play:core, not served).
package com.google.android.play.core.missingsplits;

public interface MissingSplitsManager {
    /** True when the app requires split APKs that are not installed; then it must not start. */
    boolean disableAppIfMissingRequiredSplits();
}
