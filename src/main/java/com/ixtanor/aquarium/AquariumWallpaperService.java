/*
 * Runs a live wallpaper that loops a frame animation from JPEG files kept in the app's private
 * files. While the first-run flag under Consts.VERSION is still true, each new engine starts a
 * ScaleAndCropTask. The task reports progress, errors and completion to this service, which relays
 * them to every engine in _engines; success writes the flag as false, so later engines skip the
 * task. Each engine decodes one frame, draws it scaled to the surface from a Handler loop, and
 * then loads the next frame. Per-frame delays come from Consts.frameAnimationTimes for the
 * background chosen in shared preferences, and drawing stops while the surface is hidden or
 * destroyed.
 */
package com.ixtanor.aquarium;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;
import android.widget.Toast;

import com.ixtanor.aquarium.scaleandcrop.ScaleAndCropTask;
import com.ixtanor.aquarium.scaleandcrop.ScaleAndCropTaskInterface;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class AquariumWallpaperService extends WallpaperService implements ScaleAndCropTaskInterface {
    /**
     * Every live engine is kept, and all task callbacks are routed to each of them.
     */
    private final List<WallpapperEngine> _engines = new ArrayList<WallpapperEngine>();
	@Override
	public Engine onCreateEngine() {
		// Engines remove themselves in onDestroy, so the list holds only live ones.
		WallpapperEngine engine = new WallpapperEngine();
		_engines.add(engine);
		return engine;
	}
	
    public class WallpapperEngine extends Engine{
    	/**
    	 * Public so the service can set it to null after a successful finish; it also stays null
    	 * on engines that found the frames already present.
    	 */
    	public ScaleAndCropTask scaleAndCropTask;
		private int screenHeight;
		private int screenWidth;
		private final Handler handler = new Handler();
		/**
		 * Does nothing until filesOnDevice is true. Exceptions from a draw are printed, not thrown
		 * into the Handler's looper, where an uncaught exception would end the process.
		 */
		private final Runnable drawRunner = new Runnable(){
			@Override
			public void run() {
				if(filesOnDevice){
					try {
						draw();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
		
		@SuppressWarnings("unused")
		private final Runnable drawStartDownloadRunner = new Runnable(){
			@Override
			public void run() {
				try {
					drawProgress(getString(R.string.app_files_scaleandcrop_pending),0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		
		private boolean visible = true;
		/**
		 * Becomes true once frames exist on disk, either at creation or through
		 * scaleAndCropFinished; it gates both drawRunner and draw.
		 */
		private Boolean filesOnDevice = false;
		/**
		 * Index of the frame to decode next; the file name uses this index plus one.
		 */
		private int currentFrame = 0;

		/**
		 * Holds the frame from the last prepareBitmap call, which the next drawPattern call draws.
		 */
		private Bitmap animationBitmap = null;
		private Paint paint;
		Boolean isFirstRun = true;
		
		/**
		 * Compared case-insensitively with "first", "second" and "third"; any other value leaves
		 * path null in prepareBitmap and maxFrame at 0 in drawPattern.
		 */
		private String selectedBackground = "first";
		
		public WallpapperEngine(){
			super();
			// The background is read here and read again each time the wallpaper becomes visible.
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AquariumWallpaperService.this);
			selectedBackground = preferences.getString("selected_background", "first");
			paint = new Paint();
            paint.setAntiAlias(true);
            // drawProgress reuses this paint and switches its style to FILL for text.
            paint.setColor(Color.argb(128,128,255,255));
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeWidth(10f);
    	}

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			try {
				// The flag stays true until scaleAndCropFinished writes false, so the task runs
				// again until a successful run has been recorded under this key.
				isFirstRun = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean(Consts.VERSION, true);
				if(isFirstRun){
					scaleAndCropTask = new ScaleAndCropTask();
					scaleAndCropTask.connect(AquariumWallpaperService.this);
					scaleAndCropTask.execute();
				}
				else{
					filesOnDevice = true;
					prepareBitmap();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void onDestroy() {
			// A running task is cancelled with interruption, and removing this engine from
			// _engines stops further task callbacks from reaching it.
			if (scaleAndCropTask != null && !scaleAndCropTask.isCancelled() && scaleAndCropTask.isRunning()) {
				scaleAndCropTask.cancel(true);
			}
			_engines.remove(this);
			super.onDestroy();
		}
		
		/**
		 * Decodes the frame at currentFrame into animationBitmap and returns how many milliseconds
		 * that took. It returns 0 and leaves the bitmap as it is when the background name is
		 * unknown. If opening the file fails, the error is printed and the previous bitmap stays.
		 */
		private long prepareBitmap() throws IOException{
			long milisStart = Calendar.getInstance().getTimeInMillis();
			InputStream animationStream = null;
			String path = null;
			try{
				if(selectedBackground.equalsIgnoreCase("first"))
					path = String.format(Locale.getDefault(),"anima%d_klatka%s.jpg",1,(currentFrame+1));
				if(selectedBackground.equalsIgnoreCase("second")){
					path = String.format(Locale.getDefault(),"anima%d_klatka%s.jpg",2,(currentFrame+1));
				}
				if(selectedBackground.equalsIgnoreCase("third")){
					path = String.format(Locale.getDefault(),"anima%d_klatka%s.jpg",3,(currentFrame+1));
				}
				if(path != null && path.length() > 0){
					animationStream= openFileInput(path);
					animationBitmap = BitmapFactory.decodeStream(animationStream);
				}
				else{
					return 0;
				}
			}
			catch (Exception e){
				e.printStackTrace();
			}
			finally{
	        	if(animationStream != null){
	        		try {
	        			animationStream.close();
	        		} catch (IOException e) {
	        			e.printStackTrace();
	        		}
	        	}
			}
			long milisEnd = Calendar.getInstance().getTimeInMillis();
			return milisEnd - milisStart;
		}
		
		/**
		 * Becoming visible posts an immediate draw and rereads the background, so a choice made in
		 * settings takes effect. Hiding removes the pending draw, which stops the loop.
		 */
		@Override
		public void onVisibilityChanged(boolean visible) {
			try {
				this.visible = visible;
				if(visible){
					handler.post(drawRunner);
					SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AquariumWallpaperService.this);
					selectedBackground = preferences.getString("selected_background", "first");
				}else{
					handler.removeCallbacks(drawRunner);
				}
			} catch (Exception e) {
			}
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			visible = false;
			handler.removeCallbacks(drawRunner);
		}

		/**
		 * These sizes set the destination rectangle in drawPattern and the text positions in
		 * drawProgress.
		 */
		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			screenWidth = width;
			screenHeight = height;
			super.onSurfaceChanged(holder, format, width, height);
		}
		
		private void draw(){
			if(filesOnDevice){
				SurfaceHolder holder = getSurfaceHolder();
				Canvas canvas = null;
				// Removing pending runs first keeps only one delayed draw chain alive, even when
				// draws are posted from several places.
				handler.removeCallbacks(drawRunner);
				try {
					canvas = holder.lockCanvas();
					if (canvas != null) {
						drawPattern(canvas);
					}
				} finally {
					if (canvas != null) {
						holder.unlockCanvasAndPost(canvas);
					}
				}
				if (visible){
					int backgroundIndex = 0;
					if(selectedBackground.equalsIgnoreCase("first"))
						backgroundIndex = 0;
					if(selectedBackground.equalsIgnoreCase("second")){
						backgroundIndex = 1;
					}
					if(selectedBackground.equalsIgnoreCase("third")){
						backgroundIndex = 2;
					}
					// Uses the delay for the frame drawPattern just advanced to. With every entry
					// at 80, the loop reposts roughly every 80 ms, since postDelayed takes
					// milliseconds.
					int toPost = Consts.frameAnimationTimes[backgroundIndex][currentFrame];
					handler.postDelayed(drawRunner, toPost);
				}
			}
		}
		@SuppressWarnings("deprecation")
		private void drawProgress(Object info,Integer progress){
			SurfaceHolder holder = getSurfaceHolder();
			if(holder != null){
				Canvas canvas = null;
				handler.removeCallbacks(drawRunner);
				try {
					canvas = holder.lockCanvas();
					if (canvas == null) {
						return;
					}
					paint.setStyle(Paint.Style.FILL);
					paint.setAntiAlias(true);
					canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
					String infoMessage = info.toString();
					paint.setTextSize(100);
					drawHvAlignedText(canvas, screenWidth/2, screenHeight/4, progress+"%", paint, Paint.Align.CENTER, TextVertAlign.Top);
					paint.setTextSize(20);
					drawHvAlignedText(canvas, (screenWidth/2), screenHeight/2, infoMessage, paint, Paint.Align.CENTER, TextVertAlign.Bottom);
				} finally {
					if (canvas != null) {
						holder.unlockCanvasAndPost(canvas);
					}
				}
			}
		}
		
		/**
		 * Advances currentFrame with wrap-around: for "first" the row has 34 entries, so maxFrame
		 * is 33 and frame 33 returns to 0. It then draws the bitmap decoded on the previous tick
		 * and decodes the frame for the new index. The image on screen therefore trails
		 * currentFrame by one, and decode time falls between ticks rather than before the draw.
		 */
		private void drawPattern(Canvas canvas) {
			Bitmap image = animationBitmap;
			int maxFrame = 0;
			if(selectedBackground.equalsIgnoreCase("first")){
				maxFrame = Consts.frameAnimationTimes[0].length-1;
			}
			if(selectedBackground.equalsIgnoreCase("second")){
				maxFrame = Consts.frameAnimationTimes[1].length -1;
			}
			if(selectedBackground.equalsIgnoreCase("third")){
				maxFrame = Consts.frameAnimationTimes[2].length -1;
			}
			if(currentFrame <maxFrame){
				currentFrame++;
			}
			else{
				currentFrame = 0;
			}
			// Null source rectangle and paint stretch the whole bitmap over the surface without
			// keeping its aspect ratio.
			Rect d =new Rect(0, 0, screenWidth, screenHeight);
			if(image != null){
				canvas.drawBitmap(image, null, d, null); 
			}
			try {
				prepareBitmap();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	@Override
    public void onCreate() {
        super.onCreate();
    }
	
	public enum TextVertAlign{
		Top, Middle, Baseline, Bottom
	}
	/**
	 * Top moves y down by -bounds.top so the text's top edge sits at y, and Bottom moves it so the
	 * bottom edge sits at y. Baseline leaves y as the baseline. Example: with bounds.top -70 and
	 * height 90, Top draws at y+70 and Bottom at y-20.
	 */
	private static void drawHvAlignedText(Canvas canvas, float x, float y, String text, Paint paint, Paint.Align horizAlign, TextVertAlign vertAlign)
	{
		paint.setTextAlign(horizAlign);
		Rect bounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), bounds);
		float Y = y;
		switch (vertAlign)
		{
		case Top: Y = y - bounds.top; break;
		case Middle: Y = y - bounds.top - bounds.height()/2; break;
		case Bottom: Y = y - (bounds.height() + bounds.top); break; 
		default: break;
		}
		canvas.drawText(text, x, Y, paint);
	}
	@Override
	public void scaleAndCropProgress(Integer progress) {
		for (WallpapperEngine engine : _engines) {
			engine.drawProgress(getString(R.string.app_files_scaleandcrop_pending), progress);
		}
	}
	@Override
	public void scaleAndCropError(String message) {
		Toast t = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG);
		t.show();
	}
	@Override
	public void scaleAndCropFinished(Boolean result) {
		if(result){
			for (WallpapperEngine engine : _engines) {
				engine.drawProgress(getString(R.string.app_files_scaleandcrop_finished), 100);
				try {
					engine.prepareBitmap();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			SharedPreferences.Editor edit = preferences.edit();
			edit.putBoolean(Consts.VERSION, false);
			edit.commit();
			for (WallpapperEngine engine : _engines) {
				engine.scaleAndCropTask = null;
				engine.filesOnDevice = true;
				engine.onVisibilityChanged(true);
			}
		}
		else{
			for (WallpapperEngine engine : _engines) {
				engine.drawProgress(getString(R.string.app_files_scaleandcrop_problem), 999);
			}
			Toast t = Toast.makeText(getApplicationContext(), getString(R.string.app_files_scaleandcrop_problem), Toast.LENGTH_LONG);
			t.show();
		}
	}
}
