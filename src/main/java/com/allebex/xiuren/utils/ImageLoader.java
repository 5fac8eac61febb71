/*
 * Loads images for ImageViews in three tiers: the shared soft-reference memory cache, then a file
 * in the FileCache directory named by MD5.digest of the url, then a network download into that
 * file. DisplayImage records the latest url for each view, then either shows a cached bitmap at
 * once or shows a placeholder and queues a PhotoLoader on the shared pool. PhotoLoader checks that
 * the view still wants its url before loading and again on the main thread before showing it, so a
 * recycled view never gets another url's image. While mActived is 0, new loads are skipped and
 * pending results are not shown.
 */
package com.allebex.xiuren.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import com.allebex.xiuren.Constants;
import com.allebex.xiuren.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步加载网络图片：先查内存缓存，再查 FileCache 目录下的文件，最后从网络下载；
 * 加载期间显示默认头像或默认图片
 */
public class ImageLoader {

	/** 内存缓存，所有加载器共用 */
	private static Map<String, SoftReference<Bitmap>> mMemoryCache = Collections
			.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
	/** 下载线程池，所有加载器共用 */
	static ExecutorService mExecutorService = Executors
			.newFixedThreadPool(Constants.THREADPOOLCOUNT);

	/** 每个ImageView当前要显示的url，列表项复用时以最后一次为准 */
	private Map<ImageView, String> mImageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	private File mCacheDir;
	private Handler mHandler = new Handler();
	private int mActived = 1;

	public ImageLoader(Context context) {
		mCacheDir = new FileCache(context).getCacheFilePath();
	}

	/**
	 * 1 可以加载，0 暂停加载（界面不在前台时）
	 */
	public void setActived(int actived) {
		mActived = actived;
	}

	/**
	 * 显示图片，type 为 "avatar"（或 "avator"）时显示默认头像，"album" 时显示默认相册，其余显示默认图片
	 */
	public void DisplayImage(String url, ImageView imageView, String type) {
		mImageViews.put(imageView, url);
		Bitmap bitmap = getMemoryBitmap(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		// Avatars are decoded to fit 160x160 and other images to fit 480x480.
		boolean avatar = "avatar".equals(type) || "avator".equals(type);
		if (avatar) {
			imageView.setImageResource(R.drawable.avatar_default);
		} else if ("album".equals(type)) {
			imageView.setImageResource(R.drawable.default_album);
		} else {
			imageView.setImageResource(R.drawable.pic_default);
		}
		// The placeholder is set before this return, so an empty url or a paused loader still
		// shows it.
		if (url == null || "".equals(url) || mActived == 0) {
			return;
		}
		mExecutorService.submit(new PhotoLoader(url, imageView, avatar ? 160 : 480));
	}

	static Bitmap getMemoryBitmap(String url) {
		SoftReference<Bitmap> reference = mMemoryCache.get(url);
		// The soft reference may have been cleared under memory pressure, which reads as a miss.
		return reference == null ? null : reference.get();
	}

	/**
	 * 从缓存文件或网络取得图片（在后台线程调用），失败时返回null
	 */
	static Bitmap loadBitmap(File cacheDir, String url, int size) {
		File file = new File(cacheDir, MD5.digest(url));
		File temp = null;
		try {
			if (!file.exists()) {
				// 先写临时文件再改名，同一url的并发加载不会读到写了一半的文件
				temp = File.createTempFile(file.getName(), null, cacheDir);
				InputStream is = new URL(url).openConnection().getInputStream();
				OutputStream os = new FileOutputStream(temp);
				byte[] buffer = new byte[1024];
				int len;
				while ((len = is.read(buffer)) != -1) {
					os.write(buffer, 0, len);
				}
				os.close();
				is.close();
				temp.renameTo(file);
			}
		} catch (Exception e) {
			// The partial temp file is removed and the cache file is never created, so the next
			// call tries the download again.
			if (temp != null) {
				temp.delete();
			}
			return null;
		}
		Bitmap bitmap = Utils.getBitmap(file.getPath(), size, size);
		if (bitmap == null) {
			// A file that cannot be decoded is deleted, so the next request downloads it afresh.
			file.delete();
		} else {
			// The cache is keyed only by url, so a later request for the same url at another size
			// gets this bitmap.
			mMemoryCache.put(url, new SoftReference<Bitmap>(bitmap));
		}
		return bitmap;
	}

	class PhotoLoader implements Runnable {
		private String url;
		private ImageView imageView;
		private int size;

		PhotoLoader(String url, ImageView imageView, int size) {
			this.url = url;
			this.imageView = imageView;
			this.size = size;
		}

		@Override
		public void run() {
			// Skips the load if the loader was paused or the view was reassigned to another url
			// before this task ran.
			if (mActived == 0 || !url.equals(mImageViews.get(imageView))) {
				return;
			}
			final Bitmap bitmap = loadBitmap(mCacheDir, url, size);
			if (bitmap == null) {
				return;
			}
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// 列表项已复用给别的url时不再显示
					if (mActived == 1 && url.equals(mImageViews.get(imageView))) {
						imageView.setImageBitmap(bitmap);
					}
				}
			});
		}
	}
}
