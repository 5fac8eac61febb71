/*
 * Shows a paged taotu list whose kind comes from the "type" intent extra, with a title chosen from
 * that type and, for "mytaotu", from the logged-in user's type. Pages are requested through
 * mApplication.mAsyncRequest with the type and a nickname. Each response is resolved on the UI
 * thread. A Handler message code then picks the PullDownView notify call that follows the adapter
 * refresh. mPageId and totle_pages are shared by onRefresh, onMore and the refresh button: those
 * that restart at page 1 pass isAdd false and turn auto-fetch back on, while onMore steps forward
 * and passes isAdd true.
 */
package com.allebex.xiuren.ui.taotu;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.allebex.xiuren.BaseActivity;
import com.allebex.xiuren.BaseApplication;
import com.allebex.xiuren.R;
import com.allebex.xiuren.RequestListener;
import com.allebex.xiuren.XiurenData;
import com.allebex.xiuren.widget.PullDownView;

/**
 * 滔图列表
 */
public class TaotuListActivity extends BaseActivity implements PullDownView.OnPullDownListener, AdapterView.OnItemClickListener {
	/**
	 * The three load codes pick which PullDownView notify call follows the adapter refresh; ERROR
	 * shows a toast instead.
	 */
	private static final int WHAT_DID_LOAD_DATA = 0;
	private static final int WHAT_DID_REFRESH = 1;
	private static final int WHAT_DID_MORE = 2;
	private static final int ERROR = 10;

	/**
	 * Page number last requested, starting at 1.
	 */
	private int mPageId = 1;
	/**
	 * Page count from the last successful response; it stays 0 until one arrives, so an onMore
	 * before then finds 1 < 0 false and switches auto-fetch off.
	 */
	private int totle_pages = 0;
	private boolean isRefresh = false; // 是否正在刷新

	private BaseApplication mApplication;
	private ListView mListView;
	private TaotuListViewAdapter mListViewAdapter;

	private TextView mTvTitle;
	private Button mBtnTitleBack, mbtn_refresh;
	
	/**
	 * Read from the intent in init and sent with every page request.
	 */
	private String type ;
	/**
	 * Sent with every request; init falls back to the logged-in user's nickname when the extra is
	 * null or empty.
	 */
	private String nickname;

