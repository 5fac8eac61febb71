/*
 * Shows the about layout with a title-bar back button that finishes the activity.
 */
package com.allebex.xiuren.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.allebex.xiuren.BaseActivity;
import com.allebex.xiuren.BaseApplication;
import com.allebex.xiuren.R;

public class AboutActivity extends BaseActivity {
	private Button mBtnTitleBack;
	private BaseApplication mApplication;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		
		mApplication = (BaseApplication) this.getApplication();
		
		// Views are looked up before setListener attaches to them; init has nothing to set up, so
		// its call only keeps the base class order.
		findViewById();
		setListener();
		init();
	}

	@Override
	protected void findViewById() {
		mBtnTitleBack = (Button) findViewById(R.id.btn_title_back);
	}

	@Override
	protected void setListener() {
		mBtnTitleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AboutActivity.this.finish();
			}
		});		
	}

	@Override
	protected void init() {
		
	}
}
