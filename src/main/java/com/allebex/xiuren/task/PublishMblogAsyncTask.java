/*
 * Publishes a post with optional pictures in one background run. Constructing the object starts a
 * PublishTask at once. onPreExecute shows a progress dialog. doInBackground uploads each picture
 * in list order through upload, stopping at the first failure, then sends the signed text, the
 * comma-joined picture addresses and the original flag to the mblog addMblog action. onPostExecute
 * closes the dialog and maps the result code to a toast, and on success finishes the activity with
 * PUBLISH_MBLOG_SUCCESS.
 */
package com.allebex.xiuren.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.Toast;

import com.allebex.xiuren.BaseApplication;
import com.allebex.xiuren.Configurations;
import com.allebex.xiuren.Constants;
import com.allebex.xiuren.R;
import com.allebex.xiuren.Xiuren;
import com.allebex.xiuren.models.Image;
import com.allebex.xiuren.net.HttpFileUploadUtils;
import com.allebex.xiuren.net.HttpUtils;
import com.allebex.xiuren.ui.personal.EditActivity;
import com.allebex.xiuren.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 发表微博：先逐张上传插入的图片（非原图时先压缩），再把文字和图片地址发表出去；
 * 成功后关闭编辑界面并返回 PUBLISH_MBLOG_SUCCESS
 */
public class PublishMblogAsyncTask {

	private String controller = "mblog";
	private String action = "addMblog";

	private Activity mActivity;
	private BaseApplication mApplication;
	private String mContent;
	private ArrayList<Image> mPics;
	private boolean mIsOriginalPic;
	private ProgressDialog mProgressDialog;

	/**
	 * Result codes returned by doInBackground and switched on in onPostExecute.
	 */
	private static final int PUBLISH_SUCCESS = 0;
	private static final int UPLOAD_ERROR = 1;
	private static final int PUBLISH_ERROR = 2;

	public PublishMblogAsyncTask(Activity activity, BaseApplication application,
			String content, ArrayList<Image> pics, boolean isOriginalPic) {
		mActivity = activity;
		mApplication = application;
		mContent = content;
		mPics = pics;
		mIsOriginalPic = isOriginalPic;
		// All fields are assigned above before execute, because the background work reads them.
		PublishTask task = new PublishTask();
		task.execute();
	}

	/**
	 * 上传一张图片，返回图片地址，失败时返回null
	 */
	private String upload(Image image) {
		// The image url is used as a local file path.
		File file = new File(image.getUrl());
		File temp = null;
		try {
			// 非原图时缩小并压缩后再上传
			if (!mIsOriginalPic) {
				// Scaled to fit 800x800 and written as JPEG at quality 80 to a temp file in the
				// cache directory. Only that copy is uploaded.
				Bitmap bitmap = Utils.getBitmap(image.getUrl(), 800, 800);
				temp = File.createTempFile("mblog", ".jpg", mActivity.getCacheDir());
				FileOutputStream fos = new FileOutputStream(temp);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
				fos.close();
				file = temp;
			}
			Map<String, String> params = new HashMap<String, String>();
			params.put("xiuren_uid", String.valueOf(mApplication.mXiuren.getUId()));
			Map<String, File> files = new HashMap<String, File>();
			files.put("pic", file);
			String result = HttpFileUploadUtils.post(Configurations.MBLOG_IMG_UPLOAD_API,
					params, files);
			JSONObject obj = new JSONObject(result);
			// Status 1 means the upload succeeded and "datas" holds the address. Any other status,
			// a parse error or an exception falls through to null.
			if (obj.getInt("status") == 1) {
				return obj.getString("datas");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The temp copy is deleted whether the upload succeeded or failed. The original
			// picture is never touched.
			if (temp != null) {
				temp.delete();
			}
		}
		return null;
	}

	class PublishTask extends AsyncTask<Void, Integer, Integer> {

		@Override
		protected void onPreExecute() {
			mProgressDialog = ProgressDialog.show(mActivity, null,
					mActivity.getString(R.string.doing_publish));
		}

		@Override
		protected Integer doInBackground(Void... params) {
			// 上传图片，地址用逗号分隔
			StringBuilder pics = new StringBuilder();
			// With an empty list, pics stays "" and the post is text only.
			for (Image image : mPics) {
				String url = upload(image);
				if (url == null) {
					// The first failed upload aborts the whole publish. Pictures already uploaded
					// are not posted.
					return UPLOAD_ERROR;
				}
				if (pics.length() > 0) {
					// Two uploads returning "a.jpg" and "b.jpg" give "a.jpg,b.jpg".
					pics.append(",");
				}
				pics.append(url);
			}

			Xiuren xiuren = mApplication.mXiuren;
			Map<String, String> map = new HashMap<String, String>();
			map.put("openid", xiuren.getOpenId());
			map.put("from", Constants.FROM);
			map.put("content", mContent);
			map.put("pics", pics.toString());
			map.put("is_original", mIsOriginalPic ? "1" : "0");
			// The signature is computed before "sign" is put into the map, so it does not cover
			// itself.
			String sign = xiuren.getSignature(map);
			map.put("sign", sign);
			String json = HttpUtils.getJson(controller, action, map);
			try {
				// A null reply, a code other than 0, or a parse failure all give PUBLISH_ERROR.
				if (json != null && new JSONObject(json).getInt(Constants.O_CODE) == 0) {
					return PUBLISH_SUCCESS;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return PUBLISH_ERROR;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// The dialog is dismissed only if it is still showing.
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			switch (result) {
			case PUBLISH_SUCCESS:
				Toast.makeText(mActivity, R.string.publish_success, Toast.LENGTH_SHORT).show();
				mActivity.setResult(EditActivity.PUBLISH_MBLOG_SUCCESS);
				mActivity.finish();
				break;
			case UPLOAD_ERROR:
				Toast.makeText(mActivity, R.string.mblog_images_upload_error, Toast.LENGTH_LONG).show();
				break;
			case PUBLISH_ERROR:
				Toast.makeText(mActivity, R.string.mblog_publish_error, Toast.LENGTH_LONG).show();
				break;
			}
		}
	}
}
