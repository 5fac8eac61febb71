/*
 * A ListView with an inflated header and footer whose header image stretches as the user drags
 * down and springs back on release. dispatchTouchEvent records the start point and the image
 * height on down, resizes bgView on move to a height that TouchTool derives from the drag
 * distance, and on up starts a 200 ms Scroller run that computeScroll plays back frame by frame.
 * Refresh state flows through mUIHandler: an on-refresh message hides the more button, shows the
 * spinner, sets isRefreshing and calls the listener, and a did-refresh message reverses that and
 * reveals the footer. The handler calls the listener without a check, so setOnRefreshLisener must
 * be called before any drag or notifyOnRefresh.
 */
package com.allebex.xiuren.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.allebex.xiuren.R;
import com.allebex.xiuren.utils.TouchTool;

public class HomePullDownListView extends ListView {

	private Context mContext;

	View headView;

	View footerView;

	View bgView;

	float currentX;

	float currentY;

	float startX;

	float startY;

	private Scroller mScroller;

	TouchTool tool;

	private View mIvProfileLoading;

	private View mBtnMore;

	private OnRefreshLisener mOnRefreshLisener;

	/**
	 * Message codes for mUIHandler, so that refresh state changes run on the looper of the thread
	 * that built the view.
	 */
	private static final int WHAT_ON_REFRESH = 2;

	private static final int WHAT_DID_REFRESH = 3;

	/**
	 * Set by the on-refresh message and cleared by the did-refresh message; while true, dragging
	 * sends no further on-refresh messages.
	 */
	private boolean isRefreshing = false;

	public HomePullDownListView(Context context) {
		super(context);
		mContext = context;
		mScroller = new Scroller(mContext);
		init();
	}

