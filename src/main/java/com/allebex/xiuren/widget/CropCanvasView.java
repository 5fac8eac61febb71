package com.allebex.xiuren.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 裁剪画布：图片缩放到适合控件居中显示，上面一个可拖动、可拉角改变大小的选框；
 * getSubsetBitmap返回选框对应的原图区域。
 */
public class CropCanvasView extends ImageView {

	private Bitmap mBitmap;

	/** 图片在控件中的显示区域 */
	private RectF mImageRect = new RectF();

	/** 选框 */
	private RectF mCropRect = new RectF();

	private float mScale;

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private float mLastX, mLastY;

	/** 拖动中的角：0 左上，1 右上，2 左下，3 右下；-1 移动整个选框 */
	private int mCorner;

	private float mHandle;

	public CropCanvasView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHandle = 16 * getResources().getDisplayMetrics().density;
	}

	public void setBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
		fit();
		invalidate();
	}

	/**
	 * 选框中的原图部分；没有图片时为null。
	 */
	public Bitmap getSubsetBitmap() {
		if (mBitmap == null) {
			return null;
		}
		int x = Math.max(0, (int) ((mCropRect.left - mImageRect.left) / mScale));
		int y = Math.max(0, (int) ((mCropRect.top - mImageRect.top) / mScale));
		int w = Math.min(mBitmap.getWidth() - x, Math.max(1, (int) (mCropRect.width() / mScale)));
		int h = Math.min(mBitmap.getHeight() - y, Math.max(1, (int) (mCropRect.height() / mScale)));
		return Bitmap.createBitmap(mBitmap, x, y, w, h);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	/** 计算图片显示区域，选框为居中的正方形，边长为图片短边的2/3 */
	private void fit() {
		if (mBitmap == null || getWidth() == 0) {
			return;
		}
		mScale = Math.min((float) getWidth() / mBitmap.getWidth(), (float) getHeight() / mBitmap.getHeight());
		float w = mBitmap.getWidth() * mScale;
		float h = mBitmap.getHeight() * mScale;
		mImageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
		float side = Math.min(w, h) * 2 / 3;
		mCropRect.set(mImageRect.centerX() - side / 2, mImageRect.centerY() - side / 2,
				mImageRect.centerX() + side / 2, mImageRect.centerY() + side / 2);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mBitmap == null) {
			return;
		}
		canvas.drawBitmap(mBitmap, null, mImageRect, null);
		// 选框外变暗
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(0x99000000);
		canvas.drawRect(mImageRect.left, mImageRect.top, mImageRect.right, mCropRect.top, mPaint);
		canvas.drawRect(mImageRect.left, mCropRect.bottom, mImageRect.right, mImageRect.bottom, mPaint);
		canvas.drawRect(mImageRect.left, mCropRect.top, mCropRect.left, mCropRect.bottom, mPaint);
		canvas.drawRect(mCropRect.right, mCropRect.top, mImageRect.right, mCropRect.bottom, mPaint);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(Color.WHITE);
		mPaint.setStrokeWidth(2);
		canvas.drawRect(mCropRect, mPaint);
		mPaint.setStyle(Paint.Style.FILL);
		float r = mHandle / 2;
		canvas.drawRect(mCropRect.left - r, mCropRect.top - r, mCropRect.left + r, mCropRect.top + r, mPaint);
		canvas.drawRect(mCropRect.right - r, mCropRect.top - r, mCropRect.right + r, mCropRect.top + r, mPaint);
		canvas.drawRect(mCropRect.left - r, mCropRect.bottom - r, mCropRect.left + r, mCropRect.bottom + r, mPaint);
		canvas.drawRect(mCropRect.right - r, mCropRect.bottom - r, mCropRect.right + r, mCropRect.bottom + r, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mBitmap == null) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mCorner = -1;
			float[][] corners = { { mCropRect.left, mCropRect.top }, { mCropRect.right, mCropRect.top },
					{ mCropRect.left, mCropRect.bottom }, { mCropRect.right, mCropRect.bottom } };
			for (int i = 0; i < 4; i++) {
				if (Math.abs(x - corners[i][0]) < mHandle * 2 && Math.abs(y - corners[i][1]) < mHandle * 2) {
					mCorner = i;
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = x - mLastX;
			float dy = y - mLastY;
			float min = mHandle * 3;
			if (mCorner == -1) {
				dx = Math.max(mImageRect.left - mCropRect.left, Math.min(dx, mImageRect.right - mCropRect.right));
				dy = Math.max(mImageRect.top - mCropRect.top, Math.min(dy, mImageRect.bottom - mCropRect.bottom));
				mCropRect.offset(dx, dy);
			} else {
				if (mCorner == 0 || mCorner == 2) {
					mCropRect.left = Math.max(mImageRect.left, Math.min(mCropRect.left + dx, mCropRect.right - min));
				} else {
					mCropRect.right = Math.min(mImageRect.right, Math.max(mCropRect.right + dx, mCropRect.left + min));
				}
				if (mCorner == 0 || mCorner == 1) {
					mCropRect.top = Math.max(mImageRect.top, Math.min(mCropRect.top + dy, mCropRect.bottom - min));
				} else {
					mCropRect.bottom = Math.min(mImageRect.bottom, Math.max(mCropRect.bottom + dy, mCropRect.top + min));
				}
			}
			invalidate();
			break;
		}
		mLastX = x;
		mLastY = y;
		return true;
	}
}
