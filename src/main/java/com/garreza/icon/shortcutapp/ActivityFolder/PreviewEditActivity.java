/*
 * Builds a custom launcher shortcut for an installed app: the user picks a launchable non-system
 * app, sees a layered icon preview (background, frame, sticker and glow bitmaps taken from
 * ImageSave each time the screen resumes), can edit the label, and pins a shortcut whose icon is a
 * snapshot of that preview. Picking runs through GetAppList, which filters installed apps on a
 * worker thread and then opens AppListDialog; dismissing the dialog stores the choice, fades in
 * the name field and set button, and fills in the label. createShortcut renders previewHolder with
 * getViewBitmap, scales it to the app's own launcher icon width, and uses the legacy install
 * broadcast below Android O or a ShortcutManager pin request from O on. Callbacks from the shared
 * WebelinxAdManager switch between banner and native ads and hold back navigation until an
 * interstitial closes, while MainActivity's static counter, advanced by clicks here, opens a rate
 * dialog once it reaches its threshold.
 */
package com.garreza.icon.shortcutapp.ActivityFolder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;
import com.garreza.icon.shortcutapp.CCFolder.CustomCDT;
import com.garreza.icon.shortcutapp.CCFolder.ImageSave;
import com.garreza.icon.shortcutapp.DialogFolder.AppListDialog;
import com.garreza.icon.shortcutapp.ManagerFolder.WebelinxAdManager;
import com.garreza.icon.shortcutapp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PreviewEditActivity extends AppCompatActivity implements View.OnClickListener, WebelinxAdManager.AdManagerListener {

    PackageManager packageManager;
    ApplicationInfo selectedApp;
    /**
     * Index of the last chosen app in GetAppList's filtered list, -1 until a choice is made; it is
     * passed back to AppListDialog on every later pick.
     */
    int selectedAppPosition = -1;
    /**
     * These four indexes are read from shared preferences in initializeViews, with defaults 0, 1,
     * 1 and 1; the preview images themselves come from ImageSave.
     */
    int selectedBackground;
    int selectedFrame;
    int selectedGlow;
    int selectedSticker;
    TextView titleText;
    EditText appNameEdit;
    ImageView previewGlow;
    ImageView previewSticker;
    ImageView previewFrame;
    ImageView previewBackground;
    RelativeLayout previewHolder;
    ImageView selectAppBtn;
    ImageView setAppBtn;
    ImageView backBtn;
    ImageView homeBtn;

    Typeface typeface;

    /**
     * 0 until selectApp starts the app list, then 1; it turns 1 when the list starts loading, not
     * when an app is chosen, and the set button refuses to build a shortcut while it is 0.
     */
    int canBeSelected;
    /**
     * Pixel width of this app's own launcher icon; shortcut bitmaps are scaled to a square of this
     * size.
     */
    int iconSize;

    Bitmap createdBitmap;
    /**
     * Set by the home button; decides whether leaving this screen simply finishes it or returns to
     * MainActivity through goHome.
     */
    boolean goToHome = false;
    SharedPreferences spf;
    SharedPreferences.Editor spfEditor;
    boolean showSetInterstitial = false;
    RelativeLayout BannerHolder, NativeHolder;
    RelativeLayout adHolder;

    private String ratedSP = "RATED_SP";

    /**
     * Opens the rate dialog once MainActivity.counter reaches countTop; otherwise it counts only
     * when par is 0. onCreate passes 1, so opening the screen checks without counting, while
     * clicks pass 0. With countTop 40 and counter 39, one click raises it to 40 and the next click
     * opens the dialog.
     */
    public void checkCount(int par) {
        if (MainActivity.counter >= MainActivity.countTop) {
            showRateDialog();
        } else {
            if (par == 0){
                MainActivity.counter++;
            }

        }
    }

    private void showRateDialog() {
        // The counter is reset before the dialog is built, so it does not reopen on the next click
        // whichever button the user presses.
        MainActivity.counter = 0;
        final Dialog rateDialog = new Dialog(this);
        rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        rateDialog.setContentView(R.layout.dialog_rate);
        TextView dialogText = rateDialog.findViewById(R.id.dialog_text);
        dialogText.setText(getString(R.string.rate_dialog_text));
        Button yesBtn = rateDialog.findViewById(R.id.dialog_button_yes);
        yesBtn.setBackgroundResource(R.drawable.btn_empty);
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Choosing yes records the rated flag and moves the threshold to a random value
                // from 40 to 45, since nextInt(6) yields 0 to 5.
                spfEditor.putBoolean(ratedSP, true);
                spfEditor.apply();
                MainActivity.countTop = 40 + new Random().nextInt(6);
                Uri uri = Uri.parse(getString(R.string.link_to_app));
                Intent goToPlayStore = new Intent(Intent.ACTION_VIEW, uri);
                // The store page opens only if some activity resolves the view intent; otherwise
                // the dialog stays open and a toast is shown.
                if (getPackageManager().queryIntentActivities(goToPlayStore, 0).size() > 0) {
                    rateDialog.dismiss();
                    startActivityForResult(goToPlayStore, 1234);
                } else {
                    Toast.makeText(getApplicationContext(), "Rate not available.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        Button noBtn = rateDialog.findViewById(R.id.dialog_button_no);
        noBtn.setBackgroundResource(R.drawable.btn_empty);
        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rateDialog.dismiss();
            }
        });
        rateDialog.show();
    }

    ReviewInfo reviewInfo;
    ReviewManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_edit);
        manager = ReviewManagerFactory.create(PreviewEditActivity.this);
        // The review info is requested up front and arrives asynchronously. reviewInfo stays null
        // on failure or until completion, and launchReview does nothing while it is null.
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(@NonNull Task<ReviewInfo> task) {
                // We can get the ReviewInfo object
                if (task.isSuccessful()) {
                    reviewInfo = task.getResult();
                }
            }
        });


        // ADJUST_PAN makes the keyboard pan the window instead of resizing it, so the preview
        // layout keeps its size while the name is edited.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        initializeViews();
        // A manager is created only when none exists; the instance is then read again rather than
        // assuming the constructor registered it, and the listener is set only if one is present.
        if (WebelinxAdManager.getInstance() == null) {
            new WebelinxAdManager(getApplicationContext(), false);
        }
        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }
        initBannerAM();
        // Passing 1 tests the rate threshold on entry without advancing the counter.
        checkCount(1);
    }

    private void launchReview() {
        if (reviewInfo != null) {
            Task<Void> flow = manager.launchReviewFlow(PreviewEditActivity.this, reviewInfo);
            flow.addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    // The flow has finished. The API does not indicate whether the user
                    // reviewed or not, or even whether the review dialog was shown. Thus, no
                    // matter the result, we continue our app flow.
                }
            });
        }
    }

    /**
     * Runs after initializeViews, so BannerHolder is normally already set and a banner is appended
     * when a manager instance exists; otherwise the holder is looked up again and cleared.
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

    @Override
    protected void onPause() {
        super.onPause();
        // WebelinxAdManager.inApp is cleared on pause and set again on resume, so it follows
        // whether this screen is in the foreground.
        WebelinxAdManager.inApp = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Preview bitmaps are reloaded from ImageSave on every resume, not only at creation.
        setImages();
        WebelinxAdManager.inApp = true;
        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().setAdManagerListener(this);
            // The listener is registered again on each resume and a native ad is requested, whose
            // result arrives in onNativeLoaded.
            WebelinxAdManager.getInstance().getNativeAd();
        }
        // BannerHolder is already assigned by initializeViews, so this block runs only if that
        // lookup found no view.
        if (BannerHolder == null) {
            BannerHolder = findViewById(R.id.BannerHolder);
            BannerHolder.removeAllViews();
            if (WebelinxAdManager.getInstance() != null) {
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            }
        }
    }

    /**
     * Looks up every view, attaches click listeners, applies the asset font, opens the
     * package-named shared preferences and measures the launcher icon; it must run before
     * setImages, which onResume calls.
     */
    private void initializeViews() {
        goToHome = false;
        adHolder = findViewById(R.id.adHolder);
        NativeHolder = findViewById(R.id.main_native_ad_holder);
        BannerHolder = findViewById(R.id.BannerHolder);
        previewHolder = findViewById(R.id.preview_holder);
        adHolder = findViewById(R.id.adHolder);
        backBtn = findViewById(R.id.back_button);
        backBtn.setOnClickListener(this);
        homeBtn = findViewById(R.id.home_button);
        homeBtn.setOnClickListener(this);
        selectAppBtn = findViewById(R.id.select_app_btn);
        selectAppBtn.setOnClickListener(this);
        setAppBtn = findViewById(R.id.app_set_btn);
        setAppBtn.setOnClickListener(this);
        canBeSelected = 0;
        typeface = Typeface.createFromAsset(getAssets(), getString(R.string.typeface_name));
        titleText = findViewById(R.id.title_text);
        titleText.setTypeface(typeface);
        appNameEdit = findViewById(R.id.app_name_edit);
        appNameEdit.setTypeface(typeface);
        appNameEdit.setOnClickListener(this);
        previewBackground = findViewById(R.id.preview_background);
        previewSticker = findViewById(R.id.preview_sticker);
        previewFrame = findViewById(R.id.preview_frame);
        previewGlow = findViewById(R.id.preview_glow);
        spf = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        spfEditor = spf.edit();
        packageManager = getPackageManager();
        // The launcher icon is decoded only to read its width for iconSize.
        Bitmap originalIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        iconSize = originalIcon.getWidth();
        selectedBackground = spf.getInt(getString(R.string.SELECTED_BG_KEY), 0);
        selectedFrame = spf.getInt(getString(R.string.SELECTED_FRAME_KEY), 1);
        selectedGlow = spf.getInt(getString(R.string.SELECTED_GLOW_KEY), 1);
        selectedSticker = spf.getInt(getString(R.string.SELECTED_STICKER_KEY), 1);
        spfEditor.apply();
    }

    private void setImages() {
        previewBackground.setImageBitmap(ImageSave.getInstance().getImageBg());
        previewFrame.setImageBitmap(ImageSave.getInstance().getImageFrame());
        previewSticker.setImageBitmap(ImageSave.getInstance().getImageSticker());
        previewGlow.setImageBitmap(ImageSave.getInstance().getImageGlow());
    }

    private void selectApp() {
        // The task shows a progress dialog, filters installed apps in the background and then
        // opens the picker; canBeSelected is set at once, before the user has chosen.
        new GetAppList().execute();
        canBeSelected = 1;
    }

    /**
     * Keeps appList and filteredList as fields so the worker thread fills filteredList and the
     * main thread reads it afterwards in onPostExecute and in the dismiss listener.
     */
    class GetAppList extends AsyncTask<Void, Void, Void> {
        List<ApplicationInfo> appList;
        ArrayList<ApplicationInfo> filteredList;
        ProgressDialog pd;

        public GetAppList() {
            // The list is created up front, so an empty list reaches the dialog when no app passes
            // the filter.
            filteredList = new ArrayList<>();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(PreviewEditActivity.this);
            pd.setIndeterminate(true);
            // The progress dialog cannot be cancelled, so the user waits until the scan ends and
            // onPostExecute dismisses it.
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (pd != null) {
                pd.dismiss();
                pd = null;
            }
            // The previous index, -1 on first use, is handed to the dialog along with the filtered
            // list.
            final AppListDialog appListDialog = new AppListDialog(PreviewEditActivity.this, filteredList, selectedAppPosition);
            appListDialog.show();
            appListDialog.setCancelable(false);
            // The picker is not cancelable, so dismissal comes from the dialog itself;
            // APP_SELECTED is then read as an index into filteredList, and the label and buttons
            // are refreshed.
            appListDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    selectedApp = filteredList.get(appListDialog.APP_SELECTED);
                    selectedAppPosition = appListDialog.APP_SELECTED;
                    showViews();
                    setSelectedApp();
                }
            });
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs on the worker thread; GET_META_DATA asks the package manager to include each
            // app's meta-data.
            appList = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
            // Keep only non-system apps that can be launched
            for (int i = 0; i < appList.size(); i++) {
                if ((appList.get(i).flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    if (packageManager.getLaunchIntentForPackage(appList.get(i).packageName) != null) {
                        filteredList.add(appList.get(i));
                    }
                }
            }
            return null;
        }
    }

    private void showViews() {
        // App Name
        appNameEdit.setVisibility(View.VISIBLE);
        // The name field and set button fade in over 1000 and 1200 ms; the end listeners set alpha
        // to 1 because onAnimationEnd also runs when an animation is cancelled, leaving the views
        // fully opaque either way.
        appNameEdit.animate()
                .alpha(1.0f)
                .setDuration(1000)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        appNameEdit.setAlpha(1.0f);
                    }
                });
        // App Set Button
        setAppBtn.setVisibility(View.VISIBLE);
        setAppBtn.animate()
                .alpha(1.0f)
                .setDuration(1200)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        setAppBtn.setAlpha(1.0f);
                    }
                });
    }

    private void setSelectedApp() {
        // The label from the package manager goes into the editable field, so the user may rename
        // the shortcut before creating it.
        appNameEdit.setText(packageManager.getApplicationLabel(selectedApp));
    }

    @SuppressLint("NewApi")
    private void createShortcut() {
        // The preview is snapshotted and scaled to iconSize before the name is checked; scaling
        // uses no filtering, so a 600 px preview with a 192 px icon becomes 192 by 192 with
        // nearest-neighbour sampling.
        String appName = appNameEdit.getText().toString();
        createdBitmap = Bitmap.createScaledBitmap(getViewBitmap(previewHolder), iconSize, iconSize, false);
        // A name that is empty or only whitespace is rejected with a toast, though the trimmed
        // text is not what gets used as the label.
        if (appName.trim().length() > 0) {
            // Below Android O the shortcut is requested with the launcher install broadcast,
            // carrying name, icon and launch intent, with duplicate set to false; the interstitial
            // for placement "0" is then shown at once.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                Intent shortcutIntent = getPackageManager().getLaunchIntentForPackage(selectedApp.packageName);
                shortcutIntent.setAction(Intent.ACTION_MAIN);
                shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, appName);
                Intent intent = new Intent();
                intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, appName);
                intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, createdBitmap);
                intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
                intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                intent.putExtra("duplicate", false);
                getApplicationContext().sendBroadcast(intent);
                if (WebelinxAdManager.getInstance() != null) {
                    WebelinxAdManager.getInstance().showAdNow("0");
                }
            } else {
                ShortcutManager shManager = getSystemService(ShortcutManager.class);
                if (shManager != null && shManager.isRequestPinShortcutSupported()) {
                    // The shortcut opens the selected app through its launch intent.
                    Intent intent = getPackageManager().getLaunchIntentForPackage(selectedApp.packageName);
                    intent.setAction(Intent.ACTION_MAIN);
                    // The shortcut ID is the creation time in ms, so it differs from every ID still
                    // pinned even after an earlier shortcut is removed.
                    ShortcutInfo info = new ShortcutInfo.Builder(this, String.valueOf(System.currentTimeMillis())).setShortLabel(appName).setLongLabel(appName).setIcon(Icon.createWithBitmap(createdBitmap)).setIntent(intent).build();
                    // From O on, the launcher is asked to pin the shortcut, and the PendingIntent
                    // broadcasts the result intent back once the pin is confirmed; if pinning is
                    // not supported nothing happens and no message is shown.
                    shManager.requestPinShortcut(info, PendingIntent.getBroadcast(this, 0, shManager.createShortcutResultIntent(info), 0).getIntentSender());
                    showSetInterstitial = true;
                }
            }
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.empty_name), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Renders a view through its drawing cache: caching is forced on and the cache background set
     * to transparent, a stale cache built with another colour is dropped, the cache is copied, and
     * the view's original settings are restored. It returns null if no cache bitmap could be
     * built, in which case the view's caching settings are left changed.
     */
    public static Bitmap getViewBitmap(View view) {
        view.clearFocus();
        view.setPressed(false);
        boolean willNotCache = view.willNotCacheDrawing();
        view.setWillNotCacheDrawing(false);
        int color = view.getDrawingCacheBackgroundColor();
        view.setDrawingCacheBackgroundColor(0);
        if (color != 0) {
            view.destroyDrawingCache();
        }
        view.buildDrawingCache();
        Bitmap cacheBitmap = view.getDrawingCache();
        if (cacheBitmap == null) {
            return null;
        }
        // The cache bitmap is copied because destroyDrawingCache on the next line releases it.
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);
        view.destroyDrawingCache();
        view.setWillNotCacheDrawing(willNotCache);
        view.setDrawingCacheBackgroundColor(color);
        return bitmap;
    }

    @Override
    public void onClick(View view) {
        // App name, set and select clicks each pass 0 to checkCount, so they count toward the rate
        // dialog after their own work is done.
        switch (view.getId()) {
            case R.id.app_name_edit:
                appNameEdit.requestFocus();
                checkCount(0);
                break;
            case R.id.app_set_btn:
                if (canBeSelected == 1) {
                    createShortcut();
                    // IllegalArgumentException from hiding the keyboard or starting the review
                    // flow is caught and ignored so the click still reaches checkCount.
                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        if (imm != null)
                            imm.hideSoftInputFromWindow(appNameEdit.getWindowToken(), 0);
                        launchReview();
                    } catch (IllegalArgumentException ignored) {
                    }

                } else {
                    Toast.makeText(this, "You must choose an app first!!!", Toast.LENGTH_LONG).show();
                }
                checkCount(0);
                break;
            case R.id.back_button:
                onBackPressed();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case R.id.home_button:
                goToHome = true;
                // The home button raises the counter directly, skipping the threshold test in
                // checkCount.
                MainActivity.counter++;
                onBackPressed();
                break;
            case R.id.select_app_btn:
                selectApp();
                checkCount(0);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // If the manager reports an ad for this placement, the loading overlay shows and a
        // CustomCDT countdown set from loading_ads_time ends by showing the interstitial; leaving
        // then waits for onInterstitialClose. Otherwise the screen is left at once.
        if (WebelinxAdManager.getInstance() != null && WebelinxAdManager.getInstance().showAd(getString(R.string.Ad))) {
            adHolder.setVisibility(View.VISIBLE);
            new CustomCDT(getResources().getInteger(R.integer.loading_ads_time),400) {
                @Override
                public void onTick(long l) { }

                @Override
                public void onFinish() {
                    adHolder.setVisibility(View.GONE);
                    if (WebelinxAdManager.getInstance() != null) {
                        WebelinxAdManager.getInstance().showAdNow(getString(R.string.Ad));
                    }
                }
            }.start();

        } else {
            // no ads loaded
            if (!goToHome) {
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            } else {
                goHome();
            }
        }
    }

    private void goHome() {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP brings an existing MainActivity to the front and finishes the activities above
        // it in the task, this one included.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onInterstitialLoaded(String placement) {

    }

    @Override
    public void onInterstitialShow(String placement) {

    }

    @Override
    public void onInterstitialClose(String placement) {
        // Only the back-navigation placement leaves the screen; the interstitial shown after a
        // legacy shortcut uses placement "0" and keeps the user here.
        if (placement.equalsIgnoreCase(getString(R.string.Ad))) {
            if (!goToHome) {
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            } else {
                goHome();
            }
        }
    }

    @Override
    public void onNativeClicked() {
        // A click on the native ad requests a new one, which again arrives through onNativeLoaded.
        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().getNativeAd();
        }
    }

    /**
     * Once a native ad is shown this stays true, so onBannerLoaded no longer makes the banner
     * visible.
     */
    private boolean nativeLoaded = false;

    @Override
    public void onNativeLoaded(UnifiedNativeAd unifiedNativeAd) {
        // A received ad replaces the banner: its texts are clipped to 30, 90 and 15 characters,
        // and the native view replaces whatever the holder held. A null ad hides the native
        // holder.
        if (unifiedNativeAd != null && NativeHolder != null) {
            nativeLoaded = true;
            BannerHolder.setVisibility(View.GONE);
            UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.main_native_ad, null);
            adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
            adView.setMediaView(adView.findViewById(R.id.contentad_image));
            adView.setBodyView(adView.findViewById(R.id.contentad_body));
            adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));

            ((TextView) adView.getHeadlineView()).setText(reformatText(unifiedNativeAd.getHeadline(), 30));
            ((TextView) adView.getBodyView()).setText(reformatText(unifiedNativeAd.getBody(), 90));
            ((TextView) adView.getCallToActionView()).setText(reformatText(unifiedNativeAd.getCallToAction(), 15));
            adView.setNativeAd(unifiedNativeAd);
            NativeHolder.removeAllViews();
            NativeHolder.setVisibility(View.VISIBLE);
            NativeHolder.addView(adView);
            Log.v("NATIVE_TEST", "object received");
        } else {
            if (NativeHolder != null) {
                NativeHolder.setVisibility(View.GONE);
            }
            Log.v("NATIVE_TEST", "object NOT received");
        }

    }

    /**
     * Clips text to maxcharacter characters and appends "...", so results can be up to three
     * characters longer; with maxcharacter 15, "Download now for free" becomes "Download now
     * fo...". Null gives an empty string.
     */
    public CharSequence reformatText(CharSequence text, int maxcharacter) {
        if (text != null && text.length() > maxcharacter) {
            text = text.subSequence(0, maxcharacter) + "...";
        }
        return text == null ? "" : text;
    }

    @Override
    public void onBannerClicked() {
        // The first child of the holder is taken to be the AdView; it is destroyed and replaced
        // with a new banner from the manager.
        if (BannerHolder != null && BannerHolder.getChildCount() > 0) {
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
            if (!nativeLoaded) {
                BannerHolder.setVisibility(View.VISIBLE);
            }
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
        // The banner view, if any, is destroyed along with the activity.
        if (BannerHolder != null && BannerHolder.getChildCount() > 0) {
            ((AdView) BannerHolder.getChildAt(0)).destroy();
        }
    }
}
