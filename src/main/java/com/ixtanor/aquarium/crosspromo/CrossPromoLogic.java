/*
 * Process-wide holder of the cross-promo data: it keeps the current CrossPromoSet in memory,
 * persists it as a serialized object in a private app file, fetches fresh data through the
 * Retrofit service and configures the global image loader. initialize must run before any other
 * instance method, because they use the context and service it stores. Every successful read of
 * the file replaces the in-memory set and calls refreshData on the context when that context
 * implements CrossPromoRefreshable.
 */
package com.ixtanor.aquarium.crosspromo;

import android.content.Context;

import com.ixtanor.aquarium.R;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;

import retrofit.RestAdapter;

public class CrossPromoLogic {
	private static volatile CrossPromoLogic instance = null;
	private CrossPromoService service;
	private Context context;
	private CrossPromoSet set;
	private String appId;
	
	private CrossPromoLogic() {

	}
	
	/**
	 * Double-checked locking on a volatile field creates the single instance once, even under
	 * concurrent first calls.
	 */
	public static CrossPromoLogic getInstance() {
		if (instance == null) {
			synchronized (CrossPromoLogic.class) {
				if (instance == null) {
					instance = new CrossPromoLogic();
				}
			}
		}
		return instance;
	}

	public void initialize(String appId, Context context) {
		RestAdapter restAdapter = new RestAdapter.Builder()
				.setEndpoint(CrossPromoConsts.endpointUrl).build();
		service = restAdapter.create(CrossPromoService.class);
		this.appId = appId;
		this.context = context;
		// The image loader is a global singleton; its configuration is built from the context
		// passed here.
		ImageLoader.getInstance().init(getImageLoaderConfiguration());
	}

	public boolean refreshSet() {
		boolean result = false;
		// On a missing or unreadable file, or one that fails to deserialize, it returns false,
		// keeps the previous set and skips the refresh callback.
		try (FileInputStream fis = context
					.openFileInput(CrossPromoConsts.dataFilename)) {
			ObjectInputStream is = new ObjectInputStream(fis);
			CrossPromoSet set = (CrossPromoSet) is.readObject();
			is.close();
			this.set = set;
			if (context instanceof CrossPromoRefreshable) {
				CrossPromoRefreshable refreshable = (CrossPromoRefreshable) context;
				refreshable.refreshData();
			}
			result = true;
		} catch (IOException | ClassNotFoundException e) {
			
		}
		return result;
	}

	
    public boolean saveCrossPromoSet(CrossPromoSet set) {
		boolean result = false;
		try (FileOutputStream fos = context.openFileOutput(
					CrossPromoConsts.dataFilename, Context.MODE_PRIVATE)) {
			ObjectOutputStream os = new ObjectOutputStream(fos);
			os.writeObject(set);
			os.close();
			// Reading the file back makes the in-memory set the deserialized copy and triggers the
			// refresh callback; the return value reports only whether the write succeeded.
			refreshSet();
			result = true;
		} catch (IOException e) {
			
		}

		return result;
	}

	public CrossPromoSet getCrossPromoSet() {
		return set;
	}

	public void downloadData() {
		service.crossPromoAsync(appId,
				new CrossPromoCallback(this));
	}

	public Date lastDownloadDataTime() {
		return set.downloadDate;
	}

	// true when there is no data yet or the last download is older than one day
	public boolean ifDownloadNewData() {
		// Elapsed time is truncated to whole seconds before the comparison: 86400.9 s since the
		// download gives 86400, which is not over the limit, while 86401 s is.
		return set == null
				|| set.downloadDate == null
				|| (new Date().getTime() - set.downloadDate.getTime()) / 1000 > 86400;
	}

	private ImageLoaderConfiguration getImageLoaderConfiguration() {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LruMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024).memoryCacheSizePercentage(13)
				.diskCacheSize(50 * 1024 * 1024).diskCacheFileCount(100)
				.defaultDisplayImageOptions(getDisplayImageOptions())
				.writeDebugLogs().build();
		return config;
	}

	private DisplayImageOptions getDisplayImageOptions() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ico_hourglass).showImageForEmptyUri(R.drawable.ico_hourglass)
				.showImageOnFail(R.drawable.ico_hourglass).delayBeforeLoading(0)
				.cacheOnDisk(true).build();
		return options;
	}

}
