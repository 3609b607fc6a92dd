// Stand-in for Google Mobile Ads' InterstitialAd (play-services-ads, not served). There is no ad
// server here: every load is recorded, then fails with no fill on the main thread, so no ad ever
// loads and show() never shows anything.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class InterstitialAd {
    /** Every request handed to an interstitial's loadAd, in order. */
    public static final List<AdRequest> requests = new ArrayList<>();

    private final Context context;
    private String adUnitId;
    private AdListener adListener;
    private boolean loading;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isLoading() {
        return loading;
    }

    /** No load ever succeeds here. */
    public boolean isLoaded() {
        return false;
    }

    /**
     * Fails every load with no fill once the main looper runs the posted task; Google's
     * InterstitialAd fetches a real ad instead.
     */
    public void loadAd(AdRequest request) {
        requests.add(request);
        loading = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            loading = false;
            if (adListener != null) adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        });
    }

    /** Shows a loaded ad; none ever loads here, so nothing shows. */
    public void show() {
    }
}
