/*
 * Helpers that drive the app's screens under Robolectric the way the device would. build runs a
 * screen through setup and then idles the main looper so posted work such as RecyclerView layout
 * is done before a test looks. next takes the intent the previous screen queued and builds the
 * class it names with that intent, so screens can be chained. click, idle, idleFor and waitFor all
 * advance the same paused main looper. In each test resetAds is called before any screen is built,
 * so ad state from an earlier test cannot leak in.
 */
package com.garreza.icon.shortcutapp;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.garreza.icon.shortcutapp.ActivityFolder.MainActivity;
import com.garreza.icon.shortcutapp.ManagerFolder.WebelinxAdManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Helpers shared by the tests: starting screens as the app does, idling, installing apps. */
final class AppTesting {

    private AppTesting() {
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        // The tests seed and read the selection keys and RATED_SP through this file, named after
        // the package.
        return app().getSharedPreferences(app().getPackageName(), Context.MODE_PRIVATE);
    }

    /** The ad manager and its listener are static: each test starts without one. */
    static void resetAds() {
        // getInstance is null when no manager was made or after an earlier exitApp, which clears
        // the interstitials and the listener and nulls the instance.
        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().exitApp();
        }
    }

    static <T extends Activity> ActivityController<T> build(Class<T> type, Intent intent) {
        // setup() takes the screen through create, start, postCreate, resume and visible. The idle
        // afterwards runs tasks they posted, so grid items already have view holders.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller;
    }

    static MainActivity mainMenu() {
        return build(MainActivity.class, null).get();
    }

    /** Starts the screen that from asked for last, as Android would. */
    static Activity next(Activity from) {
        // getNextStartedActivity removes the intent it returns, so each started screen can be read
        // once. A later call returns null unless another screen was asked for.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        try {
            // The class is loaded from the intent's explicit component. The same intent is handed
            // on, so the new screen sees its extras.
            return build(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static Intent nextIntent(Activity from) {
        // Reads and consumes the intent without building the screen. The result is null when
        // nothing was started since the last read.
        return shadowOf(from).getNextStartedActivity();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static void idle() {
        // Runs the tasks due now without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        // Moves the clock by millis and runs everything that falls due in that span, such as
        // delayed posts and timer ticks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Work on other threads (AsyncTask) reaches the main looper only while it is idled. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 10 ms, about 5 s. It then returns even if the condition is still
        // false, so the caller's assertion reports the failure. A condition already true returns
        // at once.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
    }

    /** Installs a launchable, non-system app. */
    static void installApp(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app().getPackageManager()).installPackage(info);
        // A MAIN/LAUNCHER filter on an activity of the package makes queries for launchable apps
        // find it. The class name only has to be unique.
        ComponentName launcher = new ComponentName(packageName, packageName + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(launcher, filter);
    }
}
