/*
 * Hosts the app's five tab screens in a TabHost and drives them from five radio buttons instead of
 * the standard tab indicators. onCreate looks up the buttons, registers this activity as their
 * checked listener, then builds the tabs and checks the home button so that onCheckedChanged
 * selects the first tab. Back key presses are caught in dispatchKeyEvent and passed to a
 * press-twice-to-exit routine. That routine uses a static flag that a timer clears after two
 * seconds.
 */
package com.allebex.xiuren.ui;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.Toast;

import com.allebex.xiuren.BaseApplication;
import com.allebex.xiuren.R;
import com.allebex.xiuren.ui.home.PublicHomeActivity;
import com.allebex.xiuren.ui.meassage.MeassageActivity;
import com.allebex.xiuren.ui.personal.MblogActivity;
import com.allebex.xiuren.ui.personal.MoreActivity;
import com.allebex.xiuren.ui.taotu.TaotuActivity;

import java.util.Timer;
import java.util.TimerTask;

public class XiurenActivity extends TabActivity implements CompoundButton.OnCheckedChangeListener {
	/**
	 * Static, so every instance of this activity shares the flag. The first back press sets it and
	 * the timer thread clears it.
	 */
	private static Boolean isExit = false;
	private TabHost mHost;
	private RadioButton homeTabRadioBtn = null;
	private RadioButton meassageTabRadioBtn = null;
	private RadioButton profileTabRadioBtn = null;
	private RadioButton taotuTabRadioBtn = null;
	private RadioButton moreTabRadioBtn = null;
	private BaseApplication mApplication;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maintabs);
		mApplication = (BaseApplication)getApplication();
		// The order matters: the buttons are looked up, then the listeners are attached, then init
		// adds the tabs and checks the home button. init relies on both earlier steps.
		findViewById();
		setListener();
		init();
	}

	private void findViewById() {
		homeTabRadioBtn = (RadioButton) findViewById(R.id.tab_spec_home_btn);
		meassageTabRadioBtn = (RadioButton) findViewById(R.id.tab_spec_meassage_btn);
		profileTabRadioBtn = (RadioButton) findViewById(R.id.tab_spec_profile_btn);
		taotuTabRadioBtn = (RadioButton) findViewById(R.id.tab_spec_taotu_btn);
		moreTabRadioBtn = (RadioButton) findViewById(R.id.tab_spec_more_btn);
	}

	private void setListener() {
		// 监听单选组状态
		homeTabRadioBtn.setOnCheckedChangeListener(this);
		meassageTabRadioBtn.setOnCheckedChangeListener(this);
		profileTabRadioBtn.setOnCheckedChangeListener(this);
		taotuTabRadioBtn.setOnCheckedChangeListener(this);
		moreTabRadioBtn.setOnCheckedChangeListener(this);
	}

	private void init() {
		// mHost is assigned before the home button is checked below, because checking it can call
		// onCheckedChanged, which uses mHost.
		mHost = getTabHost();// 获取TabHost对象
		// Each tab's tag is the key that onCheckedChanged passes to setCurrentTabByTag, so the
		// tags here and there must match exactly.
		mHost.addTab(mHost.newTabSpec("Mblog").setIndicator("Mblog")
				.setContent(new Intent(this, MblogActivity.class)));

		mHost.addTab(mHost.newTabSpec("Meassage").setIndicator("Meassage")
				.setContent(new Intent(this, MeassageActivity.class)));

		mHost.addTab(mHost.newTabSpec("PublicHome").setIndicator("PublicHome")
				.setContent(new Intent(this, PublicHomeActivity.class)));

		mHost.addTab(mHost.newTabSpec("Taotu").setIndicator("Taotu")
				.setContent(new Intent(this, TaotuActivity.class)));

		mHost.addTab(mHost.newTabSpec("More").setIndicator("More")
				.setContent(new Intent(this, MoreActivity.class)));
		homeTabRadioBtn.setChecked(true);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only a button becoming checked switches tabs; callbacks with isChecked false are
		// ignored.
		if (isChecked) {
			switch (buttonView.getId()) {
			// 选中homeTabRadioBtn加载MblogActivity
			case R.id.tab_spec_home_btn:
				mHost.setCurrentTabByTag("Mblog");
				break;
			// 选中meassageTabRadioBtn加载MeassageActivity
			case R.id.tab_spec_meassage_btn:
				mHost.setCurrentTabByTag("Meassage");
				break;
			// 选中profileTabRadioBtn加载PublicHomeActivity
			case R.id.tab_spec_profile_btn:
				mHost.setCurrentTabByTag("PublicHome");
				break;
			case R.id.tab_spec_taotu_btn:
				mHost.setCurrentTabByTag("Taotu");
				break;
			case R.id.tab_spec_more_btn:
				mHost.setCurrentTabByTag("More");
				break;
			}
		}
	}

	/**
	 * Back presses only feed the exit logic and are never reported as handled here; every other
	 * key goes on to the tabs and their views.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			exitBy2click(); // 调用双击退出函数
		}
		// Because && short-circuits, super.dispatchKeyEvent is never called for the back key.
		// Neither its down nor its up event reaches the default back handling, so that handling
		// does not finish the activity. Other keys return whatever super returns.
		return event.getKeyCode() != KeyEvent.KEYCODE_BACK && super.dispatchKeyEvent(event);
	}

	/**
	 * 双击退出函数
	 */
	protected void exitBy2click() {
		// On the first press, set the flag, show a toast and schedule a one-shot Timer that clears
		// the flag after 2000 ms.
		if (!isExit) {
			isExit = true;
			Toast.makeText(this, getString(R.string.exit_toast), Toast.LENGTH_SHORT).show();
			Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; // 取消退出
				}
			}, 2000); // 如果2秒钟内没有点击返回键则初始化isExit，启动TimerTask
		} else {
			// On a second press while the flag is set, open_count is reset to 0 once it exceeds 10
			// (11 becomes 0, 10 is kept). Then the activity finishes and the process is ended.
			SharedPreferences sp =  getSharedPreferences("prefs", Context.MODE_PRIVATE);
			int count = sp.getInt("open_count", 0);
			if(count>10){
				//计数循环操作
				sp.edit().putInt("open_count", 0).commit();
			}
			finish();
			// The process is killed right after finish, so any other activity running in it ends
			// as well.
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		}
	}
}
