/*
 * Stacks a hidden header label, a child view made by the subclass and a hidden footer label in a
 * vertical LinearLayout, and turns vertical drags at the child's ends into refresh requests.
 * onInterceptTouchEvent records the down position and picks a direction; once it returns true,
 * onTouchEvent updates the label and, on release past the threshold, enters the refreshing state
 * and calls the listener. No new pull is detected until onRefreshComplete clears that state.
 * createRefreshableView is called from this constructor, before any subclass field initializers
 * have run.
 */
package com.allebex.xiuren.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A refreshable view between a header and a footer label. Pulling down at its top or up at its
 * bottom past the threshold and releasing calls onRefresh; getRefreshType() then tells which
 * (1 下拉, 2 上拉) until the next pull. onRefreshComplete() hides the label again.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final int PULL_DOWN = 1;

	private static final int PULL_UP = 2;

	private T mRefreshableView;

	private TextView mHeaderView;

	private TextView mFooterView;

	private OnRefreshListener mOnRefreshListener;

	/**
	 * The direction of the last pull that triggered a refresh. It survives the reset of mPullType
	 * so getRefreshType can still report it during the refresh.
	 */
	private int mRefreshType;

	/**
	 * True from a release past the threshold until onRefreshComplete. While it is set,
	 * interception is skipped.
	 */
	private boolean mRefreshing;

	/** 当前手势的方向，0为未在拉动 */
	private int mPullType;

	private float mDownY;

	private int mTouchSlop;

	/**
	 * 60dp in pixels; with density 2 this is 120 px. onTouchEvent halves the finger distance, so
	 * the finger must move 240 px.
	 */
	private int mThreshold;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mThreshold = (int) (60 * getResources().getDisplayMetrics().density);
		mHeaderView = createLabel(context);
		addView(mHeaderView);
		mRefreshableView = createRefreshableView(context);
		// Height 0 with weight 1 gives the child all the height the two labels leave free.
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		mFooterView = createLabel(context);
		addView(mFooterView);
	}

	protected abstract T createRefreshableView(Context context);

	private TextView createLabel(Context context) {
		TextView label = new TextView(context);
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		label.setGravity(Gravity.CENTER);
		label.setPadding(0, padding, 0, padding);
		label.setVisibility(View.GONE);
		label.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return label;
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	/** 1 下拉刷新，2 上拉加载更多 */
	public int getRefreshType() {
		return mRefreshType;
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		mHeaderView.setVisibility(View.GONE);
		mFooterView.setVisibility(View.GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While refreshing, every touch goes to the child unchanged.
		if (mRefreshing) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPullType = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mDownY;
			// canScrollVertically(-1) being false means the child is already at its top. A
			// direction is set only after the finger passes the touch slop, so small jitter keeps
			// mPullType at 0.
			if (dy > mTouchSlop && !mRefreshableView.canScrollVertically(-1)) {
				mPullType = PULL_DOWN;
			} else if (dy < -mTouchSlop && !mRefreshableView.canScrollVertically(1)) {
				mPullType = PULL_UP;
			}
			break;
		}
		// Once this returns true, the rest of the gesture is delivered to onTouchEvent instead of
		// the child.
		return mPullType != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mPullType == 0) {
			return false;
		}
		TextView label = mPullType == PULL_DOWN ? mHeaderView : mFooterView;
		// The distance is halved before comparison. With a 120 px threshold, a 200 px drag gives
		// 100 and is not over; a 250 px drag gives 125 and is over.
		boolean over = Math.abs(ev.getY() - mDownY) / 2 >= mThreshold;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (mPullType == PULL_DOWN) {
				label.setText(over ? "松开刷新" : "下拉刷新");
			} else {
				label.setText(over ? "松开加载更多" : "上拉加载更多");
			}
			label.setVisibility(View.VISIBLE);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// CANCEL is treated like UP, so a cancelled gesture that is past the threshold still
			// starts a refresh.
			if (over) {
				mRefreshing = true;
				mRefreshType = mPullType;
				label.setText(mPullType == PULL_DOWN ? "正在刷新..." : "正在加载...");
				// The label stays visible with the in-progress text until onRefreshComplete hides
				// it.
				mOnRefreshListener.onRefresh();
			} else {
				label.setVisibility(View.GONE);
			}
			// Reset so the next gesture must pass the slop again before it is taken over.
			mPullType = 0;
			break;
		}
		return true;
	}
}
