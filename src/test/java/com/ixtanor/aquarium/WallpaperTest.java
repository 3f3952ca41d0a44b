/*
 * Drives the live wallpaper engine by hand. It finds the service the manifest registers for the
 * wallpaper interface, creates an engine, gives it a 320x470 surface and makes it visible, then
 * steps the main looper to watch frames advance. The first engine runs the frame preparation,
 * whose end shows as the Consts.VERSION preference turning false. The current frame index and
 * bitmap are read by reflection. Tests that change the static Consts.frameAnimationTimes restore
 * it in finally, because later tests share it.
 */
package com.ixtanor.aquarium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.ixtanor.aquarium.scaleandcrop.ScaleAndCropTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

public class WallpaperTest extends AppTest {
	private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	private static AquariumWallpaperService startService() throws Exception {
		String name = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentServices(new Intent(WallpaperService.SERVICE_INTERFACE), 0).get(0).serviceInfo.name;
		return Robolectric.setupService(Class.forName(name).asSubclass(AquariumWallpaperService.class));
	}

	private AquariumWallpaperService.WallpapperEngine showEngine() throws Exception {
		return showEngine(startService(), true);
	}

	/** Creates and shows an engine; until drawing is allowed, its surface gives no canvas. */
	private static AquariumWallpaperService.WallpapperEngine showEngine(AquariumWallpaperService service, boolean drawingAllowed) {
		AquariumWallpaperService.WallpapperEngine engine = (AquariumWallpaperService.WallpapperEngine) service.onCreateEngine();
		SurfaceHolder holder = engine.getSurfaceHolder();
		engine.onCreate(holder);
		// Format 0 at 320x470, the size the prepared frames are cropped to.
		engine.onSurfaceChanged(holder, 0, 320, 470);
		// Sets the framework's private mDrawingAllowed flag on WallpaperService.Engine; one test
		// flips it to true later to let drawing start.
		ReflectionHelpers.setField(WallpaperService.Engine.class, engine, "mDrawingAllowed", drawingAllowed);
		engine.onVisibilityChanged(true);
		return engine;
	}

	private static int frame(AquariumWallpaperService.WallpapperEngine engine) {
		// Reads the private field currentFrame by name.
		return ReflectionHelpers.getField(engine, "currentFrame");
	}

	/** Lets frames play for one round of the background and returns the highest frame index seen. */
	private static int playRound(AquariumWallpaperService.WallpapperEngine engine, int frames) {
		int highest = 0;
		for (int i = 0; i < frames; i++) {
			int before = frame(engine);
			// 80 ms of looper time must move exactly one frame, wrapping to 0 after the last; with
			// 34 frames, 33 is followed by 0.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(80));
			assertEquals((before + 1) % frames, frame(engine));
			highest = Math.max(highest, frame(engine));
		}
		// After a full round this is frames-1, which the tests assert.
		return highest;
	}

	@Test
	public void firstRunPreparesTheFramesAndLaterEnginesSkipIt() throws Exception {
		showEngine();
		// VERSION reads as true until preparation stores false.
		waitFor(() -> !preferences.getBoolean(Consts.VERSION, true));
		// The last frames of backgrounds one and two and the first of three, all cropped to the
		// 320x470 surface.
		for (String name : new String[] {"anima1_klatka34.jpg", "anima2_klatka36.jpg", "anima3_klatka1.jpg"}) {
			Bitmap frame = BitmapFactory.decodeFile(RuntimeEnvironment.getApplication().getFileStreamPath(name).getPath());
			assertEquals(320, frame.getWidth());
			assertEquals(470, frame.getHeight());
		}
		// An engine made after preparation starts no task.
		assertNull(showEngine().scaleAndCropTask);
	}

	@Test
	public void playsTheSelectedBackgroundAndStopsWhileHidden() throws Exception {
		AquariumWallpaperService.WallpapperEngine engine = showEngine();
		waitFor(() -> !preferences.getBoolean(Consts.VERSION, true));
		// Runs whatever the end of preparation posted before frames are counted.
		shadowOf(Looper.getMainLooper()).idle();
		// Background one has 34 frames, so the highest index is 33.
		assertEquals(33, playRound(engine, 34));
		Bitmap shown = ReflectionHelpers.getField(engine, "animationBitmap");
		assertEquals(320, shown.getWidth());

		engine.onVisibilityChanged(false);
		int hiddenAt = frame(engine);
		// While the engine is hidden, a full second of looper time leaves the frame where it was.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(hiddenAt, frame(engine));

		// commit writes at once; the engine picks up the second background, which has 36 frames,
		// when it becomes visible again.
		preferences.edit().putString("selected_background", "second").commit();
		engine.onVisibilityChanged(true);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(35, playRound(engine, 36));
	}

	@Test
	public void aPreviewOpenedDuringTheFirstRunLeavesBothEnginesPlaying() throws Exception {
		// One service with two engines, home and then a preview, each holding its own task.
		AquariumWallpaperService service = startService();
		AquariumWallpaperService.WallpapperEngine home = showEngine(service, true);
		ScaleAndCropTask homeTask = home.scaleAndCropTask;
		ScaleAndCropTask previewTask = showEngine(service, true).scaleAndCropTask;
		waitFor(() -> homeTask.getStatus() == AsyncTask.Status.FINISHED && previewTask.getStatus() == AsyncTask.Status.FINISHED);
		shadowOf(Looper.getMainLooper()).idle();
		// Home still plays all 34 frames after both tasks have finished.
		assertEquals(33, playRound(home, 34));
	}

	@Test
	public void progressBeforeTheSurfaceIsReadyIsSkippedAndPlayingStartsOnceItIs() throws Exception {
		// Two frames a background: each lock on a surface that is not ready waits 100 ms.
		int[][] frames = Consts.frameAnimationTimes.clone();
		for (int i = 0; i < frames.length; i++) {
			Consts.frameAnimationTimes[i] = Arrays.copyOf(frames[i], 2);
		}
		try {
			// With drawing off, progress updates during the run find no canvas.
			AquariumWallpaperService.WallpapperEngine engine = showEngine(startService(), false);
			ScaleAndCropTask task = engine.scaleAndCropTask;
			waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED);
			// Drawing is allowed only after the task finished, so playing must begin on the next
			// frame tick.
			ReflectionHelpers.setField(WallpaperService.Engine.class, engine, "mDrawingAllowed", true);
			int before = frame(engine);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(80));
			// With 2 frames, the index goes from 0 to 1 or from 1 back to 0.
			assertEquals((before + 1) % 2, frame(engine));
		} finally {
			System.arraycopy(frames, 0, Consts.frameAnimationTimes, 0, frames.length);
		}
	}

	@Test
	public void aFailedPreparationShowsTheProblem() throws Exception {
		int[] frames = Consts.frameAnimationTimes[0];
		// The extra slot names a frame the assets lack, anima1_klatka35.jpg with 34 frames, so
		// open throws and the preparation fails.
		Consts.frameAnimationTimes[0] = new int[frames.length + 1];
		try {
			showEngine();
			String problem = RuntimeEnvironment.getApplication().getString(R.string.app_files_scaleandcrop_problem);
			waitFor(() -> problem.equals(ShadowToast.getTextOfLatestToast()));
			// VERSION stays true, so the next run prepares the frames again.
			assertTrue(preferences.getBoolean(Consts.VERSION, true));
		} finally {
			Consts.frameAnimationTimes[0] = frames;
		}
	}
}
