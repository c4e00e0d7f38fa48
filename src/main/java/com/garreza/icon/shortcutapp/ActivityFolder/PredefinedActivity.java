/*
 * Lets the user pick one of the bundled predefined icon images from a horizontal list, choose an
 * installed launchable app, edit a label, and put a home-screen shortcut to that app with the
 * chosen icon. The select-app button loads the app list in the background and shows a picker
 * dialog whose choice fills the name field. The set button then scales the chosen image and either
 * broadcasts an install request (before API 26) or asks ShortcutManager to pin the shortcut.
 * Around this, the activity hosts banner and native ads through a shared ad manager singleton,
 * sends back navigation through an interstitial, and starts an in-app review after each shortcut
 * attempt.
 */
package com.garreza.icon.shortcutapp.ActivityFolder;

import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;
import com.garreza.icon.shortcutapp.AdapterFolder.PredefinedAdapter;
import com.garreza.icon.shortcutapp.CCFolder.CustomCDT;
import com.garreza.icon.shortcutapp.DialogFolder.AppListDialog;
import com.garreza.icon.shortcutapp.ManagerFolder.WebelinxAdManager;
import com.garreza.icon.shortcutapp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PredefinedActivity extends AppCompatActivity implements PredefinedAdapter.PredefinedClickListener, View.OnClickListener, WebelinxAdManager.AdManagerListener {

    PackageManager packageManager;
    GridLayoutManager gridLayoutManager;
    RecyclerView predefinedRecycler;
    PredefinedAdapter predefinedAdapter;
    /**
     * selectedIcon is the adapter position of the chosen predefined image. selectedAppPosition is
     * the index of the last app picked in the dialog and is passed back to the next dialog; -1
     * means no app has been picked yet.
     */
    int selectedIcon = 0,selectedAppPosition = -1;
    ImageView selectAppBtn, setAppBtn, backBtn;
    TextView titleText;
    EditText appNameEdit;
    /**
     * iconSize is the pixel width of the launcher icon, used as both sides of the shortcut bitmap.
     * canBeSelected acts as a flag: 0 blocks shortcut creation and 1 allows it once the app picker
     * has been opened.
     */
    int iconSize,canBeSelected;
    ApplicationInfo selectedApp;
    Typeface typeface;
    Bitmap createdBitmap;
    RelativeLayout NativeHolder, adHolder,BannerHolder;
    ConstraintLayout textLayout;
    boolean showSetInterstitial = false;

    //in-App review
    ReviewManager manager;
    ReviewInfo reviewInfo;


    //rate

    SharedPreferences spf;
    SharedPreferences.Editor spfEditor;

    /**
     * Key under which a true value is stored in the app-private preferences once the user agrees
     * to rate.
     */
    private String ratedSP = "RATED_SP";


    /**
     * Shows the rate dialog once the shared counter in MainActivity reaches its threshold;
     * otherwise it counts the call up only when ret is 0. Example: with countTop 40 and counter
     * 39, a call with ret 0 raises counter to 40, and the next call opens the dialog, which resets
     * counter to 0.
     */
    public void checkCount(int ret) {


        if (MainActivity.counter >= MainActivity.countTop) {

            showRateDialog();

        } else if (ret == 0) {

            MainActivity.counter++;

        }

    }

    /**
     * The counter is reset before the dialog is built, so closing it with either button starts a
     * new count.
     */
    private void showRateDialog() {
        MainActivity.counter = 0;

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_rate);

        TextView text = dialog.findViewById(R.id.dialog_text);
        text.setText(getString(R.string.rate_dialog_text));

        Button dialogButton = dialog.findViewById(R.id.dialog_button_yes);
        dialogButton.setBackgroundResource(R.drawable.btn_empty);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                spfEditor.putBoolean(ratedSP, true);

                spfEditor.apply();


                // nextInt(6) yields 0 to 5, so the next threshold is between 40 and 45 calls.
                MainActivity.countTop = new Random().nextInt(6) + 40;

                Uri uri = Uri.parse(getString(R.string.link_to_app));
                Intent rateIntent = new Intent(Intent.ACTION_VIEW, uri);
                // The store page is opened only if some activity can handle the link; otherwise a
                // toast appears and the dialog stays open.
                if (getPackageManager().queryIntentActivities(rateIntent, 0).size() > 0) {

                    dialog.dismiss();
                    startActivityForResult(rateIntent, 1234);
                } else {
                    Toast.makeText(getApplicationContext(), "Rate not available.", Toast.LENGTH_SHORT).show();
                }


            }
        });

        Button notnowButton = dialog.findViewById(R.id.dialog_button_no);
        notnowButton.setBackgroundResource(R.drawable.btn_empty);
        notnowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
        dialog.show();

    }//end method




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_predefined);

        //in App review initialize
        manager = ReviewManagerFactory.create(PredefinedActivity.this);
        // The review info is requested up front so launchReview can launch at once. If the request
        // fails, reviewInfo stays null and launchReview does nothing.
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(Task<ReviewInfo> task) {
                if (task.isSuccessful()) {
                    // We can get the ReviewInfo object
                    reviewInfo = task.getResult();
                }
            }
        });


        // initialize must run before initBannerAM, because it is what finds BannerHolder; without
        // it initBannerAM would see null and add no banner.
        initialize();
        if (WebelinxAdManager.getInstance() == null) {
            // The ad manager is created here only if no instance exists yet, using the application
            // context rather than this activity.
            new WebelinxAdManager(getApplicationContext(), false);
        }
        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }

        // spfEditor is used by the rate dialog's yes button, so these preferences must be set up
        // before that dialog can be shown.
        spf = getSharedPreferences(getPackageName(), MODE_PRIVATE);

        spfEditor = spf.edit();
        spfEditor.apply();

        initBannerAM();
    }//end onCreate methods

    /**
     * Does nothing while the review request started in onCreate has not yet succeeded. The success
     * listener is empty, so the screen carries on the same way whatever the flow's outcome.
     */
    private void launchReview() {

        if (reviewInfo != null) {
            Task<Void> startReview = manager.launchReviewFlow(PredefinedActivity.this, reviewInfo);
            startReview.addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void unused) {
                    // The flow has finished.
                    // Regardless of the result, the app should continue.
                }
            });
        }


    }//end method


    /**
     * Adds the manager's banner to the holder found by initialize, provided both the holder and
     * the manager instance exist.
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
    }//end method

    @Override
    protected void onPause() {
        super.onPause();
        // The shared inApp flag is true only while this activity is resumed, and cleared again
        // here.
        WebelinxAdManager.inApp = false;


    }

    @Override
    protected void onResume() {
        super.onResume();
        WebelinxAdManager.inApp = true;
        if (WebelinxAdManager.getInstance() != null) {
            // Registering this activity again on each resume makes the manager's callbacks reach
            // it while it is in front. The native ad call asks the manager to load an ad if none
            // is loaded yet.
            WebelinxAdManager.getInstance().setAdManagerListener(this);
            WebelinxAdManager.getInstance().getNativeAd();//for load if not loaded
        }

        // Finds and fills the banner holder only if it was not already set, clearing old children
        // first so only one banner is shown.
        if (BannerHolder == null) {
            BannerHolder = findViewById(R.id.BannerHolder);
            BannerHolder.removeAllViews();
            if (WebelinxAdManager.getInstance() != null) {
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            }
        }

    }

    /**
     * Binds the views, sets up the horizontal icon list with this activity as its click listener,
     * and applies the asset typeface to the title and name field.
     */
    private void initialize() {
        NativeHolder = findViewById(R.id.main_native_ad_holder);
        BannerHolder = findViewById(R.id.BannerHolder);
        adHolder = findViewById(R.id.adHolder);
        predefinedRecycler = findViewById(R.id.predefined_recycler);
        predefinedAdapter = new PredefinedAdapter(this, PredefinedActivity.this);
        predefinedRecycler.setAdapter(predefinedAdapter);
        predefinedRecycler.setHasFixedSize(true);
        predefinedRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        predefinedRecycler.setItemAnimator(new DefaultItemAnimator());
        predefinedAdapter.setSelectedIcon(selectedIcon);
        backBtn = findViewById(R.id.back_button);
        backBtn.setOnClickListener(this);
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
        packageManager = getPackageManager();
        Bitmap rawBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        // Decoding the launcher icon only to read its width makes created shortcut icons the same
        // pixel size as the app's own launcher icon.
        iconSize = rawBitmap.getWidth();
    }

    /**
     * canBeSelected is set to 1 as soon as the task starts, before the user has chosen anything in
     * the dialog.
     */
    private void selectApp() {
        // loads the launchable user apps in the background and then shows the selection dialog
        new GetAppList().execute();
        canBeSelected = 1;

    }


    /**
     * Puts the picked app's label in the name field, where the user can still edit it before
     * creating the shortcut.
     */
    private void setSelectedApp() {
        CharSequence name = packageManager.getApplicationLabel(selectedApp);
        appNameEdit.setText(name);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Looks up the drawable by name from the 0-based list position plus one: position 0 loads
     * predefined_1, position 4 loads predefined_5. The image is then scaled to a square of
     * iconSize with no filtering.
     */
    private void getNewIcon() {

        Bitmap rawBitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("predefined_" + (selectedIcon + 1), "drawable", getPackageName()));
        createdBitmap = Bitmap.createScaledBitmap(rawBitmap, iconSize, iconSize, false);

    }


    /**
     * Keeps the adapter's highlight and selectedIcon in step, so the next shortcut uses the image
     * the user last tapped.
     */
    @Override
    public void predefinedClickListener(View view, int position) {

        predefinedAdapter.setSelectedIcon(position);
        selectedIcon = position;
    }

    /**
     * Builds the icon first, then checks the label; a name of only spaces counts as empty and
     * shows the empty-name toast instead.
     */
    private void createShortcut() {

        String shortcutName = appNameEdit.getText().toString();
        getNewIcon();

        if (shortcutName.trim().length() > 0) {
            // Below API 26, the shortcut is requested by broadcasting the legacy launcher install
            // action with name, bitmap and launch intent as extras.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                //create shortcut for user less than 26 API
                Log.v("PACKAGE_NAME", selectedApp.packageName);
                Intent shortcutIntent = getPackageManager().getLaunchIntentForPackage(selectedApp.packageName);
                shortcutIntent.setAction(Intent.ACTION_MAIN);
                shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);
                //intent to be send for creating shortcut
                Intent addIntent = new Intent();
                addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);
                addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, createdBitmap);
                addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
                //sending request to generate the shortcut
                addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                // The duplicate extra set to false asks the launcher not to add a second shortcut
                // with the same name.
                addIntent.putExtra("duplicate", false);  //may it's already there so don't duplicate
                getApplicationContext().sendBroadcast(addIntent);

                if (WebelinxAdManager.getInstance() != null) {

                    // On this path an ad for placement "0" is requested right after the broadcast.
                    WebelinxAdManager.getInstance().showAdNow("0");

                }

            } else {

                // From API 26 the shortcut is requested through ShortcutManager, and only if the
                // launcher supports pinning; otherwise nothing happens and no message is shown.
                ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);

                if (shortcutManager != null && shortcutManager.isRequestPinShortcutSupported()) {
                    Intent shortcutIntent = getPackageManager().getLaunchIntentForPackage(selectedApp.packageName);
                    if (shortcutIntent == null) {
                        // If the chosen app has no launch intent, the shortcut falls back to
                        // opening this activity.
                        shortcutIntent = new Intent(getApplicationContext(), getClass());
                    }
                    shortcutIntent.setAction(Intent.ACTION_MAIN);
                    // The shortcut id is the creation time in ms as text, so it differs from every
                    // id still pinned even after an earlier shortcut is removed.
                    ShortcutInfo shortcutInfo = new ShortcutInfo.Builder(this, String.valueOf(System.currentTimeMillis())).setShortLabel(shortcutName).setLongLabel(shortcutName).setIcon(Icon.createWithBitmap(createdBitmap)).setIntent(shortcutIntent).build();

                    // The result intent from ShortcutManager is wrapped in a broadcast
                    // PendingIntent and sent back to this app when the pin request succeeds.
                    Intent shortcutCallbackIntent = shortcutManager.createShortcutResultIntent(shortcutInfo);
                    PendingIntent successCallback = PendingIntent.getBroadcast(this, /* request code */0, shortcutCallbackIntent, /* flags */0);
                    shortcutManager.requestPinShortcut(shortcutInfo, successCallback.getIntentSender());
                    showSetInterstitial = true;

                }
            }
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.empty_name), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * The set button does nothing but show a toast until the app picker has been opened; after a
     * shortcut attempt it hides the keyboard and tries the in-app review.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.back_button:
                onBackPressed();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case R.id.select_app_btn:
                selectApp();
                break;
            case R.id.app_set_btn:

                if (canBeSelected == 0) {
                    Toast.makeText(this, "You must choose an app first!!!", Toast.LENGTH_LONG).show();
                } else {
                    createShortcut();
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (imm != null)
                        imm.hideSoftInputFromWindow(appNameEdit.getWindowToken(), 0);
                    launchReview();
                }
                break;


        }
    }

    /**
     * If the manager agrees to show an ad for the back placement, the loading overlay is shown and
     * the ad is shown once the CustomCDT finishes. The activity then closes in
     * onInterstitialClose. Otherwise it closes at once with a fade.
     */
    @Override
    public void onBackPressed() {

        if (WebelinxAdManager.getInstance() != null && WebelinxAdManager.getInstance().showAd(getString(R.string.Ad))) {
            adHolder.setVisibility(View.VISIBLE);
            new CustomCDT(getResources().getInteger(R.integer.loading_ads_time), 400L
            ) {

                @Override
                public void onFinish() {
                    adHolder.setVisibility(View.GONE);
                    if (WebelinxAdManager.getInstance() != null) {
                        WebelinxAdManager.getInstance().showAdNow(getString(R.string.Ad));
                    }
                }

                @Override
                public void onTick(long millisUntilFinished) {
                }
            }.start();
        } else {
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }


    }

    @Override
    public void onInterstitialLoaded(String placement) {

    }

    @Override
    public void onInterstitialShow(String placement) {

    }

    /**
     * Closes the activity only for the back-navigation placement, so ads with other placements
     * (such as "0" from the shortcut path) leave the screen open.
     */
    @Override
    public void onInterstitialClose(String placement) {
        if (placement.equalsIgnoreCase(getString(R.string.Ad))) {
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }

    }

    /**
     * Asks the manager for a native ad again after a native ad is clicked.
     */
    @Override
    public void onNativeClicked() {
        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().getNativeAd();
        }
    }

    /**
     * Set once a native ad is shown, so a banner that loads later stays hidden.
     */
    private boolean nativeLoaded = false;

    /**
     * A native ad replaces the banner: the banner holder is hidden, and the ad view is inflated,
     * bound to its headline, image, body and button views, and put in place of anything already in
     * the native holder.
     */
    @Override
    public void onNativeLoaded(UnifiedNativeAd unifiedNativeAd) {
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
    }//end method

    /**
     * Cuts text longer than maxLength to its first maxLength characters plus "..." and turns null
     * into an empty string. Example: "Download now" with maxLength 8 becomes "Download..."; "Go"
     * is returned unchanged.
     */
    public CharSequence reformatText(CharSequence s, int maxLength) {
        if (s != null && s.length() > maxLength) {
            s = s.subSequence(0, maxLength) + "...";
        }
        return s == null ? "" : s;
    }


    /**
     * When the banner is clicked, its view is destroyed and a fresh banner from the manager takes
     * its place, if the manager still exists.
     */
    @Override
    public void onBannerClicked() {
        if (BannerHolder != null) {
            if (BannerHolder.getChildCount() > 0) {
                ((AdView) (BannerHolder.getChildAt(0))).destroy();
                BannerHolder.removeAllViews();
                if (WebelinxAdManager.getInstance() != null) {
                    BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
                }
            }
        }
    }

    /**
     * The banner is shown only while no native ad has taken the space.
     */
    @Override
    public void onBannerLoaded() {
        if (BannerHolder != null) {
            if (!nativeLoaded) BannerHolder.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBannerFailedToLoad() {
        if (BannerHolder != null) {
            BannerHolder.setVisibility(View.GONE);
        }
    }

    /**
     * Destroys the banner view still in the holder so its ad resources are released with the
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (BannerHolder != null) {
            if (BannerHolder.getChildCount() > 0) {
                ((AdView) (BannerHolder.getChildAt(0))).destroy();
            }
        }
    }

    /**
     * Loads the app list off the main thread, between a non-cancelable progress dialog shown
     * before and the picker dialog shown after.
     */
    class GetAppList extends AsyncTask<Void, Void, Void> {
        ArrayList<ApplicationInfo> filteredList;
        ProgressDialog pd;
        List<ApplicationInfo> appList;

        GetAppList() {
            filteredList = new ArrayList<ApplicationInfo>();

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            this.pd = new ProgressDialog(PredefinedActivity.this);
            this.pd.setIndeterminate(true);
            this.pd.setCancelable(false);
            this.pd.show();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (pd != null) {
                try {
                    this.pd.dismiss();
                } catch (Exception ex) {
                }
                pd = null;
            }

            // The dialog gets the filtered list and the last picked index. It cannot be cancelled,
            // so it closes only through its own controls, and its dismissal always reads the
            // choice.
            final AppListDialog appListDialog = new AppListDialog(PredefinedActivity.this, filteredList,selectedAppPosition);
            appListDialog.show();
            appListDialog.setCancelable(false);

            appListDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                    // APP_SELECTED is used as an index into the same filteredList the dialog was
                    // given. The stored position is passed to the next dialog.
                    selectedApp = filteredList.get(appListDialog.APP_SELECTED);
                    selectedAppPosition = appListDialog.APP_SELECTED;
                    setSelectedApp();
                }
            });
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs on a background thread and only reads through packageManager, adding to
            // filteredList that onPostExecute reads after this returns.
            appList = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
            for (int i = 0; i < appList.size(); i++) {
                // keep only non-system apps that can be launched
                if ((appList.get(i).flags & ApplicationInfo.FLAG_SYSTEM) == 0) {

                    // A package is kept only if it is not a system app and has a launch intent,
                    // the same intent the shortcut later uses to start it.
                    if (packageManager.getLaunchIntentForPackage(appList.get(i).packageName) != null) {

                        filteredList.add(appList.get(i));

                    }

                }
            }


            return null;
        }
    }
}//end class
