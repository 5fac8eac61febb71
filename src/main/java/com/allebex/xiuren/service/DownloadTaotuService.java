/*
 * Resumes a purchased picture set download in the background, one at a time. Each start command
 * first pauses and drops the current FileDownloadThread and clears its notification. It then
 * either stops the service (url "stop") or starts a new thread for the file named in the extras,
 * along with a watcher thread. The watcher posts progress once a second while that download is
 * alive and still current. It then hands the outcome to the main thread through mHandler, which
 * shows the result notification and toast and stops the service with its own startId.
 */
package com.allebex.xiuren.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.allebex.xiuren.Configurations;
import com.allebex.xiuren.R;
import com.allebex.xiuren.task.FileDownloadThread;

import java.io.File;
import java.net.URL;

/**
 * 后台继续下载已购买的套图（接着已下载的部分），在通知栏显示进度；
 * url 为 "stop" 时停止当前下载，以免与前台下载同时写同一个文件
 */
public class DownloadTaotuService extends Service {

	private static final int NOTIFY_ID = 2;

	private NotificationManager mNotificationManager;
	/**
	 * Written on the main thread and read in the watcher's loop. Replacing or clearing it makes
	 * the old watcher leave its loop and skip its final report.
	 */
	private volatile FileDownloadThread mDownloadThread;
	/**
	 * Created together with the service, so posted results run on the thread that created the
	 * service.
	 */
	private Handler mHandler = new Handler();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		if (intent == null) {
			// Without an intent there is no url or file to work with, so nothing is started or
			// stopped.
			return START_NOT_STICKY;
		}
		// 停止当前的下载
		if (mDownloadThread != null) {
			// The old download is paused before anything new starts, so this service never has two
			// threads writing the same file.
			mDownloadThread.Pause();
			mDownloadThread = null;
			mNotificationManager.cancel(NOTIFY_ID);
		}
		String url = intent.getStringExtra("url");
		if ("stop".equals(url)) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		final String filename = intent.getStringExtra("filename");
		// The full size in bytes and the divisor of the progress percentage.
		final int fileSize = intent.getIntExtra("fileSize", 0);

		File dir = new File(Environment.getExternalStorageDirectory()
				+ Configurations.TAOTU_DIRECTORY);
		dir.mkdirs();
		final File file = new File(dir, filename);
		try {
			// 起点为0，FileDownloadThread 会从文件已有的长度接着下载
			mDownloadThread = new FileDownloadThread(new URL(url), file, 0, fileSize);
		} catch (Exception e) {
			Toast.makeText(this, R.string.download_error, Toast.LENGTH_SHORT).show();
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		// A local copy lets the watcher compare its own thread with the field to detect
		// replacement or stopping.
		final FileDownloadThread thread = mDownloadThread;
		thread.start();

		// 每秒查询一次进度
		new Thread(new Runnable() {
			@Override
			public void run() {
				// For example, 3 MB downloaded of a 12 MB fileSize shows 25%. The loop ends when
				// the thread finishes or is no longer the current one.
				while (thread.isAlive() && thread == mDownloadThread) {
					int progress = (int) (thread.getDownloadSize() * 100 / fileSize);
					showNotification(filename + "  " + progress + "%", progress);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
					}
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// 已被停止或被新的下载替换
						if (thread != mDownloadThread) {
							return;
						}
						mDownloadThread = null;
						if (thread.isFinished()) {
							showNotification(filename + "  100%", 100);
							String message = "下载成功,套图已保存在 " + file.getAbsolutePath() + " 路径下";
							Toast.makeText(DownloadTaotuService.this, message, Toast.LENGTH_LONG).show();
						} else {
							mNotificationManager.cancel(NOTIFY_ID);
							Toast.makeText(DownloadTaotuService.this, R.string.download_error, Toast.LENGTH_SHORT).show();
						}
						// stopSelf(startId) stops the service only if no newer start command has
						// arrived since this one.
						stopSelf(startId);
					}
				});
			}
		}).start();
		return START_NOT_STICKY;
	}

	/**
	 * 显示或更新通知栏中的下载进度
	 */
	private void showNotification(String text, int progress) {
		RemoteViews views = new RemoteViews(getPackageName(), R.layout.notification_version);
		views.setTextViewText(R.id.n_title, getString(R.string.download_taotu));
		views.setTextViewText(R.id.n_text, text);
		views.setProgressBar(R.id.n_progress, 100, progress, false);
		Notification notification = new Notification.Builder(this)
				.setSmallIcon(R.drawable.logo).setContent(views)
				.setOngoing(progress < 100).build();
		mNotificationManager.notify(NOTIFY_ID, notification);
	}
}
