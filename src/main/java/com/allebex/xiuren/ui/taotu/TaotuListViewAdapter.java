/*
 * Feeds the list view from the static XiurenData.mTaotus list, so the count, items and rows follow
 * whatever the activity's requests last left there. Each getView call inflates a row and fills in
 * a number, title, sold count, cover image, author name and description for that position.
 */
package com.allebex.xiuren.ui.taotu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.allebex.xiuren.BaseApplication;
import com.allebex.xiuren.R;
import com.allebex.xiuren.XiurenData;
import com.allebex.xiuren.models.Taotu;
import com.allebex.xiuren.utils.ImageLoader;

public class TaotuListViewAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Made from the application in the constructor and used for every row's cover image.
	 */
	public ImageLoader imageLoader;

	public TaotuListViewAdapter(BaseApplication application, Context context) {
		mContext = context;
		imageLoader = new ImageLoader(application);
	}

	@Override
	public int getCount() {
		// Read on each call, so notifyDataSetChanged after the list changes updates the row count.
		return XiurenData.mTaotus.size();
	}

	@Override
	public Object getItem(int position) {
		return XiurenData.mTaotus.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so it changes whenever rows shift.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new row view is inflated on every call; convertView is not used.
		View view = LayoutInflater.from(mContext).inflate(R.layout.taotu_listview_item, null);
		TextView mTvItemNum = (TextView) view.findViewById(R.id.tv_item_num);
		TextView mTvItemTitle = (TextView) view.findViewById(R.id.tv_item_title);
		TextView mTvItemSoldcount = (TextView) view.findViewById(R.id.tv_item_soldcount);
		ImageView mIvTaotuListitemCover = (ImageView) view.findViewById(R.id.iv_taotu_listitem_cover);
		TextView mTvTaotuListitemName = (TextView) view.findViewById(R.id.tv_taotu_listitem_name);
		TextView mTvTaotuListitemDescription = (TextView) view.findViewById(R.id.tv_taotu_listitem_description);
		Taotu taotu = XiurenData.mTaotus.get(position);
		// Shows the 0-based position, so the first row reads "0".
		mTvItemNum.setText(String.valueOf(position));
		// 滔图标题
		mTvItemTitle.setText(taotu.getTitle());
		// 滔图已购买人数
		mTvItemSoldcount.setText(String.valueOf(taotu.getSold_count()));
		// The cover thumb URL is passed to ImageLoader with the row's ImageView.
		imageLoader.DisplayImage(taotu.getCover_thumb_url(), mIvTaotuListitemCover, "mblogImage");
		// 滔图作者 判断是普通用户还是专业用户
		if (taotu.getUser_type().equals("G")) {
			// 普通用户显示昵称
			mTvTaotuListitemName.setText(taotu.getNickname());
		} else {
			// 专业用户显示艺名（partner_nickname）
			if (taotu.getPartner_nickname() == null || "".equals(taotu.getPartner_nickname())) {
				// A single space is shown when the partner nickname is null or empty.
				mTvTaotuListitemName.setText(" ");
			} else {
				mTvTaotuListitemName.setText(taotu.getPartner_nickname());
			}
		}
		// 滔图描述
		mTvTaotuListitemDescription.setText("【描述】:" + taotu.getDescription());
		return view;
	}
}
