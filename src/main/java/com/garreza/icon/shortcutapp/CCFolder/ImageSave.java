/*
 * Keeps the currently chosen icon layers (background, frame, sticker and glow) as bitmaps clipped
 * to a selected shape, and saves each choice as an int index in the app's private
 * SharedPreferences. One shared instance comes from getInstance, and initialize must run before
 * the setters can build anything, because they all use the static context and the editor it sets.
 * initialize reads the stored shape index to load the shape and frame-mask drawables, then re-runs
 * every layer setter with its stored index. Each setter finds a drawable named prefix plus index,
 * masks it, keeps the result and writes the index back.
 */
package com.garreza.icon.shortcutapp.CCFolder;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.widget.Toast;

import com.garreza.icon.shortcutapp.R;

public class ImageSave {

    /**
     * Layer bitmaps are stored already masked, or as the unmasked empty placeholder; shape and
     * frameMask are the alpha masks the layers are clipped with.
     */
    private Bitmap imageSticker, imageFrame, imageGlow, imageBg, shape, frameMask;

    /**
     * Static even though initialize assigns it through this, so every use shares the last context
     * passed in.
     */
    static Context context;
    private static ImageSave ourInstance = new ImageSave();

    public static ImageSave getInstance() {
        return ourInstance;
    }

    SharedPreferences spf;
    SharedPreferences.Editor spfEditor;

    public void initialize(Context context) {
        this.context = context;
        spf = context.getSharedPreferences(
                context.getPackageName(),
                Context.MODE_PRIVATE);
        spfEditor = spf.edit();

        // The shape index defaults to 0 when nothing is stored, so a first run loads shape_0 and
        // frame_mask_0; a stored 3 gives "shape_3" and "frame_mask_3".
        shape = BitmapFactory.decodeResource(context.getResources(),
                context.getResources()
                        .getIdentifier("shape_" +
                                spf.getInt(context.getString(R.string.SELECTED_SHAPE_KEY), 0), "drawable", context.getPackageName()));

        frameMask = BitmapFactory.decodeResource(context.getResources(),
                context.getResources()
                        .getIdentifier("frame_mask_" +
                                spf.getInt(context.getString(R.string.SELECTED_SHAPE_KEY), 0), "drawable", context.getPackageName()));

        // These run after shape and frameMask are loaded because each setter masks with them.
        // Background defaults to 0 while the other layers default to 1, and each setter saves its
        // index, so the defaults are written on first run.
        setImageBg(spf.getInt(context.getString(R.string.SELECTED_BG_KEY), 0));
        setImageFrame(spf.getInt(context.getString(R.string.SELECTED_FRAME_KEY), 1));
        setImageSticker(spf.getInt(context.getString(R.string.SELECTED_STICKER_KEY), 1));
        setImageGlow(spf.getInt(context.getString(R.string.SELECTED_GLOW_KEY), 1));
    }

    private ImageSave() {
    }

