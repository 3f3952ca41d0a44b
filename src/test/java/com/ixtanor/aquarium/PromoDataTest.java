/*
 * Covers how the promo set is kept. When none exists, the built-in set is written to the data
 * file. A set served over local HTTP is downloaded, saved and shown. The built-in list stays when
 * no server answers, and a new download becomes due after a day. The data file is read back with
 * Java serialization as a CrossPromoSet.
 */
package com.ixtanor.aquarium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtanor.aquarium.crosspromo.CrossPromoActivity;
import com.ixtanor.aquarium.crosspromo.CrossPromoConsts;
import com.ixtanor.aquarium.crosspromo.CrossPromoLogic;
import com.ixtanor.aquarium.crosspromo.CrossPromoSet;
import com.sun.net.httpserver.HttpServer;

import promo.PromoServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Date;

public class PromoDataTest extends AppTest {
	/**
	 * The app-storage file the logic serializes the set into; the first test expects it to be
	 * absent when the test begins.
	 */
	private final File setData = RuntimeEnvironment.getApplication().getFileStreamPath(CrossPromoConsts.dataFilename);

	private CrossPromoSet readSetData() throws Exception {
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(setData))) {
			return (CrossPromoSet) in.readObject();
		}
	}

	private static Drawable iconOfRow(ListView list, int row) {
		// Lays the rows out again on every call, since the icons change as loads finish.
		shadowOf(list).populateItems();
		return ((ImageView) list.getChildAt(row).findViewById(R.id.icon)).getDrawable();
	}

	@Test
	public void withNoSetTheBuiltInSetIsSavedAndReadBack() throws Exception {
		assertFalse(setData.exists());
		// Launching alone is enough to write the set.
		launch();
		CrossPromoSet saved = readSetData();
		assertEquals(9, saved.launcher.size());
		// The built-in set has no download date, which makes a download due.
		assertNull(saved.downloadDate);
		assertEquals("Birds Live Wallpaper", CrossPromoLogic.getInstance().getCrossPromoSet().wall.get(0).title);
	}

	@Test
	public void servedSetIsDownloadedSavedAndShown() throws Exception {
		// Serves the files under stubs/promo-server on local port 8089. It is stopped in finally,
		// so later tests find no server there.
		HttpServer server = PromoServer.start(Paths.get("stubs/promo-server"), 8089);
		try {
			ListView list = launch().findViewById(R.id.list);
			// Three rows mean the served set has replaced the built-in nine.
			waitFor(() -> list.getAdapter().getCount() == 3);
			assertEquals("Reef Live Wallpaper", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
			waitFor(() -> iconOfRow(list, 0) instanceof BitmapDrawable && iconOfRow(list, 2) != null
					&& shadowOf(iconOfRow(list, 2)).getCreatedFromResId() == R.drawable.ico_hourglass);
			// Row 0's icon was decoded from its url into a bitmap 48 px wide.
			assertEquals(48, ((BitmapDrawable) iconOfRow(list, 0)).getBitmap().getWidth());
			CrossPromoSet saved = readSetData();
			assertEquals("Lagoon Live Wallpaper", saved.settings.get(0).title);
			assertNotNull(saved.downloadDate);
			// A fresh download date means no new download is due.
			assertFalse(CrossPromoLogic.getInstance().ifDownloadNewData());

			ListView wall = start(CrossPromoActivity.class, new Intent(RuntimeEnvironment.getApplication(), CrossPromoActivity.class)).getListView();
			// The wall screen opened afterwards shows the same three entries.
			assertEquals(3, wall.getCount());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void withTheServerDownTheBuiltInListStays() throws Exception {
		ListView list = launch().findViewById(R.id.list);
		// 25 rounds of a real 20 ms sleep plus 20 ms of looper time: about half a second for the
		// download attempt to fail.
		for (int i = 0; i < 25; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		assertEquals(9, list.getAdapter().getCount());
		// A failed download leaves no date behind, so one is still due.
		assertTrue(CrossPromoLogic.getInstance().ifDownloadNewData());
	}

	@Test
	public void aDownloadIsDueWithNoDateOrAfterADay() {
		CrossPromoLogic logic = CrossPromoLogic.getInstance();
		logic.initialize(CrossPromoConsts.appId, RuntimeEnvironment.getApplication());
		CrossPromoSet set = CrossPromoSet.initial(CrossPromoConsts.appId);
		logic.saveCrossPromoSet(set);
		// No date: due.
		assertTrue(logic.ifDownloadNewData());
		set.downloadDate = new Date(System.currentTimeMillis() - 23 * 3600 * 1000L);
		logic.saveCrossPromoSet(set);
		// 23 hours old: not due. At 25 hours it is due, so the limit lies between the two, at one
		// day.
		assertFalse(logic.ifDownloadNewData());
		set.downloadDate = new Date(System.currentTimeMillis() - 25 * 3600 * 1000L);
		logic.saveCrossPromoSet(set);
		assertTrue(logic.ifDownloadNewData());
	}
}
