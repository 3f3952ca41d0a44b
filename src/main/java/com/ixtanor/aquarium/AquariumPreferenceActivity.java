/*
 * Builds the wallpaper's settings screen from an XML resource, then extends it in code with promo
 * link rows, a row that opens the developer's store page, and a trademark footer. A change
 * listener keeps the background list's summary in step with the chosen entry. An interstitial ad
 * is requested while the screen is built. Pressing back shows that ad if it has arrived, and
 * hiding the ad ends the activity; with no ad, back ends it at once. Cross-promo data is
 * initialized, seeded with an initial set when none is stored, and refreshed when due before its
 * items become rows.
 */
package com.ixtanor.aquarium;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.view.View;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.ixtanor.aquarium.crosspromo.CrossPromoItem;
import com.ixtanor.aquarium.crosspromo.CrossPromoLogic;
import com.ixtanor.aquarium.crosspromo.CrossPromoSet;

import java.util.List;

public class AquariumPreferenceActivity extends PreferenceActivity {
    /**
     * Set only by the load callback and null until an ad arrives, which is what makes back finish
     * directly.
     */
    private AppLovinAd currentAd;
	private IconPreference iconPreference;
    private AppLovinInterstitialAdDialog interstitialAd;
	/**
	 * Opens the fixed developer store link through whatever app handles VIEW intents for it;
	 * returning true marks the click as handled.
	 */
	private Preference.OnPreferenceClickListener otherFunnyClick = new Preference.OnPreferenceClickListener(){

		@Override
		public boolean onPreferenceClick(Preference preference) {
			String link = "https://play.google.com/store/apps/developer?id=Example+Developer";
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
			startActivity(browserIntent);
			return true;
		}
	};
	
	/**
	 * Maps the newly chosen stored value back to its display label so the summary shows the label
	 * and not the value. For example, a newValue of "second" matches entryValues[1], so the
	 * summary becomes entries[1]. Matching ignores case, and no match leaves an empty summary. It
	 * indexes entryValues by the length of entries, so both arrays must be the same length.
	 * Returning true lets the new value be saved.
	 */
	private Preference.OnPreferenceChangeListener selectBackgroundPreferenceListener = new Preference.OnPreferenceChangeListener(){

		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			String label = "";
			CharSequence[] entryValues = ((ListPreference)preference).getEntryValues();
			CharSequence[] entries = ((ListPreference)preference).getEntries();
			for(int i=0;i<entries.length;i++){
				CharSequence entry = entries[i];
				CharSequence value = entryValues[i];
				if(value.toString().equalsIgnoreCase(newValue.toString())){
					label = entry.toString();
					break;
				}
			}
			preference.setSummary(label);
			return true;
		}
	};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.wallpapper_settings);
        ListPreference listPreference = (ListPreference)this.getPreferenceScreen().findPreference("selected_background");
        // With no stored value yet, the first entry is selected so getEntry below has a label to
        // show.
        if(listPreference.getValue() == null){
        	listPreference.setValueIndex(0);
        }
        listPreference.setSummary(listPreference.getEntry());
        listPreference.setOnPreferenceChangeListener(selectBackgroundPreferenceListener);
        
        iconPreference = (IconPreference)findPreference("recommendedApps");
        // The recommended-apps row gets both its icon and the ad marker.
        iconPreference.setIconPref(this.getResources().getDrawable(R.mipmap.en_generic_rgb_wo_60), this.getResources().getDrawable(R.drawable.marker_ad));

		AppLovinSdk.initializeSdk(this);
        interstitialAd = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(this), this);
        // The loaded ad is only stored here; it is shown later, from onBackPressed.
        AppLovinSdk.getInstance(getApplicationContext()).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
			@Override
			public void adReceived(AppLovinAd ad) {
				currentAd = ad;
			}
			
			@Override
			public void failedToReceiveAd(int errorCode) {
			}
		});
	    // Closing the ad also closes the settings, matching the no-ad branch of onBackPressed.
	    interstitialAd.setAdDisplayListener(new AppLovinAdDisplayListener() {
			@Override
			public void adDisplayed(AppLovinAd appLovinAd) {
			}
			
			@Override
			public void adHidden(AppLovinAd appLovinAd) {
				finish();
			}
		});
	    
	    String appId = "wp-aquarium";
	    // initialize runs before any read of the set, and an initial set is saved when none exists
	    // so that settings can be read below.
	    CrossPromoLogic.getInstance().initialize(appId,this);
		
		if(CrossPromoLogic.getInstance().getCrossPromoSet() == null){
			CrossPromoLogic.getInstance().saveCrossPromoSet(CrossPromoSet.initial(appId));
		}
		
		// A download is requested only when ifDownloadNewData reports one is due.
		if(CrossPromoLogic.getInstance().ifDownloadNewData()){
			CrossPromoLogic.getInstance().downloadData();
		}
		
		List<CrossPromoItem> items = CrossPromoLogic.getInstance().getCrossPromoSet().settings;

		// Adds one LinkPreference per item, in list order, after the rows from XML.
		for(CrossPromoItem cpi : items){
				LinkPreference lp = new LinkPreference(this);
				lp.setIconId(cpi.ico_local);
				lp.setIconUrl(cpi.ico_url);
				lp.setLabel(cpi.title);
				lp.setUrl(cpi.url);
				this.getPreferenceScreen().addPreference(lp);
		}
		
		IconPreference otherFunnyScreen = new IconPreference(getApplicationContext());
		otherFunnyScreen.setSummary(R.string.download_for_free);
		otherFunnyScreen.setTitle(R.string.view_other_apps);
		otherFunnyScreen.setKey("otherFunnyApps");
		// A null marker makes IconPreference.onBindView hide the marker image for this row.
		otherFunnyScreen.setIconPref(getResources().getDrawable(R.mipmap.en_generic_rgb_wo_60), null);
		otherFunnyScreen.setOnPreferenceClickListener(otherFunnyClick);
		this.getPreferenceScreen().addPreference(otherFunnyScreen);
		
		// Added last, so the trademark category sits at the bottom of the screen.
		PreferenceCategory trademark = new PreferenceCategory(getApplicationContext());
		trademark.setKey("trademark");
		trademark.setLayoutResource(R.layout.textview_preferencecategory);
		trademark.setTitle(R.string.trade_mark);
		getPreferenceScreen().addPreference(trademark);
    }
    
    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }
    
    /**
     * With a loaded ad, back shows it and the activity stays open until adHidden calls finish;
     * without one, back finishes immediately.
     */
    @Override
    public void onBackPressed() {
        if (currentAd != null) {
        	interstitialAd.showAndRender(currentAd);
        } else {
            finish();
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
