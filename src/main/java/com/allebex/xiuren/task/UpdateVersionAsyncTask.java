/*
 * Checks a server-side version record and, when its code is higher than the installed one, offers
 * to download and install the new APK. The constructor starts CheckVersionTask at once. Its
 * background step fetches JSON through HttpUtils and parses it into mVersion, and its
 * onPostExecute either posts UPDATE_NOTIFY to the handler or moves on. Choosing to update runs
 * AsynDownloadAPKTask, which streams the file to storage while filling a progress dialog;
 * installApk then opens the package installer and ends the process. Errors go through the handler.
 * When mIsIntent is set, errors, the "later" choice and an up-to-date result lead to
 * intentToNextActivity, which casts mContext to SplashActivity.
 */
package com.allebex.xiuren.task;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.allebex.xiuren.BaseApplication;
import com.allebex.xiuren.R;
import com.allebex.xiuren.models.Version;
import com.allebex.xiuren.net.HttpUtils;
import com.allebex.xiuren.service.DownloadAPKService;
import com.allebex.xiuren.ui.LoginActivity;
import com.allebex.xiuren.ui.SplashActivity;
import com.allebex.xiuren.ui.XiurenActivity;
import com.allebex.xiuren.utils.ShortCutUtil;
import com.allebex.xiuren.utils.Utils;
import com.allebex.xiuren.view.CustomDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新系统
 * 
 */
public class UpdateVersionAsyncTask {
	/**
	 * Message codes for the handler; background code posts them so that dialogs and toasts run on
	 * the thread that built the handler.
	 */
	private static final int UPDATE_NOTIFY = 0;
	private static final int DOWN_ERROR = 1;
	private static final int GET_UNDATAINFO_ERROR = 2;
	private static final int INSTALL_ERROR = 3;
	public static final String FIRST_START = "first";

	private BaseApplication mBaseApplication;
	private Version mVersion;
	private Context mContext;
	public ProgressBar mProgressBar;
	private CustomDialog progressBarDialog;
	public TextView mProgressPercent;
	private SharedPreferences spn;
	private boolean first;
	private String controller = "service";
	private String action = "version";

	/**
	 * Shared preferences file name; SplashActivity keeps its open_count launch counter under it.
	 */
	public static final String PREFS_NAME = "prefs";
	/**
	 * Last download percentage, written by the download task's background thread on every buffer
	 * read.
	 */
	public static int progress;
	
	/**
	 * When true, mContext must be a SplashActivity, because intentToNextActivity and installApk
	 * cast it and finish it.
	 */
	private boolean mIsIntent;

	/**
	 * The check starts inside the constructor, so creating the object is enough; AsyncTask.execute
	 * has to be called on the UI thread.
	 */
	public UpdateVersionAsyncTask(Context mCon, BaseApplication baseApplication, boolean isIntent) {
		mContext = mCon;
		mBaseApplication = baseApplication;
		mIsIntent = isIntent;

		CheckVersionTask checkVersionTask = new CheckVersionTask(); 
		checkVersionTask.execute();  
	}

	/**
	 * 弹出对话框 通知用户更新
	 */
	private void showUpdataDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		builder.setTitle(mContext.getString(R.string.check_new_version_title));
		// Resolve sets mVersion before UPDATE_NOTIFY is posted, so it is non-null here.
		builder.setMessage(mVersion.getUpdateContent());

