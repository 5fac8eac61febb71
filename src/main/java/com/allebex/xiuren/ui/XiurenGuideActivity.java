/*
 * Shows four full-screen guide images in a ViewPager with a row of dots, and leads into
 * XiurenActivity. init builds one ImageView per drawable in pics and hands them to GuideAdapter.
 * It also binds the first pics.length children of guide_view_layout as clickable dots tagged with
 * their index. The current dot is marked by being disabled, and setDots moves that mark whether
 * the page changed by swiping or by tapping a dot. The skip button opens XiurenActivity and
 * finishes this screen; it is made visible once the last page is scrolled to.
 */
package com.allebex.xiuren.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.allebex.xiuren.BaseActivity;
import com.allebex.xiuren.R;

import java.util.ArrayList;
import java.util.List;

public class XiurenGuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
		View.OnClickListener {
	/**
	 * 每个界面显示的图片
	 */
	public static final int[] pics = { R.drawable.guide_1, R.drawable.guide_2,
			R.drawable.guide_3, R.drawable.guide_4 };
	/**
	 * 最后一页的索引
	 */
	private int lastView = pics.length - 1;
	/**
	 * 当前选中的page
	 */
	private int current;
	private ViewPager mViewPager;
	private List<View> mViews;
	private Button mSkipbutton;
	private LinearLayout guideViewLayout;
	private GuideAdapter mGuideAdapter;
	private ImageView[] dots;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
		findViewById();
		// 初始化按钮
		init();
		// 设置监听函数
		setListener();
	}

	@Override
	protected void findViewById() {
		// 定义ViewPager对象
		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		// 立即体验按钮
		mSkipbutton = (Button) findViewById(R.id.skipButton);
		// 引导页的图片指示导航器
		guideViewLayout = (LinearLayout) findViewById(R.id.guide_view_layout);
	}

	@Override
	protected void setListener() {
		mSkipbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(XiurenGuideActivity.this,
						XiurenActivity.class);
				XiurenGuideActivity.this.startActivity(intent);
				XiurenGuideActivity.this.finish();
			}

		});
	}

	@Override
	protected void init() {
		mViews = new ArrayList<View>();
		// Layout params for image view.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < pics.length; i++) {
			ImageView iv = new ImageView(this);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setLayoutParams(params);
			iv.setImageResource(pics[i]);
			mViews.add(iv);
		}
		mGuideAdapter = new GuideAdapter(mViews);
		mViewPager.setAdapter(mGuideAdapter);
		mViewPager.setOnPageChangeListener(this);
		// guide_view_layout must hold at least lastView + 1 ImageView children, one per picture,
		// for the cast and calls below to work.
		dots = new ImageView[lastView + 1];
		/**
		 * 设置导引圆点和获取当前显示的View
		 */
		for (int i = 0; i < lastView + 1; i++) {
			// 得到线性布局中的第几个
			dots[i] = (ImageView) guideViewLayout.getChildAt(i);
			dots[i].setEnabled(true);
			dots[i].setOnClickListener(this);
			// 设置属性
			dots[i].setTag(i);
		}
		current = 0;
		// Dot 0 starts as the selected one; disabled stands for selected.
		dots[current].setEnabled(false);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		// 判断是否是最后一页，若是则显示按钮
		if (arg0 == pics.length - 1) {
			mSkipbutton.setEnabled(true);
			mSkipbutton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPageSelected(int arg0) {
		setDots(arg0);
	}

	/**
	 * 设置当前的引导页
	 * 
	 * @param position
	 */
	private void setViews(int position) {
		if (position < 0 || position >= pics.length) {
			return;
		}
		mViewPager.setCurrentItem(position);

	}

	/**
	 * 
	 * 当前的引导小圆点
	 * 
	 * @param position
	 */
	private void setDots(int position) {
		// Ignores out-of-range positions and a repeat of the current one. For example, moving from
		// 0 to 2 disables dot 2, enables dot 0 and sets current to 2.
		if (position < 0 || position > pics.length - 1 || current == position) {
			return;
		}
		dots[position].setEnabled(false);
		dots[current].setEnabled(true);
		current = position;

	}

	@Override
	public void onClick(View v) {
		// Dot tags are the Integer indices set in init.
		int pos = (Integer) (v.getTag());
		setViews(pos);
		// setCurrentItem may already have called onPageSelected and moved the dots. In that case
		// this call returns early because current already equals pos.
		setDots(pos);
	}
}
