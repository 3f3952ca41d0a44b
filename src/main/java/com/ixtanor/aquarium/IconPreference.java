/*
 * A preference row using the icon_preference layout, with an optional main icon and an optional
 * ad-marker image. setIconPref stores both drawables and calls notifyChanged so the row is bound
 * again, and onBindView then shows or hides each image according to whether its drawable is set.
 */
package com.ixtanor.aquarium;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class IconPreference extends Preference {
	private Drawable icon = null;
	private Drawable markerAd = null;
	/**
	 * Each constructor sets the same layout, so rows built in code and rows inflated from XML look
	 * the same.
	 */
	public IconPreference(Context context) {
		super(context);
		setLayoutResource(R.layout.icon_preference);
	}

	public IconPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayoutResource(R.layout.icon_preference);
	}

	public IconPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setLayoutResource(R.layout.icon_preference);
	}


	/**
	 * A null drawable hides its image view with GONE instead of leaving an empty slot, and a
	 * drawable shows it again. Layouts without those ids are skipped.
	 */
	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		ImageView image = (ImageView) view.findViewById(R.id.icon);
		if (image != null) {
			if (icon != null) {
				image.setImageDrawable(this.icon);
				image.setVisibility(View.VISIBLE);
			} 
			else {
				image.setVisibility(View.GONE);
			}
		}
		ImageView markerAdImg = (ImageView) view.findViewById(R.id.markerAd);
		if (markerAdImg != null) {
			if (markerAd != null) {
				markerAdImg.setImageDrawable(this.markerAd);
				markerAdImg.setVisibility(View.VISIBLE);
			} 
			else {
				markerAdImg.setVisibility(View.GONE);
			}
		}
	}
	
	
	/**
	 * Either argument may be null to hide that image; the change appears at the next bind, which
	 * notifyChanged requests.
	 */
	public void setIconPref(Drawable icon, Drawable markerAd){
		this.icon = icon;
		this.markerAd = markerAd;
		notifyChanged();
	}
}
