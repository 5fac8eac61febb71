/*
 * Shows each string in the menu list as one centered text row. It reuses the row view when the
 * list hands one back and creates a new one otherwise.
 */
package com.allebex.xiuren.ui.personal;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 个人主页下拉菜单的适配器，每行一个菜单名。
 */
public class MblogMenuAdapter extends BaseAdapter {

	private Context mContext;

	private List<String> mMenus;

	public MblogMenuAdapter(Context context, List<String> menus) {
		mContext = context;
		mMenus = menus;
	}

	@Override
	public int getCount() {
		return mMenus.size();
	}

	@Override
	public Object getItem(int position) {
		return mMenus.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are TextViews built here, so only the text changes per position.
		TextView menuItem = (TextView) convertView;
		if (menuItem == null) {
			menuItem = new TextView(mContext);
			menuItem.setGravity(Gravity.CENTER);
			menuItem.setTextSize(16);
			// 12dp converted to pixels; with density 3 this is 36 px on every side.
			int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
			menuItem.setPadding(pad, pad, pad, pad);
		}
		menuItem.setText(mMenus.get(position));
		return menuItem;
	}
}
