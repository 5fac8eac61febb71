/*
 * Holds process-wide state for the app: onCreate creates the Xiuren credential accessor, sets up
 * the global ImageLoader singleton and decodes default bitmaps from resources. Many public maps
 * from strings to SoftReference bitmaps act as memory caches that other code reads and fills
 * directly; getPhoneAlbum shows the pattern of checking a cache, decoding on a miss and storing
 * the result. initImageLoader is static and also fills the static mFileCache and mCacheDir, which
 * stay null until it has run.
 */
package com.allebex.xiuren;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.allebex.xiuren.ui.personal.BlogHelper;
import com.allebex.xiuren.utils.FileCache;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseApplication extends Application {
	public Bitmap mDefault_Wallpager;
	public Bitmap mDefault_TitleWallpager;
	public Bitmap mDefault_Avatar;
	public Bitmap mDefault_Photo;
	public String[] mWallpagersName;
	public String[] mPhotosName;
	public String[] mTitleWallpagersName;
	public String[] mAvatars;
	public Xiuren mXiuren;
	public AsyncRequest mAsyncRequest = new AsyncRequest();
	/**
	 * Values are soft references, so the garbage collector may clear a bitmap under memory
	 * pressure while its key stays in the map; readers must check get() for null.
	 */
	public HashMap<String, SoftReference<Bitmap>> mWallpagersCache = new HashMap<String, SoftReference<Bitmap>>();
	public HashMap<String, SoftReference<Bitmap>> mTitleWallpagersCache = new HashMap<String, SoftReference<Bitmap>>();
	public int mWallpagerPosition = 0;
	public HashMap<String, SoftReference<Bitmap>> mAvatarCache = new HashMap<String, SoftReference<Bitmap>>();
	public HashMap<String, SoftReference<Bitmap>> mDefaultAvatarCache = new HashMap<String, SoftReference<Bitmap>>();
	/* 表情 */
	public List<String> mFacesText = new ArrayList<String>();
	public HashMap<String, SoftReference<Bitmap>> mFaceCache = new HashMap<String, SoftReference<Bitmap>>();

	public HashMap<String, SoftReference<Bitmap>> mPhotoCache = new HashMap<String, SoftReference<Bitmap>>();
	public HashMap<String, SoftReference<Bitmap>> mHomeCache = new HashMap<String, SoftReference<Bitmap>>();

	public HashMap<String, SoftReference<Bitmap>> mPhoneAlbumCache = new HashMap<String, SoftReference<Bitmap>>();
	public Map<String, List<Map<String, String>>> mPhoneAlbum = new HashMap<String, List<Map<String, String>>>();

	/**
	 * Static and set only by initImageLoader, so null until the application's onCreate has called
	 * it.
	 */
	public static FileCache mFileCache;
	public static File mCacheDir;

	BlogHelper mBlogHelper;

	@Override
	public void onCreate() {
		super.onCreate();
		mXiuren = new Xiuren(this);
		// Application.onCreate runs before any activity is created, so the loader is configured
		// before screens first display images.
		initImageLoader(getApplicationContext());
		mDefault_Wallpager = BitmapFactory.decodeResource(getResources(),
				R.drawable.page_cover_default_background);
		mDefault_Avatar = BitmapFactory.decodeResource(getResources(),
				R.drawable.avatar_default);
		mDefault_Photo = BitmapFactory.decodeResource(getResources(),
				R.drawable.pic_default);

	}

	public static void initImageLoader(Context context) {
		// This configuration tuning is custom. You can tune every option, you
		// may tune some of them,
		// or you can create default configuration by
		// ImageLoaderConfiguration.createDefault(this);
		// method.

		mFileCache = new FileCache(context);
		mCacheDir = mFileCache.getCacheFilePath();

		// Defaults for display calls that pass no options of their own: scale exactly to the
		// target size, and cache in memory and on disk.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true)
				.cacheOnDisc(true).build();
		// Five loader threads at below-normal priority, a 10 MiB memory cache keeping one size per
		// image, and an LRU disk cache in mCacheDir limited to 50 MiB (52,428,800 bytes) or 1000
		// files, named by MD5. LIFO order loads the most recently requested image first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPoolSize(5).threadPriority(Thread.NORM_PRIORITY - 1)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCacheSize(10 * 1024 * 1024).discCacheSize(50 * 1024 * 1024)
				.discCacheFileCount(1000).discCache(new LruDiscCache(mCacheDir, new Md5FileNameGenerator(), 50 * 1024 * 1024, 1000))
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
				.defaultDisplayImageOptions(defaultOptions)
				.build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Returns the cached bitmap for a file path if its soft reference still holds one; otherwise
	 * decodes the file and caches the new result.
	 */
	public Bitmap getPhoneAlbum(String fileName) {
		if (mPhoneAlbumCache.containsKey(fileName)) {
			SoftReference<Bitmap> softReference = mPhoneAlbumCache
					.get(fileName);
			Bitmap bitmap = softReference.get();
			if (null != bitmap) {
				return bitmap;
			}
		}
		// decodeFile returns null for a file it cannot decode; that null is still cached, and
		// because its referent is null the next call decodes the file again.
		Bitmap bitmap = BitmapFactory.decodeFile(fileName);
		mPhoneAlbumCache.put(fileName, new SoftReference<Bitmap>(bitmap));
		return bitmap;
	}
}