    // Masks the given image with the current shape
    private Bitmap cropImageShape(Bitmap bgImage) {
        // The result has the shape's size. The image is drawn unscaled at the origin, then DST_IN
        // keeps its pixels only where the shape is opaque, scaling their alpha by the shape's.
        // Anything beyond the shape's bounds is cut off. If an exception or out-of-memory error
        // occurs, a toast is shown and null is returned.
        try {
            Bitmap icon = Bitmap.createBitmap(shape.getWidth(), shape.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(icon);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(bgImage, 0, 0, null);
            canvas.drawBitmap(shape, 0, 0, paint);
            paint.setXfermode(null);
            return icon;
        } catch (Exception | OutOfMemoryError e) {
            Toast.makeText(context, "Error occurred, please try again", Toast.LENGTH_SHORT).show();
            return null;
        }
    }

    // Masks the given image with the current frame mask
    private Bitmap cropFrameShape(Bitmap bgImage) {
        // Same masking as cropImageShape but against frameMask, with no catch here, so an
        // exception reaches the caller's own catch block.
        Bitmap icon = Bitmap.createBitmap(frameMask.getWidth(), frameMask.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(icon);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(bgImage, 0, 0, null);
        canvas.drawBitmap(frameMask, 0, 0, paint);
        paint.setXfermode(null);
        return icon;
    }

    public Bitmap getImageBg() {
        return imageBg;
    }

    public void setImageBg(int imageBg) {
        try {
            // Index 0 is a real background here (background_0), with no empty case. The index is
            // saved only if nothing above throws; a null from cropImageShape is still stored.
            this.imageBg = cropImageShape(BitmapFactory.decodeResource(context.getResources(),
                    context.getResources().getIdentifier("background_" + imageBg,
                            "drawable", context.getPackageName())));
            spfEditor.putInt(context.getString(R.string.SELECTED_BG_KEY), imageBg);
            // commit writes synchronously, so the choice is on disk before the setter returns.
            spfEditor.commit();
        } catch (Exception e) {
        }
    }

    public Bitmap getImageSticker() {
        return imageSticker;
    }

    public void setImageSticker(int imageSticker) {
        try {
            // An index of 0 or below means no sticker: the empty placeholder is used unmasked, and
            // that index is still saved so "none" persists.
            if (imageSticker > 0) {
                this.imageSticker = cropImageShape(BitmapFactory.decodeResource(context.getResources(),
                        context.getResources().getIdentifier("sticker_" + imageSticker,
                                "drawable", context.getPackageName())));
            } else {
                this.imageSticker = BitmapFactory.decodeResource(context.getResources(), R.drawable.image_empty);
            }
            spfEditor.putInt(context.getString(R.string.SELECTED_STICKER_KEY), imageSticker);
            spfEditor.commit();
        } catch (Exception e) {
        }
    }

    public Bitmap getImageFrame() {
        return imageFrame;
    }

    public void setImageFrame(int imageFrame) {
        try {
            if (imageFrame > 0) {
                // Frames are clipped with frameMask rather than shape.
                this.imageFrame = cropFrameShape(BitmapFactory.decodeResource(context.getResources(),
                        context.getResources().getIdentifier("frame_" + imageFrame,
                                "drawable", context.getPackageName())));
            } else {
                this.imageFrame = BitmapFactory.decodeResource(context.getResources(), R.drawable.image_empty);
            }
            spfEditor.putInt(context.getString(R.string.SELECTED_FRAME_KEY), imageFrame);
            spfEditor.commit();
        } catch (Exception e) {
        }
    }

    public Bitmap getImageGlow() {
        return imageGlow;
    }

    public void setImageGlow(int imageGlow) {
        try {
            // Same rule as the sticker: 0 or below selects the unmasked empty placeholder.
            if (imageGlow > 0) {
                this.imageGlow = cropImageShape(BitmapFactory.decodeResource(context.getResources(),
                        context.getResources().getIdentifier("glow_" + imageGlow,
                                "drawable", context.getPackageName())));
            } else {
                this.imageGlow = BitmapFactory.decodeResource(context.getResources(), R.drawable.image_empty);
            }
            spfEditor.putInt(context.getString(R.string.SELECTED_GLOW_KEY), imageGlow);
            spfEditor.commit();
        } catch (Exception e) {
        }
    }

    public Bitmap getFrameMask() {
        return frameMask;
    }

    public Bitmap getShape() {
        return shape;
    }

    public void setShape(int shape) throws Exception {
        // Only the two masks and the stored shape index change here; layers already built keep the
        // old shape until refreshShapeImages rebuilds them.
        this.shape = BitmapFactory.decodeResource(context.getResources(),
                context.getResources().getIdentifier("shape_" + shape,
                        "drawable", context.getPackageName()));

        this.frameMask = BitmapFactory.decodeResource(context.getResources(),
                context.getResources().getIdentifier("frame_mask_" + shape,
                        "drawable", context.getPackageName()));
        spfEditor.putInt(context.getString(R.string.SELECTED_SHAPE_KEY), shape);
        spfEditor.commit();
    }

    public void refreshShapeImages(int bgImage, int frameImage, int stickerImage, int glowImage) {
        // Rebuilds all four layers against the current masks, and each setter saves its index
        // again.
        setImageBg(bgImage);
        setImageFrame(frameImage);
        setImageSticker(stickerImage);
        setImageGlow(glowImage);
    }
}
