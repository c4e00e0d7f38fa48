package com.garreza.icon.shortcutapp.CCFolder;

import android.os.CountDownTimer;

/**
 * Count-down timer that the screens start on Back to hold the "loading ad" overlay before an
 * interstitial. The caller supplies onTick and onFinish.
 */
public abstract class CustomCDT extends CountDownTimer {

    public CustomCDT(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
}
