package com.allebex.xiuren.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * 与ViewPager同步的横向标签栏；滚动位置由Activity用smoothScrollTo设置。
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {

	public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The strip needs nothing from its content or activity: the activity scrolls it itself.
	 */
	public void setSomeParam(View content, Activity activity) {
	}
}
