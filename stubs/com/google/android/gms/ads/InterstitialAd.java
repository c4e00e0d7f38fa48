/*
 * Stand-in for the Google Mobile Ads SDK (an ad service; no version with the formats API is served).
 * It answers as an ad network with nothing to serve here: every load reports "no fill" to its
 * listener on the main thread, and nothing is ever shown.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        AdListener.reportNoFill(adListener);
    }

    /** Only a filled load would make it true, and no load is filled here. */
    public boolean isLoaded() {
        return false;
    }

    /** Nothing is loaded, so nothing is shown. */
    public void show() {
    }
}
