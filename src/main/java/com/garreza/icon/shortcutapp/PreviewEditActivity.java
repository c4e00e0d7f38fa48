/*
 * Lets the user choose an installed, launchable app, edit a label and pin a home-screen shortcut
 * whose icon is a bitmap captured from the layered preview. The pick-app button starts
 * LoadAppsTask, which builds a label-sorted app list off the main thread and then shows
 * AppPickerDialog; closing the dialog with a choice sets selectedApp and selectionState, fades in
 * the label field and save button, and fills in the app's label. Lifting a finger from the save
 * button calls createShortcut, which either broadcasts the legacy install intent or asks
 * ShortcutManager to pin a shortcut whose id is shortcutSeed. onResume checks whether that id has
 * been pinned, then reloads shortcuts and picks a new seed. The resumed flag, set in onResume and
 * cleared in onStop, is read by the task so the picker opens only while the activity is in front.
 */
package com.garreza.icon.shortcutapp;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.ProgressDialog;
import android.content.ComponentName;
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
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import shortcut.ShortcutBuilder;
import shortcut.ShortcutTracker;
import icons.IconPresets;
import dialog.AppPickerDialog;
import feedback.TouchFeedback;
import ads.AdController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Random;

/**
 * Clicks on the nav buttons, pick-app button and label field go through onClick; the save button
 * is also registered, but it has no case there, so its work is done in the touch listener set up
 * in initViews.
 */
public class PreviewEditActivity extends BaseActivity implements View.OnClickListener {

    RelativeLayout container;
    ImageView shapeButton;

    RelativeLayout previewLayout;
    ImageView pickAppButton;
    ImageView homeButton;
    ImageView saveButton;
    // 0 : no selection, 1 : selected an apk
    int selectionState;
    TextView titleView;
    EditText labelEdit;
    ImageView icon1View;
    ImageView icon2View;
    ImageView icon3View;
    ImageView icon4View;
    SharedPreferences prefs;
    int shapeIndex;
    int colorIndex;
    int effectIndex;
    int frameIndex;

    PackageManager packageManager;
    AppPickerDialog appPickerDialog;
    ProgressDialog progressDialog;
    int selectedIndex = -1;     // last selected index dialog

    boolean dirty = false;

    /**
     * Taken from the width of a decoded resource bitmap and used for both sides of the shortcut
     * icon, so the icon is always square.
     */
    int iconSize;
    Toast toast;
    /**
     * True from onResume until onStop, so it stays true while the activity is paused but still
     * visible.
     */
    private boolean resumed = false;
    ShortcutManager shortcutManager;
    Bitmap iconBitmap;

    /**
     * Null until the picker dialog closes with a choice; createShortcut reads its packageName.
     */
    ApplicationInfo selectedApp;

