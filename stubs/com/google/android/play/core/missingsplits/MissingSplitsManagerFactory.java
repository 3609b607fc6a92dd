// Stand-in for Play Core's MissingSplitsManagerFactory (com.google.android.play:core, not served):
// the manifest's "com.android.vending.splits.required" meta-data says whether splits are required,
// and required splits are missing when none is installed. Nothing is disabled here.
package com.google.android.play.core.missingsplits;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class MissingSplitsManagerFactory {
    private MissingSplitsManagerFactory() {
    }

    public static MissingSplitsManager create(Context context) {
        return () -> {
            ApplicationInfo info;
            try {
                info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
            boolean required = info.metaData != null && info.metaData.getBoolean("com.android.vending.splits.required");
            return required && (info.splitSourceDirs == null || info.splitSourceDirs.length == 0);
        };
    }
}
