// Stand-in for Google Mobile Ads' AdLoader (play-services-ads, not served). There is no ad server
// here: loadAd records the request and no native ad ever reaches the loaded-ad listener.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.List;

public final class AdLoader {
    /** Every request handed to an AdLoader's loadAd, in order. */
    public static final List<AdRequest> requests = new ArrayList<>();

    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener;

    private AdLoader(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
        this.listener = listener;
    }

    /**
     * Only records the request and never calls the listener; Google's AdLoader sends the request
     * and passes any ad it loads to the listener.
     */
    public void loadAd(AdRequest request) {
        requests.add(request);
    }

    public static final class Builder {
        private final Context context;
        private final String adUnitId;
        private NativeAdOptions options;
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener;

        public Builder(Context context, String adUnitId) {
            this.context = context;
            this.adUnitId = adUnitId;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            this.options = options;
            return this;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            this.listener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(listener);
        }
    }
}
