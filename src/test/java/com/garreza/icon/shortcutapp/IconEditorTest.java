/*
 * Walks the icon editor's steps through real screens and checks three things: the index stored in
 * preferences, the marker in each grid and the pixels of the four layer bitmaps held by ImageSave.
 * Every test starts from a freshly built main menu, which resets the selections and rebuilds the
 * layers. Screens and tests therefore share one ImageSave whose bitmaps the previews show
 * directly. NATIVE graphics mode makes getPixel return real drawn colours, so points such as
 * (48,48) for the centre and (2,2) for a corner can tell the shape cut apart.
 */
package com.garreza.icon.shortcutapp;

import static com.garreza.icon.shortcutapp.AppTesting.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.garreza.icon.shortcutapp.ActivityFolder.FrameEditActivity;
import com.garreza.icon.shortcutapp.ActivityFolder.MainActivity;
import com.garreza.icon.shortcutapp.ActivityFolder.PreviewEditActivity;
import com.garreza.icon.shortcutapp.ActivityFolder.ShapeEditActivity;
import com.garreza.icon.shortcutapp.ActivityFolder.ShineEditActivity;
import com.garreza.icon.shortcutapp.ActivityFolder.StickerEditActivity;
import com.garreza.icon.shortcutapp.AdapterFolder.GridAdapter;
import com.garreza.icon.shortcutapp.CCFolder.ImageSave;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.function.Supplier;

