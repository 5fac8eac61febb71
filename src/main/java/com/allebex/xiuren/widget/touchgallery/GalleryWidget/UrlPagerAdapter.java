/*
 * A pager adapter that builds one UrlTouchImageView per page from parallel thumbnail and resource
 * URL lists and tells GalleryViewPager which page's image is primary. It keeps the pages it has
 * created in a list until destroyItem drops them, so setActived can pass one value to all of them.
 * The two lists must match position for position.
 */
package com.allebex.xiuren.widget.touchgallery.GalleryWidget;

import android.content.Context;
import android.view.ViewGroup;

import com.allebex.xiuren.widget.touchgallery.TouchView.UrlTouchImageView;

import java.util.ArrayList;
import java.util.List;

public class UrlPagerAdapter extends BasePagerAdapter {

	/**
	 * Read by position alongside mResources; a size of 1 marks a one-image gallery.
	 */
	private final List<String> mThumbs;

	private ArrayList<UrlTouchImageView> mUrlTouchImageView;

	public UrlPagerAdapter(Context context, List<String> thumbs, List<String> resources) {
		super(context, resources);

		mThumbs = thumbs;

		mUrlTouchImageView = new ArrayList<UrlTouchImageView>();
	}

	/**
	 * Runs whenever the primary page changes, so the pager's touch routing checks the visible
	 * image; the container must be a GalleryViewPager.
	 */
	@Override public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);

		GalleryViewPager pager = (GalleryViewPager) container;
		pager.mCurrentView = ((UrlTouchImageView) object).getImageView();
	}

	@Override public Object instantiateItem(ViewGroup container, int position) {
		UrlTouchImageView iv = new UrlTouchImageView(mContext);
		// Every page on the pager is kept here so setActived reaches all of them; destroyItem
		// drops a page once the pager removes it.
		mUrlTouchImageView.add(iv);

		iv.setUrl(mThumbs.get(position), mResources.get(position));
		iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		// A one-image gallery has its page flagged with setBig(1).
		if (mThumbs.size() == 1) {
			iv.setBig(1);
		}

		// Index 0 puts each new page first among the container's children.
		container.addView(iv, 0);

		return iv;
	}

	@Override public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
		// Removes the same object that instantiateItem returned for this page.
		mUrlTouchImageView.remove(object);
	}

	public void setActived(int actived) {

		for (int i = 0; i < mUrlTouchImageView.size(); i++) {
			mUrlTouchImageView.get(i).setActived(actived);
		}

	}

}
