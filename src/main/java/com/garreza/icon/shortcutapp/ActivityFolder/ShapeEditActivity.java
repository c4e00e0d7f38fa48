/*
 * Screen where the user picks an icon shape from a three-column grid while a stacked preview shows
 * the background, frame, sticker and glow layers held by the ImageSave singleton. A grid pick
 * tells ImageSave the new shape, rebuilds the layers with the stored selections, saves the index
 * to SharedPreferences and redraws the previews. The next button opens PreviewEditActivity. The
 * back path may first show an interstitial through WebelinxAdManager, whose banner and
 * interstitial callbacks this activity receives. A static counter in MainActivity, shared with
 * other screens, counts user actions and opens a rate dialog once it reaches a threshold.
 */
package com.garreza.icon.shortcutapp.ActivityFolder;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.garreza.icon.shortcutapp.AdapterFolder.GridAdapter;
import com.garreza.icon.shortcutapp.CCFolder.CustomCDT;
import com.garreza.icon.shortcutapp.CCFolder.ImageSave;
import com.garreza.icon.shortcutapp.ManagerFolder.WebelinxAdManager;
import com.garreza.icon.shortcutapp.R;

import java.util.Random;

/**
 * Serves as click listener for the back and next buttons, as item listener for GridAdapter and as
 * listener for WebelinxAdManager ad events; each role is wired in initializeViews, onCreate or
 * onResume.
 */
public class ShapeEditActivity extends AppCompatActivity implements View.OnClickListener, GridAdapter.ItemClickListener, WebelinxAdManager.AdManagerListener {

    // ===== ADVERTS =====
    RelativeLayout BannerHolder;
    /**
     * Overlay shown while the countdown before an interstitial runs in onBackPressed, and hidden
     * again when the countdown finishes.
     */
    RelativeLayout adHolder;

    Typeface typeface;
    TextView titleText;

    RecyclerView shapeRecycler;
    GridAdapter gridAdapter;
    GridLayoutManager gridLayoutManager;
    /**
     * Mode value given to GridAdapter for this grid; the shine screen passes its own value for
     * glows.
     */
    private static final int MODE_SHAPE = 0;

    ImageView backBtn;
    ImageView nextBtn;

    ImageView previewBackground;
    ImageView previewSticker;
    ImageView previewFrame;
    ImageView previewGlow;

    /**
     * Current shape bitmap from ImageSave, reloaded on every setImages call.
     */
    Bitmap shapeMask;

    /**
     * Loaded from SharedPreferences in initializeViews; the background, frame, sticker and glow
     * values are passed unchanged to refreshShapeImages on every shape pick.
     */
    int selectedShape;
    int selectedBackground;
    int selectedSticker;
    int selectedFrame;
    int selectedGlow;

    /**
     * Preferences file named after the package; spfEditor is created once and reused for every
     * write here.
     */
    SharedPreferences spf;
    SharedPreferences.Editor spfEditor;

    /**
     * When the shared counter has reached countTop the rate dialog opens, and the dialog resets
     * the counter; otherwise only check == 0 adds one. So onCreate passes 1 to test without
     * counting, and grid picks pass 0 to count. Example: counter 39 and countTop 40, one pick
     * raises it to 40, and the next call opens the dialog.
     */
    public void checkCount(int check) {
        if (MainActivity.counter >= MainActivity.countTop) {
            showRateDialog();
        } else if (check == 0) {
            MainActivity.counter++;
        }
    }

    /**
     * Preference key set to true when the user accepts the rate prompt.
     */
    private String ratedSP = "RATED_SP";

    /**
     * The counter is reset before anything else, so a new prompt needs a full new run of counted
     * actions. The dialog has no title and a transparent window background, so only the
     * dialog_rate layout shows.
     */
    private void showRateDialog() {
        MainActivity.counter = 0;
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.dialog_rate);
        ((TextView) dialog.findViewById(R.id.dialog_text)).setText(getString(R.string.rate_dialog_text));

        Button rateButton = dialog.findViewById(R.id.dialog_button_yes);
        rateButton.setBackgroundResource(R.drawable.btn_empty);

        rateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                spfEditor.putBoolean(ratedSP, true);
                spfEditor.apply();
                // nextInt(6) gives 0 to 5, so the next threshold falls between 40 and 45.
                MainActivity.countTop = new Random().nextInt(6) + 40;