/** The editor's steps: background, frame, sticker, glow and shape, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IconEditorTest {

    /**
     * The same singleton the screens draw into, so the test reads the bitmaps they show.
     */
    private static final ImageSave LAYERS = ImageSave.getInstance();
    private MainActivity main;

    @Before
    public void setUp() {
        resetAds();
        // Building the menu resets the background and shape to 0 and the frame, sticker and glow
        // to 1. The marker and pixel checks below start from these values.
        main = mainMenu();
    }

    @Test
    public void backgroundStepStoresThePickCutToTheShapeAndGoesOnToFrames() {
        click(main, R.id.customize_button);
        Activity step = next(main);
        RecyclerView grid = step.findViewById(R.id.background_recycler);
        // All three items are laid out, so every view holder exists for tap and assertMarked.
        assertEquals(3, grid.getChildCount());
        assertMarked(grid, 0);

        tap(grid, 2);
        // The -1 default makes a missing key fail rather than pass as 0.
        assertEquals(2, prefs().getInt(step.getString(R.string.SELECTED_BG_KEY), -1));
        Bitmap background = LAYERS.getImageBg();
        assertEquals(Color.parseColor("#1565C0"), background.getPixel(48, 48));
        // The centre takes the picked colour, but the corner is clear because the layer is cut to
        // shape 0, a circle.
        assertEquals(Color.TRANSPARENT, background.getPixel(2, 2));
        // The preview holds the very bitmap in ImageSave, not a copy.
        assertSame(background, shown(step, R.id.preview_background));
        assertMarked(grid, 2);

        click(step, R.id.next_button);
        assertEquals(FrameEditActivity.class.getName(), nextIntent(step).getComponent().getClassName());
        // The back button finishes the step. The frame screen was only asked for and is never
        // built here.
        click(step, R.id.back_button);
        assertTrue(step.isFinishing());
    }

    @Test
    public void frameStickerAndGlowStepsOfferNoneFirstAndGoOnInTurn() throws Exception {
        click(main, R.id.customize_button);
        Activity step = next(main);
        click(step, R.id.next_button);
        // The x and y arguments name a point where item 2 draws its colour, e.g. (5,48) near the
        // frame's left edge and (48,14) near the glow's top.
        check(step = next(step), R.id.frame_recycler, R.string.SELECTED_FRAME_KEY, R.id.preview_frame,
                LAYERS::getImageFrame, 5, 48, "#FF9800", StickerEditActivity.class);
        check(step = next(step), R.id.sticker_recycler, R.string.SELECTED_STICKER_KEY, R.id.preview_sticker,
                LAYERS::getImageSticker, 48, 48, "#E91E63", ShineEditActivity.class);
        check(next(step), R.id.glow_recycler, R.string.SELECTED_GLOW_KEY, R.id.preview_glow,
                LAYERS::getImageGlow, 48, 14, "#76FF03", ShapeEditActivity.class);
    }

    private void check(Activity step, int gridId, int key, int previewId, Supplier<Bitmap> layer,
                       int x, int y, String color, Class<?> nextStep) throws Exception {
        RecyclerView grid = step.findViewById(gridId);
        assertEquals(3, grid.getChildCount());
        // Frame, sticker and glow start marked at 1 because the main menu reset them to 1.
        assertMarked(grid, 1);
        ImageView none = grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.grid_item_image);
        // The thumbnail is loaded off the main thread, so the test polls until it reaches the
        // image view.
        waitFor(() -> none.getDrawable() != null);
        Bitmap noneThumbnail = ((BitmapDrawable) none.getDrawable()).getBitmap();
        assertEquals(Color.parseColor("#9E9E9E"), noneThumbnail.getPixel(noneThumbnail.getWidth() / 2, noneThumbnail.getHeight() / 2));

        tap(grid, 0);
        assertEquals(0, prefs().getInt(step.getString(key), -1));
        // Item 0 is the empty choice, so the layer is clear even where item 2 draws.
        assertEquals(Color.TRANSPARENT, layer.get().getPixel(x, y));
        assertSame(layer.get(), shown(step, previewId));

        tap(grid, 2);
        assertEquals(2, prefs().getInt(step.getString(key), -1));
        assertEquals(Color.parseColor(color), layer.get().getPixel(x, y));
        assertSame(layer.get(), shown(step, previewId));
        assertMarked(grid, 2);

        // This first intent is consumed by nextIntent to check which screen comes next.
        click(step, R.id.next_button);
        assertEquals(nextStep.getName(), nextIntent(step).getComponent().getClassName());
        // A second click queues another intent, so the caller's next(step) has one to build.
        click(step, R.id.next_button);
    }

    @Test
    public void shapeStepRecutsEveryLayerToTheNewShapeAndOpensThePreview() {
        // Built without an intent. The layers already exist because setUp built the main menu.
        Activity step = build(ShapeEditActivity.class, null).get();
        RecyclerView grid = step.findViewById(R.id.shape_recycler);
        assertMarked(grid, 0);
        // Points inside the circle (shape 0) but outside the diamond (shape 2).
        assertNotEquals(Color.TRANSPARENT, LAYERS.getImageBg().getPixel(20, 20));
        assertEquals(Color.WHITE, LAYERS.getImageFrame().getPixel(30, 8));
        // Before the change these points lie inside the circle, so they still carry the frame's
        // and glow's colours.
        assertEquals(Color.parseColor("#00E5FF"), LAYERS.getImageGlow().getPixel(72, 24));

        tap(grid, 2);
        assertEquals(2, prefs().getInt(step.getString(R.string.SELECTED_SHAPE_KEY), -1));
        assertEquals(Color.TRANSPARENT, LAYERS.getImageBg().getPixel(20, 20));
        assertEquals(Color.TRANSPARENT, LAYERS.getImageFrame().getPixel(30, 8));
        // After picking shape 2 the three layers are recut, and these points now fall outside the
        // diamond.
        assertEquals(Color.TRANSPARENT, LAYERS.getImageGlow().getPixel(72, 24));
        // The centre lies inside both shapes, so the sticker keeps its colour there.
        assertEquals(Color.parseColor("#FFEB3B"), LAYERS.getImageSticker().getPixel(48, 48));
        // The previews are updated to the recut bitmaps.
        assertSame(LAYERS.getImageBg(), shown(step, R.id.preview_background));
        assertSame(LAYERS.getImageGlow(), shown(step, R.id.preview_glow));
        assertMarked(grid, 2);

        click(step, R.id.next_button);
        assertEquals(PreviewEditActivity.class.getName(), nextIntent(step).getComponent().getClassName());
    }

    @Test
    public void imageSaveStoresIndexZeroAsEmptyAndRecutsOnlyOnRefresh() throws Exception {
        LAYERS.setImageSticker(0);
        assertEquals(0, prefs().getInt(main.getString(R.string.SELECTED_STICKER_KEY), -1));
        // Index 0 is still stored, and the layer it gives is empty.
        assertEquals(Color.TRANSPARENT, LAYERS.getImageSticker().getPixel(48, 48));

        Bitmap background = LAYERS.getImageBg();
        // Layers are made at the shape mask's size.
        assertEquals(LAYERS.getShape().getWidth(), background.getWidth());
        LAYERS.setShape(2);
        // setShape alone keeps the existing bitmap and does not recut it, so (20,20) stays opaque.
        assertSame(background, LAYERS.getImageBg());
        assertNotEquals(Color.TRANSPARENT, LAYERS.getImageBg().getPixel(20, 20));

        // Rebuilds the layers from the four indices given, all 1 here, and cuts them with shape 2
        // set above. Background item 1 is #2E7D32 at the centre, and the sticker index is stored
        // as 1.
        LAYERS.refreshShapeImages(1, 1, 1, 1);
        assertEquals(Color.TRANSPARENT, LAYERS.getImageBg().getPixel(20, 20));
        assertEquals(Color.parseColor("#2E7D32"), LAYERS.getImageBg().getPixel(48, 48));
        assertEquals(1, prefs().getInt(main.getString(R.string.SELECTED_STICKER_KEY), -1));
    }

    @Test
    public void gridAdapterCountsTheItemsOfEachModeAndNoneForAnUnknownMode() {
        for (int mode = 0; mode <= 4; mode++) {
            // Each mode from 0 to 4 counts 3 items, and mode 5 counts none.
            assertEquals(3, new GridAdapter(main, null, mode, 0).getItemCount());
        }
        assertEquals(0, new GridAdapter(main, null, 5, 0).getItemCount());
    }

    static void tap(RecyclerView grid, int position) {
        // The click listener sits on the image inside the item, not on the item view.
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.grid_item_image).performClick();
        idle();
    }

    static Bitmap shown(Activity activity, int id) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
    }

    static void assertMarked(RecyclerView grid, int position) {
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            View mark = grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.grid_item_selector);
            // Exactly one marker is VISIBLE. Every other marker is GONE, not INVISIBLE.
            assertEquals("item " + i, i == position ? View.VISIBLE : View.GONE, mark.getVisibility());
        }
    }
}