    /**
     * Its string form is the shortcut id given to ShortcutBuilder and checked in onResume; it is
     * replaced once that shortcut is seen pinned, so each new save gets a fresh id.
     */
    int shortcutSeed = new Random().nextInt();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // layoutRes belongs to the base class and is assigned before super.onCreate, so the base
        // onCreate already sees this value.
        layoutRes = 2131558433;
        super.onCreate(savedInstanceState);
        // Pan mode moves the window up when the keyboard opens for labelEdit instead of resizing
        // the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        initViews();
        // ShortcutManager exists only from API 25; on older devices the field stays null, and
        // every later use checks for null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            shortcutManager = getSystemService(ShortcutManager.class);
        }
        AdController.init(this);
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialogs from outliving the activity window they are attached
        // to.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (appPickerDialog != null && appPickerDialog.isShowing()) {
            appPickerDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // The IconPresets layers are read again on every resume, so changes made while another
        // screen was in front show up here.
        loadIconPreviews();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            // The pin request sends the user to a system prompt; when this activity resumes and
            // the current id is reported pinned, the shortcuts are reloaded and a delayed ad is
            // scheduled.
            if (shortcutManager != null && isShortcutPinned(shortcutManager, String.valueOf(shortcutSeed))) {
                UIApplication.reloadShortcuts(this);
                AdController.showDelayed(this, 2000);
                // A new seed means the next save asks to pin a new shortcut rather than reusing an
                // id that is already pinned.
                shortcutSeed = new Random().nextInt();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        resumed = false;
    }

    private void initViews() {
        dirty = false;
        container = findViewById(R.id.container);
        previewLayout = findViewById(R.id.preview_layout);
        container = findViewById(R.id.container);

        shapeButton = findViewById(R.id.btn_nav_1);
        shapeButton.setOnClickListener(this);
        homeButton = findViewById(R.id.btn_nav_4);
        homeButton.setOnClickListener(this);
        pickAppButton = findViewById(R.id.btn_pick_app);
        pickAppButton.setOnClickListener(this);
        saveButton = findViewById(R.id.btn_save);
        saveButton.setOnClickListener(this);

        // Stays 0 until the picker returns an app; while it is 0, lifting a finger from save only
        // shows a toast.
        selectionState = 0;

        titleView = findViewById(R.id.label_intro);
        labelEdit = findViewById(R.id.edit_label);
        labelEdit.setOnClickListener(this);

        icon1View = findViewById(R.id.icon_1);
        icon2View = findViewById(R.id.icon_2);
        icon3View = findViewById(R.id.icon_3);
        icon4View = findViewById(R.id.icon_4);

        prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        packageManager = getPackageManager();

        // Only the width is read; the decoded bitmap is used just to measure it.
        iconSize = BitmapFactory.decodeResource(getResources(), 2131755011).getWidth();

        // Each key comes from a string resource; when nothing is stored, the shape defaults to 0
        // and the other three to 1.
        shapeIndex = prefs.getInt(getString(2131951618), 0);
        colorIndex = prefs.getInt(getString(2131951619), 1);
        effectIndex = prefs.getInt(getString(2131951620), 1);
        frameIndex = prefs.getInt(getString(2131951622), 1);

        // Feedback plays on ACTION_DOWN and the work runs on ACTION_UP. Returning false lets the
        // button's own touch handling run too, so the later events of the gesture, including
        // ACTION_UP, keep reaching this listener.
        saveButton.setOnTouchListener((view, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                TouchFeedback.getInstance(this).play();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                if (selectionState == 1) {
                    createShortcut();
                    // The save image is swapped at once and put back by resetSaveButton 500 ms
                    // later, on the same delay as the shortcut reload.
                    saveButton.setImageResource(2131231293);
                    new Handler(Looper.getMainLooper()).postDelayed(this::reloadShortcuts, 500);
                    new Handler(Looper.getMainLooper()).postDelayed(this::resetSaveButton, 500);
                    // Closes the keyboard that may still be open on the label field; an
                    // IllegalArgumentException from the input method manager is ignored.
                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null)
                            imm.hideSoftInputFromWindow(labelEdit.getWindowToken(), 0);
                    } catch (IllegalArgumentException e) {
                    }
                } else {
                    // Cancelling the previous toast stops repeated taps from queueing one message
                    // after another.
                    if (toast != null) toast.cancel();
                    toast = Toast.makeText(this, getApplicationContext().getString(2131952070), Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
            return false;
        });
    }

    private void reloadShortcuts() {
        UIApplication.reloadShortcuts(this);
    }

    private void resetSaveButton() {
        saveButton.setImageResource(2131231046);
    }

    private void createShortcut() {
        String shortcutName = labelEdit.getText().toString();
        // previewLayout must already be laid out, because captureView sizes its bitmap from the
        // view's current width and height.
        Bitmap previewBmp = captureView(previewLayout);
        // For example, a 600×600 preview with iconSize 192 becomes 192×192. Both sides are set to
        // iconSize, so the aspect ratio is not kept, and filtering is off.
        iconBitmap = Bitmap.createScaledBitmap(previewBmp, iconSize, iconSize, false);
        // trim means a label made only of spaces counts as empty and leads to the message at the
        // else branch.
        if (shortcutName.trim().length() > 0) {
            // Create the shortcut for home screen
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                // Before API 26, the shortcut is requested with the launcher INSTALL_SHORTCUT
                // broadcast; the "duplicate" extra set to false asks the launcher not to add a
                // second copy with the same name.
                Intent launchIntent = getPackageManager().getLaunchIntentForPackage(selectedApp.packageName);
                if (launchIntent != null) {
                    launchIntent.setAction(Intent.ACTION_MAIN);
                    launchIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);
                    Intent sendIntent = new Intent();
                    sendIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);
                    sendIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, iconBitmap);
                    sendIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);
                    sendIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                    sendIntent.putExtra("duplicate", false);
                    getApplicationContext().sendBroadcast(sendIntent);
                    // Returns only after a broadcast is sent; if the app has no launch intent,
                    // control falls through to the failure toast.
                    return;
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Pinning also needs the current launcher to support pin requests; otherwise
                // control reaches the failure toast below.
                if (shortcutManager != null && shortcutManager.isRequestPinShortcutSupported()) {
                    if (selectedApp != null && selectedApp.packageName != null) {
                        Intent intent = getPackageManager().getLaunchIntentForPackage(selectedApp.packageName);
                        if (intent != null) {
                            // The launch intent supplies the activity class for a new explicit
                            // intent, which is given ACTION_MAIN because ShortcutInfo requires its
                            // intent to carry an action.
                            ComponentName componentName = intent.getComponent();
                            String className = componentName.getClassName();
                            Intent targetIntent = new Intent();
                            targetIntent.setClassName(selectedApp.packageName, className);
                            targetIntent.setAction(Intent.ACTION_MAIN);
                            targetIntent.putExtra("shortcut", true);
                            ShortcutTracker.prepare();
                            ShortcutInfo info = ShortcutBuilder.create(this, String.valueOf(shortcutSeed))
                                    .setShortLabel(shortcutName)
                                    .setLongLabel(shortcutName)
                                    .setIcon(Icon.createWithBitmap(iconBitmap))
                                    .setIntent(targetIntent)
                                    .build();
                            try {
                                // requireNonNull throws if no callback is returned; that exception
                                // and any error from requestPinShortcut are caught, so control
                                // falls through to the failure toast.
                                shortcutManager.requestPinShortcut(info, Objects.requireNonNull(UIApplication.createPinCallback(this, shortcutManager, info)).getIntentSender());
                                return;
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            }
            // Reached whenever no branch above returned, for example when pinning is unsupported
            // or the app has no launch intent.
            Toast.makeText(getApplicationContext(), getString(2131952060), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getApplicationContext(), getString(2131951787), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_nav_1:
                openActivity(this, ShapeEditActivity.class, false, false);
                break;
            case R.id.btn_nav_4:
                openActivity(this, MainActivity.class, true, false);
                break;
            case R.id.btn_pick_app:
                showAppPicker();
                break;
            case R.id.edit_label:
                labelEdit.requestFocus();
                break;
            default:
                break;
        }
    }

    private void showAppPicker() {
        // A new task runs on each tap, so the app list is rebuilt every time the picker opens.
        new LoadAppsTask().execute();
    }

    private void loadIconPreviews() {
        icon1View.setImageBitmap(IconPresets.getInstance().getFirstLayer());
        icon3View.setImageBitmap(IconPresets.getInstance().getThirdLayer());
        icon2View.setImageBitmap(IconPresets.getInstance().getSecondLayer());
        icon4View.setImageBitmap(IconPresets.getInstance().getFourthLayer());
    }

    private void applyAppLabel() {
        // Fills the label field with the chosen app's label as a default the user can edit before
        // saving.
        labelEdit.setText(packageManager.getApplicationLabel(selectedApp));
    }

    /**
     * onPreExecute shows a non-cancelable progress dialog on the main thread, doInBackground fills
     * launchableApps, and onPostExecute closes the progress dialog and opens the picker with that
     * list.
     */
    class LoadAppsTask extends AsyncTask<Void, Void, Void> {
        ArrayList<ApplicationInfo> launchableApps = new ArrayList<>();
        List<ApplicationInfo> installedApps;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(PreviewEditActivity.this);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            installedApps = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
            for (int i = 0; i < installedApps.size(); i++) {
                // Keeps only apps that have a launch intent and whose icon lookup does not throw;
                // a failing lookup is reported to Crashlytics and that app is left out.
                if (packageManager.getLaunchIntentForPackage(installedApps.get(i).packageName) != null) {
                    try {
                        if (packageManager.getApplicationIcon(installedApps.get(i)) != null) {
                            launchableApps.add(installedApps.get(i));
                        }
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            }
            // String.compareTo compares character codes, so uppercase comes first: "Zoo" (Z = 90)
            // sorts before "apple" (a = 97).
            Collections.sort(launchableApps, (o1, o2) -> compareByLabel(o1, o2));
            return null;
        }

        private int compareByLabel(ApplicationInfo o1, ApplicationInfo o2) {
            return packageManager.getApplicationLabel(o1).toString()
                    .compareTo(packageManager.getApplicationLabel(o2).toString());
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            // If the activity stopped while the list was loading, the list is dropped and no
            // dialog is shown.
            if (isResumed(PreviewEditActivity.this)) {
                appPickerDialog = new AppPickerDialog(PreviewEditActivity.this, launchableApps, selectedIndex);
                // The dialog cannot be cancelled, so it closes through its own controls, and every
                // close runs onAppSelected.
                appPickerDialog.setCancelable(false);
                appPickerDialog.setOnDismissListener(dialog -> onAppSelected(dialog));
                appPickerDialog.show();
            }
        }

        private void onAppSelected(DialogInterface dialog) {
            // A negative position means the dialog closed without a choice, and nothing changes.
            // Otherwise the position indexes the launchableApps list this dialog was given.
            if (appPickerDialog.selectedPosition >= 0) {
                selectedApp = launchableApps.get(appPickerDialog.selectedPosition);
                selectedIndex = appPickerDialog.selectedPosition;
                selectionState = 1;
                showPreviewViews(PreviewEditActivity.this);
                refreshLabel(PreviewEditActivity.this);
            }
        }
    }

    /**
     * Tells whether the activity is currently between onResume and onStop
     */
    static boolean isResumed(PreviewEditActivity activity) {
        return activity.resumed;
    }

    /**
     * Used to start transition
     */
    static void showPreviewViews(PreviewEditActivity activity) {
        activity.animateIn();
    }

    /**
     * Used to apply an app, trigger from AppPicker dialog
     */
    static void refreshLabel(PreviewEditActivity activity) {
        activity.applyAppLabel();
    }

    private void animateIn() {

        // Each view is made visible before its alpha is animated to 1, and onAnimationEnd sets
        // alpha to 1 again so the view ends fully opaque. The label fades over 1000 ms and the
        // save button over 1200 ms.
        labelEdit.setVisibility(View.VISIBLE);
        labelEdit.animate().alpha(1f).setDuration(1000).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                labelEdit.setAlpha(1f);
            }
        });
        saveButton.setVisibility(View.VISIBLE);
        saveButton.animate().alpha(1f).setDuration(1200).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                saveButton.setAlpha(1f);
            }
        });
    }

    /**
     * Used to capture preview screen for icon image
     * @param view the view that we need to capture its image as bitmap
     * @return the captured icon bitmap
     */
    public Bitmap captureView(View view) {
        // ARGB_8888 uses 4 bytes per pixel, so a 600×600 view needs 1,440,000 bytes. Any
        // transparent areas stay transparent in the captured icon.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The background drawable is drawn into the canvas first, then view.draw renders the view
        // and its children on top.
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null)
            bgDrawable.draw(canvas);

        view.draw(canvas);
        return bitmap;
    }
}
