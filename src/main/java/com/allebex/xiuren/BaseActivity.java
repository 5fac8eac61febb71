/*
 * Abstract base for the app's activities: onCreate caches the BaseApplication, takes a one-time
 * network reading and copies the display size into static fields shared by every subclass.
 * Subclasses must implement init, findViewById and setListener, but nothing here calls them, so
 * each subclass decides when they run. The rest are helpers: toasts, CustomDialog builders, a
 * network warning, and a progress dialog that is created on first start, dropped on stop and
 * dismissed in onDestroy.
 */
package com.allebex.xiuren;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.GridView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.allebex.xiuren.net.HttpUtils;
import com.allebex.xiuren.view.CustomDialog;
import com.allebex.xiuren.view.CustomProgressDialog;

/**
 * 
 * @description activity基类
 */
public abstract class BaseActivity extends Activity {
	private static Boolean isExit = false;
	public static int mScreenHeight;
	public static int mScreenWidth;
	private GridView mFaceGridView;
	protected BaseApplication mApplication;
	protected boolean isNetworkAvailable;
	protected CustomProgressDialog progressDialog = null;
	protected ImageLoader mImageLoader = ImageLoader.getInstance();
	private View mFaceView;

	protected abstract void init();

	protected abstract void findViewById();

	protected abstract void setListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast needs the manifest's application class to be BaseApplication or a subclass;
		// otherwise it throws ClassCastException.
		mApplication = (BaseApplication) getApplication();
		// Read once per activity creation, so later connectivity changes are not seen and
		// checkNetwork reports the state as it was in onCreate.
		isNetworkAvailable = HttpUtils.getNetworkState(this)
				.isNetworkAvailable();
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		// These fields are static, so each newly created activity overwrites the values that every
		// other activity reads; both are in pixels.
		mScreenWidth = metric.widthPixels;
		mScreenHeight = metric.heightPixels;

	}

	/** 显示短时间的Toast */
	protected void showShortToast(int resId) {
		Toast.makeText(this, getString(resId), Toast.LENGTH_SHORT).show();
	}

	/** 显示短时间的Toast */
	protected void showShortToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/** 显示长时间的Toast */
	protected void showLongToast(int resId) {
		Toast.makeText(this, getString(resId), Toast.LENGTH_LONG).show();
	}

	/** 显示长时间的Toast */
	protected void showLongToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}

	protected CustomDialog showCustomDialog(String title, String message) {
		return new CustomDialog.Builder(this).setTitle(title)
				.setMessage(message).show();
	}

	protected CustomDialog showCustomDialog(String title, String message,
			String positiveStr,
			DialogInterface.OnClickListener listener,
			String negStr,
			DialogInterface.OnClickListener listener1) {
		return new CustomDialog.Builder(this).setTitle(title)
				.setMessage(message).setPositiveButton(positiveStr, listener)
				.setNegativeButton(negStr, listener1).show();
	}

	protected void checkNetwork() {
		if (!isNetworkAvailable) {
			showLongToast(R.string.network_error);
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissing before super.onDestroy keeps the dialog from outliving its activity's window.
		stopProgressDialog();
		super.onDestroy();
	}

	/**
	 * 启动Dialog
	 */
	protected void startProgressDialog() {
		// Reuses the current dialog; after stopProgressDialog clears the field, the next start
		// builds a new one.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
		}
		progressDialog.show();
	}

	/**
	 * 停止Dialog
	 * 
	 */
	protected void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Clearing the field makes repeated stop calls no-ops.
			progressDialog = null;
		}
	}

}