	private PullDownView mPullDownView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.taotulist_layout);
		mApplication = (BaseApplication) getApplication();
		findViewById();
		setListener();
		init();
	}

	@Override
	protected void findViewById() {
		mPullDownView = (PullDownView) findViewById(R.id.main_taotu_listview);
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mBtnTitleBack = (Button) findViewById(R.id.btn_title_back);
		mbtn_refresh = (Button) findViewById(R.id.btn_refresh);
	}

	@Override
	protected void setListener() {
		mPullDownView.setOnPullDownListener(this);
		// 返回按钮监听
		mBtnTitleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 刷新按钮监听
		mbtn_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				// Reloads from page 1 with isAdd false, as a pull-to-refresh does.
				if (isNetworkAvailable) {
					Animation anim = AnimationUtils.loadAnimation(TaotuListActivity.this, R.anim.refresh);
					mbtn_refresh.startAnimation(anim);
					isRefresh = true;
					mPageId = 1;
					mPullDownView.enableAutoFetchMore(true, 1);
					getTaotusList(mPageId, type, false,WHAT_DID_LOAD_DATA);
				} else {
					showLongToast(R.string.network_error);
				}
			}
		});
	}

	@Override
	protected void init() {
		// 初始化ListView
		mListView = mPullDownView.getListView();
		mListView.setOnItemClickListener(this);
		
		// 获取滔图列表类型
		type = getIntent().getStringExtra("type");
		// An unmatched or missing type leaves the title the layout set.
		if ("recommend".equals(type)) {
			mTvTitle.setText(R.string.recommend_taotu);	
		} 
		if ("follow".equals(type)) {
			mTvTitle.setText(R.string.follow_taotus);
		}
		if ("mytaotu".equals(type)) {
			// Users of type "U" or "V" get the already-bought title; any other user type gets the
			// my-taotu title.
			if ("U".equals(mApplication.mXiuren.getUserType()) || "V".equals(mApplication.mXiuren.getUserType())) {
				mTvTitle.setText(R.string.already_buy_taotu);
			} else {
				mTvTitle.setText(R.string.my_taotu);
			}
		}
		nickname = getIntent().getStringExtra("nickname");
		if(nickname== null||"".equals(nickname)){
			nickname = mApplication.mXiuren.getNickname();
		}
		
		mListViewAdapter = new TaotuListViewAdapter(mApplication, this);
		mListView.setAdapter(mListViewAdapter);
		// 打开自动加载更多功能（拉到底部的时候自动加载更多将调用onMore函数）
		mPullDownView.enableAutoFetchMore(true, 1);
		if (isNetworkAvailable) {
			// 初始化滔图列表信息
			getTaotusList(mPageId, type, false, WHAT_DID_LOAD_DATA);
		} else {
			showShortToast(R.string.network_error);
		}
	}

	/**
	 * 获取滔图列表
	 * 
	 */
	private void getTaotusList(final int page, String type, final boolean isAdd, final int message) {
		// The request carries the page, the list type and the nickname chosen in init.
		GetTaotusRequestParam param = new GetTaotusRequestParam(mApplication.mXiuren, page, type,nickname);
		RequestListener<GetTaotusResponseBean> listener = new RequestListener<GetTaotusResponseBean>() {

			@Override
			public void onStart() {

			}

			@Override
			public void onComplete(final GetTaotusResponseBean bean) {
				// Resolve replaces or appends to XiurenData.mTaotus on the main thread that the
				// adapter reads it on.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						bean.Resolve(isAdd);
						// On error==1 ERROR is sent in place of the requested code, and
						// totle_pages keeps its old value.
						if (bean.error == 1) {
							handler.sendEmptyMessage(ERROR);
						} else {
							totle_pages = bean.totle_pages;
							handler.sendEmptyMessage(message);
						}
					}
				});
			}
		};
		// The call returns before the response; onComplete later hands the result to the UI
		// thread.
		mApplication.mAsyncRequest.getTaotus(param, listener);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, TaotuDetailActivity.class);
		if(type == "recomment"){
			intent.putExtra("taotu_titile", XiurenData.mRecommonTaotus.get(position).getTitle());
		} else {
			// Position indexes XiurenData.mTaotus, the same list the adapter draws rows from.
			intent.putExtra("taotu_titile", XiurenData.mTaotus.get(position).getTitle());
		}
		startActivity(intent);
	}

	/**
	 * handler 回调处理
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Stops the spin the refresh button started; once isRefresh is set, every later
			// message clears the animation.
			if (isRefresh) {
				mbtn_refresh.clearAnimation();
			}
			switch (msg.what) {
			case WHAT_DID_LOAD_DATA:
				mListViewAdapter.notifyDataSetChanged();
				mPullDownView.notifyDidLoad();
				break;
			case WHAT_DID_REFRESH:
				mListViewAdapter.notifyDataSetChanged();
				mPullDownView.notifyDidRefresh();
				break;
			case WHAT_DID_MORE:
				mListViewAdapter.notifyDataSetChanged();
				mPullDownView.notifyDidMore();
				break;
			case ERROR:
				showShortToast(R.string.network_error);
				// A failed request also ends the pull-to-refresh state, whichever code was asked
				// for.
				mPullDownView.notifyDidRefresh();
				break;
			default:
				break;
			}

		};
	};

	@Override
	public void onRefresh() {
		// Back to page 1, with auto-fetch on again in case onMore turned it off.
		mPageId = 1;
		mPullDownView.enableAutoFetchMore(true, 1);
		getTaotusList(mPageId, type, false, WHAT_DID_REFRESH);
	}

	@Override
	public void onMore() {
		// With totle_pages 3, calls after page 1 request page 2, then page 3; the next call finds
		// 3 < 3 false and turns auto-fetch off until onRefresh or the refresh button re-enables
		// it.
		if (mPageId < totle_pages) {
			mPageId++;
			getTaotusList(mPageId, type, true, WHAT_DID_MORE);
		} else {
			mPullDownView.enableAutoFetchMore(false, 0);
		}
	}
}
