/*
 * Runs off the main thread to turn every frame counted in Consts.frameAnimationTimes into a
 * screen-sized file, then reports back through the callback on the main thread. connect must be
 * called before execute, because doInBackground and the main-thread hooks both use the context and
 * callback fields it sets. On failure, the exception message is stored for onPostExecute to pass
 * on before it reports the result.
 */
package com.ixtanor.aquarium.scaleandcrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.DisplayMetrics;

import com.ixtanor.aquarium.Consts;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Prepares the animation frames: each source frame shipped in the assets is scaled to cover the
 * screen, cropped in the middle to the screen's size and written as JPEG into app storage under
 * the same name (anima{background}_klatka{frame}.jpg, both 1-based), reporting percent done.
 */
public class ScaleAndCropTask extends AsyncTask<Void, Integer, Boolean> {
	private Context context;
	private ScaleAndCropTaskInterface callback;
	private String error;

	/**
	 * The bound makes one object supply both assets and storage, and the callbacks.
	 */
	public <T extends Context & ScaleAndCropTaskInterface> void connect(T service) {
		this.context = service;
		this.callback = service;
	}

	public boolean isRunning() {
		// True from execute until the post-execute step is done; false before execute and once
		// finished.
		return getStatus() == Status.RUNNING;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		DisplayMetrics screen = context.getResources().getDisplayMetrics();
		// All frames of all backgrounds are counted first, so that progress is a share of the
		// whole job. With no frames, the loops never run and the division by total never happens.
		int total = 0;
		for (int[] frames : Consts.frameAnimationTimes) {
			total += frames.length;
		}
		int done = 0;
		try {
			for (int background = 0; background < Consts.frameAnimationTimes.length; background++) {
				for (int frame = 0; frame < Consts.frameAnimationTimes[background].length; frame++) {
					// Checked before each frame, so a cancel stops at a frame boundary; AsyncTask
					// then calls onCancelled instead of onPostExecute, so the callback hears
					// nothing.
					if (isCancelled()) {
						return false;
					}
					String name = String.format(Locale.US, "anima%d_klatka%d.jpg", background + 1, frame + 1);
					Bitmap source;
					try (InputStream in = context.getAssets().open(name)) {
						source = BitmapFactory.decodeStream(in);
					}
					// Taking the larger ratio makes the frame cover both screen sides. For
					// example, a 480x800 source on a 320x470 screen gives max(0.667, 0.5875) =
					// 0.667, so the frame is scaled to 320x533.
					float scale = Math.max((float) screen.widthPixels / source.getWidth(),
							(float) screen.heightPixels / source.getHeight());
					Bitmap scaled = Bitmap.createScaledBitmap(source, Math.round(source.getWidth() * scale),
							Math.round(source.getHeight() * scale), true);
					// The offsets split the overflow evenly. In the example, (533-470)/2 = 31 rows
					// are cut from the top and the x offset is 0.
					Bitmap cropped = Bitmap.createBitmap(scaled, (scaled.getWidth() - screen.widthPixels) / 2,
							(scaled.getHeight() - screen.heightPixels) / 2, screen.widthPixels, screen.heightPixels);
					// MODE_PRIVATE replaces any older file of that name, so a rerun overwrites the
					// frames.
					try (OutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE)) {
						cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
					}
					// Integer math: with total 70, the first frame reports 1*100/70 = 1 and the
					// last exactly 100.
					publishProgress(++done * 100 / total);
				}
			}
		} catch (IOException | RuntimeException e) {
			error = e.getMessage();
			return false;
		}
		return true;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		callback.scaleAndCropProgress(values[0]);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// On failure the error call comes first, then finished with false; the message may be null
		// if the exception carried none.
		if (!result) {
			callback.scaleAndCropError(error);
		}
		callback.scaleAndCropFinished(result);
	}
}
