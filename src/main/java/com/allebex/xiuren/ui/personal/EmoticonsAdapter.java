/*
 * Shows one page of Emoji items as image cells in an AbsListView. Each cell is a recycled or new
 * ImageView that shows the emoji's drawable, the delete key's icon, or nothing for a blank
 * placeholder.
 */
package com.allebex.xiuren.ui.personal;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.allebex.xiuren.R;
import com.allebex.xiuren.models.Emoji;

import java.util.List;

/**
 * 表情面板一页的适配器
 */
public class EmoticonsAdapter extends BaseAdapter {

	private Context mContext;

	private List<Emoji> mEmojis;

	public EmoticonsAdapter(Context context, List<Emoji> emojis) {
		mContext = context;
		mEmojis = emojis;
	}

	@Override
	public int getCount() {
		return mEmojis.size();
	}

	@Override
	public Object getItem(int position) {
		return mEmojis.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled cells are always ImageViews created below, so the cast holds.
		ImageView image = (ImageView) convertView;
		if (image == null) {
			image = new ImageView(mContext);
			image.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
		}
		Emoji emoji = mEmojis.get(position);
		// 删除键显示其图标，空白占位项不显示
		if (emoji.getId() == R.drawable.emotion_delete_icon || !TextUtils.isEmpty(emoji.getCharacter())) {
			image.setImageResource(emoji.getId());
		} else {
			image.setImageDrawable(null);
		}
		return image;
	}
}
