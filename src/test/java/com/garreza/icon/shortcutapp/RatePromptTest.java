/*
 * Tests the rate prompt, which rests on two static fields of MainActivity. counter counts the
 * picks made in mode 0, and when the check finds counter at countTop the dialog shows and counter
 * goes back to 0. The main menu sets countTop to 11–16 for a user who has not rated and to 40–45
 * once RATED_SP is true. Each test reaches the editor from the main menu, so both fields start as
 * the menu set them.
 */
package com.garreza.icon.shortcutapp;

import static com.garreza.icon.shortcutapp.AppTesting.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garreza.icon.shortcutapp.ActivityFolder.MainActivity;
import com.garreza.icon.shortcutapp.ActivityFolder.MainEditActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rate prompt: its threshold, the counting rule and the dialog's outcomes. */
@RunWith(RobolectricTestRunner.class)
public class RatePromptTest {

    private MainEditActivity editor;

    @Before
    public void setUp() {
        resetAds();
        MainActivity main = mainMenu();
        click(main, R.id.customize_button);
        // Reached through the customize button, as a user would.
        editor = (MainEditActivity) next(main);
    }

    @Test
    public void pickingInTheEditorCountsUntilTheThresholdShowsTheDialog() {
        assertTrue(MainActivity.countTop >= 11 && MainActivity.countTop <= 16);
        // counter is 1 on entering the editor.
        assertEquals(1, MainActivity.counter);
        RecyclerView grid = editor.findViewById(R.id.background_recycler);
        int picks = 0;
        // Cycles through positions 0, 1 and 2 for at most 20 picks, and stops once a dialog
        // exists.
        while (ShadowDialog.getLatestDialog() == null && picks < 20) {
            grid.findViewHolderForAdapterPosition(picks % 3).itemView.findViewById(R.id.grid_item_image).performClick();
            idle();
            picks++;
        }
        // counter goes from 1 to countTop, then the next pick shows the dialog.
        assertEquals(MainActivity.countTop, picks);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(editor.getString(R.string.rate_dialog_text),
                ((TextView) dialog.findViewById(R.id.dialog_text)).getText().toString());
        // counter goes back to 0 when the dialog shows.
        assertEquals(0, MainActivity.counter);
    }

    @Test
    public void checkCountCountsOnlyInModeZeroAndResetsAtTheThreshold() {
        MainActivity.counter = 5;
        MainActivity.countTop = 7;
        // Trace: counter 5 and countTop 7. Mode 1 leaves 5, and the two mode 0 calls raise it to 7
        // with no dialog.
        editor.checkCount(1);
        assertEquals(5, MainActivity.counter);
        editor.checkCount(0);
        editor.checkCount(0);
        assertEquals(7, MainActivity.counter);
        assertNull(ShadowDialog.getLatestDialog());
        // A call in mode 1 does not count, yet it still finds counter at countTop and shows the
        // dialog.
        editor.checkCount(1);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, MainActivity.counter);
    }

    @Test
    public void rateWithNoStoreToastsAndStaysOpenAndNotNowCloses() {
        Dialog dialog = showDialog();
        dialog.findViewById(R.id.dialog_button_yes).performClick();
        idle();
        // No app handles the store link, so a toast shows and the dialog stays open.
        assertEquals("Rate not available.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertTrue(prefs().getBoolean("RATED_SP", false));
        // RATED_SP is still saved, and countTop is raised to the larger range.
        assertTrue(MainActivity.countTop >= 40 && MainActivity.countTop <= 45);
        assertNull(nextIntent(editor));

        dialog.findViewById(R.id.dialog_button_no).performClick();
        idle();
        // Not now dismisses the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void rateWithAStoreClosesTheDialogAndOpensTheAppsPage() {
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse(editor.getString(R.string.link_to_app)));
        ResolveInfo storeApp = new ResolveInfo();
        storeApp.activityInfo = new ActivityInfo();
        storeApp.activityInfo.packageName = "store.app";
        storeApp.activityInfo.name = "store.app.Details";
        // An app that resolves the link_to_app intent makes a store seem present.
        shadowOf(editor.getPackageManager()).addResolveInfoForIntent(store, storeApp);

        Dialog dialog = showDialog();
        dialog.findViewById(R.id.dialog_button_yes).performClick();
        idle();
        assertFalse(dialog.isShowing());
        // The started intent carries the store link.
        assertEquals(store.getData(), nextIntent(editor).getData());
    }

    @Test
    public void aRatedUserGetsTheLargerThreshold() {
        prefs().edit().putBoolean("RATED_SP", true).commit();
        // A user who has already rated gets the larger threshold when the menu is built.
        mainMenu();
        assertTrue(MainActivity.countTop >= 40 && MainActivity.countTop <= 45);
    }

    private Dialog showDialog() {
        // With counter at countTop, the next checkCount shows the dialog.
        MainActivity.counter = MainActivity.countTop;
        editor.checkCount(0);
        idle();
        return ShadowDialog.getLatestDialog();
    }
}
