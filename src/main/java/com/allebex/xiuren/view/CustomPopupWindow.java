/*
 * Keeps a context and starts an empty string list, inflating the vw_popupwindow layout when
 * constructed without attaching it to a parent.
 */
package com.allebex.xiuren.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ListView;

import com.allebex.xiuren.R;

import java.util.ArrayList;

public class CustomPopupWindow {

	private Context mContext;

	private ArrayList<String> mDatas;
	private ListView mListView;

	public CustomPopupWindow(Context context, ArrayList<String> datas) {
		mContext = context;
		mDatas = new ArrayList<String>();
		LayoutInflater.from(context).inflate(
				R.layout.vw_popupwindow, null);
	}

}
