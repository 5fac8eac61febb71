/*
 * Feeds a grid from the shared XiurenData.mRecommonTaotus list, so the count, items and views all
 * follow whatever that list holds when each call is made. Each cell shows a square cover sized
 * from the screen width, plus a title. Covers are loaded through an ImageLoader built from the
 * application.
 */
package com.allebex.xiuren.ui.taotu;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allebex.xiuren.BaseApplication;
import com.allebex.xiuren.R;
import com.allebex.xiuren.XiurenData;
import com.allebex.xiuren.models.Taotu;
import com.allebex.xiuren.utils.ImageLoader;

public class RecommonTaotuGridViewAdapter extends BaseAdapter {

	private Context mContext;
	public ImageLoader imageLoader;

	public RecommonTaotuGridViewAdapter(BaseApplication mApplication, Context context) {
		this.mContext = context;
		imageLoader = new ImageLoader(mApplication);
	}

	@Override
	public int getCount() {
		return XiurenData.mRecommonTaotus.size();
	}

	@Override
	public Object getItem(int position) {
		return XiurenData.mRecommonTaotus.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = LayoutInflater.from(this.mContext).inflate(R.layout.taotu_gridview_item, null);
		ImageView mCover = (ImageView) convertView.findViewById(R.id.iv_recommon_taotu_cover);
		TextView mTitle = (TextView) convertView.findViewById(R.id.tv_recommon_taotu_title);
		int padding = (int)TypedValue .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, mContext .getResources().getDisplayMetrics());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		DisplayMetrics metric = new DisplayMetrics();
		((TaotuActivity) mContext).getWindowManager().getDefaultDisplay().getMetrics(metric);
		int mScreenWidth = metric.widthPixels;
		// Each side is a third of the width less 10dp; for example, 1080 px wide at density 3
		// gives padding 30 and (1080-30)/3 = 350 px.
		params.width = (mScreenWidth - padding) /3;
		params.height = (mScreenWidth - padding) /3;
		mCover.setLayoutParams(params);
		Taotu itemTaotu = XiurenData.mRecommonTaotus.get(position);
		// The placeholder is shown first so the cell has an image until the loader supplies the
		// cover.
		mCover.setImageResource(R.drawable.empty_picture);
		imageLoader.DisplayImage(itemTaotu.getCover_thumb_url(), mCover, "mblogImage");
		mTitle.setText(itemTaotu.getTitle());
		return convertView;
	}

}
