package com.allebex.xiuren.widget.touchgallery.TouchView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image that fits the view and can be pinch-zoomed (up to 3x), dragged while zoomed, and
 * zoomed to 2x or back by a double tap. onLeftSide/onRightSide tell the pager that the image
 * edge is reached, so a swipe may turn the page.
 */
public class TouchImageView extends ImageView {

	private static final float MAX_SCALE = 3f;

	/**
	 * Both start true, so the pager may turn pages before any image has been fitted.
	 */
	public boolean onLeftSide = true;

	public boolean onRightSide = true;

	private Matrix mMatrix = new Matrix();

	/** 相对适应屏幕时的缩放比例，1为最小 */
	private float mSaveScale = 1f;

	private ScaleGestureDetector mScaleDetector;

	private GestureDetector mGestureDetector;

	public TouchImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The detector's factor is relative to the previous event; multiplying gives the
				// scale relative to the fitted size, which zoomTo keeps within 1 to 3.
				zoomTo(mSaveScale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// At the fitted size a drag moves nothing, leaving the swipe to the pager.
				if (mSaveScale > 1f) {
					mMatrix.postTranslate(-distanceX, -distanceY);
					fixTranslation();
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (mSaveScale > 1f) {
					fitImage();
				} else {
					zoomTo(2f, e.getX(), e.getY());
				}
				return true;
			}
		});
	}

	/**
	 * 没有手势进行且未放大时，翻页交给ViewPager。
	 */
	public boolean pagerCanScroll() {
		// The exact comparison holds because fitImage sets 1f and zoomTo clamps to exactly 1f.
		return mSaveScale == 1f && !mScaleDetector.isInProgress();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Both detectors see every event; returning true keeps the rest of the gesture coming
		// here.
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		return true;
	}

	/** 居中并缩放到刚好适应控件 */
	private void fitImage() {
		Drawable d = getDrawable();
		// The fit waits until both the image and the view size are known; whichever of
		// setImageBitmap or onSizeChanged comes last does it.
		if (d == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		// A 1000x500 image in a 500x500 view gives min(0.5, 1) = 0.5: it is shown at 500x250, then
		// centred 125 px down.
		float scale = Math.min((float) getWidth() / d.getIntrinsicWidth(),
				(float) getHeight() / d.getIntrinsicHeight());
		mMatrix.setScale(scale, scale);
		mSaveScale = 1f;
		fixTranslation();
	}

	private void zoomTo(float scale, float focusX, float focusY) {
		scale = Math.max(1f, Math.min(scale, MAX_SCALE));
		// The matrix already holds the old scale, so only the ratio is applied: pinching from 2
		// towards 4 clamps to 3 and posts 1.5.
		float factor = scale / mSaveScale;
		mSaveScale = scale;
		mMatrix.postScale(factor, factor, focusX, focusY);
		fixTranslation();
	}

	/**
	 * Keeps the image centred where it is smaller than the view and the view covered where it is
	 * larger, then records which edges are reached.
	 */
	private void fixTranslation() {
		Drawable d = getDrawable();
		// Maps the image bounds through the matrix to find where it lies on screen.
		RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		mMatrix.mapRect(r);
		mMatrix.postTranslate(fix(r.left, r.right, getWidth()), fix(r.top, r.bottom, getHeight()));
		// Mapped again after the translation, so the edge flags use the corrected position.
		r.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		mMatrix.mapRect(r);
		// The 1 px slack absorbs float rounding at the edge.
		onLeftSide = r.left >= -1;
		onRightSide = r.right <= getWidth() + 1;
		setImageMatrix(mMatrix);
	}

	private float fix(float start, float end, int size) {
		if (end - start <= size) {
			// Centres the image: 250 px of image in 500 px starting at 0 moves it by (500 - 250) /
			// 2 - 0 = 125.
			return (size - (end - start)) / 2 - start;
		}
		// A larger image only moves back when a gap opens at its start or end.
		if (start > 0) {
			return -start;
		}
		if (end < size) {
			return size - end;
		}
		return 0;
	}
}
