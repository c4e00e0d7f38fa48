/*
 * Stand-in for the Google Mobile Ads SDK (an ad service; no version with the formats API is served).
 * It answers as an ad network with nothing to serve here: every load reports "no fill" to its
 * listener on the main thread, and nothing is ever shown.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MediaView extends View {
    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
