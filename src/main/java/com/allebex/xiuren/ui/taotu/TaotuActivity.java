/*
 * Home screen for the taotu section: buttons open TaotuListActivity with type all, follow or
 * mytaotu, and a grid shows recommended items from XiurenData.mRecommonTaotus. Pull-down reloads
 * page 1 and pull-up asks for the next page. Both go through getRecommendTaotusList, whose
 * callback resolves the reply on the UI thread and then sends message 0 to handler. The status
 * field is set before each request and read in the callback and the handler. It decides whether
 * the list is replaced or extended, and which refresh indicator to stop. onCreate must bind views
 * before setListener and init, since both use the fields that findViewById fills.
 */
package com.allebex.xiuren.ui.taotu;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allebex.xiuren.BaseActivity;
import com.allebex.xiuren.BaseApplication;
import com.allebex.xiuren.R;
import com.allebex.xiuren.RequestListener;
import com.allebex.xiuren.XiurenData;
import com.allebex.xiuren.view.ItemGridView;
import com.allebex.xiuren.widget.PullToRefreshView;

public class TaotuActivity extends BaseActivity {
	private LinearLayout mLyTaotuFollowBtn;
	private LinearLayout mLyMyTaotuBtn;
	private PullToRefreshView mPullDownView;
	private BaseApplication mApplication;
	private ItemGridView mRecommendTaotuGridview;
	private ImageView mIvRecommendTaotuMore;
	private RecommonTaotuGridViewAdapter mRecommonTaotuGridViewAdapter;
	private TextView mTvMytaotu;
	private static final int WHAT_DID_REFRESH = 1;
	private static final int WHAT_DID_MORE = 2;
	private int status = 1; // 1：刷新  2：加载更多
	/**
	 * Page last requested; it is reset to 1 on refresh and incremented before each load-more.
	 */
	private int mPageId = 1;
	/**
	 * Page size sent with every recommendation request.
	 */
	private int mLimit = 12;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.taotu_layout);
		mApplication = (BaseApplication) this.getApplication();
		findViewById();
		setListener();
		init();
	}

	@Override
	protected void findViewById() {
		mPullDownView = (PullToRefreshView) findViewById(R.id.pullDownView);
		mLyTaotuFollowBtn = (LinearLayout) findViewById(R.id.ly_taotu_follow_btn);
		mLyMyTaotuBtn = (LinearLayout) findViewById(R.id.ly_mytaotu_btn);
		mIvRecommendTaotuMore = (ImageView) findViewById(R.id.iv_recommend_taotu_more);
		mRecommendTaotuGridview = (ItemGridView) findViewById(R.id.recommend_taotu_gridview);
		mTvMytaotu = (TextView) findViewById(R.id.tv_mytaotu);
	}

	@Override
	protected void setListener() {
		mIvRecommendTaotuMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(TaotuActivity.this, TaotuListActivity.class);
				intent.putExtra("type", "all");
				startActivity(intent);
			}
		});
		
		mRecommendTaotuGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
				// The clicked index is looked up in the shared list, and only the title is passed
				// on, under the key "taotu_titile".
				String mTitle = XiurenData.mRecommonTaotus.get(index).getTitle();
				Intent intent = new Intent(TaotuActivity.this, TaotuDetailActivity.class);
				intent.putExtra("taotu_titile", mTitle);
				startActivity(intent);
			}
		});
		
		mLyTaotuFollowBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(TaotuActivity.this, TaotuListActivity.class);
				intent.putExtra("type", "follow");
				startActivity(intent);
			}
		});
		
		mLyMyTaotuBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(TaotuActivity.this, TaotuListActivity.class);
				intent.putExtra("type", "mytaotu");
				startActivity(intent);
			}
		});
	}

	@Override
	protected void init() {
		// 已购淘图
		if("U".equals(mApplication.mXiuren.getUserType()) || "V".equals(mApplication.mXiuren.getUserType())){
			mTvMytaotu.setText(R.string.already_buy_taotu);
		}else{ // 我的淘图
			mTvMytaotu.setText(R.string.my_taotu);
		}
		// 初始化GridView
		mRecommonTaotuGridViewAdapter = new RecommonTaotuGridViewAdapter(mApplication, TaotuActivity.this);
		mRecommendTaotuGridview.setAdapter(mRecommonTaotuGridViewAdapter);
		// 初始化GridView的刷新事件
		mPullDownView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				status = 1;
				mPageId = 1;
				getRecommendTaotusList(mPageId);
			}
		});
		mPullDownView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				status = 2;
				// The page number moves forward before the request is sent; for example, after two
				// pulls from page 1 the next request asks for page 3.
				mPageId++;
				getRecommendTaotusList(mPageId);
			}
		});
		// 初始化网络请求
		if (isNetworkAvailable) {
			status = 1;
			mPageId = 1;
			getRecommendTaotusList(mPageId);
		} else {
			showLongToast(R.string.network_error);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 获取推荐淘图数据
	 */
	private void getRecommendTaotusList(int pageId) {
		GetRecommendTaotusRequestParam mRequestParam = new GetRecommendTaotusRequestParam(mApplication.mXiuren, pageId, mLimit);
		RequestListener<GetRecommendTaotusResponseBean> mRequestListener = new RequestListener<GetRecommendTaotusResponseBean>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(final GetRecommendTaotusResponseBean bean) {
				// Resolve fills XiurenData.mRecommonTaotus on the main thread that the adapter
				// reads it on.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// status 1 replaces the list and 2 appends the page; the value used is the
						// one current when the reply arrives.
						if (status == 1) {
							bean.Resolve(false);
						} else {
							bean.Resolve(true);
						}
						// Message 0 is the only what value that handleMessage acts on.
						handler.sendEmptyMessage(0);
					}
				});
			}
		};
		mApplication.mAsyncRequest.getRecommendTaotus(mRequestParam, mRequestListener);
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The progress dialog is dismissed for every message, before the switch.
			stopProgressDialog();
			switch (msg.what) {
			case 0:
				if (status == 1) {
					mPullDownView.onHeaderRefreshComplete();
				} else if (status == 2) {
					mPullDownView.onFooterRefreshComplete();
				}
				// Notifying after Resolve lets the grid redraw from the updated shared list.
				mRecommonTaotuGridViewAdapter.notifyDataSetChanged();
				break;
			}
		}
	};
}
