/*
 * Screen where the user picks a glow from a three-column grid while a stacked preview shows the
 * background, frame, sticker and glow layers from the ImageSave singleton. A grid pick switches
 * only the glow bitmap in ImageSave, saves the index to SharedPreferences and redraws the glow
 * layer. The next button opens ShapeEditActivity, which reads that saved glow index when it is
 * created. Back navigation, banners and interstitials go through WebelinxAdManager callbacks. A
 * static counter shared through MainActivity counts actions and opens a rate dialog once it
 * reaches a threshold.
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
 * Handles back and next clicks, GridAdapter item picks and WebelinxAdManager ad events, all wired
 * in initializeViews, onCreate or onResume.
 */
public class ShineEditActivity extends AppCompatActivity implements View.OnClickListener, GridAdapter.ItemClickListener, WebelinxAdManager.AdManagerListener {

    // ===== ADVERTS =====
    RelativeLayout BannerHolder;
    /**
     * Overlay kept visible during the countdown before the interstitial in onBackPressed.
     */
    RelativeLayout adHolder;

    Typeface typeface;
    TextView titleText;

    RecyclerView glowRecycler;
    GridAdapter gridAdapter;
    GridLayoutManager gridLayoutManager;
    /**
     * Mode value given to GridAdapter so this grid serves glows; the shape screen passes its own
     * value.
     */
    private static final int MODE_GLOW = 4;

    ImageView backBtn;
    ImageView nextBtn;

    ImageView previewBackground;
    ImageView previewSticker;
    ImageView previewFrame;
    ImageView previewGlow;

    /**
     * Shape bitmap from ImageSave, reloaded on every setImages call.
     */
    Bitmap shapeMask;

    /**
     * Stored glow index, defaulting to 1, read once in initializeViews to set the grid's initial
     * selection; later picks are written to preferences, not to this field.
     */
    int selectedGlow;

    SharedPreferences spf;
    SharedPreferences.Editor spfEditor;

    /**
     * Same gate as the shape screen: at or above countTop the dialog opens, and the dialog resets
     * the counter. Below it, only check == 0 counts. Example: counter 44 and countTop 45, one glow
     * pick makes 45, and the next call prompts.
     */
    public void checkCount(int check) {
        if (MainActivity.counter >= MainActivity.countTop) {
            showRateDialog();
        } else if (check == 0) {
            MainActivity.counter++;
        }
    }

    /**
     * Key saved as true once the user accepts the rate prompt.
     */
    private String ratedSP = "RATED_SP";

    /**
     * Zeroes the shared counter before building a title-less dialog with a transparent window
     * background around the dialog_rate layout.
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
                // The new threshold is 40 plus 0 to 5, so it lies between 40 and 45.
                MainActivity.countTop = new Random().nextInt(6) + 40;

                Uri uri = Uri.parse(getString(R.string.link_to_app));
                Intent rateApp = new Intent(Intent.ACTION_VIEW, uri);
                // Launches the store link only when some installed activity can handle the VIEW
                // intent; otherwise the dialog stays and a toast explains.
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
     * initializeViews must run before initBannerAM, which adds into the banner holder bound there.
     * The manager is created only if none exists, then this activity is registered as its
     * listener.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shine_edit);
        initializeViews();

        if (WebelinxAdManager.getInstance() == null) {
            new WebelinxAdManager(getApplicationContext(), false);
        }
        if (WebelinxAdManager.getInstance() != null)
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        initBannerAM();
        // The argument 1 lets the prompt open on entry without counting the visit.
        checkCount(1);
    }

    /**
     * Puts a banner from the manager into the holder bound in initializeViews, if that lookup
     * found one.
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
     * The static inApp flag is false while paused and true again after onResume.
     */
    protected void onPause() {
        super.onPause();
        WebelinxAdManager.inApp = false;
    }

