/*
 * Base of the app's Robolectric tests. Before each test it clears the promo logic singleton and
 * tears down the image loader, so no state carries over from an earlier test. Its helpers start
 * activities through the full lifecycle and pump the main looper while waiting for background
 * work.
 */
package com.ixtanor.aquarium;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.ixtanor.aquarium.crosspromo.CrossPromoLogic;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

/**
 * Starts each test as a new process would: no promo set in memory and no image loader set up.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	@Before
	public void newProcess() {
		// Nulls the static field named instance by reflection, so the next getInstance starts
		// fresh; renaming that field breaks every test.
		ReflectionHelpers.setStaticField(CrossPromoLogic.class, "instance", null);
		// The check keeps destroy from running on a loader that was never set up.
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().destroy();
		}
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup runs create, start, postCreate, resume and visible, so the views are laid out when
		// this returns.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Starts the activity that the manifest names for the launch intent, as a launcher would. */
	static LanucherActivity launch() throws ClassNotFoundException {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.ixtanor.aquarium");
		// Throws NullPointerException if the manifest has no launch entry for the package, and
		// ClassCastException if that activity is not a LanucherActivity.
		return start(Class.forName(intent.getComponent().getClassName()).asSubclass(LanucherActivity.class), intent);
	}

	/** Runs the main looper, as the system would, until the condition holds or 10 s pass. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		// Each round sleeps 20 ms of real time for background threads, then runs what the main
		// looper has queued. The check after the loop fails with "timed out" if the 10 s passed
		// first.
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", condition.getAsBoolean());
	}
}
