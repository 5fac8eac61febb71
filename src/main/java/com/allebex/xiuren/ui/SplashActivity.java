/*
 * Launch screen: creates the launcher shortcut if it is missing and records the flag, counts
 * launches, then decides where to go. With a network it starts UpdateVersionAsyncTask, which later
 * opens the next screen and finishes this one. Without a network it opens XiurenActivity or
 * LoginActivity depending on a stored access token and finishes at once.
 */
package com.allebex.xiuren.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.allebex.xiuren.BaseActivity;
import com.allebex.xiuren.BaseApplication;
import com.allebex.xiuren.R;
import com.allebex.xiuren.net.HttpUtils;
import com.allebex.xiuren.task.UpdateVersionAsyncTask;
import com.allebex.xiuren.utils.ShortCutUtil;

public class SplashActivity extends BaseActivity {
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		// 第一步：判断是否存在快捷方式，如果没有就创建
		if (!ShortCutUtil.hasShortCut(this)) {
			ShortCutUtil.createShortCut(this);
			sp = this.getSharedPreferences("shortcut", Context.MODE_PRIVATE);
			sp.edit().putBoolean("hasShortCut", true).commit();
		}

		// 第二步：记录启动次数
		sp = this.getSharedPreferences(UpdateVersionAsyncTask.PREFS_NAME, Context.MODE_PRIVATE);
		// The count is absent on first launch, so the default 0 becomes a stored 1.
		int open_count = sp.getInt("open_count", 0);
		sp.edit().putInt("open_count", ++open_count).commit();

		findViewById();
		setListener();
		init();
	}

	@Override
	protected void findViewById() {

	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void init() {
		Context mContext = getApplicationContext();
		mApplication = (BaseApplication) this.getApplication();
		
		Boolean isNetworkAvailable = HttpUtils.getNetworkState(mContext).isNetworkAvailable();
		if (isNetworkAvailable) {
			// Passes the activity itself rather than the application context, because the task
			// casts it to SplashActivity when isIntent is true.
			new UpdateVersionAsyncTask(this, mApplication, true);
		}else{
			// 判断是否提供用户登陆
			if (mApplication.mXiuren.isAccessTokenExist()) {
				Intent intentForm = new Intent(this, XiurenActivity.class);
				startActivity(intentForm);
			} else {
				Intent intentForm = new Intent(this, LoginActivity.class);
				startActivity(intentForm);
			}
			finish();
		}
	}
}
