/*
 * Shows a paged, pull-to-refresh list of the accounts followed by the user named in the "nickname"
 * extra, and lets each row follow or unfollow that account. Loads go through getFollows. Its
 * callback parses the page into XiurenData.mFollows and posts a message to handler, which
 * refreshes the adapter and tells PullDownView whether a load, refresh or load-more finished.
 * mPageId and page_count are shared by onRefresh, onMore, the refresh button and the error path.
 * Follow toggles go through follow, which flips the row's flag and posts SUCCESS or FAIL.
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
import com.allebex.xiuren.models.Follow;
import com.allebex.xiuren.ui.home.PublicHomeActivity;
import com.allebex.xiuren.utils.ImageLoader;
import com.allebex.xiuren.widget.PullDownView;

public class FollowsActivity extends BaseActivity implements PullDownView.OnPullDownListener, AdapterView.OnItemClickListener {

	/**
	 * Message codes passed to getFollows and sent back to handler; each one picks which
	 * PullDownView completion call follows the adapter update.
	 */
	private static final int WHAT_DID_LOAD_DATA = 0;
	private static final int WHAT_DID_REFRESH = 1;
	private static final int WHAT_DID_MORE = 2;
	
	private BaseApplication mApplication;
	private Button mBtnFollowBack;
	private TextView mTvRelationshipTitle;
	private PullDownView mPullDownView;
	private ListView mListView;
	
	private View view ;
	private Button btn_refresh;
	private FollowsAdapter mAdapter;
	/**
	 * Page last requested, counted from 1; every full reload resets it to 1 and only onMore moves
	 * it forward.
	 */
	private int mPageId = 1;
	/**
	 * Total pages from the last successful response; it stays 0 until one arrives, so onMore does
	 * nothing before then.
	 */
	private int page_count = 0;
	private boolean isRefresh = false;
	private String nickname ;
	
	/**
	 * Codes for follow results and request errors, distinct from the load codes 0 to 2 so one
	 * handler switch can serve both.
	 */
	private static final int SUCCESS = 10;
	//失败
	private static final int FAIL = 11;
	//网络请求异常
	private static final int ERROR = 100;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = (BaseApplication) getApplication();
		setContentView(R.layout.relationship_layout);
		
		// Passed unchanged to every page request, including when the starter gave no such extra.
		nickname = getIntent().getStringExtra("nickname");
		
		// Views are bound before listeners are set and before init starts the first load, because
		// both use the bound views.
		findViewById();
		setListener();
		init();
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
		// 返回按钮点击事件监听
		mBtnFollowBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		btn_refresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isNetworkAvailable){
					Animation anim =AnimationUtils.loadAnimation(FollowsActivity.this, R.anim.refresh);  
					btn_refresh.startAnimation(anim);
					isRefresh = true;
					// Manual refresh reloads from page 1, as pull-to-refresh does, and replaces the
					// list because isAdd is false.
					mPageId = 1;
					getFollows(nickname, mPageId, false, WHAT_DID_LOAD_DATA);
				} else{
					showLongToast(R.string.network_error);
				}
			}
		});
	}

	@Override
	protected void init() {
		mTvRelationshipTitle.setText(R.string.follow);
		
		mPullDownView.setOnPullDownListener(this);
        mListView = mPullDownView.getListView();
        mListView.setOnItemClickListener(this);
        mListView.setDividerHeight(1);
        mListView.setDivider(getResources().getDrawable(R.drawable.divider_horizontal_timeline));
        mAdapter = new FollowsAdapter(mApplication, this);
        mListView.setAdapter(mAdapter);
        // Turns on fetching the next page automatically as the list nears its end, which is what
        // reaches onMore.
        mPullDownView.enableAutoFetchMore(true, 1);
        // The first load sends WHAT_DID_LOAD_DATA, so handler ends it with notifyDidLoad rather
        // than a refresh or load-more completion.
        if (isNetworkAvailable){
        	getFollows(nickname, mPageId, false, WHAT_DID_LOAD_DATA);
        } else{
        	showLongToast(R.string.network_error);
		}
	}
	
	/**
	 * Requests one page. isAdd tells the response to append to the current list instead of
	 * replacing it, and message is the code sent to handler on success.
	 */
	private void getFollows(String nickname,final int page,final boolean isAdd,final int message){
        GetFollowsRequestParam param = new GetFollowsRequestParam(mApplication.mXiuren,nickname,page);
        RequestListener<GetFollowsResponseBean> listener = new RequestListener<GetFollowsResponseBean>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(final GetFollowsResponseBean responseBean) {
            	// Resolve fills the shared list on the main thread that the adapter reads it on,
            	// before the handler calls notifyDataSetChanged.
            	runOnUiThread(new Runnable() {
            		@Override
            		public void run() {
            			responseBean.Resolve(isAdd);
            			if (responseBean.error==1){
            				// the failed page is asked for again by the next load-more
            				if (isAdd) {
            					// For example, onMore moved mPageId from 2 to 3 and page 3 failed,
            					// so it drops back to 2 and the next onMore requests 3 again.
            					mPageId = mPageId - 1;
            				}
            				handler.sendEmptyMessage(ERROR);
            			}else{
            				// page_count changes only on success, so a failed page keeps the
            				// previous total.
            				page_count = responseBean.totle_pages;
            				Message msg = handler.obtainMessage();
            				msg.what = message;
            				handler.sendMessage(msg);
            			}
            		}
            	});
            }
            
        };
        mApplication.mAsyncRequest.getFollows(param, listener);
    }
	
	/**
	 * Built with the activity on the main thread, so messages sent from request callbacks are
	 * handled there, where adapter and view calls are allowed.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
			case WHAT_DID_LOAD_DATA:
				mAdapter.notifyDataSetChanged();
				mPullDownView.notifyDidLoad();
				break;
			case WHAT_DID_REFRESH:
				mAdapter.notifyDataSetChanged();
				mPullDownView.notifyDidRefresh();
				break;
			case WHAT_DID_MORE:
				mAdapter.notifyDataSetChanged();
				mPullDownView.notifyDidMore();
				break;
			// A follow toggle has already changed the row's flag in XiurenData.mFollows; redrawing
			// lets getView show the new icon, text and click action.
			case SUCCESS:
				String tip = (String) msg.obj;
				showShortToast(tip);
				mAdapter.notifyDataSetChanged();
				break;

			case FAIL:
				showShortToast((String) msg.obj);
				break;
			case ERROR:
				showLongToast(R.string.network_error);
				// ends the refresh or the load-more that failed
				mPullDownView.notifyDidRefresh();
				mPullDownView.notifyDidMore();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
		Intent intent = new Intent(this,PublicHomeActivity.class);
		// Looks up the tapped row by position in XiurenData.mFollows and opens that user's public
		// home page by nickname.
		intent.putExtra("nickname", XiurenData.mFollows.get(position).getNickname());
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh always restarts at page 1 and replaces the list, with auto-fetch on again.
		mPageId = 1;
		mPullDownView.enableAutoFetchMore(true, 1);
		getFollows(nickname, mPageId, false, WHAT_DID_REFRESH);
	}

	@Override
	public void onMore() {
		// For example, with page_count 3 successive calls take mPageId from 1 to 2 to 3, and at 3
		// auto-fetch is switched off. While page_count is still 0, neither branch runs and no
		// request is made.
		if (mPageId < page_count){
			mPageId = mPageId + 1;
			getFollows(nickname, mPageId, true, WHAT_DID_MORE);
		}else if (mPageId == page_count){
			mPullDownView.enableAutoFetchMore(false, 0);
		}
	}
	
	
	/**
	 * Reads rows straight from XiurenData.mFollows, so getCount and getView show whatever the last
	 * parsed response left there; the adapter keeps no copy.
	 */
	class FollowsAdapter extends BaseAdapter {
		private BaseApplication mApplication;
		private Context mContext;
		public ImageLoader imageLoader;
		
		public FollowsAdapter(BaseApplication application, Context context) {
			mApplication = application;
			mContext = context;
			imageLoader = new ImageLoader(application);
		}

		@Override
		public int getCount() {
			return XiurenData.mFollows.size();
		}

		@Override
		public Object getItem(int position) {
			return XiurenData.mFollows.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call; convertView is not reused.
			View view = LayoutInflater.from(mContext).inflate(R.layout.relationship_list_item, null);
			ImageView follow_avatar = (ImageView) view.findViewById(R.id.ivFollowItemPortrait);
			TextView follow_nickname = (TextView) view.findViewById(R.id.tv_follow_nick);
			TextView tv_follow_trend = (TextView) view.findViewById(R.id.tv_follow_trend);
			LinearLayout btn_follow = (LinearLayout) view.findViewById(R.id.btn_follow);
			ImageView iv_follow_icon = (ImageView) view.findViewById(R.id.iv_follow_icon);
			TextView tv_follow_text = (TextView) view.findViewById(R.id.tv_follow_text);
			
			Follow follow =  XiurenData.mFollows.get(position);
			imageLoader.DisplayImage(follow.getAvatar(), follow_avatar, "avatar");
			final int fuid = follow.getUid();
			follow_nickname.setText(follow.getNickname());
			tv_follow_trend.setText(follow.getDescription());
			// Captured when the row is bound, so a tap sends "cancel" for a followed row and "add"
			// otherwise; after a successful toggle the redraw rebinds it with the flipped state.
			final boolean isFollowed = follow.getIsFollowed();
			if(isFollowed){
				iv_follow_icon.setBackgroundResource(R.drawable.userinfo_relationship_indicator_tick_unfollow);
				tv_follow_text.setText(R.string.followed);
			}else{
				iv_follow_icon.setBackgroundResource(R.drawable.userinfo_relationship_indicator_plus);
				tv_follow_text.setText(R.string.unfollow);
				tv_follow_text.setTextColor(getResources().getColor(R.color.common_green));
			}
			
			btn_follow.setVisibility(View.VISIBLE);
			btn_follow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (isFollowed){
						follow("cancel", fuid, position);
					}else{
						follow("add", fuid, position);
					}
				}
			});
			
			// Tapping the nickname or the avatar opens the same public home page as tapping the
			// row itself.
			final String nick = follow.getNickname();
			
			follow_nickname.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(FollowsActivity.this,PublicHomeActivity.class);
					intent.putExtra("nickname", nick);
					startActivity(intent);
				}
			});
			
			follow_avatar.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(FollowsActivity.this,PublicHomeActivity.class);
					intent.putExtra("nickname", nick);
					startActivity(intent);
				}
			});
			
			return view;
		}
	}
	/**
	 * 关注或取消关注
	 * @param type "add" 或 "cancel"
	 * @param uid
	 * @param position
	 */
	public void follow(final String type,int uid,final int position){
		// One FollowRequestParam serves both actions; only the request call chosen at the end
		// differs.
		FollowRequestParam param = new FollowRequestParam(mApplication.mXiuren, uid);
		RequestListener<FollowResponseBean> listener = new RequestListener<FollowResponseBean>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(FollowResponseBean responseBean) {
				// error 1 means the request or its parsing failed; handler then shows the network
				// toast and ends any pending refresh or load-more.
				if (responseBean.error==1){
					handler.sendEmptyMessage(ERROR);
				}else{
					// Code 0 means the server accepted the change. Only then is the isFollowed
					// flag of the row at position updated, and the message carries the toast text.
					if (responseBean.code == 0) {
						Message msg = handler.obtainMessage();
						msg.what = SUCCESS;
						if (type.equals("add")){
							XiurenData.mFollows.get(position).setIsFollowed(true);
							msg.obj = "关注成功";
						}else{
							XiurenData.mFollows.get(position).setIsFollowed(false);
							msg.obj = "取消关注成功";
						}
						handler.sendMessage(msg);
					} else {
						// Any other code shows the server's error_message and leaves the row
						// unchanged.
						Message msg = handler.obtainMessage();
						msg.what = FAIL;
						msg.obj = responseBean.error_message;
						handler.sendMessage(msg);
					}
				}
			}
		};
		// A type other than "add" or "cancel" (case ignored) sends no request, so the listener is
		// never called.
		if ("add".equalsIgnoreCase(type)){
			mApplication.mAsyncRequest.addFollow(param, listener);
		}else if ("cancel".equalsIgnoreCase(type)){
			mApplication.mAsyncRequest.cancelFollow(param, listener);
		}
		
	}

	
}