    protected void onResume() {
        super.onResume();
        // Reloads every preview layer from ImageSave on each resume, not only at creation.
        setImages();
        if (gridAdapter != null) {
            gridAdapter.setItemClickListener(this);
        }
        WebelinxAdManager.inApp = true;
        // Registers again on each resume, since ShapeEditActivity passes itself to the same shared
        // instance.
        if (WebelinxAdManager.getInstance() != null)
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        // Looks up the holder and attaches a banner only when the field is still null.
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

        // One editor is created here and reused by both listViewClickListener and the rate dialog.
        spf = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        spfEditor = spf.edit();

        selectedGlow = spf.getInt(getString(R.string.SELECTED_GLOW_KEY), 1);

        glowRecycler = findViewById(R.id.glow_recycler);
        // Built with the saved glow index as its initial selection.
        gridAdapter = new GridAdapter(this, this, MODE_GLOW, selectedGlow);
        glowRecycler.setAdapter(gridAdapter);
        // Three columns: VIEW_TYPE_AD items take two spans and all other view types take one.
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
        glowRecycler.setLayoutManager(gridLayoutManager);
        glowRecycler.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Only reads current bitmaps from ImageSave; the glow change in listViewClickListener is made
     * in ImageSave before the preview reads it.
     */
    private void setImages() {
        shapeMask = ImageSave.getInstance().getShape();
        previewBackground.setImageBitmap(ImageSave.getInstance().getImageBg());
        previewFrame.setImageBitmap(ImageSave.getInstance().getImageFrame());
        previewSticker.setImageBitmap(ImageSave.getInstance().getImageSticker());
        previewGlow.setImageBitmap(ImageSave.getInstance().getImageGlow());
    }

    /**
     * Each button adds one to the shared counter directly, outside checkCount.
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
                // Next step is the shape screen, which reads the saved glow index when it is
                // created.
                Intent intent = new Intent(this, ShapeEditActivity.class);
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                MainActivity.counter++;
                break;
        }
    }

    /**
     * Only the glow layer changes: ImageSave switches its glow bitmap, the index is committed
     * under SELECTED_GLOW_KEY, the grid marks it, and previewGlow alone is redrawn. Example:
     * tapping 2 stores 2 and shows ImageSave's glow for index 2. This handler has no try/catch, so
     * an exception leaves the method.
     */
    @Override
    public void listViewClickListener(View v, int position) {
        ImageSave.getInstance().setImageGlow(position);
        spfEditor.putInt(getString(R.string.SELECTED_GLOW_KEY), position);
        spfEditor.commit();
        gridAdapter.setItemSelected(position);
        previewGlow.setImageBitmap(ImageSave.getInstance().getImageGlow());
        // Counts the pick toward the rate prompt, or opens the prompt if the threshold is already
        // reached.
        checkCount(0);
    }

    /**
     * If showAd accepts, the overlay appears and a countdown delays the interstitial, and
     * onInterstitialClose finishes the activity later. Otherwise it finishes immediately with a
     * fade.
     */
    @Override
    public void onBackPressed() {
        if (WebelinxAdManager.getInstance() != null && WebelinxAdManager.getInstance().showAd(getString(R.string.Ad))) {
            adHolder.setVisibility(View.VISIBLE);
            // Runs for the loading_ads_time resource value with a 400 ms tick interval; only
            // onFinish acts.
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
     * Finishes only for the ad type shown from onBackPressed, which completes that delayed exit.
     */
    @Override
    public void onInterstitialClose(String typeAd) {
        if (typeAd.equalsIgnoreCase(getString(R.string.Ad))) {
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    /**
     * Swaps a clicked banner for a new one after destroying the first child, cast to AdView.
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

    /**
     * Shows the holder once a banner loads; onBannerFailedToLoad hides it.
     */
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
     * Destroys any attached banner AdView together with the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (BannerHolder != null && BannerHolder.getChildCount() > 0) {
            ((AdView) BannerHolder.getChildAt(0)).destroy();
        }
    }
}
