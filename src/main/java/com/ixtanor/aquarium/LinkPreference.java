/*
 * Renders one promo link as a preference row with the icon_preference layout. The setters only
 * store values: onBindView reads the icon url and drawable id each time the row is bound, and
 * onClick reads the url when the row is tapped. They must therefore be called before the row is
 * shown or clicked.
 */
package com.ixtanor.aquarium;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Preference row for one promo entry: its icon (from the icon url through the image loader when
 * set, else the local drawable) and its label. A click opens the url.
 */
public class LinkPreference extends Preference {
	private int iconId;
	private String iconUrl;
	private String url;

	public LinkPreference(Context context) {
		super(context);
		// The layout must hold a view with id icon, or onBindView fails on the cast or on the null
		// view.
		setLayoutResource(R.layout.icon_preference);
	}

	public void setIconId(int iconId) {
		this.iconId = iconId;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public void setLabel(String label) {
		setTitle(label);
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		ImageView icon = (ImageView) view.findViewById(R.id.icon);
		// An empty url counts as unset, so the row falls back to iconId.
		if (iconUrl != null && iconUrl.length() > 0) {
			ImageLoader.getInstance().displayImage(iconUrl, icon);
		} else {
			icon.setImageResource(iconId);
		}
	}

	@Override
	protected void onClick() {
		getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
