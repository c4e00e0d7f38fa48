/*
 * Lets the user pick a background from a grid and previews it over frame, sticker and glow layers
 * held by the ImageSave singleton. The chosen index is saved in SharedPreferences, and Next opens
 * FrameEditActivity. Taps and navigation raise the static MainActivity.counter, and once it
 * reaches MainActivity.countTop a rate dialog opens. The activity registers itself as the
 * WebelinxAdManager listener. Back may show an interstitial after a short loading overlay, and in
 * that case the activity finishes only when the interstitial named by R.string.Ad closes.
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
 * Acts as click listener for its own buttons, as item listener for the background grid and as the
 * ad manager's event listener, so the ad callbacks below run on this instance.
 */
public class MainEditActivity extends AppCompatActivity implements View.OnClickListener, GridAdapter.ItemClickListener
        , WebelinxAdManager.AdManagerListener{

    //region Activity Views:
    RelativeLayout adHolder;
    RelativeLayout BannerHolder;
    ImageView backBtn;
    ImageView nextBtn;
    ImageView previewBackground;
    ImageView previewFrame;
    RecyclerView bgRecycler;
    GridLayoutManager gridLayoutManager;
    TextView titleText;
    ImageView previewSticker;
    ImageView previewGlow;
    //endregion

    //region Activity Variables:
    private static final int MODE_BG = 1;
    SharedPreferences spf;
    SharedPreferences.Editor spfEditor;
    /**
     * Index restored from preferences (default 0) so the adapter can mark the previously chosen
     * background on start.
     */
    int selectedBackground;
    Typeface typeface;
    Bitmap shapeMask;
    GridAdapter gridAdapter;
    //endregion

    public void checkCount(int mode){
        // Shows the rate dialog once the counter reaches the threshold; otherwise only mode 0
        // increments it. For example, with counter 39 and countTop 40, a mode 0 call makes it 40
        // and the next call opens the dialog.
        if(MainActivity.counter >= MainActivity.countTop){
            showRateDialog();
        }
        else{
            if(mode ==0){
                MainActivity.counter++;
            }
        }
    }

    /**
     * Preference key for the rated flag; this class writes it when Yes is tapped but never reads
     * it.
     */
    private String ratedSP = "RATED_SP";
    private void showRateDialog(){
        // The counter is reset before the dialog opens, so whichever button is chosen the dialog
        // won't reappear until the counter climbs back to countTop.
        MainActivity.counter=0;
        final Dialog rateDialog = new Dialog(this);
        rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the custom dialog_rate layout define the visible
        // shape instead of the default dialog frame.
        rateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        rateDialog.setContentView(R.layout.dialog_rate);

        TextView rate_text = rateDialog.findViewById(R.id.dialog_text);
        rate_text.setText(getString(R.string.rate_dialog_text));

        Button yesBtn = rateDialog.findViewById(R.id.dialog_button_yes);
        yesBtn.setBackgroundResource(R.drawable.btn_empty);
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spfEditor.putBoolean(ratedSP, true);
                spfEditor.apply();
                // After rating, the threshold becomes a random value from 40 to 45, because
                // nextInt(6) yields 0 to 5.
                MainActivity.countTop = new Random().nextInt(6) + 40;
                Uri link = Uri.parse(getString(R.string.link_to_app));
                Intent intent = new Intent(Intent.ACTION_VIEW, link);

                // Checks that some activity can handle the VIEW intent before starting it, since
                // starting an unresolvable intent throws ActivityNotFoundException; otherwise the
                // dialog stays open and a toast is shown.
                if(getPackageManager().queryIntentActivities(intent, 0).size() > 0){
                    rateDialog.dismiss();
                    startActivityForResult(intent, 1234);
                }else {
                    Toast.makeText(getApplicationContext(), "Rate not available.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        Button noBtn = rateDialog.findViewById(R.id.dialog_button_no);
        noBtn.setBackgroundResource(R.drawable.btn_empty);
        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateDialog.dismiss();
            }
        });
        rateDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_edit);
        initializeViews();
        // Creates the ad manager only when no instance exists, and registers this activity as its
        // listener only if an instance is then available.
        if(WebelinxAdManager.getInstance() == null){
            new WebelinxAdManager(getApplicationContext(), false);
        }
        if(WebelinxAdManager.getInstance() != null){
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }
        initBannerAM();

        // Mode 1 only tests the threshold; opening this screen does not add to the counter.
        checkCount(1);
    }
    
    private void initializeViews() {
        BannerHolder = findViewById(R.id.BannerHolder);
        backBtn = findViewById(R.id.back_button);
        backBtn.setOnClickListener(this);
        nextBtn = findViewById(R.id.next_button);
        nextBtn.setOnClickListener(this);
        adHolder = findViewById(R.id.adHolder);
        
        // The font file path comes from a string resource; createFromAsset throws if that asset is
        // absent.
        typeface = Typeface.createFromAsset(getAssets(), getString(R.string.typeface_name));
        titleText = findViewById(R.id.title_text);
        titleText.setTypeface(typeface);
        
        previewBackground = findViewById(R.id.preview_background);
        previewSticker = findViewById(R.id.preview_sticker);
        previewFrame = findViewById(R.id.preview_frame);
        previewGlow = findViewById(R.id.preview_glow);
        
        // Private preferences file named after the package; listViewClickListener writes the same
        // SELECTED_BG_KEY read below.
        spf = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        spfEditor = spf.edit();
        selectedBackground = spf.getInt(getString(R.string.SELECTED_BG_KEY), 0);
        bgRecycler = findViewById(R.id.background_recycler);
        // The activity is passed both as context and as item click listener, along with background
        // mode and the current selection.
        gridAdapter = new GridAdapter(MainEditActivity.this, MainEditActivity.this, MODE_BG, selectedBackground);
        bgRecycler.setAdapter(gridAdapter);
        gridLayoutManager = new GridLayoutManager(MainEditActivity.this, 3, GridLayoutManager.VERTICAL, false);
        // Three columns: ad cells take two of the three spans and every other item one, so an ad
        // shares its row with at most one background.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (gridAdapter.getItemViewType(position)) {
                    case GridAdapter.VIEW_TYPE_AD: return 2;
                    case GridAdapter.VIEW_TYPE_GRID_ITEM: return 1;
                    default: return 1;
                }
            }
        });
        bgRecycler.setLayoutManager(gridLayoutManager);
        bgRecycler.setItemAnimator(new DefaultItemAnimator());
        spfEditor.apply();
    }

    /**
     * Attaches a banner only when the holder exists and the ad manager has an instance.
     */
    private void initBannerAM(){
        if(BannerHolder !=null){
            if(WebelinxAdManager.getInstance()!=null){
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            }
            else{
                BannerHolder = findViewById(R.id.BannerHolder);
                BannerHolder.removeAllViews();
                if(WebelinxAdManager.getInstance()!=null){
                    BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
                }
            }
        }
    }



    @Override
    protected void onPause() {
        super.onPause();
        // The static inApp flag is cleared while paused and set again in onResume.
        WebelinxAdManager.inApp =false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads all preview layers on every resume, so edits made on later screens through
        // ImageSave show up when the user comes back.
        setImages();
        if(gridAdapter != null) {
            gridAdapter.setItemClickListener(this);
        }
        WebelinxAdManager.inApp =true;
        if(WebelinxAdManager.getInstance() !=null){
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }
        // Rebuilds the banner only if the holder reference was lost; initializeViews normally sets
        // it, so this branch is usually skipped.
        if(BannerHolder == null){
            BannerHolder = findViewById(R.id.BannerHolder);
            BannerHolder.removeAllViews();

            if(WebelinxAdManager.getInstance() !=null){
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            }
        }
    }

    private void setImages() {
        // The shape mask is fetched and stored, but only the four image layers are drawn into the
        // preview.
        shapeMask = ImageSave.getInstance().getShape();
        previewBackground.setImageBitmap(ImageSave.getInstance().getImageBg());
        previewFrame.setImageBitmap(ImageSave.getInstance().getImageFrame());
        previewSticker.setImageBitmap(ImageSave.getInstance().getImageSticker());
        previewGlow.setImageBitmap(ImageSave.getInstance().getImageGlow());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_button : {
                Intent intent = new Intent(MainEditActivity.this, FrameEditActivity.class);
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                // Both buttons count toward the rate threshold but don't call checkCount, so the
                // dialog can appear only at a later check.
                MainActivity.counter++;
                break;
            }
            case R.id.back_button : {
                onBackPressed();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                MainActivity.counter++;
                break;
            }
        }
    }

    @Override
    public void listViewClickListener(View v, int position) {
        // ImageSave is updated first so that getImageBg below returns the newly chosen bitmap;
        // commit writes synchronously, then the adapter moves its highlight and the tap is counted
        // with mode 0.
        ImageSave.getInstance().setImageBg(position);
        spfEditor.putInt(getString(R.string.SELECTED_BG_KEY), position);
        spfEditor.commit();
        gridAdapter.setItemSelected(position);
        if(previewBackground !=null){
            previewBackground.setImageBitmap(ImageSave.getInstance().getImageBg());
        }
        checkCount(0);

    }

    //region Ad Override Methods:
    @Override
    public void onBackPressed() {

        // If showAd accepts the request, the loading overlay stays visible for loading_ads_time
        // milliseconds (ticks every 400 ms are ignored) and then the interstitial is shown;
        // finishing is left to onInterstitialClose. Without a manager or an accepted ad, the
        // activity finishes at once with a fade.
        if(WebelinxAdManager.getInstance() !=null) {
            if(WebelinxAdManager.getInstance().showAd(getString(R.string.Ad))){
                adHolder.setVisibility(View.VISIBLE);
                new CustomCDT(getResources().getInteger(R.integer.loading_ads_time), 400) {
                    public void onTick(long millisUntilFinished) { }
                    public void onFinish() {
                        adHolder.setVisibility(View.GONE);
                        if (WebelinxAdManager.getInstance() != null) {
                            WebelinxAdManager.getInstance().showAdNow(getString(R.string.Ad));
                        }
                    }
                }.start();
            }
            else {
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        }
        else {
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Override
    public void onInterstitialLoaded(String adName) {

    }

    @Override
    public void onInterstitialShow(String adName) {

    }

    @Override
    public void onInterstitialClose(String adName) {
        // Only the interstitial requested in onBackPressed closes the activity; closing any other
        // named ad leaves it open.
        if (adName.equalsIgnoreCase(getString(R.string.Ad))) {
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd nativeAd) {

    }

    @Override
    public void onNativeClicked() {

    }

    @Override
    public void onBannerClicked() {
        // A banner click destroys the current banner and replaces it with a new one from the
        // manager; the cast expects the holder's first child to be an AdView.
        if(BannerHolder.getChildCount()>0){
            ((AdView)BannerHolder.getChildAt(0)).destroy();
            BannerHolder.removeAllViews();
            if(WebelinxAdManager.getInstance()!=null) {
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            }
        }

    }

    @Override
    public void onBannerLoaded() {
        // The holder is shown only after a banner loads and hidden on failure, so no empty space
        // stays reserved.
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
    protected void onDestroy() {
        super.onDestroy();
        // Destroys the attached AdView so its ad resources are released along with the activity.
        if(BannerHolder !=null){
            if(BannerHolder.getChildCount()>0){
                ((AdView)BannerHolder.getChildAt(0)).destroy();
            }
        }
    }
    //endregion
}
