/*
 * Launcher screen that lists promoted apps from the shared cross-promo set, opens a tapped entry's
 * link and shows a banner ad. Its set-wallpaper button loads an interstitial ad and then opens the
 * live wallpaper chooser. onCreate ties the activity to the CrossPromoLogic singleton, stores the
 * built-in set when none is loaded, and asks for a download when the data is missing or stale. A
 * finished download reaches refreshData, which rebuilds the list from the set's launcher entries.
 * The showWallpapers flag links the button click to the ad callbacks, so the chooser opens once,
 * after the ad closes or fails to load.
 */
package com.ixtanor.aquarium;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.ixtanor.aquarium.crosspromo.CrossPromoActivity;
import com.ixtanor.aquarium.crosspromo.CrossPromoItem;
import com.ixtanor.aquarium.crosspromo.CrossPromoListViewAdapter;
import com.ixtanor.aquarium.crosspromo.CrossPromoLogic;
import com.ixtanor.aquarium.crosspromo.CrossPromoRefreshable;
import com.ixtanor.aquarium.crosspromo.CrossPromoSet;

import java.util.List;

public class LanucherActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener, CrossPromoRefreshable {

	private ListView listView;
	private Button btnSetWallpaper;
	private Button btnViewMyOtherApps;
	private List<CrossPromoItem> rowItems;
	private CrossPromoLogic crossPromoLogic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.launcher_activity);

		// The list view is looked up before the logic is initialized because saving the initial
		// set below reads it back and calls refreshData on this activity, which sets the list
		// adapter.
		listView = (ListView) findViewById(R.id.list);
		btnSetWallpaper = (Button) findViewById(R.id.btnSetWallpaper);
		btnViewMyOtherApps = (Button) findViewById(R.id.btnViewMyOtherApps);
		
		String appId = "wp-aquarium";
		crossPromoLogic = CrossPromoLogic.getInstance();
		// Passing this activity makes it the singleton's context, so it receives refreshData calls
		// from later loads and downloads until another activity initializes the logic.
		crossPromoLogic.initialize(appId, this);
		
		if (crossPromoLogic.getCrossPromoSet() == null) {
			crossPromoLogic.saveCrossPromoSet(CrossPromoSet.initial(appId));
		}
		
		if (crossPromoLogic.ifDownloadNewData()) {
			crossPromoLogic.downloadData();
		}
		rowItems = crossPromoLogic.getCrossPromoSet().launcher;
		CrossPromoListViewAdapter adapter = new CrossPromoListViewAdapter(
				this, R.layout.custom_list_item, rowItems);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		btnSetWallpaper.setOnClickListener(this);
		btnViewMyOtherApps.setOnClickListener(this);
		
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitialunitid));
	
		mInterstitialAd.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {
				mInterstitialAd.show();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				switch (errorCode) {
				case AdRequest.ERROR_CODE_INTERNAL_ERROR:
					Toast.makeText(LanucherActivity.this,
							R.string.ToastInternalError, Toast.LENGTH_LONG)
							.show();
					break;
				case AdRequest.ERROR_CODE_INVALID_REQUEST:
					Toast.makeText(LanucherActivity.this,
							R.string.ToastInvalidRequest, Toast.LENGTH_LONG)
							.show();
					break;
				case AdRequest.ERROR_CODE_NETWORK_ERROR:
					Toast.makeText(LanucherActivity.this,
							R.string.ToastNetworkError, Toast.LENGTH_LONG)
							.show();
					break;
				case AdRequest.ERROR_CODE_NO_FILL:
					Toast.makeText(LanucherActivity.this,
							R.string.ToastNoFill, Toast.LENGTH_LONG)
							.show();
					break;
				}

				// A failed load still opens the chooser, so the click is not lost; clearing the
				// flag first keeps a later callback from opening it a second time.
				if (showWallpapers) {
					showWallpapers = false;
					showLiveWallpapers();
				}
			}

			@Override
			public void onAdOpened() {
			}

			@Override
			public void onAdLeftApplication() {
			}

			@Override
			public void onAdClosed() {
				if (showWallpapers) {
					showWallpapers = false;
					showLiveWallpapers();
				}
			}
		});

		mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Entries whose url is null or empty are ignored; any other url is handed to the system as
		// a view intent.
		if (rowItems.get(position).url != null
				&& rowItems.get(position).url.length() > 0) {
			Intent browserIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(rowItems.get(position).url));
			startActivity(browserIntent);
		}

	}
	
	@Override
	public void refreshData() {
		rowItems = crossPromoLogic.getCrossPromoSet().launcher;
		CrossPromoListViewAdapter adapter = new CrossPromoListViewAdapter(
				this, R.layout.custom_list_item, rowItems);
		listView.setAdapter(adapter);
	}

	/**
	 * Set by the wallpaper button and cleared by whichever ad callback opens the chooser; while
	 * false, the ad callbacks do not open it.
	 */
	private boolean showWallpapers = false;
	private InterstitialAd mInterstitialAd;
	private AdView mAdView;

	private void showLiveWallpapers() {
		Intent intent = new Intent();
		intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
		startActivity(intent);
	}

	private void viewMyOtherApps() {
		Intent crossPromoIntent = new Intent(LanucherActivity.this, CrossPromoActivity.class);
		startActivity(crossPromoIntent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Loading is asynchronous: onAdLoaded shows the ad, and the chooser opens from onAdClosed
		// or onAdFailedToLoad, not from here.
		case R.id.btnSetWallpaper:
			AdRequest adRequest = new AdRequest.Builder().build();
			mInterstitialAd.loadAd(adRequest);
			showWallpapers = true;
			break;
		case R.id.btnViewMyOtherApps:
			viewMyOtherApps();
			break;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
