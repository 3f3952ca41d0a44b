/*
 * Builds the rows of a promo list. For each position it reuses the recycled row the list passes
 * in, or else inflates the layout given at construction. It then fills that row's icon and title
 * from the item at the position.
 */
package com.ixtanor.aquarium.crosspromo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtanor.aquarium.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Binds each promo entry to a row of the given layout: its title, and its icon from ico_url
 * through the image loader when set, else the local drawable ico_local.
 */
public class CrossPromoListViewAdapter extends ArrayAdapter<CrossPromoItem> {
	/**
	 * ArrayAdapter does not expose its resource id, so the same layout is kept here for inflating
	 * every row; it must contain views with ids icon and title.
	 */
	private final int layout;

	public CrossPromoListViewAdapter(Context context, int layout, List<CrossPromoItem> items) {
		super(context, layout, items);
		this.layout = layout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(layout, parent, false);
		CrossPromoItem item = getItem(position);
		ImageView icon = (ImageView) row.findViewById(R.id.icon);
		// A recycled row may still be loading the icon of its previous item; cancelling first
		// keeps that late image from landing on this row.
		ImageLoader.getInstance().cancelDisplayTask(icon);
		if (item.ico_url != null && item.ico_url.length() > 0) {
			ImageLoader.getInstance().displayImage(item.ico_url, icon);
		} else {
			icon.setImageResource(item.ico_local);
		}
		((TextView) row.findViewById(R.id.title)).setText(item.title);
		return row;
	}
}
