/*
 * Covers the splash screen, the main menu, privacy policy, more apps, exit and the ad holders
 * shown while no ad has loaded. Splash tests pause the Choreographer with a 16 ms frame delay, so
 * animations advance only as idleFor moves the clock, and time can be measured with SystemClock.
 * Because nextIntent consumes what it reads, checking for null after more play proves that no
 * second screen was asked for. Each test first calls resetAds, so ad state from an earlier test
 * cannot leak in. Other tests seed preferences before building the menu and check what it resets
 * and builds.
 */
package com.garreza.icon.shortcutapp;

import static com.garreza.icon.shortcutapp.AppTesting.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garreza.icon.shortcutapp.ActivityFolder.FrameEditActivity;
import com.garreza.icon.shortcutapp.ActivityFolder.MainActivity;
import com.garreza.icon.shortcutapp.ActivityFolder.MainEditActivity;
import com.garreza.icon.shortcutapp.ActivityFolder.PredefinedActivity;
import com.garreza.icon.shortcutapp.ActivityFolder.PreviewEditActivity;
import com.garreza.icon.shortcutapp.ActivityFolder.PrivacyPolicyActivity;
import com.garreza.icon.shortcutapp.ActivityFolder.ShapeEditActivity;
import com.garreza.icon.shortcutapp.ActivityFolder.ShineEditActivity;
import com.garreza.icon.shortcutapp.ActivityFolder.StartLoadingActivity;
import com.garreza.icon.shortcutapp.ActivityFolder.StickerEditActivity;
import com.garreza.icon.shortcutapp.CCFolder.ImageSave;
import com.garreza.icon.shortcutapp.ManagerFolder.WebelinxAdManager;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