                Uri uri = Uri.parse(getString(R.string.link_to_app));
                Intent rateApp = new Intent(Intent.ACTION_VIEW, uri);
                // The store link opens only if some installed activity handles the VIEW intent;
                // otherwise a toast appears and the dialog stays open.
                if (getPackageManager().queryIntentActivities(rateApp, 0).size() > 0) {
                    dialog.dismiss();
                    startActivityForResult(rateApp, 1234);
                } else {
                    Toast.makeText(getApplicationContext(), "Rate not available.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        Button cancelButton = dialog.findViewById(R.id.dialog_button_no);
        cancelButton.setBackgroundResource(R.drawable.btn_empty);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Views are bound first because initBannerAM adds the banner into the holder found there. The
     * ad manager is created only when no instance exists, and this activity then registers as its
     * listener.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shape_edit);
        initializeViews();

        if (WebelinxAdManager.getInstance() == null) {
            new WebelinxAdManager(getApplicationContext(), false);
        }
        if (WebelinxAdManager.getInstance() != null)
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        initBannerAM();
        // Passing 1 can open the rate dialog on entry but never raises the counter.
        checkCount(1);
    }

    /**
     * Adds a banner from the manager into the holder bound in initializeViews; nothing is added if
     * that lookup returned null.
     */
    private void initBannerAM() {
        if (BannerHolder != null) {
            if (WebelinxAdManager.getInstance() != null) {
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            } else {
                BannerHolder = findViewById(R.id.BannerHolder);
                BannerHolder.removeAllViews();
                if (WebelinxAdManager.getInstance() != null) {
                    BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
                }
            }
        }
    }

    /**
     * Clears the manager's static inApp flag while this screen is paused; onResume sets it again.
     */
    protected void onPause() {
        super.onPause();
        WebelinxAdManager.inApp = false;
    }

    protected void onResume() {
        super.onResume();
        // All four previews are reloaded from ImageSave on every return to the foreground, not
        // only at creation.
        setImages();
        if (gridAdapter != null) {
            gridAdapter.setItemClickListener(this);
        }
        WebelinxAdManager.inApp = true;
        // Registers again on each resume, because ShineEditActivity also passes itself to the same
        // shared instance.
        if (WebelinxAdManager.getInstance() != null)
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        // The holder is looked up and a banner attached here only when the field is still null.
        if (BannerHolder == null) {
            BannerHolder = findViewById(R.id.BannerHolder);
            BannerHolder.removeAllViews();
            if (WebelinxAdManager.getInstance() != null) {
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            }
        }
    }

