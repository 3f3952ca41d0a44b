/*
 * Opens the settings screen fresh before each test with its rows laid out. It then checks the
 * background list preference, the promo and link rows with their icons and intents, and what back
 * does with and without a loaded ad. row gives the preference at an adapter position; tap clicks a
 * position and returns the intent that click started, or null.
 */
package com.ixtanor.aquarium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.applovin.sdk.AppLovinAd;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class SettingsTest extends AppTest {
	private AquariumPreferenceActivity activity;
	private ListView list;

	@Before
	public void openSettings() {
		activity = start(AquariumPreferenceActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AquariumPreferenceActivity.class));
		list = activity.getListView();
		shadowOf(list).populateItems();
	}

	private Preference row(int position) {
		return (Preference) list.getAdapter().getItem(position);
	}

	private Intent tap(int position) {
		list.performItemClick(null, position, position);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void choosingABackgroundStoresItAndUpdatesTheSummary() {
		ListPreference background = (ListPreference) row(0);
		// The summary shows the entry for the stored background value.
		assertEquals("Coral reef", background.getSummary().toString());
		tap(0);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Index 2 stores the value "third", whose entry is "Night sea".
		dialog.getListView().performItemClick(null, 2, 2);
		// The preference posts the dismiss to a decor view that Robolectric never attaches.
		dialog.dismiss();
		// Runs the work the click and the dismiss posted before the stored value is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("third", PreferenceManager.getDefaultSharedPreferences(activity).getString("selected_background", null));
		assertEquals("Night sea", background.getSummary().toString());
	}

	@Test
	public void rowsShowRecommendedAppsLinksOtherAppsAndTrademark() {
		// 13 rows: background, the recommended-apps row, promo links from row 3, the other-apps
		// link at 11 and the trademark category at 12.
		assertEquals(13, list.getCount());
		View recommended = list.getChildAt(1);
		assertEquals(View.VISIBLE, recommended.findViewById(R.id.icon).getVisibility());
		// The markerAd view carries the ad badge drawable.
		assertEquals(R.drawable.marker_ad, shadowOf(((ImageView) recommended.findViewById(R.id.markerAd)).getDrawable()).getCreatedFromResId());
		assertEquals("Rose Magic Touch!", row(3).getTitle().toString());
		assertEquals(R.drawable.rose, shadowOf(((ImageView) list.getChildAt(3).findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
		Intent link = tap(3);
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertTrue(link.getDataString().endsWith("rosefree"));
		assertEquals(activity.getString(R.string.view_other_apps), row(11).getTitle().toString());
		// The other-apps row points at a store developer page.
		assertTrue(tap(11).getDataString().contains("/store/apps/developer?id="));
		assertTrue(row(12) instanceof PreferenceCategory);
		assertEquals(activity.getString(R.string.trade_mark), row(12).getTitle().toString());
	}

	@Test
	public void backClosesAtOnceWithNoAdAndWhenALoadedAdIsHidden() {
		// With no ad loaded, back finishes at once.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());

		AquariumPreferenceActivity withAd = start(AquariumPreferenceActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AquariumPreferenceActivity.class));
		// Setting currentAd by reflection makes back take the loaded-ad path. The interstitial
		// dialog under stubs reports the ad displayed and then hidden at once, and finishing must
		// follow.
		ReflectionHelpers.setField(withAd, "currentAd", new AppLovinAd() {
		});
		withAd.onBackPressed();
		assertTrue(withAd.isFinishing());
	}
}
