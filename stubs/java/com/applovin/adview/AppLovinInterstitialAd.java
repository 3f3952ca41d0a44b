// Stand-in for the AppLovin SDK's interstitial factory. There is no ad network here, so its dialog
// shows nothing: showing an ad reports it displayed and at once hidden to the display listener.
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinInterstitialAd {
	/**
	 * The sdk and context are ignored here, unlike in the SDK.
	 */
	public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context context) {
		return new AppLovinInterstitialAdDialog() {
			private AppLovinAdDisplayListener listener;

			@Override
			public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
				this.listener = listener;
			}

			@Override
			public void showAndRender(AppLovinAd ad) {
				if (listener != null) {
					listener.adDisplayed(ad);
					listener.adHidden(ad);
				}
			}
		};
	}
}
