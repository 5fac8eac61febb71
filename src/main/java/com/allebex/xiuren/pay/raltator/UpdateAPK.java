/*
 * Downloads a file from a URL into an external-storage cache folder on a background thread, shows
 * progress in the host activity's views, then opens it with the APK MIME type and finishes the
 * activity. The constructor binds the progress bar, percent text and stop button, and shows the
 * update panel. check() then posts NET_ERR to the caller's Handler or starts the download. The
 * worker thread writes 1 KB chunks and posts UPDATA to the internal handler after each one, so
 * drawing happens on the main thread. It also polls the static isClose flag that the stop button
 * sets, and stopping posts STOP_UPDATE to the caller's Handler.
 */
package com.allebex.xiuren.pay.raltator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.Log;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.allebex.xiuren.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * ApkUpdate工具类,根据传入一个远程的地址，下载apk文件到缓存目录，并调用安装
 */

public class UpdateAPK implements View.OnClickListener{
	private final static String TAG = "AutoUpdate";// 应用程序Log标记

	/**
	 * Ends in a slash; file names are appended directly to it.
	 */
	private String cacheFilePath;
	public Activity activity = null;

	// 下载状态
	public static final int STOP_UPDATE =20001;
	public static final int NET_ERR = 20002;
	public static final int DOWN_FINISH =20003;

	/**
	 * Written by the worker thread and read by the main-thread handler to draw progress.
	 */
	private long totalLength; // 总长度
	private long length = 0; // 当前接收长度
	private final static int UPDATA = 1; // 下载
	private Handler mHandler;
	/**
	 * Static, so shared by every instance; reset to false when a download starts and set true by
	 * the stop button.
	 */
	public static boolean isClose = false;

	public int versionCode = 0;
	public String versionName = "";
	public String strURL;
	private ProgressBar pb;
	private TextView num;
	private String fileNa = "";

	/**
	 * The activity's layout must contain progress, progressNum, stopUpdate and updateL; the two
	 * calls on found views below throw if stopUpdate or updateL is missing.
	 */
	public UpdateAPK(Activity activity, String url, Handler h) {
		super();
		this.activity = activity;
		this.mHandler = h;
		pb = (ProgressBar) activity.findViewById(R.id.progress);
		num = (TextView) activity.findViewById(R.id.progressNum);
		activity.findViewById(R.id.stopUpdate).setOnClickListener(this);
		activity.findViewById(R.id.updateL).setVisibility(View.VISIBLE);
		this.strURL = url;
		cacheFilePath = Environment.getExternalStorageDirectory() + "/raltator/apk/";
	}

	public void check() {
		if (!UpdateAPK.isNetworkAvailable(activity)) {
			mHandler.sendEmptyMessage(NET_ERR);
		} else {
			downloadTheFile(strURL);
		}
	}

