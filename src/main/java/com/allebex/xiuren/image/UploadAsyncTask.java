/*
 * Uploads one local image as the "avatar" part of a multipart POST off the main thread and reports
 * the outcome to the calling Activity. The constructor opens a progress dialog. doInBackground
 * sends the file with the current user id and returns the raw reply. onPostExecute closes the
 * dialog, checks the JSON "status" and, when it is 1, returns any "datas" value as the "url" extra
 * of the Activity result.
 */
package com.allebex.xiuren.image;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.allebex.xiuren.BaseApplication;
import com.allebex.xiuren.R;
import com.allebex.xiuren.net.HttpFileUploadUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadAsyncTask extends AsyncTask<String, Void, String> {
	public final static int UPLOAD_SUCCESS = 90;

	private Activity context = null;
	private BaseApplication mApplication;
	private ProgressDialog pdialog;
	/**
	 * Holds the last parsed "status" value; it stays 0 until a reply parses.
	 */
	private int code = 0; // 返回的代码

	public UploadAsyncTask(BaseApplication application, Activity ctx) {
		this.context = ctx;
		this.mApplication = application;
		pdialog = ProgressDialog.show(context, null, "正在上传...");
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected void onPostExecute(String result) {
		pdialog.dismiss();

		// doInBackground returns "" when the post throws, so a failed request also ends up in this
		// failure branch.
		if (result == null || "".equals(result)) {
			Toast.makeText(context, R.string.upload_fail, Toast.LENGTH_SHORT).show();
		} else {
			JSONObject obj;
			try {
				obj = new JSONObject(result);

				code = obj.getInt("status");
				if (code == 1) {
					Toast.makeText(context, R.string.upload_success, Toast.LENGTH_SHORT).show();
					if (obj.has("datas")) {
						String url = obj.getString("datas");
						Intent data = context.getIntent();
						data.putExtra("url", url);
						// The Activity's own launching intent is reused as the result data, with
						// UPLOAD_SUCCESS as the result code.
						context.setResult(UPLOAD_SUCCESS, data);
					}
				} else {
					Toast.makeText(context, R.string.upload_fail, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				// A reply that is not JSON, or that has no "status", shows neither toast.
				e.printStackTrace();
			}

		}

	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected String doInBackground(String... params) {
		// 文件
		String result = "";
		File file = new File(params[0]);
		Map<String, String> post_params = new HashMap<String, String>();
		post_params.put("action", "uploadtmp");
		post_params.put("type", "mBlogHead");
		post_params.put("xiuren_uid", String.valueOf(mApplication.mXiuren.getUId()));

		Map<String, File> files = new HashMap<String, File>();

		files.put("avatar", file);

		try {
			result = HttpFileUploadUtils.post("http://203.0.113.10/api/uploadAvaterForClient.php", post_params, files);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	@Override
	protected void onProgressUpdate(Void... values) {
	}
}
