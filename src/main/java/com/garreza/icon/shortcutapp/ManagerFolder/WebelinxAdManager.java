package com.garreza.icon.shortcutapp.ManagerFolder;

import android.app.Activity;
import android.content.Context;

import com.garreza.icon.shortcutapp.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's ad manager. The newest one is the one getInstance() returns. It loads banners, native
 * ads and the interstitials named by tag (R.string.Ad, StartAd, ExitAd), and reports each event to
 * the screen last set as its listener.
 */
public class WebelinxAdManager {

    /**
     * Set true by the showing screen in onResume and false in onPause; interstitials are shown only
     * while it is true.
     */
    public static boolean inApp;

    private static WebelinxAdManager instance;

    public interface AdManagerListener {
        void onInterstitialLoaded(String tag);

        void onInterstitialShow(String tag);

        void onInterstitialClose(String tag);

        void onBannerLoaded();

        void onBannerFailedToLoad();

        void onBannerClicked();

        void onNativeLoaded(UnifiedNativeAd unifiedNativeAd);

        void onNativeClicked();
    }

    private final Context context;
    private AdManagerListener listener;
    private final Map<String, InterstitialAd> interstitials = new HashMap<>();

    /**
     * With loadStartAd the start interstitial (tag R.string.StartAd) is requested at once.
     */
    public WebelinxAdManager(Context context, boolean loadStartAd) {
        this.context = context.getApplicationContext();
        instance = this;
        if (loadStartAd) {
            loadInterstitial(this.context.getString(R.string.StartAd));
        }
    }

    public static WebelinxAdManager getInstance() {
        return instance;
    }

    public void setAdManagerListener(AdManagerListener listener) {
        this.listener = listener;
    }

    /**
     * A new banner that starts loading; its load, failure and click reach the listener.
     */
    public AdView getBanner(Activity activity) {
        AdView banner = new AdView(activity);
        banner.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (listener != null) listener.onBannerLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                if (listener != null) listener.onBannerFailedToLoad();
            }

            @Override
            public void onAdClicked() {
                if (listener != null) listener.onBannerClicked();
            }
        });
        banner.loadAd(new AdRequest.Builder().build());
        return banner;
    }

    /**
     * The listener gets onNativeLoaded with the ad, or with null when none came.
     */
    public void getNativeAd() {
        AdLoader adLoader = new AdLoader.Builder(context)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        if (listener != null) listener.onNativeLoaded(unifiedNativeAd);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        if (listener != null) listener.onNativeLoaded(null);
                    }

                    @Override
                    public void onAdClicked() {
                        if (listener != null) listener.onNativeClicked();
                    }
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * True when tag's interstitial is loaded and the app is in front; the screen then calls
     * showAdNow. Otherwise false, and an unloaded interstitial is requested for a later call.
     */
    public boolean showAd(String tag) {
        if (isLoaded(tag)) {
            return inApp;
        }
        loadInterstitial(tag);
        return false;
    }

    public void showAdNow(String tag) {
        if (inApp && isLoaded(tag)) {
            interstitials.get(tag).show();
        }
    }

    public void showStartAd() {
        showAdNow(context.getString(R.string.StartAd));
    }

    public void loadUnityExitAd(Activity activity) {
        loadInterstitial(activity.getString(R.string.ExitAd));
    }

    /**
     * Shows the exit interstitial when it is loaded and answers true; else answers false.
     */
    public boolean showUnityAd() {
        String tag = context.getString(R.string.ExitAd);
        if (inApp && isLoaded(tag)) {
            showAdNow(tag);
            return true;
        }
        return false;
    }

    /**
     * Drops the ads; getInstance() is null afterwards.
     */
    public void exitApp() {
        interstitials.clear();
        listener = null;
        instance = null;
    }

    private boolean isLoaded(String tag) {
        InterstitialAd interstitial = interstitials.get(tag);
        return interstitial != null && interstitial.isLoaded();
    }

    private void loadInterstitial(final String tag) {
        InterstitialAd interstitial = new InterstitialAd(context);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (listener != null) listener.onInterstitialLoaded(tag);
            }

            @Override
            public void onAdOpened() {
                if (listener != null) listener.onInterstitialShow(tag);
            }

            @Override
            public void onAdClosed() {
                if (listener != null) listener.onInterstitialClose(tag);
            }
        });
        interstitials.put(tag, interstitial);
        interstitial.loadAd(new AdRequest.Builder().build());
    }
}
