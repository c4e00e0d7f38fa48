/*
 * Shows a splash screen that plays a chained logo and spinner animation and then opens
 * MainActivity. It also creates the ad manager and registers itself as its listener, so a start
 * interstitial can be shown on load. The animation path runs from onCreate to initLoading, through
 * nested end listeners, to startRotation and startMain. Separately, onInterstitialClose also calls
 * startMain. The paused and mainPending flags, set in onPause and onResume, let startMain wait
 * until the activity is in front again.
 */
package com.garreza.icon.shortcutapp.ActivityFolder;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.garreza.icon.shortcutapp.ManagerFolder.WebelinxAdManager;
import com.garreza.icon.shortcutapp.R;

public class StartLoadingActivity extends Activity implements WebelinxAdManager.AdManagerListener {
    /**
     * Both values are read from the loading_time_ms resource in initLoading.
     */
    long loadingTime, loadingTime2;
    /**
     * True while the splash animation chain runs; set to false once the spinner has faded out,
     * just before startMain.
     */
    boolean showAppStart = true;
    ImageView loadingCircle, logoApp, bgApp;
    boolean resumeCounter = false, startAdLoaded;
    /**
     * paused is true between onPause and onResume; mainPending records that startMain was called
     * while paused, so onResume repeats the call.
     */
    boolean paused, mainPending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_start_loading);
        Log.v("APP_START", "start_app");
        new WebelinxAdManager(getApplicationContext(), true);
        // The listener is registered through getInstance with a null check, so if no instance is
        // available the splash still animates and reaches MainActivity by the animation path.
        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }
        startAdLoaded = false;
        initLoading();
    }

    private void initLoading() {

        showAppStart = true;
        loadingTime = getResources().getInteger(R.integer.loading_time_ms);
        loadingTime2 = loadingTime;

        loadingCircle = findViewById(R.id.loadingCircle);
        logoApp = findViewById(R.id.loading_logo_image);
        bgApp = findViewById(R.id.bgApp);

        // Both views start invisible so neither appears before its entry animation; each is made
        // visible in an onAnimationStart callback.
        logoApp.setVisibility(View.INVISIBLE);
        loadingCircle.setVisibility(View.INVISIBLE);

        // Each stage starts only when the previous one ends: RollIn on the logo (2000 ms), FadeIn
        // on the spinner (1500 ms), the rotations, then FadeOut.
        YoYo.with(Techniques.RollIn)
                .duration(2000)
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        logoApp.setVisibility(View.VISIBLE);
                        loadingCircle.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        YoYo.with(Techniques.FadeIn)
                                .duration(1500)
                                .withListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {

                                        loadingCircle.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        startRotation();
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {

                                    }


                                })
                                .playOn(loadingCircle);

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }


                })
                .playOn(logoApp);


    }

    private void startRotation() {

        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(loadingCircle, "rotation",
                0f, 360f);
        objectAnimator.setDuration(2000);
        objectAnimator.setInterpolator(new LinearInterpolator());
        // The 2000 ms rotation plays once plus three repeats, 8000 ms in total; with the 2000 ms
        // roll-in, 1500 ms fade-in and 1500 ms fade-out, startMain is reached about 13000 ms after
        // initLoading.
        objectAnimator.setRepeatCount(3);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                YoYo.with(Techniques.FadeOut)
                        .duration(1500)
                        .withListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {

                                loadingCircle.setVisibility(View.INVISIBLE);
                                showAppStart = false;
                                // This is the exit of the animation path; if the activity is
                                // paused at this moment, startMain only sets mainPending.
                                startMain();

                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        })
                        .playOn(loadingCircle);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }


        });

        objectAnimator.start();
    }

    private void startRotation2() {

        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(loadingCircle, "rotation",
                0f, 360f);
        objectAnimator.setDuration(2000);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.setRepeatCount(3);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

                loadingCircle.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                startMain();

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }


        });


    }


    /**
     * finish() takes the splash off the back stack, so Back from MainActivity does not return
     * here. MainActivity opens once, whichever comes first; while the splash is paused it waits
     * for onResume.
     */
    private void startMain() {
        // After the first call navigates, finish() makes isFinishing() true, so later calls from
        // the animation chain or onInterstitialClose do nothing.
        if (isFinishing()) return;
        if (paused) {
            mainPending = true;
            return;
        }
        startActivity(new Intent(this, MainActivity.class));
        finish();

    }


    private void showStartAd() {
        if (WebelinxAdManager.getInstance() != null) {
            resumeCounter = false;
            WebelinxAdManager.getInstance().showStartAd();
        }
    }

    @Override
    public void onResume() {
        try {

            super.onResume();
            // inApp is a static flag on the ad manager, set true here and false in onPause.
            WebelinxAdManager.inApp = true;
            // paused is cleared before the pending startMain, so that call navigates instead of
            // setting mainPending again.
            paused = false;
            if (mainPending) startMain();

            startRotation2();


        } catch (Exception e) {

        }
    }


    @Override
    protected void onPause() {
        super.onPause();

        WebelinxAdManager.inApp = false;
        // From here until onResume, any startMain that comes from an animation or ad callback is
        // deferred.
        paused = true;

        loadingCircle.clearAnimation();
        logoApp.clearAnimation();
    }


    @Override
    public void onInterstitialLoaded(String type) {
        // Only an interstitial whose type matches the StartAd string, ignoring case, is shown as
        // soon as it loads.
        if (type.equalsIgnoreCase(getString(R.string.StartAd))) {
            WebelinxAdManager.getInstance().showStartAd();
        }
    }

    @Override
    public void onInterstitialShow(String type) {
    }

    @Override
    public void onInterstitialClose(String type) {

        // Any interstitial close continues to MainActivity, whatever its type.
        startMain();
    }



    @Override
    public void onBannerLoaded() {

    }

    @Override
    public void onBannerFailedToLoad() {

    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd nativeAd) {

    }

    @Override
    public void onBannerClicked() {

    }

    @Override
    public void onNativeClicked() {

    }
}
