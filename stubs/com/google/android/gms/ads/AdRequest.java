// Stand-in for Google Mobile Ads' AdRequest (play-services-ads, not served): a plain request value.
package com.google.android.gms.ads;

public final class AdRequest {
    /** The code a load reports when no ad came back: there is no ad server here. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
