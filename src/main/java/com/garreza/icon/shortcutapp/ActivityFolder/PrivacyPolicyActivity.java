/*
 * Displays the privacy policy with clickable links and, on back, leaves either at once or after an
 * interstitial from the shared ad manager. onCreate constructs a new WebelinxAdManager every time
 * and registers this screen as its listener; banner and native callbacks do nothing here.
 */
package com.garreza.icon.shortcutapp.ActivityFolder;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.garreza.icon.shortcutapp.CCFolder.CustomCDT;
import com.garreza.icon.shortcutapp.ManagerFolder.WebelinxAdManager;
import com.garreza.icon.shortcutapp.R;

public class PrivacyPolicyActivity extends Activity implements WebelinxAdManager.AdManagerListener {
    RelativeLayout adHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        new WebelinxAdManager(PrivacyPolicyActivity.this, false);
        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().setAdManagerListener(PrivacyPolicyActivity.this);
        }
        adHolder = findViewById(R.id.adHolder);
        TextView policyBodyText = findViewById(R.id.txtPrivacyPolicyBody);
        // LinkMovementMethod makes links in both text views respond to taps.
        policyBodyText.setMovementMethod(LinkMovementMethod.getInstance());
        TextView policyLinkText = findViewById(R.id.txtPrivacyPolicyLink);
        policyLinkText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onBackPressed() {
        // Same flow as the preview screen: with an ad available the overlay shows, and the
        // interstitial follows the countdown; otherwise the activity finishes.
        if (WebelinxAdManager.getInstance() != null && WebelinxAdManager.getInstance().showAd(getString(R.string.Ad))) {
            adHolder.setVisibility(View.VISIBLE);
            new CustomCDT(getResources().getInteger(R.integer.loading_ads_time),400) {
                @Override
                public void onTick(long l) {
                }

                @Override
                public void onFinish() {
                    adHolder.setVisibility(View.GONE);
                    if (WebelinxAdManager.getInstance() != null) {
                        WebelinxAdManager.getInstance().showAdNow(getString(R.string.Ad));
                    }
                }
            }.start();
        } else {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // inApp follows this screen's foreground state, set on resume and cleared on pause.
        WebelinxAdManager.inApp = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        WebelinxAdManager.inApp = true;
    }

    @Override
    public void onInterstitialLoaded(String placement) {

    }

    @Override
    public void onInterstitialShow(String placement) {

    }

    @Override
    public void onInterstitialClose(String placement) {
        // Any interstitial close finishes the screen, whatever its placement.
        finish();
    }

    @Override
    public void onBannerClicked() {

    }

    @Override
    public void onBannerLoaded() {

    }

    @Override
    public void onBannerFailedToLoad() {

    }

    @Override
    public void onNativeClicked() {

    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd unifiedNativeAd) {

    }
}
