/*
 * Runs the frame-picking step of the icon editor: a three-column grid of frames sits beside a
 * stacked preview of background, frame, sticker and glow bitmaps read from the ImageSave
 * singleton. Picking a cell stores the frame in ImageSave, saves its index to shared preferences,
 * highlights it in the adapter and redraws only the frame layer. The static MainActivity.counter
 * and countTop fields are shared with the home screen to decide when the rate dialog appears. Back
 * may show an interstitial before finishing, next opens StickerEditActivity, and the shared ad
 * manager is created if absent and re-bound as listener on each resume.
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

public class FrameEditActivity
		extends AppCompatActivity
		implements
		View.OnClickListener,
		GridAdapter.ItemClickListener,
		WebelinxAdManager.AdManagerListener {

	/**
	 * The four preview views are refilled from ImageSave on every resume; frame picks refresh only
	 * previewFrame.
	 */
	ImageView backBtn, nextBtn,
			previewBackground, previewFrame, previewSticker, previewGlow;

	RelativeLayout BannerHolder;

	TextView
			titleText;

	RelativeLayout
			adHolder;

	Typeface
			typeface;

	SharedPreferences
			spf;

	SharedPreferences.Editor
			spfEditor;

	/**
	 * Passed to GridAdapter as its mode argument when the frame grid is built.
	 */
	private static final int MODE_FRAME = 3;

	/**
	 * Read from preferences in initializeViews with a default of 1, the same frame value
	 * MainActivity writes on launch.
	 */
	int
			selectedFrame;

	RecyclerView
			frameRecycler;

	GridLayoutManager
			gridLayoutManager;

	GridAdapter
			gridAdapter;

	Bitmap
			shapeMask;

	/**
	 * Preference key set to true when the user taps yes; MainActivity reads it on create to choose
	 * the larger rate threshold.
	 */
	private String
			ratedSP = "RATED_SP";

	// Shows the rate dialog once the shared action counter reaches its threshold
	public void checkCount(int count) {
		// A count of 0 also adds one to the shared counter when still under the threshold; any
		// other value only checks. Example: counter 14 and countTop 14 shows the dialog, while
		// counter 13 with count 0 becomes 14 and shows nothing yet.
		if (MainActivity.counter >= MainActivity.countTop) {
			showRateDialog();
		} else {
			if (count == 0) {
				MainActivity.counter++;
			}
		}
	}

	private void showRateDialog() {

		// Resetting first means the dialog returns only after the counter climbs back up to
		// countTop.
		MainActivity.counter = 0;

		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background lets the dialog_rate layout draw its own shape without
		// the default dialog frame.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.dialog_rate);

		TextView dialogText = dialog.findViewById(R.id.dialog_text);
		dialogText.setText(getString(R.string.rate_dialog_text));

		Button yes_button = dialog.findViewById(R.id.dialog_button_yes);
		yes_button.setBackgroundResource(R.drawable.btn_empty);
		yes_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Persisting the flag makes MainActivity choose a threshold of 40 to 45 on later
				// launches.
				spfEditor.putBoolean(ratedSP, true);
				spfEditor.apply();

				//get one more time a random setting
				MainActivity.countTop = new Random().nextInt(6) + 40;

				Uri uri = Uri.parse(getString(R.string.link_to_app));
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				// The store page opens only when some activity can handle the link; otherwise the
				// dialog stays open and a toast is shown.
				if (getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
					dialog.dismiss();
					startActivityForResult(intent, 1234);
				} else {
					Toast.makeText(getApplicationContext(), "Rate not available.", Toast.LENGTH_SHORT).show();
				}
			}
		});

		Button no_button = dialog.findViewById(R.id.dialog_button_no);
		no_button.setBackgroundResource(R.drawable.btn_empty);
		no_button.setOnClickListener(new View.OnClickListener() {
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
		setContentView(R.layout.activity_frame_edit);

		// Must run before initBannerAM, which relies on BannerHolder being assigned here.
		initializeViews();

		// Creates the shared ad manager when this screen is reached without one; the next check
		// binds this activity as listener whether the instance is new or existing.
		if (WebelinxAdManager.getInstance() == null) {
			new WebelinxAdManager(getApplicationContext(), false);
		}
		if (WebelinxAdManager.getInstance() != null) {
			WebelinxAdManager.getInstance().setAdManagerListener(this);
		}

		initBannerAM();

		// Passing 1 lets opening this screen trigger the dialog without adding to the counter.
		checkCount(1);
	}

	private void initBannerAM() {
		// With a manager present the banner view is added straight into the holder; with none,
		// nothing gets added.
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
		// Static flag shared by the activities, false while paused and set back to true in
		// onResume.
		WebelinxAdManager.inApp = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume picks up any change made to ImageSave while another screen was
		// on top.
		setImages();
		if(gridAdapter != null) {
			gridAdapter.setItemClickListener(this);
		}
		WebelinxAdManager.inApp = true;

		if (WebelinxAdManager.getInstance() != null) {
			WebelinxAdManager.getInstance().setAdManagerListener(this);
		}

		// The banner is rebuilt here only when the holder reference is null.
		if (BannerHolder == null) {
			BannerHolder = findViewById(R.id.BannerHolder);
			BannerHolder.removeAllViews();
			if (WebelinxAdManager.getInstance() != null) {
				BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
			}
		}
	}

	private void initializeViews() {

		BannerHolder = findViewById(R.id.BannerHolder);

		backBtn = findViewById(R.id.back_button);
		backBtn.setOnClickListener(this);
		nextBtn = findViewById(R.id.next_button);
		nextBtn.setOnClickListener(this);

		adHolder = findViewById(R.id.adHolder);

		typeface = Typeface.createFromAsset(
				getAssets(),
				getString(R.string.typeface_name));

		titleText = findViewById(R.id.title_text);
		titleText.setTypeface(typeface);

		previewBackground = findViewById(R.id.preview_background);
		previewSticker = findViewById(R.id.preview_sticker);
		previewFrame = findViewById(R.id.preview_frame);
		previewGlow = findViewById(R.id.preview_glow);

		spf = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
		spfEditor = spf.edit();
		selectedFrame = spf.getInt(getString(R.string.SELECTED_FRAME_KEY), 1);

		frameRecycler = findViewById(R.id.frame_recycler);

		gridAdapter = new GridAdapter(this, this, MODE_FRAME, selectedFrame);
		frameRecycler.setAdapter(gridAdapter);

		// Three columns: ad items span 2 and grid items 1, so a row holding an ad has one column
		// left for a frame.
		gridLayoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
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
		frameRecycler.setLayoutManager(gridLayoutManager);
		frameRecycler.setItemAnimator(new DefaultItemAnimator());

		spfEditor.apply();
	}

	private void setImages() {
		// Each layer bitmap comes from the ImageSave singleton, so this screen shows whatever the
		// other editing steps stored there.
		shapeMask = ImageSave.getInstance().getShape();
		previewBackground.setImageBitmap(ImageSave.getInstance().getImageBg());
		previewFrame.setImageBitmap(ImageSave.getInstance().getImageFrame());
		previewSticker.setImageBitmap(ImageSave.getInstance().getImageSticker());
		previewGlow.setImageBitmap(ImageSave.getInstance().getImageGlow());
	}

	@Override
	public void onClick(View v) {
		// Both buttons add one to the shared counter after navigating; back goes through
		// onBackPressed, which may show an ad first.
		switch (v.getId()) {
			case R.id.back_button:
				onBackPressed();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				MainActivity.counter++;
				break;
			case R.id.next_button:
				startActivity(new Intent(this, StickerEditActivity.class));
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				MainActivity.counter++;
				break;
		}
	}

	@Override
	public void listViewClickListener(View view, int position) {
		// The adapter position doubles as the frame index for ImageSave and preferences; it is set
		// before getImageFrame is read below.
		ImageSave.getInstance().setImageFrame(position);
		spfEditor.putInt(getString(R.string.SELECTED_FRAME_KEY), position);
		// commit writes synchronously, so the stored index is on disk before the next screen can
		// read it.
		spfEditor.commit();
		gridAdapter.setItemSelected(position);
		previewFrame.setImageBitmap(ImageSave.getInstance().getImageFrame());
		// Each pick adds one to the counter and may show the rate dialog.
		checkCount(0);
	}

	@Override
	public void onBackPressed() {
		// When showAd returns true, the adHolder overlay stays up for loading_ads_time ms, ticking
		// every 400 ms with no work per tick, before the ad is shown; finishing then waits for
		// onInterstitialClose.
		if (WebelinxAdManager.getInstance() != null
				&& WebelinxAdManager.getInstance().showAd(getString(R.string.Ad))) {
			adHolder.setVisibility(View.VISIBLE);
			CustomCDT adCDT = new CustomCDT(
					getResources().getInteger(R.integer.loading_ads_time),
					400) {
				@Override
				public void onTick(long millisUntilFinished) {
				}
				@Override
				public void onFinish() {
					adHolder.setVisibility(View.GONE);
					if (WebelinxAdManager.getInstance() != null) {
						WebelinxAdManager.getInstance().showAdNow(getString(R.string.Ad));
					}
				}
			};
			adCDT.start();
		} else {
			// No ad to show, so the screen closes at once.
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	}

	@Override
	public void onInterstitialClose(String tag) {
		// Only the close of the ad tagged with R.string.Ad finishes this screen; the tag match
		// ignores case.
		if(tag.equalsIgnoreCase(getString(R.string.Ad))) {
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	}

	@Override
	public void onInterstitialLoaded(String tag) {

	}

	@Override
	public void onInterstitialShow(String tag) {

	}

	@Override
	public void onNativeClicked() {

	}

	@Override
	public void onBannerClicked() {
		// A clicked banner is destroyed and replaced by a fresh one from the manager; the cast
		// expects the holder's first child to be an AdView.
		if(BannerHolder.getChildCount() > 0) {
			((AdView) BannerHolder.getChildAt(0)).destroy();
			BannerHolder.removeAllViews();
			if(WebelinxAdManager.getInstance() != null) {
				BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
			}
		}
	}

	@Override
	public void onNativeLoaded(UnifiedNativeAd unifiedNativeAd) {

	}

	@Override
	public void onBannerLoaded() {
		// Banner visibility follows load results: shown on load, hidden on failure below.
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
		// Destroys the banner AdView when the screen goes away.
		if (BannerHolder != null && BannerHolder.getChildCount() > 0) {
			((AdView) BannerHolder.getChildAt(0)).destroy();
		}
	}
}
