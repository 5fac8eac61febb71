/*
 * Downloads the new app package once in the background. It asks the version service for the
 * download address, streams the file into the external storage directory and reports progress in a
 * single notification. That notification ends either as a tap-to-install entry or as an error.
 * onStartCommand starts the worker only while no download has been started, and the worker stops
 * the service after download returns, whatever the outcome.
 */
package com.allebex.xiuren.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.allebex.xiuren.Configurations;
import com.allebex.xiuren.Constants;
import com.allebex.xiuren.R;
import com.allebex.xiuren.net.HttpUtils;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 后台下载新版本安装包，在通知栏显示下载进度，下载完成后点击通知安装
 */
public class DownloadAPKService extends Service {

	private static final int NOTIFY_ID = 1;

	private NotificationManager mNotificationManager;
	/**
	 * Set when the first start command launches the worker. Later start commands during the
	 * service's life do not launch a second one.
	 */
	private boolean mDownloading = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		if (!mDownloading) {
			mDownloading = true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					download();
					stopSelf();
				}
			}).start();
		}
		// If the process is killed, the system does not recreate the service to resume the
		// download.
		return START_NOT_STICKY;
	}

	private void download() {
		showNotification("0%", 0, true, null);
		try {
			// 与检查更新一样，从 service/version 取得新版本的下载地址
			Map<String, String> mMap = new HashMap<String, String>();
			mMap.put("from", Constants.FROM);
			String response = HttpUtils.getJson("service", "version", mMap);
			String updateUrl = new JSONObject(response).getJSONObject(Constants.O_DATAS)
					.getString("updateUrl");

			File dir = new File(Environment.getExternalStorageDirectory()
					+ Configurations.FILE_DIRECTORY);
			dir.mkdirs();
			File file = new File(dir, Constants.FILENAME);

			URLConnection conn = new URL(updateUrl).openConnection();
			long length = conn.getContentLength();
			InputStream is = conn.getInputStream();
			// 不截断文件：前台下载可能在同时写同一个文件，两边写入的内容相同
			RandomAccessFile raf = new RandomAccessFile(file, "rw");
			byte[] buffer = new byte[1024];
			int ch;
			long process = 0;
			int lastProgress = 0;
			while ((ch = is.read(buffer)) != -1) {
				raf.write(buffer, 0, ch);
				process += ch;
				// The percentage is based on bytes so far; 512000 of 2048000 gives 25. The
				// notification is re-posted only when the whole percent changes, not on every 1 KB
				// read.
				int progress = (int) (process * 100 / length);
				if (progress != lastProgress) {
					lastProgress = progress;
					showNotification(progress + "%", progress, true, null);
				}
			}
			// The file is opened without truncation, so this cuts off any bytes an older, longer
			// file left past the new end. For example, a 3 MB leftover becomes 2 MB after a 2 MB
			// download.
			raf.setLength(process);
			raf.close();
			is.close();

			// 点击通知安装
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.setDataAndType(Uri.fromFile(file),
					"application/vnd.android.package-archive");
			// The installer is started from a service context rather than an activity, so it opens
			// in a new task.
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			showNotification("下载完成,点击安装", 100, false,
					PendingIntent.getActivity(this, 0, install, 0));
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a bad JSON reply from the version service, ends with a
			// non-ongoing error notification at 0 progress.
			showNotification(getString(R.string.download_apk_error), 0, false, null);
		}
	}

	/**
	 * 显示或更新通知栏中的下载进度
	 */
	private void showNotification(String text, int progress, boolean ongoing, PendingIntent intent) {
		// The views are rebuilt on every call. Using the same NOTIFY_ID replaces the previous
		// notification instead of adding another one.
		RemoteViews views = new RemoteViews(getPackageName(), R.layout.notification_version);
		views.setTextViewText(R.id.n_title, getString(R.string.update_title));
		views.setTextViewText(R.id.n_text, text);
		views.setProgressBar(R.id.n_progress, 100, progress, false);
		Notification.Builder builder = new Notification.Builder(this)
				.setSmallIcon(R.drawable.logo).setContent(views).setOngoing(ongoing)
				.setAutoCancel(!ongoing);
		if (intent != null) {
			builder.setContentIntent(intent);
		}
		mNotificationManager.notify(NOTIFY_ID, builder.build());
	}
}
