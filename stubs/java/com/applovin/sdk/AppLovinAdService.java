// Stand-in for the AppLovin SDK's ad service. There is no ad network here: every load ends in
// the SDK's no-fill answer, posted to the main thread as the SDK does.
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

public class AppLovinAdService {
	/**
	 * The size is ignored here, unlike in the SDK.
	 */
	public void loadNextAd(AppLovinAdSize size, final AppLovinAdLoadListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.failedToReceiveAd(204); // the SDK's no-fill code
			}
		});
	}
}
