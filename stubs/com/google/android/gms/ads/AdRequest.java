/*
 * Stand-in for the Google Mobile Ads SDK (an ad service; no version with the formats API is served).
 * It answers as an ad network with nothing to serve here: every load reports "no fill" to its
 * listener on the main thread, and nothing is ever shown.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
