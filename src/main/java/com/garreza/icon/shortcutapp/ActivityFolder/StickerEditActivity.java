/*
 * Lets the user pick a sticker from a three-column grid. It previews the background, sticker,
 * frame and glow bitmaps held by the ImageSave singleton, then moves on to ShineEditActivity or
 * back. A chosen position is stored in ImageSave and shared preferences, and the preview is
 * refreshed. Clicks raise the shared MainActivity.counter; when it reaches MainActivity.countTop,
 * checkCount opens a rate dialog. As the ad manager's listener, the activity hosts a banner, and
 * on back it may show an interstitial whose close event finishes the screen.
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

public class StickerEditActivity extends AppCompatActivity implements View.OnClickListener, GridAdapter.ItemClickListener, WebelinxAdManager.AdManagerListener {

    /**
     * Passed to GridAdapter as its mode argument.
     */
    private static final int MODE_STICKER = 2;
    /**
     * Preference key set to true when the user taps Yes in the rate dialog.
     */
    private String ratedSP = "RATED_SP";
    ImageView backBtn, nextBtn;
    ImageView previewBackground, previewSticker, previewFrame, previewGlow;
    TextView titleText;
    Typeface typeface;
    SharedPreferences spf;
    SharedPreferences.Editor spfEditor;
    Bitmap shapeMask;
    int selectedSticker;
    RecyclerView stickerRecycler;
    GridAdapter gridAdapter;
    GridLayoutManager gridLayoutManager;
    RelativeLayout adHolder, BannerHolder;

    /**
     * val 0 counts the event; any other value only checks the threshold. With countTop 40, a
     * sticker click at counter 39 raises it to 40 without a dialog. The next call, from a click or
     * from onCreate's checkCount(1), sees 40 >= 40, opens the dialog and resets counter to 0.
     */
    public void checkCount(int val) {

        if (MainActivity.counter >= MainActivity.countTop) {
            showRateDialog();

        } else {
            if (val == 0)
                MainActivity.counter++;

        }


    }

    private void showRateDialog() {

        // The count restarts as soon as the dialog opens, so pressing No still begins a new cycle.
        MainActivity.counter = 0;
        final Dialog dialog = new Dialog(StickerEditActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable
                (Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_rate);

        TextView dialogText = dialog.findViewById(R.id.dialog_text);
        dialogText.setText(getString(R.string.rate_dialog_text));

        Button yesButton = dialog.findViewById(R.id.dialog_button_yes);
        yesButton.setBackgroundResource(R.drawable.btn_empty);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                spfEditor.putBoolean(ratedSP, true);
                spfEditor.apply();
                // nextInt(6) yields 0 to 5, so after Yes the next threshold is between 40 and 45
                // inclusive.
                MainActivity.countTop = new Random().nextInt(6) + 40;
                Uri marketUri = Uri.parse(getString(R.string.link_to_app));
                Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
                // The market intent is launched only if some activity can handle it; otherwise a
                // toast appears and the dialog stays open.
                if (getPackageManager().queryIntentActivities(marketIntent, 0).size() > 0) {
                    dialog.dismiss();
                    startActivityForResult(marketIntent, 1234);
                } else {
                    Toast.makeText(getApplicationContext(), "Rate not available.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        Button noButton = dialog.findViewById(R.id.dialog_button_no);
        noButton.setBackgroundResource(R.drawable.btn_empty);
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_edit);

        initializeViews();
        // An existing manager is reused; a new one is created with false only when getInstance
        // returns null.
        if (WebelinxAdManager.getInstance() == null)
            new WebelinxAdManager(getApplicationContext(), false);
        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }
        initBannerAM();

        // Checks the threshold on entry without incrementing, so opening this screen alone never
        // raises the counter.
        checkCount(1);
    }

    private void initBannerAM() {

        if (BannerHolder != null) {
            if (WebelinxAdManager.getInstance() != null) {
                // BannerHolder is already set by initializeViews, so here the manager's banner is
                // added directly.
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            } else {
                BannerHolder = findViewById(R.id.BannerHolder);
                BannerHolder.removeAllViews();
                if (WebelinxAdManager.getInstance() != null)
                    BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        WebelinxAdManager.inApp = false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Previews are reloaded from ImageSave on every resume, so changes made while this screen
        // was hidden appear when it returns.
        setImages();
        if (gridAdapter != null)
            gridAdapter.setItemClickListener(this);

        WebelinxAdManager.inApp = true;
        if (WebelinxAdManager.getInstance() != null) {
            // Set again on each resume, so ad callbacks reach this activity whenever it is in
            // front, even if another screen took the listener meanwhile.
            WebelinxAdManager.getInstance().setAdManagerListener(this);

        }

        if (BannerHolder == null) {
            BannerHolder = findViewById(R.id.BannerHolder);
            BannerHolder.removeAllViews();
            if (WebelinxAdManager.getInstance() != null)
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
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
        spf = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        spfEditor = spf.edit();
        // The saved position defaults to 1 when nothing is stored, and GridAdapter receives it as
        // the initially selected item.
        selectedSticker = spf.getInt(getString(R.string.SELECTED_STICKER_KEY), 1);

        stickerRecycler = findViewById(R.id.sticker_recycler);
        gridAdapter = new GridAdapter(this, this, MODE_STICKER, selectedSticker);
        stickerRecycler.setAdapter(gridAdapter);

        gridLayoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        // In three columns, an ad cell spans two columns and any other view type spans one.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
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
        stickerRecycler.setLayoutManager(gridLayoutManager);
        stickerRecycler.setItemAnimator(new DefaultItemAnimator());
        spfEditor.apply();
    }

    private void setImages() {

        shapeMask = ImageSave.getInstance().getShape();
        previewBackground.setImageBitmap(ImageSave.getInstance().getImageBg());
        previewFrame.setImageBitmap(ImageSave.getInstance().getImageFrame());
        previewSticker.setImageBitmap(ImageSave.getInstance().getImageSticker());
        previewGlow.setImageBitmap(ImageSave.getInstance().getImageGlow());
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back_button:
                onBackPressed();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                // Back and next raise the counter directly rather than through checkCount, so they
                // count toward the threshold but never open the rate dialog themselves.
                MainActivity.counter++;

                break;

            case R.id.next_button:
                startActivity(new Intent(StickerEditActivity.this, ShineEditActivity.class));
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                MainActivity.counter++;
                break;
        }
    }

    @Override
    public void listViewClickListener(View view, int position) {

        // The position both selects the ImageSave sticker and is saved. commit writes
        // synchronously, so the stored selection is current before the preview refresh and the
        // count check.
        ImageSave.getInstance().setImageSticker(position);
        spfEditor.putInt(getString(R.string.SELECTED_STICKER_KEY), position);
        spfEditor.commit();

        gridAdapter.setItemSelected(position);
        previewSticker.setImageBitmap(ImageSave.getInstance().getImageSticker());
        checkCount(0);
    }

    @Override
    public void onBackPressed() {
        // When showAd returns true, the adHolder overlay is shown for loading_ads_time ms, with
        // 400 ms ticks that do nothing. Then it is hidden and showAdNow is called, leaving finish
        // to onInterstitialClose. Without a manager, or when showAd returns false, the screen
        // finishes at once.
        if (WebelinxAdManager.getInstance() != null && WebelinxAdManager.getInstance().showAd(getString(R.string.Ad))) {
            adHolder.setVisibility(View.VISIBLE);
            new CustomCDT(getResources().getInteger(R.integer.loading_ads_time), 400) {

                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    adHolder.setVisibility(View.GONE);

                    if (WebelinxAdManager.getInstance() != null)
                        WebelinxAdManager.getInstance().showAdNow(getString(R.string.Ad));
                }
            }.start();
        } else {
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }

    }

    @Override
    public void onInterstitialLoaded(String type) {

    }

    @Override
    public void onInterstitialShow(String type) {
    }

    @Override
    public void onInterstitialClose(String type) {
        // Only the Ad type ends this screen, completing the back navigation that onBackPressed
        // deferred.
        if (type.equalsIgnoreCase(getString(R.string.Ad))) {

            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Override
    public void onBannerClicked() {
        // A clicked banner is replaced: the first child is destroyed as an AdView, removed, and a
        // fresh banner is requested. Nothing happens if the holder is empty.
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
        // Holder visibility follows the load result: shown on load, GONE on failure.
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
    public void onNativeLoaded(UnifiedNativeAd nativeAd) {

    }

    @Override
    public void onNativeClicked() {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The banner AdView in the holder is destroyed along with the activity.
        if (BannerHolder != null && BannerHolder.getChildCount()>0) {

            ((AdView) BannerHolder.getChildAt(0)).destroy();
        }
    }

}
