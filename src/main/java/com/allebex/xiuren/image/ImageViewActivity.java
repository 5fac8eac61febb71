/*
 * Shows a swipeable full-screen gallery built from URL arrays passed in the launching intent.
 * onCreate runs findViewById, setListener and init in that order, so the pager exists before init
 * attaches the adapter to it. The adapter is switched on in onResume and off in onPause.
 */
package com.allebex.xiuren.image;

import android.os.Bundle;

import com.allebex.xiuren.BaseActivity;
import com.allebex.xiuren.R;
import com.allebex.xiuren.widget.touchgallery.GalleryWidget.GalleryViewPager;
import com.allebex.xiuren.widget.touchgallery.GalleryWidget.UrlPagerAdapter;

import java.util.Arrays;

/**
 * 全屏查看图片：photos_url 为大图地址，thunbs_url 为缩略图地址（没有时用大图），currentNum 为起始位置
 */
public class ImageViewActivity extends BaseActivity {
	private GalleryViewPager mImageViewer;
	private UrlPagerAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imageviewer);
		findViewById();
		setListener();
		init();
	}

	@Override
	protected void findViewById() {
		mImageViewer = (GalleryViewPager) findViewById(R.id.imageViewer);
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void init() {
		// photos_url is required here; only the thumbnail array may be absent.
		String[] photos = getIntent().getStringArrayExtra("photos_url");
		String[] thumbs = getIntent().getStringArrayExtra("thunbs_url");
		// Without a separate thumbnail list, both lists passed to the adapter hold the same
		// large-image URLs.
		if (thumbs == null) {
			thumbs = photos;
		}
		mAdapter = new UrlPagerAdapter(this, Arrays.asList(thumbs), Arrays.asList(photos));
		mImageViewer.setAdapter(mAdapter);
		// Without a currentNum extra the gallery opens on the first page.
		mImageViewer.setCurrentItem(getIntent().getIntExtra("currentNum", 0));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// mAdapter is created in init, which onCreate calls before the first onResume, so it is
		// set by now.
		mAdapter.setActived(1);
	}

	@Override
	protected void onPause() {
		mAdapter.setActived(0);
		super.onPause();
	}
}
