/*
 * Settings screen with five rows, each handled in onClick by comparing the clicked view with the
 * stored row views. onCreate inflates the layout, then calls findViewById, setListener and init in
 * that order, because the listeners need the views that were looked up. The rows open the feedback
 * or about screens, start a version check, clear the image caches, or, after confirmation, sign
 * out and restart at the login screen.
 */
package com.allebex.xiuren.ui.personal;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.allebex.xiuren.BaseActivity;
import com.allebex.xiuren.BaseApplication;
import com.allebex.xiuren.R;
import com.allebex.xiuren.task.UpdateVersionAsyncTask;
import com.allebex.xiuren.ui.AboutActivity;
import com.allebex.xiuren.ui.LoginActivity;
import com.allebex.xiuren.ui.user.FeedbackActivity;

import java.io.File;

/**
 * 更多：意见反馈、检查更新、清除缓存、关于、退出当前账号
 */
public class MoreActivity extends BaseActivity implements View.OnClickListener {
	private View mFeedBackLayout;
	private View mUpdateLayout;
	private View mCleanCacheLayout;
	private View mAboutLayout;
	private View mExitAccountLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_main);
		findViewById();
		setListener();
		init();
	}

	@Override
	protected void findViewById() {
		mFeedBackLayout = findViewById(R.id.feedBackLayout);
		mUpdateLayout = findViewById(R.id.updateLayout);
		mCleanCacheLayout = findViewById(R.id.ly_clean_cache);
		mAboutLayout = findViewById(R.id.moreAboutLayout);
		mExitAccountLayout = findViewById(R.id.exitAccountLayout);
	}

	@Override
	protected void setListener() {
		mFeedBackLayout.setOnClickListener(this);
		mUpdateLayout.setOnClickListener(this);
		mCleanCacheLayout.setOnClickListener(this);
		mAboutLayout.setOnClickListener(this);
		mExitAccountLayout.setOnClickListener(this);
	}

	@Override
	protected void init() {
	}

	@Override
	public void onClick(View v) {
		if (v == mFeedBackLayout) {
			startActivity(new Intent(this, FeedbackActivity.class));
		} else if (v == mUpdateLayout) {
			// The task starts its own work when constructed, so no reference is kept.
			new UpdateVersionAsyncTask(this, mApplication, false);
		} else if (v == mCleanCacheLayout) {
			// 图片缓存目录即 FileCache 的目录
			mImageLoader.clearMemoryCache();
			// Only direct entries are deleted. File.delete removes files and empty directories, so
			// non-empty subdirectories stay.
			for (File file : BaseApplication.mCacheDir.listFiles()) {
				file.delete();
			}
			showShortToast(R.string.clean_cache_done);
		} else if (v == mAboutLayout) {
			startActivity(new Intent(this, AboutActivity.class));
		} else if (v == mExitAccountLayout) {
			showCustomDialog(getString(R.string.exit_account), getString(R.string.exit_account_tip),
					getString(R.string.ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// The token is cleared before the login screen opens, so the new
							// screen starts signed out.
							mApplication.mXiuren.clearAccessToken();
							Intent intent = new Intent(MoreActivity.this, LoginActivity.class);
							// NEW_TASK together with CLEAR_TASK removes every activity in the
							// task, so Back cannot return to the signed-in screens.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							startActivity(intent);
						}
					}, getString(R.string.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
		}
	}
}
