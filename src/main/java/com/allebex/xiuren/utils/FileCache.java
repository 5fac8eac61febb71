/*
 * Chooses the image cache directory once, in the constructor. It uses the external path when
 * storage is mounted and the app's cache directory otherwise. If the external directory is missing
 * and cannot be created, it falls back to the app's cache directory.
 */
package com.allebex.xiuren.utils;

import android.content.Context;
import android.os.Environment;

import com.allebex.xiuren.Configurations;

import java.io.File;

/**
 * 图片缓存目录：有SD卡时为 SD卡 + Configurations.CACHE_DIRECTORY，否则为应用的缓存目录
 */
public class FileCache {
	private File mCacheDir;

	public FileCache(Context context) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			mCacheDir = new File(Environment.getExternalStorageDirectory(),
					Configurations.CACHE_DIRECTORY);
		} else {
			mCacheDir = context.getCacheDir();
		}
		// mkdirs runs only when the directory is missing.
		if (!mCacheDir.exists() && !mCacheDir.mkdirs()) {
			mCacheDir = context.getCacheDir();
		}
	}

	public File getCacheFilePath() {
		return mCacheDir;
	}
}