		builder.setPositiveButton(R.string.update_now,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// A fresh task is built per click, since an AsyncTask instance can only be
						// executed once.
						AsynDownloadAPKTask asynDownloadFileTask = new AsynDownloadAPKTask();
						asynDownloadFileTask
								.execute(mVersion.getUpdateAPKUrl());
					}
				});

		builder.setNegativeButton(R.string.update_later,
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						// Without mIsIntent the user stays on the current screen.
						if(mIsIntent) {
							intentToNextActivity();
						}
					}
				});
		builder.show();
	}


	/**
	 * The no-argument Handler binds to the looper of the thread that constructs this object, so
	 * DOWN_ERROR posted from doInBackground is handled there rather than on the worker thread.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case UPDATE_NOTIFY:
					showUpdataDialog();
					break;
				case DOWN_ERROR:
					// progressBarDialog is only assigned in the download task's onPreExecute.
					if(progressBarDialog != null)
						progressBarDialog.dismiss();
					Toast.makeText(mContext, R.string.download_apk_error, Toast.LENGTH_LONG).show();
					
					if(mIsIntent) intentToNextActivity();
	
					break;
				case INSTALL_ERROR:
					Toast.makeText(mContext, R.string.install_apk_error, Toast.LENGTH_LONG).show();
					
					if(mIsIntent) intentToNextActivity();
					
					break;
				case GET_UNDATAINFO_ERROR:
					
					// A failed check shows no toast; the user just moves on when mIsIntent is set.
					if(mIsIntent) intentToNextActivity();
					
					break;
			}
		}
	};

	class CheckVersionTask extends AsyncTask<String, Integer, Version> {

		@Override
		protected Version doInBackground(String... arg0) {
			Map<String, String> mMap = new HashMap<String, String>();
			mMap.put("from", "android");
			String response = HttpUtils.getJson(controller, action, mMap);

			return Resolve(response);
		}

		/**
		 * Returns null unless the body parses and o_code is 0. For example, {"o_code":1} or a
		 * missing "datas" field yields null, which leads to GET_UNDATAINFO_ERROR. mVersion is
		 * assigned before its fields are read, so a JSONException part-way leaves it partly filled
		 * while null is still returned.
		 */
		private Version Resolve(String response) {
			Version versionModel = null;
			try {
				if (response != null && response != "" ) {
					JSONObject oJSONObject = new JSONObject(response);
					
					int o_code = oJSONObject.getInt("o_code");
					if(o_code == 0) {
						JSONObject datas = oJSONObject.getJSONObject("datas");
						
						mVersion = new Version();
						mVersion.setVersionCode(datas.getInt("versionCode"));
						mVersion.setVersionName(datas.getString("versionName"));
						mVersion.setUpdateAPKUrl(datas.getString("updateUrl"));
						mVersion.setUpdateContent(datas.getString("updateContent"));
						versionModel = mVersion;
					}
				}
			} catch (JSONException e) { }
			return versionModel;
		}

		@Override
		protected void onPostExecute(Version versionModel) {
			// 检查是否需要更新
			if (versionModel != null) {
				// Compares integer codes, not names: a remote 12 against an installed 11 shows the
				// dialog, while 11 or lower counts as current. The installed value is whatever
				// Utils.getVersionCode returns for this package name.
				int newVerCode = versionModel.getVersionCode();
				int apkVerCode = Utils.getVersionCode(mContext, "com.allebex.xiuren");

				if (newVerCode > apkVerCode) {
					// 显示对话框
					Message msg = new Message();
					msg.what = UPDATE_NOTIFY;
					handler.sendMessage(msg);
				} else {
					if(mIsIntent) {
						intentToNextActivity();
					}else {
						// Reached on a manual check (mIsIntent false) when no newer code exists.
						Toast.makeText(mContext, "您的版本已经是最新的", Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				// 发送一个错误请求 直接进入username界面
				Message msg = new Message();
				msg.what = GET_UNDATAINFO_ERROR;
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * 用于下载文件的异步操作
	 * 
	 * 
	 */
	class AsynDownloadAPKTask extends AsyncTask<String, Integer, File> {

		@Override
		protected File doInBackground(String... params) {
			// The single argument is mVersion's update URL, passed from the dialog's positive
			// button.
			String upDatePath = params[0];
			HttpClient mHttpClient = new DefaultHttpClient();
			HttpGet mHttpGet = new HttpGet(upDatePath);
			HttpEntity mEntity = null;
			File file = null;
			try {
				HttpResponse mHttpResponse = mHttpClient.execute(mHttpGet);
				mEntity = mHttpResponse.getEntity();
				// HttpEntity reports -1 when the length is unknown; that takes the else branch and
				// counts as a download error.
				long length = mEntity.getContentLength();
				InputStream is = mEntity.getContent();
				FileOutputStream fileOutputStream = null;
				if (length >= 0) {
					// With external storage mounted the file goes to
					// XiurenForAndroid/file/xiuren.apk, otherwise to a relative "xiuren.apk";
					// every download overwrites the same name.
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						String path = Environment
								.getExternalStorageDirectory() + "/XiurenForAndroid/file";
						File mFile = new File(path);
						if (!mFile.exists())
							mFile.mkdirs();
						file = new File(mFile, "xiuren.apk");
					} else {
						file = new File("xiuren.apk");
					}
					fileOutputStream = new FileOutputStream(file);
					byte[] buffer = new byte[1024];
					int ch = -1;
					int process = 0;
					while ((ch = is.read(buffer)) != -1) {
						fileOutputStream.write(buffer, 0, ch);
						process += ch;
						// Multiplying as long keeps large files from overflowing int, since
						// 30,000,000 bytes times 100 exceeds int's range. Example: 2,560,000 of
						// 10,240,000 bytes gives 25.
						progress = (int) (process * 100L / length);
						// Values are percent, bytes so far and total, in the order
						// onProgressUpdate reads them.
						publishProgress(progress, process, (int)length);
					}
					fileOutputStream.flush();
					if (fileOutputStream != null)
						fileOutputStream.close();
				}else {
					// 发送一个错误请求 直接进入username界面
					Message msg = new Message();
					msg.what = DOWN_ERROR;
					handler.sendMessage(msg);
					return null;
				}
			} catch (Exception e) {
				// 发送一个错误请求 直接进入username界面
				Message msg = new Message();
				msg.what = DOWN_ERROR;
				handler.sendMessage(msg);
				e.printStackTrace();
				return null;
			}
			return file;
		}

		/**
		 * 显示下载进度：百分比、已下载字节数、总字节数
		 */
		@Override
		protected void onProgressUpdate(Integer... values) {
			// For the example above the label reads "25%  2560000/10240000".
			mProgressPercent.setText(values[0] + "%  " + values[1] + "/" + values[2]);
			mProgressBar.setProgress(values[0]);
		}

		/** 在下载前显示进度对话框 */
		@Override
		protected void onPreExecute() {
			// 渲染view
			View mBarView = View.inflate(mContext, R.layout.vw_loading_download, null);
			//进度
			mProgressPercent = (TextView) mBarView.findViewById(R.id.progress_percent);
			mProgressBar = (ProgressBar) mBarView.findViewById(R.id.progress_bar);
			mProgressPercent.setText("0%  0/0");
			
			//提示框
			CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
			builder.setTitle(mContext.getString(R.string.update_title));
			builder.setView(mBarView);
			builder.setPositiveButton(R.string.backstage_download,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							//启动后台下载服务
							Intent intent = new Intent(mContext, DownloadAPKService.class);
							mContext.startService(intent);
							
							dialog.dismiss();
						}
					});

			// Kept so that the handler and onPostExecute can close it.
			progressBarDialog = builder.show();
		}

		@Override
		protected void onPostExecute(File result) {
			// 返回File类型，可以直接安装；下载失败时DOWN_ERROR已经提示并跳转
			if (result != null)
				installApk(result);
			// installApk ends the process once it launches the installer, so this dismissal is
			// mostly reached after a failed download.
			progressBarDialog.dismiss();
			super.onPostExecute(result);
		}
	}

	/**
	 * 安装应用程序
	 * @param file
	 */
	protected void installApk(File file) {
		if (file == null) {
			// 发送一个错误请求 直接进入username界面
			Message msg = new Message();
			msg.what = INSTALL_ERROR;
			handler.sendMessage(msg);
			return;
		}

		// Removes the launcher shortcut and clears the hasShortCut flag that SplashActivity sets
		// when it creates one.
		ShortCutUtil.delShortcut(mContext);
		SharedPreferences sp = mContext.getSharedPreferences("shortcut", Context.MODE_PRIVATE);
		sp.edit().putBoolean("hasShortCut", false).commit();

		if (!file.toString().endsWith(".apk")) {
			// 发送一个错误请求 直接进入username界面
			Message msg = new Message();
			msg.what = INSTALL_ERROR;
			handler.sendMessage(msg);
			return;
		}
		
		// The installer path is rebuilt with the same storage test doInBackground used, so it
		// names the file just written.
		File ff = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			ff = new File(Environment
					.getExternalStorageDirectory() + "/XiurenForAndroid/file", "xiuren.apk");
		} else {
			ff = new File("xiuren.apk");
		}
		Intent intent = new Intent();
		// ACTION_VIEW with the APK MIME type hands the file to the system package installer.
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(ff),
				"application/vnd.android.package-archive");
		mContext.startActivity(intent);
		
		if(progressBarDialog != null)
			progressBarDialog.dismiss();
		
		// The splash screen is finished and then the process is killed, so no code after this call
		// runs in any caller.
		if(mIsIntent) {
			((SplashActivity)mContext).finish();
		}
		
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	
	}

	/**
	 * 进入应用程序的某个页面
	 */
	private void intentToNextActivity() {
		Intent intent = null;
		// A stored access token leads to XiurenActivity, otherwise to LoginActivity; finishing the
		// splash keeps Back from returning to it.
		if (mBaseApplication.mXiuren.isAccessTokenExist()) {
			intent = new Intent(mContext, XiurenActivity.class);
		} else {
			intent = new Intent(mContext, LoginActivity.class);
		}

		mContext.startActivity(intent);
		((SplashActivity)mContext).finish();
	}
}