    private void initializeViews() {
        adHolder = findViewById(R.id.adHolder);
        BannerHolder = findViewById(R.id.BannerHolder);
        backBtn = findViewById(R.id.back_button);
        backBtn.setOnClickListener(this);
        nextBtn = findViewById(R.id.next_button);
        nextBtn.setOnClickListener(this);
        typeface = Typeface.createFromAsset(getAssets(), getString(R.string.typeface_name));
        titleText = findViewById(R.id.title_text);
        titleText.setTypeface(typeface);

        previewBackground = findViewById(R.id.preview_background);
        previewSticker = findViewById(R.id.preview_sticker);
        previewFrame = findViewById(R.id.preview_frame);
        previewGlow = findViewById(R.id.preview_glow);

        // Stored values win; when a key is absent, background and shape default to 0, and frame,
        // glow and sticker default to 1.
        spf = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        spfEditor = spf.edit();
        selectedBackground = spf.getInt(getString(R.string.SELECTED_BG_KEY), 0);
        selectedFrame = spf.getInt(getString(R.string.SELECTED_FRAME_KEY), 1);
        selectedGlow = spf.getInt(getString(R.string.SELECTED_GLOW_KEY), 1);
        selectedSticker = spf.getInt(getString(R.string.SELECTED_STICKER_KEY), 1);
        selectedShape = spf.getInt(getString(R.string.SELECTED_SHAPE_KEY), 0);

        shapeRecycler = findViewById(R.id.shape_recycler);
        // Built with the stored shape index as its initial selection, so the saved shape starts
        // marked.
        gridAdapter = new GridAdapter(this, this, MODE_SHAPE, selectedShape);
        shapeRecycler.setAdapter(gridAdapter);
        // The grid has three columns. Items of VIEW_TYPE_AD take two spans and every other view
        // type takes one.
        gridLayoutManager = new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // headline rows span two columns, content items one
                switch (gridAdapter.getItemViewType(position)) {
                    case GridAdapter.VIEW_TYPE_AD:
                        return 2;
                    case GridAdapter.VIEW_TYPE_GRID_ITEM:
                        return 1;
                    default:
                        return 1;
                }
            }
        });
        shapeRecycler.setLayoutManager(gridLayoutManager);
        shapeRecycler.setItemAnimator(new DefaultItemAnimator());

        spfEditor.apply();
    }

    /**
     * Only reads bitmaps from the ImageSave singleton and builds nothing, so ImageSave must be
     * refreshed first, as listViewClickListener does.
     */
    private void setImages() {
        shapeMask = ImageSave.getInstance().getShape();
        previewBackground.setImageBitmap(ImageSave.getInstance().getImageBg());
        previewFrame.setImageBitmap(ImageSave.getInstance().getImageFrame());
        previewSticker.setImageBitmap(ImageSave.getInstance().getImageSticker());
        previewGlow.setImageBitmap(ImageSave.getInstance().getImageGlow());
    }

    /**
     * Both buttons raise the shared rate counter directly, without checkCount, so the next
     * checkCount call on any screen sees the higher value.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_button:
                onBackPressed();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                MainActivity.counter++;
                break;
            case R.id.next_button:
                // PreviewEditActivity is the next step; this activity stays on the back stack
                // under it.
                Intent intent = new Intent(this, PreviewEditActivity.class);
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                MainActivity.counter++;
                break;
        }
    }

    /**
     * The order matters: ImageSave gets the new shape and rebuilds the layers before setImages
     * reads them back. Example: tapping position 3 stores 3 under SELECTED_SHAPE_KEY, marks cell 3
     * and redraws all four previews.
     */
    @Override
    public void listViewClickListener(View v, int position) {
        try {
            ImageSave.getInstance().setShape(position);
            ImageSave.getInstance().refreshShapeImages(selectedBackground, selectedFrame, selectedSticker, selectedGlow);
            spfEditor.putInt(getString(R.string.SELECTED_SHAPE_KEY), position);
            // commit writes synchronously, so the saved shape is stored before the grid and
            // previews update.
            spfEditor.commit();
            gridAdapter.setItemSelected(position);
            setImages();
        } catch (Exception e) {
            // Any exception from the rebuild or the save ends here; steps after the failing call
            // are skipped, so the grid mark and previews can stay on the old shape.
            Toast.makeText(this, "Error occurred, please try again", Toast.LENGTH_SHORT).show();
        }

        // Runs whether or not the pick succeeded, so a failed pick still counts toward the rate
        // prompt.
        checkCount(0);
    }

    /**
     * If the manager accepts showAd, the overlay appears and a countdown delays the interstitial,
     * and the activity finishes later in onInterstitialClose. Otherwise it finishes at once with a
     * fade.
     */
    @Override
    public void onBackPressed() {
        if (WebelinxAdManager.getInstance() != null && WebelinxAdManager.getInstance().showAd(getString(R.string.Ad))) {
            adHolder.setVisibility(View.VISIBLE);
            // Length comes from the loading_ads_time integer resource, with a tick every 400 ms
            // that does nothing.
            new CustomCDT(getResources().getInteger(R.integer.loading_ads_time), 400) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    adHolder.setVisibility(View.GONE);
                    if (WebelinxAdManager.getInstance() != null) {
                        WebelinxAdManager.getInstance().showAdNow(getString(R.string.Ad));
                    }
                }
            }.start();
        } else {
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Override
    public void onInterstitialLoaded(String typeAd) {

    }

    @Override
    public void onInterstitialShow(String typeAd) {
    }

    /**
     * Finishes only for the ad type requested in onBackPressed, which completes the delayed back
     * navigation.
     */
    @Override
    public void onInterstitialClose(String typeAd) {
        if (typeAd.equalsIgnoreCase(getString(R.string.Ad))) {
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    /**
     * Replaces a clicked banner: the first child is cast to AdView and destroyed, the holder is
     * cleared, and a new banner is added.
     */
    @Override
    public void onBannerClicked() {
        if (BannerHolder.getChildCount() > 0) {
            ((AdView) BannerHolder.getChildAt(0)).destroy();
            BannerHolder.removeAllViews();
            if (WebelinxAdManager.getInstance() != null) {
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            }
        }
    }

    @Override
    public void onBannerLoaded() {
        if (BannerHolder != null) {
            BannerHolder.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBannerFailedToLoad() {
        if (BannerHolder != null) {
            BannerHolder.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd unifiedNativeAd) {

    }

    @Override
    public void onNativeClicked() {

    }

    /**
     * Destroys the banner's AdView, if one is attached, together with the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (BannerHolder != null && BannerHolder.getChildCount() > 0) {
            ((AdView) BannerHolder.getChildAt(0)).destroy();
        }
    }
}
