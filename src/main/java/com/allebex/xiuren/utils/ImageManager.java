package com.allebex.xiuren.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import java.io.File;

/**
 * 取得网络图片：已缓存时直接返回，否则返回null并在后台加载，加载完成后在主线程回调
 */
public class ImageManager {

	private File mCacheDir;
	private Handler mHandler = new Handler();

	public ImageManager(Context context) {
		mCacheDir = new FileCache(context).getCacheFilePath();
	}

	public Bitmap getBitmap(final String url, final ImageCallBack callBack) {
		Bitmap bitmap = ImageLoader.getMemoryBitmap(url);
		if (bitmap != null) {
			return bitmap;
		}
		ImageLoader.mExecutorService.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = ImageLoader.loadBitmap(mCacheDir, url, 480);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						callBack.imageLoad(bitmap);
					}
				});
			}
		});
		return null;
	}

	public interface ImageCallBack {
		public void imageLoad(Bitmap bitmap);
	}
}
