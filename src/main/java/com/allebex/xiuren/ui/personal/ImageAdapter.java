/*
 * Supplies a grid of square ImageViews, one per entry of the thumbnail URL array, each filled by
 * an ImageLoader under the "mblogImage" tag. The type string picks the cell size and scaling, and
 * whether a tap does anything: for any type other than "taotu", a tap starts ImageViewActivity
 * with both URL arrays and the tapped index.
 */
package com.allebex.xiuren.ui.personal;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.allebex.xiuren.image.ImageViewActivity;
import com.allebex.xiuren.utils.ImageLoader;

public class ImageAdapter extends BaseAdapter {
	private Context mContext;
	private String[] mPicsUrl;// 这里存放的是缩略图
	private String[] mOriginals;// 这里存放的是原图
	/**
	 * "taotu" gives a cell one sixth of the screen width less 6 px, fit-centered and not
	 * clickable; any other value, null included, gives the quarter-width cropped cell that opens
	 * the viewer.
	 */
	private String mType;
	public ImageLoader imageLoader;

	public ImageAdapter(Context context, String type, String[] url,
			String[] originals, ImageLoader imageLoader) {
		mContext = context;
		mPicsUrl = url;
		mOriginals = originals;
		mType = type;
		this.imageLoader = imageLoader;
	}

	/**
	 * Builds its own ImageLoader from the context, while the other constructor shares the one
	 * passed in.
	 */
	public ImageAdapter(Context context, String type, String[] url,
			String[] originals) {
		mContext = context;
		mPicsUrl = url;
		mOriginals = originals;
		mType = type;
		imageLoader = new ImageLoader(context);
	}

	@Override
	public int getCount() {
		return mPicsUrl.length;
	}

	@Override
	public Object getItem(int position) {
		return mPicsUrl[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			imageView = new ImageView(mContext);
			if ("taotu".equals(mType)) {
				// The cell side uses integer division of the screen width kept in MblogActivity;
				// with a width of 720 it is 720/6-6 = 114 px here and 720/4-8 = 172 px in the
				// other branch.
				imageView.setLayoutParams(new AbsListView.LayoutParams(
						MblogActivity.mScreenWidth / 6 - 6,
						MblogActivity.mScreenWidth / 6 - 6));
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			} else {
				imageView.setLayoutParams(new AbsListView.LayoutParams(
						MblogActivity.mScreenWidth / 4 - 8,
						MblogActivity.mScreenWidth / 4 - 8));
				imageView.setAdjustViewBounds(true);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}

		} else {
			imageView = (ImageView) convertView;
		}
		// The listener is set on every call, recycled views included, so it always carries the
		// position being bound now.
		if (!"taotu".equals(mType)) {
			imageView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							ImageViewActivity.class);
					// The viewer gets both arrays, and currentNum is the index into each of them.
					intent.putExtra("photos_url", mOriginals);
					intent.putExtra("thunbs_url", mPicsUrl);
					intent.putExtra("currentNum", position);
					mContext.startActivity(intent);
				}
			});
		}
		imageLoader.DisplayImage(mPicsUrl[position], imageView, "mblogImage");
		return imageView;
	}
}
