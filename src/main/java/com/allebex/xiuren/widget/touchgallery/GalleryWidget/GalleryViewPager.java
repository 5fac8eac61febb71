/*
 * A ViewPager that lets paging gestures through only when the current zoomable image allows them.
 * handleMotionEvent measures how far the first pointer has moved since touch down. onTouchEvent
 * and onInterceptTouchEvent then forward to ViewPager if mCurrentView reports it can page, or if
 * the image sits at an edge and the drag points away from it. mCurrentView must be set, as
 * UrlPagerAdapter.setPrimaryItem does, before touches arrive.
 */
package com.allebex.xiuren.widget.touchgallery.GalleryWidget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.allebex.xiuren.widget.touchgallery.TouchView.TouchImageView;

@SuppressLint("NewApi")
public class GalleryViewPager extends ViewPager {

	public GalleryViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GalleryViewPager(Context context) {
		super(context);
	}

	/**
	 * Position of the first pointer at touch down; move and up events measure against it.
	 */
	PointF last;
	public TouchImageView mCurrentView;

	/**
	 * Returns null for every action except move and up; for example, down at x=100 then move to
	 * x=60 gives vX=-40.
	 */
	private float[] handleMotionEvent(MotionEvent event) {
		float[] xy = null;
		switch (event.getAction() & MotionEvent.ACTION_MASK) {

			case MotionEvent.ACTION_DOWN:
				last = new PointF(event.getX(0), event.getY(0));
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_MOVE:
				PointF curr = new PointF(event.getX(0), event.getY(0));
				float vX = curr.x - last.x;
				float vY = curr.y - last.y;
				xy = new float[] { vX, vY };
				break;
		}
		return xy;
	}

	@Override public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;

		// ACTION_UP always reaches ViewPager here, whatever the checks below decide; if one of
		// them forwards it too, ViewPager receives it twice.
		if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
			super.onTouchEvent(event);
		}

		float[] vector = handleMotionEvent(event);

		if (mCurrentView.pagerCanScroll()) {
			handled = super.onTouchEvent(event);
		} else if (vector != null && mCurrentView.onRightSide && vector[0] < 0) {
			handled = super.onTouchEvent(event);
		} else if (vector != null && mCurrentView.onLeftSide && vector[0] > 0) {
			handled = super.onTouchEvent(event);
		} else if (vector == null && (mCurrentView.onLeftSide || mCurrentView.onRightSide)) {
			handled = super.onTouchEvent(event);
		}

		return handled;
	}

	/**
	 * Interception uses the same routing as onTouchEvent, so the pager steals a gesture from the
	 * image only under the same conditions.
	 */
	@Override public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean handled = false;

		if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
			super.onInterceptTouchEvent(event);
		}

		float[] vector = handleMotionEvent(event);

		if (mCurrentView.pagerCanScroll()) {
			handled = super.onInterceptTouchEvent(event);
		} else if (vector != null && mCurrentView.onRightSide && vector[0] < 0) {
			handled = super.onInterceptTouchEvent(event);
		} else if (vector != null && mCurrentView.onLeftSide && vector[0] > 0) {
			handled = super.onInterceptTouchEvent(event);
		} else if (vector == null && (mCurrentView.onLeftSide || mCurrentView.onRightSide)) {
			handled = super.onInterceptTouchEvent(event);
		}

		return handled;

	}

}