/** Splash, main menu, privacy policy, more apps, exit, and the ad holders on every screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainMenuTest {

    @Before
    public void setUp() {
        resetAds();
    }

    @Test
    public void splashAsksForTheMainMenuAfterItsAnimationChain() {
        // Animation frames follow the clock, as on a device.
        ShadowChoreographer.setPaused(true);
        // Each frame is due 16 ms after the last, so animation progress follows idleFor.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        StartLoadingActivity splash = build(StartLoadingActivity.class, null).get();
        idleFor(100);
        // After 100 ms the logo is showing.
        assertEquals(View.VISIBLE, splash.findViewById(R.id.loading_logo_image).getVisibility());

        long start = SystemClock.uptimeMillis();
        Intent next = null;
        // The clock moves in 500 ms steps for up to 20 s. Because the intent is checked once per
        // step, the measured time can exceed the real moment by up to 500 ms.
        while (next == null && SystemClock.uptimeMillis() - start < 20000) {
            idleFor(500);
            next = nextIntent(splash);
        }
        long took = SystemClock.uptimeMillis() - start;
        // The chain has to last between 12 and 16 s, e.g. a request found on the 28th step gives
        // 14000 ms.
        assertTrue("main menu asked for after " + took + " ms", took >= 12000 && took <= 16000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The splash finishes itself once the menu is asked for.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashOpensTheMainMenuOnceAndNotFromTheBackground() {
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        // A start interstitial is closed while the animation chain still runs.
        StartLoadingActivity splash = build(StartLoadingActivity.class, null).get();
        idleFor(100);
        // Calling the ad listener directly stands for a start interstitial closing. The splash
        // asks for the menu at once.
        splash.onInterstitialClose(splash.getString(R.string.StartAd));
        assertEquals(MainActivity.class.getName(), nextIntent(splash).getComponent().getClassName());
        playFor(15000);
        // The end of the animation chain asks for no second menu.
        assertNull(nextIntent(splash));

        // The user leaves before the chain ends; the menu opens once the splash is back.
        ActivityController<StartLoadingActivity> left = build(StartLoadingActivity.class, null);
        idleFor(100);
        // Pause and stop come before the chain can end.
        left.pause().stop();
        playFor(15000);
        // While the splash is stopped, the end of the chain starts nothing.
        assertNull(nextIntent(left.get()));
        left.restart().resume();
        // Coming back to the front starts the menu that was held back.
        assertEquals(MainActivity.class.getName(), nextIntent(left.get()).getComponent().getClassName());
        assertTrue(left.get().isFinishing());
    }

    /** Animation frames come from the clock a step at a time, as on a device. */
    private static void playFor(long millis) {
        // Whole 500 ms steps, so e.g. 15000 gives 30 steps and a part step rounds up.
        for (long played = 0; played < millis; played += 500) {
            idleFor(500);
        }
    }

    @Test
    public void mainMenuResetsTheSelectionsAndBuildsTheLayersFromThem() {
        Context app = app();
        // commit writes at once, so the menu reads these values when it is built.
        prefs().edit().putInt(app.getString(R.string.SELECTED_BG_KEY), 2)
                .putInt(app.getString(R.string.SELECTED_FRAME_KEY), 0)
                .putInt(app.getString(R.string.SELECTED_GLOW_KEY), 2)
                .putInt(app.getString(R.string.SELECTED_STICKER_KEY), 0)
                .putInt(app.getString(R.string.SELECTED_SHAPE_KEY), 2).commit();

        mainMenu();

        SharedPreferences spf = prefs();
        // The menu overwrites every seeded value with its start values: 0 for background and
        // shape, 1 for frame, glow and sticker.
        assertEquals(0, spf.getInt(app.getString(R.string.SELECTED_BG_KEY), -1));
        assertEquals(1, spf.getInt(app.getString(R.string.SELECTED_FRAME_KEY), -1));
        assertEquals(1, spf.getInt(app.getString(R.string.SELECTED_GLOW_KEY), -1));
        assertEquals(1, spf.getInt(app.getString(R.string.SELECTED_STICKER_KEY), -1));
        assertEquals(0, spf.getInt(app.getString(R.string.SELECTED_SHAPE_KEY), -1));
        // background_0 (red) cut to shape_0 (a circle): opaque in the middle, clear in the corner.
        assertEquals(Color.parseColor("#C62828"), ImageSave.getInstance().getImageBg().getPixel(48, 48));
        assertEquals(Color.TRANSPARENT, ImageSave.getInstance().getImageBg().getPixel(2, 2));
        // Sticker item 1 draws yellow at the centre.
        assertEquals(Color.parseColor("#FFEB3B"), ImageSave.getInstance().getImageSticker().getPixel(48, 48));
    }

    @Test
    public void mainMenuButtonsOpenTheirScreensAndMoreAppsOpensTheChannel() {
        MainActivity main = mainMenu();
        click(main, R.id.predefined_button);
        // Each intent is read straight after its click, so every check sees only its own button's
        // intent.
        assertEquals(PredefinedActivity.class.getName(), nextIntent(main).getComponent().getClassName());
        click(main, R.id.customize_button);
        assertEquals(MainEditActivity.class.getName(), nextIntent(main).getComponent().getClassName());
        click(main, R.id.privacyPolicy);
        assertEquals(PrivacyPolicyActivity.class.getName(), nextIntent(main).getComponent().getClassName());

        click(main, R.id.btn_more_apps);
        Intent view = nextIntent(main);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // More apps opens a VIEW intent for the link_to_channel address instead of a screen in the
        // app.
        assertEquals(main.getString(R.string.link_to_channel), view.getDataString());
    }

    @Test
    public void privacyPolicyShowsItsTextAndLinkAndBackClosesIt() {
        MainActivity main = mainMenu();
        click(main, R.id.privacyPolicy);
        Activity policy = next(main);

        TextView body = policy.findViewById(R.id.txtPrivacyPolicyBody);
        TextView link = policy.findViewById(R.id.txtPrivacyPolicyLink);
        assertEquals(policy.getString(R.string.privacy_policy_body), body.getText().toString());
        // LinkMovementMethod makes the spans in both texts react to taps.
        assertTrue(body.getMovementMethod() instanceof LinkMovementMethod);
        assertTrue(link.getMovementMethod() instanceof LinkMovementMethod);
        Spanned linkText = (Spanned) link.getText();
        // The link text carries exactly one URL span.
        assertEquals(1, linkText.getSpans(0, linkText.length(), URLSpan.class).length);

        policy.onBackPressed();
        assertTrue(policy.isFinishing());
        // No ad is loaded, so the holder stays GONE after Back.
        assertEquals(View.GONE, policy.findViewById(R.id.adHolder).getVisibility());
    }

    @Test
    public void backOnTheMainMenuExitsAndTheExitFlagIsClearedOnDestroy() {
        ActivityController<MainActivity> controller = build(MainActivity.class, null);
        controller.get().onBackPressed();
        // Back finishes the menu itself.
        assertTrue(controller.get().isFinishing());

        // A separate preferences file named after the package plus ".Exit" is seeded true here, to
        // show that destroy writes it.
        SharedPreferences exitSp = app().getSharedPreferences(app().getPackageName() + ".Exit", Context.MODE_PRIVATE);
        exitSp.edit().putBoolean("ExitAd", true).commit();
        controller.pause().stop().destroy();
        // The default is true, so reading false proves that a false value was written.
        assertFalse(exitSp.getBoolean("ExitAd", true));
        // The ad manager is gone once the menu is destroyed.
        assertNull(WebelinxAdManager.getInstance());
    }

    @Test
    public void noFillLeavesEveryScreensAdHoldersHiddenAndBackClosesAtOnce() {
        MainActivity main = mainMenu();
        assertAdsHidden(main);
        Class<?>[] screens = {MainEditActivity.class, FrameEditActivity.class, StickerEditActivity.class,
                ShineEditActivity.class, ShapeEditActivity.class, PreviewEditActivity.class, PredefinedActivity.class};
        for (Class<?> screen : screens) {
            // Each screen is built on its own with no intent.
            Activity activity = build(screen.asSubclass(Activity.class), null).get();
            assertAdsHidden(activity);
            activity.onBackPressed();
            // No interstitial is loaded, so Back finishes the screen at once instead of waiting
            // behind the loading overlay.
            assertTrue(screen.getSimpleName(), activity.isFinishing());
        }
    }

    private static void assertAdsHidden(Activity activity) {
        String name = activity.getClass().getSimpleName();
        RelativeLayout banner = activity.findViewById(R.id.BannerHolder);
        assertEquals(name, View.GONE, banner.getVisibility());
        // Even while hidden, the banner holder keeps its AdView as its first child.
        assertTrue(name, banner.getChildAt(0) instanceof AdView);
        View nativeHolder = activity.findViewById(R.id.main_native_ad_holder);
        // Only some screens have a native holder, so it is checked only where present.
        if (nativeHolder != null) {
            assertEquals(name, View.GONE, nativeHolder.getVisibility());
        }
    }
}
