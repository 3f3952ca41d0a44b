/*
 * Exercises the launcher activity: its built-in nine-row list with local icons and a banner view,
 * row taps with and without a url, the set-wallpaper button and the link to the promo wall. Each
 * test starts from the fresh state AppTest sets up. Started intents are read back from the shadow
 * application in order.
 */
package com.ixtanor.aquarium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.ixtanor.aquarium.crosspromo.CrossPromoActivity;
import com.ixtanor.aquarium.crosspromo.CrossPromoConsts;
import com.ixtanor.aquarium.crosspromo.CrossPromoItem;
import com.ixtanor.aquarium.crosspromo.CrossPromoLogic;
import com.ixtanor.aquarium.crosspromo.CrossPromoSet;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

public class LauncherTest extends AppTest {
	/**
	 * Started intents queue here; each getNextStartedActivity removes the oldest and returns null
	 * once the queue is empty.
	 */
	private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

	@Test
	public void listsBuiltInRowsWithIconsAndABanner() throws Exception {
		LanucherActivity activity = launch();
		ListView list = activity.findViewById(R.id.list);
		shadowOf(list).populateItems();
		assertEquals(9, list.getCount());
		assertEquals("Galaxy and Space", ((TextView) list.getChildAt(2).findViewById(R.id.title)).getText().toString());
		ImageView icon = list.getChildAt(2).findViewById(R.id.icon);
		// Built-in rows show the local drawable, which the shadow records by resource id.
		assertEquals(R.drawable.space, shadowOf(icon.getDrawable()).getCreatedFromResId());
		assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
	}

	@Test
	public void rowTapOpensItsUrlAndARowWithoutUrlDoesNothing() throws Exception {
		// A set dated now counts as fresh, so launch shows it without downloading. The first row's
		// url is emptied to test the no-url tap.
		CrossPromoSet set = CrossPromoSet.initial(CrossPromoConsts.appId);
		set.downloadDate = new java.util.Date();
		set.launcher.get(0).url = "";
		CrossPromoLogic.getInstance().initialize(CrossPromoConsts.appId, RuntimeEnvironment.getApplication());
		// Saved through the logic before launch, so the launcher lists this set rather than the
		// built-in one.
		CrossPromoLogic.getInstance().saveCrossPromoSet(set);
		ListView list = launch().findViewById(R.id.list);
		list.performItemClick(null, 0, 0);
		// The tap on row 0, whose url is empty, started nothing.
		assertNull(app.getNextStartedActivity());
		list.performItemClick(null, 2, 2);
		Intent view = app.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		CrossPromoItem space = set.launcher.get(2);
		// The intent data is exactly the item's url.
		assertEquals(space.url, view.getDataString());
	}

	@Test
	public void setWallpaperShowsNoFillThenOpensTheChooserOncePerTap() throws Exception {
		LanucherActivity activity = launch();
		// Two taps, to show that each tap gives one chooser and one no-fill toast. The ad service
		// posts its no-fill to the main looper, which idle then runs.
		for (int tap = 0; tap < 2; tap++) {
			activity.findViewById(R.id.btnSetWallpaper).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(activity.getString(R.string.ToastNoFill), ShadowToast.getTextOfLatestToast());
			assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, app.getNextStartedActivity().getAction());
			// Null proves the same tap queued no second chooser.
			assertNull(app.getNextStartedActivity());
		}
	}

	@Test
	public void viewMyOtherAppsOpensCrossPromo() throws Exception {
		launch().findViewById(R.id.btnViewMyOtherApps).performClick();
		assertEquals(CrossPromoActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
	}
}