	// 检查网络是否可用
	public static boolean isNetworkAvailable(Context ctx) {
		boolean result = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			result = networkInfo != null && networkInfo.isConnected();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	private void downloadTheFile(final String strPath) {
		// Takes the text after the last slash of strURL, e.g. .../app-2.apk gives app-2.apk; a URL
		// with no slash keeps the whole string, since lastIndexOf gives -1 and -1 + 1 is 0.
		fileNa = strURL.substring(strURL.lastIndexOf("/") + 1, strURL.length());

		try {
			new Thread(new Runnable() {
				public void run() {
					try {
						// Clears files left in the cache folder before fetching.
						deleteAllFile(cacheFilePath);
						doDownloadTheFile(strPath);
					} catch (Exception ex) {
						Log.e(TAG, ex.getMessage(), ex);
					}
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(NET_ERR);
		}
	}

	private void doDownloadTheFile(String strPath) throws Exception {
		// Only http and https URLs are downloaded; anything else just finishes the activity.
		if (URLUtil.isNetworkUrl(strPath)) {
			isClose = false;
			URL myURL = new URL(strPath);
			URLConnection conn = myURL.openConnection();
			conn.connect();
			InputStream is = conn.getInputStream();
			// URLConnection reports -1 when the server sends no length; the progress math divides
			// by this value.
			this.totalLength = conn.getContentLength();
			if (is == null) {
				throw new RuntimeException("stream is null");
			}
			File path = new File(cacheFilePath);
			if (!path.exists()) {
				path.mkdirs();
			}
			File myTempFile = new File(cacheFilePath + fileNa);
			FileOutputStream fos = new FileOutputStream(myTempFile);
			byte buf[] = new byte[1024];
			do {
				int numread = is.read(buf);
				if (numread <= 0) {
					break;
				}
				// 查看下载被关闭了
				if (isClose) {
					// On stop, closes both streams and returns without opening the file, so the
					// partial file stays in the cache folder.
					Log.e("isClose", "" + isClose);
					is.close();
					fos.close();
					return;
				}
				fos.write(buf, 0, numread);
				// Progress uses the file's size on disk after each write rather than a running sum
				// of numread.
				this.length = myTempFile.length();
				// One message per chunk, so the views are updated on the main thread.
				handler.sendMessage(handler.obtainMessage(UPDATA));
			} while (true);
			// Reached only when read returns 0 or less, at end of stream; the file is opened
			// before the streams are closed.
			openFile(myTempFile);
			try {
				is.close();
				fos.close();
			} catch (Exception ex) {
				Log.e(TAG, "getDataSource() error: " + ex.getMessage(), ex);
			}

		} else {
			activity.finish();
		}
	}

	// 下载进度句柄
	Handler handler = new Handler() {

		// 处理接收到的消息
		@Override
		public void handleMessage(Message msg) {
			// 更新进度
			if (msg.what == UPDATA) {
				// Integer math: 512,000 of 1,024,000 bytes gives 51,200,000 / 1,024,000 = 50.
				pb.setProgress((int) (length * 100 / totalLength));
				String sizeText;
				if (totalLength / 1024f > 1000) {
					if (length / 1024f > 1000) {
						sizeText = String.format("%1$04.2f", length / 1048576f) + "MB" + "/" + String.format("%1$04.2f", totalLength / 1048576f) + "MB";
					} else
						sizeText = String.format("%1$04.2f", length / 1024f) + "KB" + "/" + String.format("%1$04.2f", totalLength / 1048576f) + "MB";
				} else
					sizeText = String.format("%1$04.2f", length / 1024f) + "KB" + "/" + String.format("%1$04.2f", totalLength / 1024f) + "KB";
				// Shows the same integer percent as the bar.
				num.setText("下载中......" + length * 100 / totalLength + "%");
			}
		}
	};

	/**
	 * Called from the worker thread; FLAG_ACTIVITY_NEW_TASK lets the viewer start as a separate
	 * task, and the host activity is finished right after.
	 */
	private void openFile(File f) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		String type = getMIMEType(f);
		intent.setDataAndType(Uri.fromFile(f), type);
		activity.startActivity(intent);
		activity.finish();
	}

	private String getMIMEType(File f) {
		return "application/vnd.android.package-archive";
	}

	/**
	 * Runs on a new thread and returns at once; removes only plain files directly inside filePath,
	 * not subfolders, and swallows any exception.
	 */
	public static void deleteAllFile(final String filePath) {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					File allFiles = new File(filePath);
					if (allFiles.exists()) {
						File[] items = allFiles.listFiles();
						for (int i = 0; i < allFiles.listFiles().length; i++) {
							if (items[i].isFile()) {
								items[i].delete();
							}
						}
					}
				} catch (Exception e) {
				}
			}
		});

		t.start();
	}

	/**
	 * Clears the cache folder first, then returns free external-storage bytes as available blocks
	 * times block size, e.g. 1000 blocks of 4096 bytes give 4,096,000; returns -1 when storage is
	 * not mounted.
	 */
	public long getSDSize() {
		deleteAllFile(cacheFilePath);
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			File sdcardDir = Environment.getExternalStorageDirectory();
			String sFile = sdcardDir.getPath();
			StatFs statFs = new StatFs(sFile);
			long availableBlocks = (long) statFs.getAvailableBlocks();
			long blockSize = statFs.getBlockSize();
			return availableBlocks * blockSize;
		} else
			return -1;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.stopUpdate:
			// The worker sees the flag only after its next read returns data.
			isClose = true;
			activity.findViewById(R.id.updateL).setVisibility(View.INVISIBLE);
			mHandler.sendEmptyMessage(STOP_UPDATE);
			break;

		default:
			break;
		}
		
	}
}
