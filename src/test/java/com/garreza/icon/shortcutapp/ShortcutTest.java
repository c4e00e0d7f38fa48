/*
 * Robolectric tests that tap through the app's screens and then read the result back from
 * ShortcutManager. Each test starts on the main menu with two apps installed. The tests open the
 * app-list dialog with openAppList, find rows by their visible label with row, and test a row's
 * highlight with isMarked. Before pinning, pinEarlier registers a shortcut with id "1". pinned
 * then checks that this shortcut is still there beside the new one and returns the new one.
 */
package com.garreza.icon.shortcutapp;

import static com.garreza.icon.shortcutapp.AppTesting.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garreza.icon.shortcutapp.ActivityFolder.MainActivity;
import com.garreza.icon.shortcutapp.ActivityFolder.PreviewEditActivity;
import com.garreza.icon.shortcutapp.CCFolder.ImageSave;
import com.garreza.icon.shortcutapp.DialogFolder.AppListDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Choosing an app and pinning a shortcut, from the preview step and from the ready-made icons. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShortcutTest {

    private MainActivity main;

    @Before
    public void setUp() {
        resetAds();
        // These two apps give the list known rows, "Maps" and "Notes", which the tests look up by
        // label.
        installApp("com.example.maps", "Maps");
        installApp("com.example.notes", "Notes");
        main = mainMenu();
    }

    @Test
    public void previewPinsAShortcutWithTheTypedNameTheCapturedIconAndTheChosenApp() throws Exception {
        click(main, R.id.customize_button);
        Activity step = next(main);
        // Five presses of next lead from the first customize screen to the preview. If the number
        // of steps changes, the instanceof check below fails.
        for (int i = 0; i < 5; i++) {
            click(step, R.id.next_button);
            step = next(step);
        }
        assertTrue(step instanceof PreviewEditActivity);
        // assertSame requires the preview to show the very bitmap objects held by the ImageSave
        // singleton, not equal copies.
        assertSame(ImageSave.getInstance().getImageSticker(), IconEditorTest.shown(step, R.id.preview_sticker));
        assertSame(ImageSave.getInstance().getImageFrame(), IconEditorTest.shown(step, R.id.preview_frame));

        AppListDialog dialog = openAppList(step);
        row(dialog, "Maps").performClick();
        dialog.findViewById(R.id.app_list_ok).performClick();
        // The wait lets the name field and set button reach full visibility, which the alpha
        // checks of 1 below require.
        idleFor(1500);
        EditText name = step.findViewById(R.id.app_name_edit);
        View set = step.findViewById(R.id.app_set_btn);
        assertEquals("Maps", name.getText().toString());
        assertEquals(View.VISIBLE, name.getVisibility());
        assertEquals(1f, name.getAlpha(), 0f);
        assertEquals(View.VISIBLE, set.getVisibility());
        assertEquals(1f, set.getAlpha(), 0f);

        name.setText("My maps");
        // The earlier shortcut is pinned before set is pressed so that pinned can prove it was not
        // replaced.
        pinEarlier(step);
        click(step, R.id.app_set_btn);
        ShortcutInfo shortcut = pinned(step);
        assertEquals("My maps", shortcut.getShortLabel().toString());
        assertEquals("com.example.maps", shortcut.getIntent().getComponent().getPackageName());
        Bitmap icon = shortcut.getIcon().getBitmap();
        // The icon is 48 by 48, so (24, 24) is its centre pixel.
        assertEquals(48, icon.getWidth());
        assertEquals(48, icon.getHeight());
        // The sticker (yellow) lies on top in the middle of the captured preview.
        assertEquals(Color.parseColor("#FFEB3B"), icon.getPixel(24, 24));

        click(step, R.id.home_button);
        Intent home = nextIntent(step);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // CLEAR_TOP means going home returns to the existing main menu and closes the screens
        // above it, instead of stacking a new menu.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void setWithoutAnAppOrWithABlankNameOnlyToasts() throws Exception {
        // This preview is built with no intent and no app chosen, so the first press of set can
        // only toast.
        Activity preview = build(PreviewEditActivity.class, null).get();
        click(preview, R.id.app_set_btn);
        assertEquals("You must choose an app first!!!", ShadowToast.getTextOfLatestToast());

        AppListDialog dialog = openAppList(preview);
        // Pressing OK without picking a row still picks the first app, as the last test shows. So
        // the next toast comes from the blank name, not from a missing app.
        dialog.findViewById(R.id.app_list_ok).performClick();
        idle();
        ((EditText) preview.findViewById(R.id.app_name_edit)).setText("  ");
        click(preview, R.id.app_set_btn);
        assertEquals(preview.getString(R.string.empty_name), ShadowToast.getTextOfLatestToast());
        // Neither press of set pinned anything.
        assertTrue(preview.getSystemService(ShortcutManager.class).getPinnedShortcuts().isEmpty());
    }

    @Test
    public void readyMadeIconIsPinnedScaledToTheLauncherIconWithTheChosenApp() throws Exception {
        click(main, R.id.predefined_button);
        Activity predefined = next(main);
        RecyclerView icons = predefined.findViewById(R.id.predefined_recycler);
        // Three ready-made icons are laid out, and the first is marked when the screen opens.
        assertEquals(3, icons.getChildCount());
        assertIconMarked(icons, 0);
        // findViewHolderForAdapterPosition returns a holder only for laid-out items, which holds
        // here because all three fit on screen.
        icons.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        assertIconMarked(icons, 1);

        AppListDialog dialog = openAppList(predefined);
        row(dialog, "Notes").performClick();
        dialog.findViewById(R.id.app_list_ok).performClick();
        idle();
        EditText name = predefined.findViewById(R.id.app_name_edit);
        assertEquals("Notes", name.getText().toString());

        name.setText("Notes 2");
        pinEarlier(predefined);
        click(predefined, R.id.app_set_btn);
        ShortcutInfo shortcut = pinned(predefined);
        assertEquals("Notes 2", shortcut.getShortLabel().toString());
        assertEquals("com.example.notes", shortcut.getIntent().getComponent().getPackageName());
        Bitmap icon = shortcut.getIcon().getBitmap();
        assertEquals(48, icon.getWidth());
        // predefined_2 is a teal circle.
        assertEquals(Color.parseColor("#00897B"), icon.getPixel(24, 24));
        // The corner pixel stays transparent because the circle does not reach the corners of the
        // scaled icon.
        assertEquals(Color.TRANSPARENT, icon.getPixel(1, 1));
    }

    @Test
    public void appListShowsTheAppsTakesTheFirstWhenNoneIsChosenAndMarksTheLastChoice() throws Exception {
        Activity preview = build(PreviewEditActivity.class, null).get();
        AppListDialog dialog = openAppList(preview);
        RecyclerView list = dialog.findViewById(R.id.app_list_recycler);
        assertNotNull(row(dialog, "Maps"));
        assertNotNull(row(dialog, "Notes"));
        // Every listed row must carry an app icon drawable.
        for (int i = 0; i < list.getChildCount(); i++) {
            assertNotNull(((ImageView) list.getChildAt(i).findViewById(R.id.app_item_image)).getDrawable());
        }
        // With nothing chosen yet, the first row is marked, and OK takes its label into the name
        // field.
        assertTrue(isMarked(list.getChildAt(0)));
        String first = label(list.getChildAt(0));
        dialog.findViewById(R.id.app_list_ok).performClick();
        idle();
        assertEquals(first, ((EditText) preview.findViewById(R.id.app_name_edit)).getText().toString());

        dialog = openAppList(preview);
        row(dialog, "Notes").performClick();
        idle();
        assertTrue(isMarked(row(dialog, "Notes")));
        // Marking Notes clears the mark from the first row, so only one row is marked at a time.
        assertFalse(isMarked(((RecyclerView) dialog.findViewById(R.id.app_list_recycler)).getChildAt(0)));
        dialog.findViewById(R.id.app_list_ok).performClick();
        idle();

        dialog = openAppList(preview);
        // A newly opened dialog marks the last choice that was accepted with OK.
        assertTrue(isMarked(row(dialog, "Notes")));
    }

    /**
     * Clicks the select button and waits for a showing AppListDialog. The comparison with the
     * dialog seen before the click keeps a dialog from an earlier open from being taken as the new
     * one.
     */
    private static AppListDialog openAppList(Activity activity) throws InterruptedException {
        Object before = ShadowDialog.getLatestDialog();
        click(activity, R.id.select_app_btn);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AppListDialog && ShadowDialog.getLatestDialog() != before);
        AppListDialog dialog = (AppListDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * Only rows currently attached to the RecyclerView are searched, so a row scrolled out of view
     * is reported as not listed.
     */
    private static View row(AppListDialog dialog, String label) {
        RecyclerView list = dialog.findViewById(R.id.app_list_recycler);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (label.equals(label(list.getChildAt(i)))) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(label + " is not listed");
    }

    private static String label(View row) {
        return ((TextView) row.findViewById(R.id.app_item_label)).getText().toString();
    }

    /**
     * A row counts as marked when the fill colour of its GradientDrawable background equals
     * button_selected. The cast throws if the background is another drawable type.
     */
    private static boolean isMarked(View row) {
        GradientDrawable background = (GradientDrawable) row.findViewById(R.id.app_item_bg).getBackground();
        return background.getColor().getDefaultColor() == row.getContext().getColor(R.color.button_selected);
    }

    /** Of two shortcuts pinned earlier, "0" was removed and "1" is still on the home screen. */
    private static void pinEarlier(Activity activity) {
        // The earlier shortcut has id "1", a plain ACTION_MAIN intent and no pin callback.
        activity.getSystemService(ShortcutManager.class).requestPinShortcut(new ShortcutInfo.Builder(activity, "1")
                .setShortLabel("Earlier").setIntent(new Intent(Intent.ACTION_MAIN)).build(), null);
    }

    /** The new shortcut; the earlier one stays pinned beside it. */
    private static ShortcutInfo pinned(Activity activity) {
        List<ShortcutInfo> pinned = activity.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(2, pinned.size());
        // The code does not rely on the order of getPinnedShortcuts. It finds the earlier shortcut
        // by id and returns the other one.
        ShortcutInfo earlier = pinned.get(0).getId().equals("1") ? pinned.get(0) : pinned.get(1);
        assertEquals("Earlier", earlier.getShortLabel().toString());
        return pinned.get(pinned.get(0) == earlier ? 1 : 0);
    }

    private static void assertIconMarked(RecyclerView icons, int position) {
        // Each item's select mark must be VISIBLE at the given position and GONE everywhere else,
        // so exactly one icon is marked.
        for (int i = 0; i < icons.getAdapter().getItemCount(); i++) {
            View mark = icons.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.icon_item_select);
            assertEquals("icon " + i, i == position ? View.VISIBLE : View.GONE, mark.getVisibility());
        }
    }
}
