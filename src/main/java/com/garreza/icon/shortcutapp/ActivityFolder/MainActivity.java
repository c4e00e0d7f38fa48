/*
 * Serves as the home screen and starting point for the editor screens, the more-apps entry and the
 * privacy policy page. Each create resets the shared rate-dialog counter, picks a random
 * threshold, writes default selections for every editing layer, initializes ImageSave and the
 * image loader, and makes sure the shared ad manager exists. A native ad, once received, replaces
 * the banner. Back goes through an exit interstitial: closing it sets a flag in a separate ".Exit"
 * preferences file, and the repeated back call then finishes, while onDestroy clears the flag
 * again.
 */
package com.garreza.icon.shortcutapp.ActivityFolder;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.garreza.icon.shortcutapp.CCFolder.ImageSave;
import com.garreza.icon.shortcutapp.ManagerFolder.WebelinxAdManager;
import com.garreza.icon.shortcutapp.PromoFolder.PromoWall;
import com.garreza.icon.shortcutapp.R;

import java.util.Random;

public class MainActivity
		extends
		AppCompatActivity
		implements View.OnClickListener,
		WebelinxAdManager.AdManagerListener {

	SharedPreferences
			spf;

	SharedPreferences.Editor
			spfEditor;

	ImageView predefinedBtn, customizeBtn, moreAppsBtn;

	RelativeLayout
			NativeHolder, BannerHolder;

	ImageLoader imageLoader;

	private String
			ratedSP = "RATED_SP";

	/**
	 * Parsed from the has_more_apps resource: 1 opens PromoWall, 2 opens the channel link, any
	 * other value makes the button do nothing.
	 */
	int
			moreAppsMode = 0;
	String
			channelLink = "";

	/**
	 * Static state read and changed by the editing screens to time the rate dialog; both are reset
	 * each time this activity is created.
	 */
	public static int
			countTop,
			counter;

	@Override
	protected void onPause() {
		super.onPause();
		WebelinxAdManager.inApp = false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		NativeHolder = findViewById(R.id.main_native_ad_holder);
		BannerHolder = findViewById(R.id.BannerHolder);

		initImageLoader();

		// The resource must hold an integer string, or parseInt throws and onCreate fails.
		moreAppsMode = Integer.parseInt(getString(R.string.has_more_apps));
		channelLink = getString(R.string.link_to_channel);

		predefinedBtn = findViewById(R.id.predefined_button);
		customizeBtn = findViewById(R.id.customize_button);
		moreAppsBtn = findViewById(R.id.btn_more_apps);

		predefinedBtn.setOnClickListener(this);
		customizeBtn.setOnClickListener(this);
		moreAppsBtn.setOnClickListener(this);

		spf = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
		spfEditor = spf.edit();

		counter = 1;
		Random random = new Random();

		// Threshold of actions before the rate dialog shows again; larger once the app was rated
		if (spf.getBoolean(ratedSP, false)) {
			countTop = random.nextInt(6) + 40;
		} else {
			// nextInt(6) yields 0 to 5, so unrated installs get a threshold of 11 to 16 and rated
			// ones 40 to 45; a draw of 3 here gives 14.
			countTop = random.nextInt(6) + 11;
		}

		// Every launch resets the selections to background 0, frame 1, glow 1, sticker 1 and shape
		// 0, so editing starts from these defaults.
		spfEditor.putInt(getString(R.string.SELECTED_BG_KEY), 0);
		spfEditor.putInt(getString(R.string.SELECTED_FRAME_KEY), 1);
		spfEditor.putInt(getString(R.string.SELECTED_GLOW_KEY), 1);
		spfEditor.putInt(getString(R.string.SELECTED_STICKER_KEY), 1);
		spfEditor.putInt(getString(R.string.SELECTED_SHAPE_KEY), 0);
		spfEditor.apply();

		// ImageSave is set up here, before any editing screen reads bitmaps from it.
		ImageSave.getInstance().initialize(getApplicationContext());

		if (WebelinxAdManager.getInstance() == null) {
			new WebelinxAdManager(getApplicationContext(), true);
		}
		if (WebelinxAdManager.getInstance() != null) {
			WebelinxAdManager.getInstance().setAdManagerListener(this);
			// The exit ad is requested on create so it can be shown when back is pressed.
			WebelinxAdManager.getInstance().loadUnityExitAd(this);
		}

		initBannerAM();

		privacyTxt = findViewById(R.id.privacyPolicy);
		privacyTxt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this,PrivacyPolicyActivity.class));
			}
		});
	}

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

	private void initImageLoader() {
		// Disk caching, exact stretched scaling and RGB_565 bitmaps (2 bytes per pixel rather than
		// 4 for ARGB_8888) apply to every image loaded without its own options.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheOnDisc()
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(defaultOptions)
				.memoryCache(new WeakMemoryCache())
				.build();

		imageLoader = ImageLoader.getInstance();
		// ImageLoader is a singleton that needs this init before other screens can display images
		// through it.
		imageLoader.init(configuration);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.predefined_button:
				startActivity(new Intent(this, PredefinedActivity.class));
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				break;
			case R.id.customize_button:
				startActivity(new Intent(this, MainEditActivity.class));
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				break;
			case R.id.btn_more_apps:
				if (moreAppsMode == 1) {
					startActivity(new Intent(this, PromoWall.class));
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				} else if (moreAppsMode == 2) {
					// Any exception, such as no app being able to open the link, is swallowed and
					// the button does nothing.
					try {
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse(getString(R.string.link_to_channel)));
						startActivity(i);
						overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					} catch (Exception e) {
						// Do nothing
					}
				}
				break;
		}
	}

	private TextView privacyTxt;

	@Override
	protected void onResume() {
		super.onResume();

		WebelinxAdManager.inApp = true;

		if (WebelinxAdManager.getInstance() != null) {
			WebelinxAdManager.getInstance().setAdManagerListener(this);
			// Requests a native ad on every resume; the result arrives in onNativeLoaded.
			WebelinxAdManager.getInstance().getNativeAd();
		}

		if (BannerHolder == null) {
			BannerHolder = findViewById(R.id.BannerHolder);
			BannerHolder.removeAllViews();
			if (WebelinxAdManager.getInstance() != null) {
				BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
		Runtime.getRuntime().gc();
		SharedPreferences exitSp = getApplicationContext().getSharedPreferences(getPackageName() + ".Exit",
				Context.MODE_PRIVATE);
		// Clearing the flag means the next launch shows the exit ad again on back.
		exitSp.edit().putBoolean("ExitAd", false).apply();
		if (BannerHolder != null && BannerHolder.getChildCount() > 0) {
			((AdView) BannerHolder.getChildAt(0)).destroy();
		}
		if(WebelinxAdManager.getInstance() != null) {
			WebelinxAdManager.getInstance().exitApp();
		}
	}

	@Override
	public void onBackPressed() {
		SharedPreferences exitSp = getApplicationContext().getSharedPreferences(getPackageName() + ".Exit",
				Context.MODE_PRIVATE);
		// Once the flag is set, back finishes. Otherwise a false return from showUnityAd finishes
		// at once, while true keeps the screen open until onInterstitialClose runs.
		if (exitSp.getBoolean("ExitAd", false)) {
			finish();
		} else {
			if (WebelinxAdManager.getInstance() != null && !WebelinxAdManager.getInstance().showUnityAd()) {
				finish();
			}
		}
	}

	@Override
	public void onInterstitialClose(String tag) {
		// After the exit ad closes, the flag is set and onBackPressed runs again, this time taking
		// the finish branch.
		if (tag.equalsIgnoreCase(getString(R.string.ExitAd))) {
			SharedPreferences exitSp =
					getApplicationContext().getSharedPreferences(getPackageName() + ".Exit", Context.MODE_PRIVATE);
			exitSp.edit().putBoolean("ExitAd", true).apply();
			onBackPressed();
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
		// Clicking the native ad requests a new one to take its place.
		if (WebelinxAdManager.getInstance() != null) {
			WebelinxAdManager.getInstance().getNativeAd();
		}
	}

	/**
	 * Once a native ad is shown, this stops onBannerLoaded from making the banner visible again.
	 */
	private boolean
			nativeLoaded = false;

	@Override
	public void onNativeLoaded(UnifiedNativeAd unifiedNativeAd) {
		if (unifiedNativeAd != null && NativeHolder != null) {
			nativeLoaded = true;
			BannerHolder.setVisibility(View.GONE);
			// Inflated with no parent; it is attached to NativeHolder below after its old children
			// are removed.
			UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.main_native_ad, null);
			adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
			adView.setMediaView(adView.findViewById(R.id.contentad_image));
			adView.setBodyView(adView.findViewById(R.id.contentad_body));
			adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
			((TextView) adView.getHeadlineView()).setText(reformatText(unifiedNativeAd.getHeadline(), 30));
			((TextView) adView.getBodyView()).setText(reformatText(unifiedNativeAd.getBody(), 90));
			((TextView) adView.getCallToActionView()).setText(reformatText(unifiedNativeAd.getCallToAction(), 15));
			// Binding the ad comes after its headline, media, body and call-to-action views are
			// registered and filled.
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
	 * Cuts text longer than limit to its first limit characters plus "..." and turns null into an
	 * empty string; text of exactly limit characters stays as is. Example: limit 15 turns "Install
	 * now for free" into "Install now for...".
	 */
	public CharSequence reformatText(CharSequence textToReformat, int limit) {
		if (textToReformat != null && textToReformat.length() > limit) {
			textToReformat = textToReformat.subSequence(0, limit) + "...";
		}
		return (textToReformat == null) ? "" : textToReformat;
	}

	@Override
	public void onBannerClicked() {
		// Replaces a clicked banner with a fresh one, as on the frame screen; the cast expects an
		// AdView as first child.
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
		// The banner shows only while no native ad has been displayed.
		if (BannerHolder != null && !nativeLoaded) {
			BannerHolder.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onBannerFailedToLoad() {
		if (BannerHolder != null) {
			BannerHolder.setVisibility(View.GONE);
		}
	}

}
