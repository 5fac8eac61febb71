/*
 * Shows a paged fan list for the nickname passed in the intent, backed by the shared list
 * XiurenData.mFans. Each page request goes through the application's async request object. Its
 * callback resolves the reply on the UI thread, where the bean fills or appends to that shared
 * list, and then posts a message whose code says which PullDownView state to end. The page total
 * from the latest reply bounds load-more, and mPageId tracks the page most recently asked for.
 */
package com.allebex.xiuren.ui.relation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.allebex.xiuren.BaseActivity;
import com.allebex.xiuren.BaseApplication;
import com.allebex.xiuren.R;
import com.allebex.xiuren.RequestListener;
import com.allebex.xiuren.XiurenData;
import com.allebex.xiuren.models.Fan;
import com.allebex.xiuren.ui.home.PublicHomeActivity;
import com.allebex.xiuren.utils.ImageLoader;
import com.allebex.xiuren.widget.PullDownView;

public class FansActivity extends BaseActivity implements PullDownView.OnPullDownListener,
		AdapterView.OnItemClickListener {
	private BaseApplication mApplication;// 全局Context
	private FansAdapter mAdapter;// 数据处理Adapter
	private Button mBtnFollowBack;
	private TextView mTvRelationshipTitle;
	private ListView mListView;
	private PullDownView mPullDownView;// 下拉刷新组件
	/**
	 * The 1-based page most recently requested; refresh resets it to 1 and onMore advances it.
	 */
	private int mPageId = 1;
	/**
	 * The total page count from the latest successful reply; while it is still 0, before any
	 * reply, onMore only turns auto fetch off.
	 */
	private int page_count = 0;
	private String nickname; // 所有人关注列表的nick
	private boolean isRefresh = false;
	private Button btn_refresh;
	// 定义Handler对象
	Handler handler = new Handler() {
		// 当有消息发送出来的时候就执行Handler的这个方法
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 处理UI
			switch (msg.what) {
			case ERROR:
				showLongToast(R.string.network_error);
				// ends the refresh or the load-more that failed
				mPullDownView.notifyDidRefresh();
				mPullDownView.notifyDidMore();
				break;
			case WHAT_DID_LOAD_DATA:
				// Each success case stores the reply's page total first, so that the next onMore
				// can compare against it.
				page_count = (Integer) msg.obj;
				mAdapter.notifyDataSetChanged();
				mPullDownView.notifyDidLoad();
				break;
			case WHAT_DID_REFRESH:
				page_count = (Integer) msg.obj;
				mAdapter.notifyDataSetChanged();
				mPullDownView.notifyDidRefresh();
				break;
			case WHAT_DID_MORE:
				page_count = (Integer) msg.obj;
				mAdapter.notifyDataSetChanged();
				mPullDownView.notifyDidMore();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * The caller of getFans picks one of these codes, so the handler knows whether to end an
	 * initial load, a refresh or a load-more.
	 */
	private static final int WHAT_DID_LOAD_DATA = 0;
	private static final int WHAT_DID_REFRESH = 1;
	private static final int WHAT_DID_MORE = 2;
	private static final int ERROR = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = (BaseApplication) getApplication();// 获得应用的Application
		setContentView(R.layout.relationship_layout);// 设置布局文件
		nickname = getIntent().getStringExtra("nickname");
		findViewById();// 初始化布局中的控件
		setListener();// 设置监听器
		init();// 初始化操作
	}

	@Override
	protected void findViewById() {
		mBtnFollowBack = (Button) findViewById(R.id.btn_relationship_back);
		mTvRelationshipTitle = (TextView) findViewById(R.id.tv_relationship_title);
		mPullDownView = (PullDownView) findViewById(R.id.main_follow_listview);
		btn_refresh = (Button) findViewById(R.id.btn_refresh);
	}

	@Override
	protected void setListener() {
		// 点击顶部back按钮,返回到上一个界面
		mBtnFollowBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				FansActivity.this.finish();
			}
		});
		btn_refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 开始动画 就是图标旋转
				if (isNetworkAvailable) {

					Animation animation = AnimationUtils.loadAnimation(
							FansActivity.this, R.anim.refresh);
					btn_refresh.startAnimation(animation);
					isRefresh = true;
					// Reloads from page 1, as pull-to-refresh does, and only when the network is
					// flagged available.
					mPageId = 1;
					getFans(nickname, mPageId, false, WHAT_DID_LOAD_DATA);
				} else {
					showLongToast(R.string.network_error);
				}

			}
		});

	}

	@Override
	protected void init() {
		mTvRelationshipTitle.setText(R.string.fans);// 设置标题
		mPullDownView.setOnPullDownListener(this);// 设置下拉刷新监听器
		mListView = mPullDownView.getListView();// 获得ListView
		mListView.setOnItemClickListener(this);// 设置监听器
		mListView.setDividerHeight(1);
		mListView.setDivider(getResources().getDrawable(R.drawable.divider_horizontal_timeline));
		mAdapter = new FansAdapter(mApplication, this);// 初始化Adapter
		mListView.setAdapter(mAdapter);// 设置ListView的Adapter

		// Auto-fetch starts on and is turned off in onMore once the last page is reached; a
		// pull-to-refresh switches it back on.
		mPullDownView.enableAutoFetchMore(true, 1);
		// With no network flagged, no request is made and the list is left as it was.
		if (isNetworkAvailable) {
			getFans(nickname, mPageId, false, WHAT_DID_LOAD_DATA);// 设置isAdd为false表示不是从更多中刷新得来的
																	// 而是初始化的首次加载
		} else {
			showLongToast(R.string.network_error);
		}
	}

	// 获取粉丝列表数据
	private void getFans(String nickname, final int mPage, final boolean isAdd,
			final int message) {
		// Request for one page of this nickname's fans, signed with the application's shared
		// Xiuren.
		GetFansRequestParam gfrp = new GetFansRequestParam(mApplication.mXiuren,
				nickname, mPage);
		RequestListener<GetFansResponseBean> listener = new RequestListener<GetFansResponseBean>() {

			@Override
			public void onStart() {

			}

			@Override
			public void onComplete(final GetFansResponseBean bean) {
				// isAdd tells the bean whether to append to or replace the shared fan list, on the
				// main thread that the adapter reads it on.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						bean.Resolve(isAdd);
						// error 1 means the bean judged the fetch or parse failed; on success the
						// page total is sent under the caller's message code.
						if (bean.error == 1) {
							// the failed page is asked for again by the next load-more
							if (isAdd) {
								mPageId -= 1;
							}
							handler.sendEmptyMessage(ERROR);
						} else {
							Message msg = handler.obtainMessage();
							msg.what = message;
							msg.obj = bean.totle_pages;
							handler.sendMessage(msg);
						}
					}
				});
			}
		};
		// The call is asynchronous and getFans returns before the reply, so by the time the
		// callback runs, onMore has already advanced mPageId.
		mApplication.mAsyncRequest.getFans(gfrp, listener);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long id) {
		Intent intent = new Intent(this, PublicHomeActivity.class);
		// position indexes the shared list directly, the same list the adapter counts, so rows and
		// entries line up.
		intent.putExtra("nickname", XiurenData.mFans.get(position).getNickname());
		this.startActivity(intent);
	}

	@Override
	public void onRefresh() { // 刷新就重新加载第一页的内容
		mPageId = 1;
		// Turns back on the auto fetch that onMore may have switched off at the last page.
		mPullDownView.enableAutoFetchMore(true, 1);
		getFans(nickname, mPageId, false, WHAT_DID_REFRESH);
	}

	@Override
	public void onMore() {
		// Example: with page_count 3, calls starting from page 1 request page 2 and then page 3.
		// At page 3 this check fails, and auto fetch stays off until a refresh.
		if (mPageId < page_count) {
			mPageId += 1;
			getFans(nickname, mPageId, true, WHAT_DID_MORE);
		} else {
			mPullDownView.enableAutoFetchMore(false, 0);
		}
	}

	/**
	 * Holds no data of its own: the count and the rows come straight from XiurenData.mFans, so
	 * notifyDataSetChanged after the bean updates that list is what redraws it.
	 */
	class FansAdapter extends BaseAdapter {
		private Context mContext;// 上下文,也就是Activity

		private BaseApplication mApplication;// 全局上下文

		public ImageLoader imageLoader; // 讲网络图片下载到本地并显示类

		public FansAdapter(BaseApplication application, Context context) {

			mApplication = application;
			mContext = context;
			// One loader per adapter, built on the application context.
			imageLoader = new ImageLoader(application);
		}

		@Override
		public int getCount() {
			return XiurenData.mFans.size();
		}

		@Override
		public Object getItem(int position) {
			return XiurenData.mFans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on each call and convertView is not reused, so no row state
			// carries over between positions.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.relationship_list_item, null);
			// 不用holder,直接获取控件
			ImageView follow_avatar = (ImageView) convertView
					.findViewById(R.id.ivFollowItemPortrait);
			TextView follow_nickname = (TextView) convertView
					.findViewById(R.id.tv_follow_nick);
			TextView tv_follow_trend = (TextView) convertView
					.findViewById(R.id.tv_follow_trend);
			LinearLayout btn_follow = (LinearLayout) convertView
					.findViewById(R.id.btn_follow);

			ImageView iv = (ImageView) convertView
					.findViewById(R.id.iv_follow_icon);
			TextView tv_follow_text = (TextView) convertView
					.findViewById(R.id.tv_follow_text);

			final Fan fan = XiurenData.mFans.get(position);
			imageLoader.DisplayImage(fan.getAvatar(), follow_avatar, "avatar");
			follow_nickname.setText(fan.getNickname());

			tv_follow_trend.setText("贡献度："+ fan.getTotal_contributions());
			
			// The nickname is captured in a final local, so both click listeners open this fan's
			// public home.
			final String nick = fan.getNickname();
			follow_nickname.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(FansActivity.this,
							PublicHomeActivity.class);
					intent.putExtra("nickname", nick);
					FansActivity.this.startActivity(intent);
				}
			});

			follow_avatar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(FansActivity.this,
							PublicHomeActivity.class);
					intent.putExtra("nickname", nick);
					FansActivity.this.startActivity(intent);
				}
			});

			// 不用holder,直接加载view
			return convertView;
		}
	}
}
