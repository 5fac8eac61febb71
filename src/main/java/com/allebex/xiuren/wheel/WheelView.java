package com.allebex.xiuren.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮控件：显示适配器中的若干项，中间一项为当前项；拖动或快速滑动后停在最近的一项上。
 */
public class WheelView extends View {

	/** 文字大小(sp) */
	private static final int TEXT_SIZE = 18;

	private WheelAdapter adapter;

	private int currentItem;

	private int visibleItems = 5;

	private boolean isCyclic;

	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private Paint itemsPaint;

	private Paint centerPaint;

	private int itemHeight;

	/** 当前项相对中间位置的偏移(像素)，向下为正 */
	private int scrollingOffset;

	private float lastTouchedY;

	private int lastScrollY;

	private GestureDetector gestureDetector;

	private Scroller scroller;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().scaledDensity;
		itemsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemsPaint.setTextSize(TEXT_SIZE * density);
		itemsPaint.setTextAlign(Paint.Align.CENTER);
		itemsPaint.setColor(Color.BLACK);
		centerPaint = new Paint();
		centerPaint.setColor(0x3333B5E5);
		itemHeight = (int) (TEXT_SIZE * density * 2);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				lastScrollY = 0;
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				invalidate();
				return true;
			}
		});
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	/**
	 * 更换适配器；当前项超出新列表时退到最后一项(不通知监听器)。
	 */
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		if (currentItem >= adapter.getItemsCount()) {
			currentItem = Math.max(0, adapter.getItemsCount() - 1);
		}
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	/**
	 * 设置当前项；只有位置改变时才通知监听器。
	 */
	public void setCurrentItem(int index) {
		scrollingOffset = 0;
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	/**
	 * Moves the items by dy pixels, making each item that passes the centre the current one.
	 */
	private void scroll(int dy) {
		int count = adapter.getItemsCount();
		scrollingOffset += dy;
		int items = scrollingOffset / itemHeight;
		int index = currentItem - items;
		if (isCyclic) {
			index = ((index % count) + count) % count;
		} else {
			index = Math.max(0, Math.min(index, count - 1));
		}
		scrollingOffset -= items * itemHeight;
		if ((!isCyclic && index == 0 && scrollingOffset > 0)
				|| (!isCyclic && index == count - 1 && scrollingOffset < 0)) {
			scrollingOffset = 0;
		}
		int offset = scrollingOffset;
		setCurrentItem(index);
		scrollingOffset = offset;
	}

	/** 停在最近的一项上 */
	private void justify() {
		int target = Math.round((float) scrollingOffset / itemHeight) * itemHeight;
		scroll(target - scrollingOffset);
		scrollingOffset = 0;
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			return true;
		}
		gestureDetector.onTouchEvent(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchedY = event.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			scroll((int) (event.getY() - lastTouchedY));
			lastTouchedY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (scroller.isFinished()) {
				justify();
			}
			break;
		}
		return true;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			scroll(y - lastScrollY);
			lastScrollY = y;
			if (scroller.isFinished()) {
				justify();
			}
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int length = adapter == null ? 4 : adapter.getMaximumLength();
		int width = (int) (length * itemsPaint.getTextSize()) + getPaddingLeft() + getPaddingRight();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(itemHeight * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int centerY = getHeight() / 2;
		canvas.drawRect(0, centerY - itemHeight / 2, getWidth(), centerY + itemHeight / 2, centerPaint);
		if (adapter == null) {
			return;
		}
		int count = adapter.getItemsCount();
		float textOffset = (itemsPaint.descent() + itemsPaint.ascent()) / 2;
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (isCyclic && count > 0) {
				index = ((index % count) + count) % count;
			}
			String text = adapter.getItem(index);
			if (text != null) {
				float y = centerY + i * itemHeight + scrollingOffset;
				itemsPaint.setAlpha(i == 0 ? 255 : 140);
				canvas.drawText(text, getWidth() / 2, y - textOffset, itemsPaint);
			}
		}
	}
}
