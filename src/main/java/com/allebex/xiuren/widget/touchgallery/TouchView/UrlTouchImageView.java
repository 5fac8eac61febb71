/*
 * Stacks three children in a RelativeLayout (the thumbnail, the zoomable image above it and a
 * centred progress bar on top) and drives them from setUrl. The thumbnail is displayed at once by
 * ImageLoader while the full URL loads as a bitmap. On success the bitmap goes to the
 * TouchImageView and the thumbnail and progress bar are hidden, unless mActived is not 1; in that
 * case the bitmap is parked in mPending until setActived(1) shows it.
 */
package com.allebex.xiuren.widget.touchgallery.TouchView;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Gallery page: shows the thumbnail with a progress circle while the full image downloads, then
 * the full image in a TouchImageView.
 */
public class UrlTouchImageView extends RelativeLayout {

	private ImageView mThumbView;

	private TouchImageView mImageView;

	private ProgressBar mProgressBar;

	/** 0时下载好的大图先不显示，恢复为1时再显示 */
	private int mActived = 1;

	private Bitmap mPending;

	public UrlTouchImageView(Context context) {
		super(context);
		mThumbView = new ImageView(context);
		mThumbView.setScaleType(ImageView.ScaleType.CENTER);
		addView(mThumbView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mImageView = new TouchImageView(context);
		addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mProgressBar = new ProgressBar(context);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(CENTER_IN_PARENT);
		addView(mProgressBar, params);
	}

	public TouchImageView getImageView() {
		return mImageView;
	}

	/**
	 * 1: the only image of the gallery, whose thumbnail is shown fitted to the page instead of at
	 * its own size.
	 */
	public void setBig(int big) {
		// Any value other than 1 keeps CENTER, which shows the thumbnail at its own pixel size.
		mThumbView.setScaleType(big == 1 ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER);
	}

	public void setActived(int actived) {
		mActived = actived;
		// Only 1 releases the parked bitmap; clearing mPending afterwards makes a second
		// setActived(1) do nothing.
		if (mActived == 1 && mPending != null) {
			showImage(mPending);
			mPending = null;
		}
	}

	public void setUrl(String thumb, String url) {
		ImageLoader.getInstance().displayImage(thumb, mThumbView);
		ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// Read when the download finishes, not when it started, so a page deactivated in
				// the meantime parks the bitmap instead of showing it.
				if (mActived == 1) {
					showImage(loadedImage);
				} else {
					mPending = loadedImage;
				}
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				// 大图下载失败时保留缩略图
				mProgressBar.setVisibility(View.GONE);
			}
		});
	}

	private void showImage(Bitmap bitmap) {
		mImageView.setImageBitmap(bitmap);
		mThumbView.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.GONE);
	}
}
