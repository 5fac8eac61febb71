/*
 * Turns a vertical drag that the content can no longer scroll into a pull on the header or footer
 * label. onInterceptTouchEvent watches each gesture and, once it passes the touch slop in a
 * direction the content cannot scroll, stores that label in mPulling and takes the gesture over.
 * onTouchEvent then updates the label's text while moving and, on release, either starts a refresh
 * or hides the label again. mRefreshing blocks every new pull until a *Complete call clears it.
 */
package com.allebex.xiuren.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds the content a layout declares in it (a scrolling view) between a header and a footer
 * label. Pulling down at the content's top past the threshold and releasing calls
 * onHeaderRefresh, pulling up at its bottom calls onFooterRefresh; the *Complete methods hide the
 * label again.
 */
public class PullToRefreshView extends LinearLayout {

	/**
	 * Called once for each header pull released past the threshold; pulls stay blocked until
	 * onHeaderRefreshComplete.
	 */
	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	private TextView mHeaderView;

	private TextView mFooterView;

	private View mContent;

	private OnHeaderRefreshListener mOnHeaderRefreshListener;

	private OnFooterRefreshListener mOnFooterRefreshListener;

	/** 正在刷新的提示，null为未在刷新 */
	private TextView mRefreshing;

	/** 当前手势拉出的提示，null为未在拉动 */
	private TextView mPulling;

	/**
	 * Y of the ACTION_DOWN in this view's coordinates; both the slop check and the threshold
	 * distance are measured from it.
	 */
	private float mDownY;

	private int mTouchSlop;

	/**
	 * 60dp in pixels, compared with half the drag distance, so a pull must travel 120dp; at
	 * density 2 that is 120 px threshold and 240 px of finger travel.
	 */
	private int mThreshold;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mThreshold = (int) (60 * getResources().getDisplayMetrics().density);
		mHeaderView = createLabel(context);
		mFooterView = createLabel(context);
	}

	private TextView createLabel(Context context) {
		TextView label = new TextView(context);
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		label.setGravity(Gravity.CENTER);
		label.setPadding(0, padding, 0, padding);
		label.setVisibility(View.GONE);
		label.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return label;
	}

	/**
	 * The declared content takes the room left by the labels; the header goes before it, the
	 * footer after it.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Child 0 must be read before addView(mHeaderView, 0) shifts the content to index 1;
		// height 0 with weight 1 gives the visible labels their wrap height and the content the
		// rest.
		mContent = getChildAt(0);
		LayoutParams params = (LayoutParams) mContent.getLayoutParams();
		params.height = 0;
		params.weight = 1;
		addView(mHeaderView, 0);
		addView(mFooterView);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}

	/**
	 * Both complete methods clear the same mRefreshing, so either one ends whatever refresh is
	 * running.
	 */
	public void onHeaderRefreshComplete() {
		mRefreshing = null;
		mHeaderView.setVisibility(View.GONE);
	}

	public void onFooterRefreshComplete() {
		mRefreshing = null;
		mFooterView.setVisibility(View.GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While a refresh runs no gesture is taken over, so touches go straight to the content.
		if (mRefreshing != null) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			// A new gesture starts unclaimed; a label set on a later MOVE stays in mPulling until
			// UP or CANCEL in onTouchEvent.
			mPulling = null;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mDownY;
			// canScrollVertically(-1) false means the content is at its top, so with a slop of 16
			// px a move 20 px down claims the header.
			if (dy > mTouchSlop && !mContent.canScrollVertically(-1)) {
				mPulling = mHeaderView;
			} else if (dy < -mTouchSlop && !mContent.canScrollVertically(1)) {
				mPulling = mFooterView;
			}
			break;
		}
		return mPulling != null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mPulling == null) {
			return false;
		}
		boolean header = mPulling == mHeaderView;
		// Half of the travel from mDownY is compared: 250 px of travel gives 125, which reaches a
		// 120 px threshold.
		boolean over = Math.abs(ev.getY() - mDownY) / 2 >= mThreshold;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (header) {
				mPulling.setText(over ? "松开刷新" : "下拉刷新");
			} else {
				mPulling.setText(over ? "松开加载更多" : "上拉加载更多");
			}
			mPulling.setVisibility(View.VISIBLE);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (over) {
				// The label stays visible and pulls stay blocked until the matching Complete
				// method hides it.
				mRefreshing = mPulling;
				mPulling.setText(header ? "正在刷新..." : "正在加载...");
				if (header) {
					mOnHeaderRefreshListener.onHeaderRefresh(this);
				} else {
					mOnFooterRefreshListener.onFooterRefresh(this);
				}
			} else {
				mPulling.setVisibility(View.GONE);
			}
			mPulling = null;
			break;
		}
		// Returning true keeps the rest of the claimed gesture coming to this view.
		return true;
	}
}
