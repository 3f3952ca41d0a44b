// Stand-in for the Google Mobile Ads SDK's banner AdView: a plain view that a layout can hold.
// There is no ad network here, so a load fills nothing and the view stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Only the XML-inflation constructor; loadAd ignores requests.
 */
public class AdView extends View {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
	}
}
