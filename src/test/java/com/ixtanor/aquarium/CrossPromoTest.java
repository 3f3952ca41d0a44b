/*
 * Checks the full-screen promo wall: the window flag, nine rows whose last has the expected title,
 * a tap on that row firing a view intent to its store url, and the close button finishing the
 * activity.
 */
package com.ixtanor.aquarium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtanor.aquarium.crosspromo.CrossPromoActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CrossPromoTest extends AppTest {
	@Test
	public void fullScreenWallRowsOpenUrlsAndCloseFinishes() {
		CrossPromoActivity activity = start(CrossPromoActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CrossPromoActivity.class));
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		ListView list = activity.getListView();
		// Lays out the rows so that getChildAt(8) exists.
		shadowOf(list).populateItems();
		assertEquals(9, list.getCount());
		assertEquals("Flowers Magic Touch!", ((TextView) list.getChildAt(8).findViewById(R.id.title)).getText().toString());
		// The view may be null here; position 8 with id 8 selects the last row.
		list.performItemClick(null, 8, 8);
		Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertTrue(view.getDataString().endsWith("flowersmagictouchfree"));
		activity.findViewById(R.id.btnClose).performClick();
		assertTrue(activity.isFinishing());
	}
}
