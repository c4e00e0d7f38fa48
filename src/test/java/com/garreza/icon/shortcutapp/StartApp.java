/*
 * Starts the app from its launch intent, as the launcher does, and follows each screen it starts
 * until a screen starts no other. Each screen is set up and given fifteen seconds of main-looper
 * time before its next started intent is taken. The last screen's window is then drawn into a
 * bitmap and saved as a PNG.
 */
package com.garreza.icon.shortcutapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (see README): starts the app as Android does, from its launch intent, follows
 * the screens it asks for, prints the class of the screen showing and writes its window to
 * target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity showing = null;
        while (intent != null) {
            // The activity class is taken from the intent's component, and the same intent is
            // passed on, so its extras and flags reach the screen.
            showing = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            // Idling the main looper for fifteen seconds lets any delayed start fire before
            // getNextStartedActivity is read. Without it, the loop could stop on an earlier
            // screen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
            intent = shadowOf(showing).getNextStartedActivity();
        }
        System.out.println("Showing: " + showing.getClass().getName());
        View window = showing.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size and uses ARGB_8888 so transparency is
        // kept. The quality value of 100 does not affect PNG, which is lossless.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
