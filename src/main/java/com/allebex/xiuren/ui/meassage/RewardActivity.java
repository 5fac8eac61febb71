/*
 * Shows the current user's reward records in a paged pull-to-refresh list. Loading, refreshing and
 * loading more all go through getRewards, whose callback parses the reply into the shared
 * XiurenData.mRewards list on the main thread. It then posts a result code to the handler. The
 * handler stores the reported page count, tells the adapter to redraw from that list and ends the
 * pull widget's loading state. mPageId and page_count together decide whether onMore fetches
 * another page or turns auto-fetch off.
 */
package com.allebex.xiuren.ui.meassage;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.allebex.xiuren.BaseActivity;
import com.allebex.xiuren.BaseApplication;
import com.allebex.xiuren.R;
import com.allebex.xiuren.RequestListener;
import com.allebex.xiuren.XiurenData;
import com.allebex.xiuren.models.Reward;
import com.allebex.xiuren.utils.Utils;
import com.allebex.xiuren.widget.PullDownView;

import java.text.SimpleDateFormat;

public class RewardActivity extends BaseActivity implements
		PullDownView.OnPullDownListener, AdapterView.OnItemClickListener {
	/**
	 * These are the handler's message codes. The first three are also passed to getRewards as the
	 * request kind, so that the handler makes the matching finish call on mPullDownView.
	 */
	private static final int WHAT_DID_LOAD_DATA = 0;
	private static final int WHAT_DID_REFRESH = 1;
	private static final int WHAT_DID_MORE = 2;
	private static final int ERROR = 100;
	
	private BaseApplication mApplication;
	private Button mBtnRewardBack;
	private TextView mTvRewardTitle;
	private PullDownView mPullDownView;
	private ListView mListView;
	private LinearLayout mLyNoRecord;

	/**
	 * mPageId is the last page requested and starts at 1. page_count is the total reported by the
	 * server and stays 0 until the first reply arrives.
	 */
	private int mPageId = 1, page_count = 0;

	private RewardAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reward_layout);
		mApplication = (BaseApplication) getApplication();
		findViewById();
		setListener();
		init();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
	}

	@Override
	public void onRefresh() {
		// A refresh restarts at page 1 and passes isAdd false, so the list is replaced rather than
		// appended to.
		mPageId = 1;
		getRewards(mPageId,false,WHAT_DID_REFRESH);
	}

	@Override
	public void onMore() {
		// Example: with page_count 3, repeated pulls request pages 2 and 3, and the next pull
		// turns auto-fetch off. Before any reply page_count is 0, so neither branch runs and
		// nothing is fetched.
		if (mPageId < page_count) {
			mPageId += 1;
			getRewards(mPageId,true,WHAT_DID_MORE);
		}else if(mPageId == page_count){
			mPullDownView.enableAutoFetchMore(false, 2);
		}
	}
	@Override
	protected void findViewById() {
		mBtnRewardBack = (Button) findViewById(R.id.btn_reward_back);
		mTvRewardTitle = (TextView) findViewById(R.id.tv_reward_title);
		mPullDownView = (PullDownView) findViewById(R.id.main_reward_lisaview);
        // The empty-state layout is looked up inside the pull widget, not from the activity's
        // root.
        mLyNoRecord = (LinearLayout) mPullDownView.findViewById(R.id.ly_nomessage);
	}

	@Override
	protected void setListener() {
		mBtnRewardBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void init() {
		// A null user type sees income, as in MeassageActivity.
		if("V".equals(mApplication.mXiuren.getUserType())||
				"U".equals(mApplication.mXiuren.getUserType())){
			mTvRewardTitle.setText("打赏支出");
		}else{
			mTvRewardTitle.setText("打赏收入");
		}
		// The list view comes from the pull widget. The empty view shows the no-record layout
		// whenever mRewards has no rows.
		mPullDownView.setOnPullDownListener(this);
		mListView = mPullDownView.getListView();
		mAdapter = new RewardAdapter(this);
		mListView.setEmptyView(mLyNoRecord);
		mListView.setAdapter(mAdapter);
		// With no network nothing is requested, and the list keeps whatever mRewards already
		// holds.
		if(isNetworkAvailable){
			getRewards(mPageId,false, WHAT_DID_LOAD_DATA);
		}else {
			showLongToast(R.string.network_error);
		}
	}
	
	/**
	 * The handler is created along with the activity on the main thread, so handleMessage runs
	 * there as well. Each success case casts msg.obj back to the Integer page total.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case WHAT_DID_LOAD_DATA:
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
			// A failed load, refresh or load-more all end the widget's refresh state, and
			// page_count stays unchanged.
			case ERROR:
				showLongToast(R.string.network_error);
				mPullDownView.notifyDidRefresh();
				break;
			}
		}
	};
	private void getRewards(int page, final boolean isAdd,final int message){
		GetRewardsRequestParam param = new GetRewardsRequestParam(mApplication.mXiuren,page);
		RequestListener<GetRewardsResponseBean> listener = new RequestListener<GetRewardsResponseBean>(){
			@Override
			public void onStart() {
			}
			@Override
			public void onComplete(final GetRewardsResponseBean bean) {
				// Resolve updates the shared list on the main thread that the adapter reads it on,
				// before the handler calls notifyDataSetChanged.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						bean.Resolve(isAdd);
						if(bean.error ==1){
							handler.sendEmptyMessage(ERROR);
						}else{
							Message msg = handler.obtainMessage();
							msg.what = message;
							// totle_pages becomes the new page_count in the handler, which limits
							// later onMore calls.
							msg.obj = bean.totle_pages;
							handler.sendMessage(msg);
						}
					}
				});
			}};
		mApplication.mAsyncRequest.getRewards(param, listener);
	}
	
	/**
	 * Reads rows straight from the static XiurenData.mRewards, so the count and the items change
	 * only when a Resolve call alters that list.
	 */
	class RewardAdapter extends BaseAdapter {
		private Context mContext;

		public RewardAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			return XiurenData.mRewards.size();
		}

		@Override
		public Object getItem(int position) {
			return XiurenData.mRewards.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.reward_item, null);
			TextView tv_reward_content = (TextView) view.findViewById(R.id.tv_reward_content);
			TextView tv_reward_time = (TextView) view.findViewById(R.id.tv_reward_time);
			
			Reward mReward = XiurenData.mRewards.get(position);
			String content = mReward.getContent();
			SpannableString mSpannableString = new SpannableString(content);
			// Each Utils pass starts from the raw content and adds spans on top of the previous
			// result: @-mentions first, then "taotu" links, then highlights.
			mSpannableString = Utils.getAtString(mContext, content, mSpannableString);
			mSpannableString = Utils.getLinkString(mContext, content, "taotu", 0, mSpannableString);
			mSpannableString = Utils.getHighlightString(mContext, content, mSpannableString);
			tv_reward_content.setText(mSpannableString);
			// LinkMovementMethod makes the clickable spans added above respond to taps.
			tv_reward_content.setMovementMethod(LinkMovementMethod.getInstance());
			// Times are shown as a two-digit year, month and day, followed by 24-hour hours and
			// minutes.
			SimpleDateFormat df = new SimpleDateFormat("yy-MM-dd HH:mm");  
			String timeString = df.format(mReward.getCreateAt());
			tv_reward_time.setText(timeString);
			
			return view;
		}
	}
}
