/*
 * Walks three screens in order. For each one, it lets the main looper and background loads run for
 * about three seconds, prints the visible list rows and draws the whole window into a PNG. The
 * cross-promo screen is started from the very intent the launcher's button recorded, so it gets
 * what a real tap would send. Native graphics mode lets the canvas draw real pixels.
 */
package com.ixtanor.aquarium;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtanor.aquarium.crosspromo.CrossPromoActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app under Robolectric as a user would: the launcher from the manifest's launch
 * intent, then the cross-promo and settings screens. It prints each screen's rows and saves what
 * it shows to target/screens/. Run it with the README's start command, not as part of the tests.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {
	@Test
	public void run() throws Exception {
		Activity launcher = launch();
		show("launcher", launcher, launcher.findViewById(R.id.list));
		launcher.findViewById(R.id.btnViewMyOtherApps).performClick();
		// Robolectric only records the started intent, so it is taken from the shadow application
		// and started by hand.
		Intent other = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		CrossPromoActivity crossPromo = start(CrossPromoActivity.class, other);
		show("cross-promo", crossPromo, crossPromo.getListView());
		AquariumPreferenceActivity settings = start(AquariumPreferenceActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AquariumPreferenceActivity.class));
		show("settings", settings, settings.getListView());
	}

	/** Gives the promo download and the icon loads a few seconds to arrive. */
	private static void settle() throws InterruptedException {
		// 30 rounds of a real 100 ms sleep, which gives background threads wall time, each
		// followed by a 100 ms advance of the main looper so that posted and delayed work runs:
		// about 3 s in all.
		for (int i = 0; i < 30; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	private static void show(String name, Activity activity, ListView list) throws Exception {
		settle();
		System.out.println("== " + name + ": " + activity.getClass().getSimpleName());
		// Only rows the list has laid out are children, so rows below the screen are not printed.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView title = list.getChildAt(i).findViewById(R.id.title);
			// Custom rows use R.id.title and plain preference rows use the framework's
			// android.R.id.title; a row with neither prints empty.
			if (title == null) {
				title = list.getChildAt(i).findViewById(android.R.id.title);
			}
			System.out.println("  " + (title == null ? "" : title.getText()));
		}
		View root = activity.getWindow().getDecorView();
		// The decor view must already be laid out, since a zero width or height makes createBitmap
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		// The folder is made relative to the working directory.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("  screen saved to " + file);
	}
}
