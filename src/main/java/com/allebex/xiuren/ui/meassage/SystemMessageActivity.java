/*
 * Shows system messages in a paged pull-to-refresh list, using the same load, refresh and
 * load-more flow as the reward screen. getSystemMessages requests one page. Its callback parses
 * the reply into XiurenData.mSystemMessages on the main thread and posts a result code carrying
 * the total page count to the handler. The handler stores that count, redraws the list through
 * SystemsAdapter and ends the matching loading state of the pull widget. onMore compares mPageId
 * with that count to decide whether another page exists.
 */
package com.allebex.xiuren.ui.meassage;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.allebex.xiuren.widget.PullDownView;

import java.text.SimpleDateFormat;

public class SystemMessageActivity extends BaseActivity implements
		PullDownView.OnPullDownListener, AdapterView.OnItemClickListener {
	private static final int WHAT_DID_LOAD_DATA = 0;
	private static final int WHAT_DID_REFRESH = 1;
	private static final int WHAT_DID_MORE = 2;
	private static final int ERROR = 100;

	/**
	 * mPageId is the last page asked for. page_count is the reply's total number of pages and
	 * stays 0 until a reply arrives.
	 */
	private int mPageId = 1, page_count = 0;

	private BaseApplication mApplication;
	private Button mBtnSystemMessageBack;
	private TextView mTvSystemMessageTitle;
	private PullDownView mPullDownView;
	private ListView mListView;
	private LinearLayout mLyNomessage;

	private SystemsAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_message_layout);
		mApplication = (BaseApplication) getApplication();
		findViewById();
		setListener();
		init();
	}

	@Override
	protected void findViewById() {
		mBtnSystemMessageBack = (Button) findViewById(R.id.btn_system_message_back);
		mTvSystemMessageTitle = (TextView) findViewById(R.id.tv_system_message_title);
		mPullDownView = (PullDownView) findViewById(R.id.main_system_message_listview);
		// The no-message layout is found inside the pull widget, not from the activity's root.
		mLyNomessage  = (LinearLayout) mPullDownView.findViewById(R.id.ly_nomessage);
	}

	@Override
	protected void setListener() {
		mBtnSystemMessageBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void init() {
		mTvSystemMessageTitle.setText(R.string.system_message);
		mPullDownView.setOnPullDownListener(this);
		mListView = mPullDownView.getListView();
		// The empty view shows the no-message layout whenever mSystemMessages has no rows.
		mListView.setEmptyView(mLyNomessage);
		// The first page is requested here; without a network only a toast is shown.
		if (isNetworkAvailable) {
			getSystemMessages(mPageId, false, WHAT_DID_LOAD_DATA);
		}else{
			showLongToast(R.string.network_error);
		}
		mAdapter = new SystemsAdapter(mApplication, this);
		mListView.setAdapter(mAdapter);
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case WHAT_DID_LOAD_DATA:
				// Each success case takes the Integer page total from msg.obj, redraws from the
				// shared list, and closes the widget state that matches the kind of request.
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
			// An error from any kind of request closes the refresh state and keeps the old
			// page_count.
			case ERROR:
				showLongToast(R.string.network_error);
				mPullDownView.notifyDidRefresh();
				break;
			}
		}
	};

	private void getSystemMessages(int page, final boolean isAdd,
			final int message) {
		// The request is built from the app's current user object and the page number.
		GetSystemMessageRequestParam param = new GetSystemMessageRequestParam(
				mApplication.mXiuren, page);
		RequestListener<GetSystemMessageResponseBean> listener = new RequestListener<GetSystemMessageResponseBean>() {
			@Override
			public void onStart() {

			}

			@Override
			public void onComplete(final GetSystemMessageResponseBean bean) {
				// Resolve replaces or appends to XiurenData.mSystemMessages, depending on isAdd, on
				// the main thread that the adapter reads it on.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						bean.Resolve(isAdd);
						if (bean.error == 1) {
							handler.sendEmptyMessage(ERROR);
						} else {
							Message msg = handler.obtainMessage();
							msg.what = message;
							// totle_pages becomes page_count in the handler, which limits later
							// onMore calls.
							msg.obj = bean.totle_pages;
							handler.sendMessage(msg);
						}
					}
				});
			}
		};
		mApplication.mAsyncRequest.getSystemMessages(param, listener);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	@Override
	public void onRefresh() {
		// A refresh goes back to page 1 and replaces the list rather than appending to it.
		mPageId = 1;
		getSystemMessages(mPageId, false, WHAT_DID_REFRESH);
	}

	@Override
	public void onMore() {
		// Example: with page_count 2 and mPageId 1, a pull fetches page 2 and appends it. The next
		// pull finds the two equal and turns auto-fetch off. While page_count is still 0, neither
		// branch runs.
		if (mPageId < page_count) {
			mPageId += 1;
			getSystemMessages(mPageId, true, WHAT_DID_MORE);
		} else if (mPageId == page_count) {
			mPullDownView.enableAutoFetchMore(false, 2);
		}
	}

	/**
	 * Builds rows from the static XiurenData.mSystemMessages, so it shows whatever the last
	 * Resolve left there, including rows from an earlier visit until a new reply replaces them.
	 */
	class SystemsAdapter extends BaseAdapter {
		private BaseApplication mApplication;
		private Context mContext;

		public SystemsAdapter(BaseApplication application, Context context) {
			mApplication = application;
			mContext = context;
		}

		@Override
		public int getCount() {
			return XiurenData.mSystemMessages.size();
		}

		@Override
		public Object getItem(int position) {
			return XiurenData.mSystemMessages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.system_message_list_item, null);
			TextView tv_system_message_title = (TextView) view
					.findViewById(R.id.tv_system_message_title);
			TextView tv_system_message_content = (TextView) view
					.findViewById(R.id.tv_system_message_content);
			TextView tv_system_message_ctime = (TextView) view
					.findViewById(R.id.tv_system_message_ctime);
			// This Message is the app's model class. It is written fully qualified because
			// android.os.Message is imported for the handler.
			com.allebex.xiuren.models.Message mMessage = XiurenData.mSystemMessages.get(position);
			tv_system_message_title.setText(mMessage.getTitle());
			tv_system_message_content.setText(mMessage.getContent());
			// Times are shown as a two-digit year, month and day, followed by 24-hour hours and
			// minutes.
			SimpleDateFormat df = new SimpleDateFormat("yy-MM-dd HH:mm");
			String timeString = df.format(mMessage.getCreateAt());
			tv_system_message_ctime.setText(timeString);

			return view;
		}
	}
}
