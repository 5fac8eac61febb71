/*
 * Backs a ViewPager with one page per string in mResources; the page View is itself the key
 * object, so isViewFromObject compares by identity and destroyItem removes that same view from the
 * container.
 */
package com.allebex.xiuren.widget.touchgallery.GalleryWidget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * One page per resource; subclasses build the page in instantiateItem.
 */
public class BasePagerAdapter extends PagerAdapter {

	protected Context mContext;

	protected List<String> mResources;

	public BasePagerAdapter(Context context, List<String> resources) {
		mContext = context;
		mResources = resources;
	}

	@Override
	public int getCount() {
		return mResources.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
