/*
 * Reuses ViewPagerAdapter unchanged, so the guide pages are the given views in list order.
 */
package com.allebex.xiuren.ui;

import android.view.View;

import com.allebex.xiuren.ui.personal.ViewPagerAdapter;

import java.util.List;

/**
 * 引导页适配器：页面就是传入的各个View。
 */
public class GuideAdapter extends ViewPagerAdapter {

	public GuideAdapter(List<View> views) {
		super(views);
	}
}