	public HomePullDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mScroller = new Scroller(mContext);
		init();
	}

	public HomePullDownListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		mScroller = new Scroller(mContext);
		init();
	}

	/**
	 * The footer starts hidden and is shown only after a refresh completes; the loading spinner is
	 * running from the start.
	 */
	private void init() {
		headView = LayoutInflater.from(mContext).inflate(R.layout.public_home_header, null);
		addHeaderView(headView);

		footerView = LayoutInflater.from(mContext).inflate(R.layout.public_home_footer, null);
		addFooterView(footerView);

		bgView = headView.findViewById(R.id.path_headimage);
		mIvProfileLoading = headView.findViewById(R.id.iv_profile_loading);
		mBtnMore = headView.findViewById(R.id.btn_more);

		footerView.setVisibility(View.GONE);

		showLoading();
		hideMore();
	}

	public View getHeadView() {
		return headView;
	}

	public View getFooterView() {
		return footerView;
	}

	public void showFooterView() {
		if (footerView.getVisibility() == View.GONE) {
			footerView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The visibility checks make these show and hide methods idempotent, so calling showLoading
	 * again does not restart the animation.
	 */
	public void showLoading() {
		if (mIvProfileLoading.getVisibility() == View.GONE) {
			mIvProfileLoading.setVisibility(View.VISIBLE);
			Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.profile_loading_animation);
			mIvProfileLoading.startAnimation(animation);
		}
	}

	public void hideLoading() {
		if (mIvProfileLoading.getVisibility() == View.VISIBLE) {
			mIvProfileLoading.clearAnimation();
			mIvProfileLoading.setVisibility(View.GONE);
		}
	}

	public void showMore() {
		if (mBtnMore.getVisibility() == View.GONE) {
			mBtnMore.setVisibility(View.VISIBLE);
		}
	}

	public void hideMore() {
		if (mBtnMore.getVisibility() == View.VISIBLE) {
			mBtnMore.setVisibility(View.GONE);
		}
	}

	@SuppressLint("HandlerLeak") private Handler mUIHandler = new Handler() {

		@Override public void handleMessage(Message msg) {

			switch (msg.what) {
				case WHAT_ON_REFRESH:
					hideMore();
					showLoading();
					isRefreshing = true;
					mOnRefreshLisener.onRefresh();
					break;
				case WHAT_DID_REFRESH:
					hideLoading();
					showMore();
					isRefreshing = false;
					showFooterView();
					break;
			}
		}
	};

	public void notifyOnRefresh() {
		mUIHandler.sendEmptyMessage(WHAT_ON_REFRESH);
	}

	public void notifyDidRefresh() {
		mUIHandler.sendEmptyMessage(WHAT_DID_REFRESH);
	}

	@Override public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction();

		/**
		 * 弹回过程中暂停事件响应
		 */
		if (!mScroller.isFinished()) {
			return super.onTouchEvent(ev);
		}

		currentX = ev.getX();
		currentY = ev.getY();

		int top = headView.getTop();

		switch (action) {
			case MotionEvent.ACTION_DOWN: {
				// bgViewH is the image height at touch down; the spring-back on release returns
				// the image to it.
				left = bgView.getLeft();
				this.top = bgView.getBottom();
				rootW = getWidth();
				rootH = getHeight();

				bgViewH = bgView.getHeight();

				startX = currentX;
				startY = currentY;

				// TouchTool is bounded from the image's current bottom to 200 px (len) below it;
				// for example, a bottom of 300 gives 300 to 500.
				tool = new TouchTool(bgView.getLeft(), bgView.getBottom(), bgView.getLeft(), bgView.getBottom() + len);
				break;
			}

			case MotionEvent.ACTION_UP: {
				scrollerType = true;

				// Scrolls x from left to 0 and y from the current bottom to bgViewH over 200 ms;
				// for example, bottom 450 with bgViewH 300 moves y from 450 to 300.
				mScroller.startScroll(bgView.getLeft(), bgView.getBottom(), 0 - bgView.getLeft(), bgViewH - bgView.getBottom(), 200);

				invalidate();

				break;
			}
			case MotionEvent.ACTION_MOVE: {

				//以防 listview与scroll有累积的bug
				if (headView.isShown() && bgView.getTop() >= 0) {
					if (tool != null) {
						int t = tool.getScrollY(currentY - startY);

						// Heights below the bottom recorded at touch down, or more than len above
						// the current bottom, leave the layout unchanged.
						if (t < this.top || t > bgView.getBottom() + len) {

						} else {
							RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(bgView.getWidth(), t);
							bgView.setLayoutParams(params);

							// The first accepted stretch starts a refresh; isRefreshing blocks
							// more messages until notifyDidRefresh.
							if (!isRefreshing) {
								mUIHandler.sendEmptyMessage(WHAT_ON_REFRESH);
							}

						}
					}

					// Any move over the header turns off the layout-params resizing that
					// computeScroll does during spring-back.
					scrollerType = false;
				}

				break;

			}

		}

		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Each frame lays bgView out with the scroller's y as its bottom; while a release scroll runs,
	 * heights above len (200) are also written into its layout params.
	 */
	@Override public void computeScroll() {

		if (mScroller.computeScrollOffset()) {
			int x = mScroller.getCurrX();
			int y = mScroller.getCurrY();
			bgView.layout(0, 0, bgView.getWidth() + x, y);
			invalidate();

			if (!mScroller.isFinished() && scrollerType) {
				if (y > len) {
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(bgView.getWidth(), y);
					bgView.setLayoutParams(params);
				}
			}

		}

	}

	int left;

	int top;

	int iv1W;

	int rootW, rootH;

	int bgViewH;

	boolean scrollerType;

	/**
	 * Largest stretch in pixels past the image's bottom, and the height above which spring-back
	 * frames update the layout params.
	 */
	static final int len = 200;

	public void setOnRefreshLisener(OnRefreshLisener listener) {
		mOnRefreshLisener = listener;
	}

	public interface OnRefreshLisener {
		public void onRefresh();
	}
}
