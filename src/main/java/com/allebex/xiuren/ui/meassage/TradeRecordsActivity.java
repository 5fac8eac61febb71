/*
 * Shows the signed-in user's trade history as a paged pull-to-refresh list, with their credits and
 * extvantages shown above it. Users of type "U" or "V" get the pay list and everyone else gets the
 * income list; the choice is made once in init and stored in mType. Each server request answers
 * through a RequestListener whose onComplete posts a Message to the handler, and the handler
 * parses the response, refreshes the adapter and tells PullDownView which load finished. The
 * adapter reads each row from XiurenData.mTradeRecords and reworks the amount in two income kinds
 * of record before showing it.
 */
package com.allebex.xiuren.ui.meassage;

import android.content.Context;
import android.content.Intent;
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
import android.widget.ListView;
import android.widget.TextView;

import com.allebex.xiuren.BaseActivity;
import com.allebex.xiuren.BaseApplication;
import com.allebex.xiuren.R;
import com.allebex.xiuren.RequestListener;
import com.allebex.xiuren.XiurenData;
import com.allebex.xiuren.models.TradeRecord;
import com.allebex.xiuren.pay.PayIndexActivity;
import com.allebex.xiuren.ui.user.GetCreditsRequestParam;
import com.allebex.xiuren.ui.user.GetCreditsResponseBean;
import com.allebex.xiuren.utils.Utils;
import com.allebex.xiuren.widget.PullDownView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class TradeRecordsActivity extends BaseActivity implements
		PullDownView.OnPullDownListener, AdapterView.OnItemClickListener {
	private BaseApplication mApplication;
	private Button mBtnTradeRecordsBack;
	private Button mBtnTrRecharge;
	private TextView mTvTradeRecordsTitle;
	/** 下拉刷新容器 */
	private PullDownView mPullDownView;
	/** listView容器 */
	private ListView mListView;
	/** listView容器填充器 */
	private TradeRecordsAdapter mAdapter;

	/** 刷新界面 */
	private static final int WHAT_DID_REFRESH = 1;

	/**
	 * Like WHAT_DID_REFRESH and WHAT_DID_MORE, this is used as msg.what, and the handler uses it
	 * to pick notifyDidLoad, notifyDidRefresh or notifyDidMore; all three parse the response the
	 * same way.
	 */
	private static final int WHAT_DID_LOAD_DATA = 0;
	/** 再加载更多 */
	private static final int WHAT_DID_MORE = 2;
	/**
	 * Sent for a failed trade-record request of any kind; the handler then always calls
	 * notifyDidRefresh.
	 */
	private static final int ERROR = 100;

	/**
	 * Outcomes of getCredits; they only update the two tip TextViews and never touch the list.
	 */
	private static final int GET_CREDITS_SUCCESS = 10;
	private static final int GET_CREDITS_FAIL = 11;

	/** 当前页 */
	private int mPageId = 1;
	/** 总页数 */
	private int page_count = 0;
	/**
	 * Either "pay" or "income", set once in init; getTradeRecordsList picks its server call from
	 * this field, not from its type argument.
	 */
	private String mType;
	/**
	 * Append flag of the latest completed request, written in onComplete just before the message
	 * is sent and read by the handler, so the response and the flag arrive by different routes.
	 */
	private boolean mIsAdd;
	private TextView mTvCreditsTip;
	private TextView mTvExtvantagesTip;
	/**
	 * Scratch strings reused for both tips in GET_CREDITS_SUCCESS: first the format resource, then
	 * its formatted result.
	 */
	private String sTipFormat;
	private String sFinalTip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trade_records_layout);
		mApplication = (BaseApplication) getApplication();
		
		// These three calls must run in this order, because setListener and init dereference the
		// views that findViewById assigns.
		findViewById();
		setListener();
		init();
	}

	@Override
	protected void findViewById() {
		mBtnTradeRecordsBack = (Button)findViewById(R.id.btn_trade_records_back);
		mTvTradeRecordsTitle = (TextView)findViewById(R.id.tv_trade_records_title);
		mPullDownView = (PullDownView)findViewById(R.id.main_trade_records_lisaview);
		mTvCreditsTip = (TextView)findViewById(R.id.tvCreditsTip);
		mTvExtvantagesTip = (TextView)findViewById(R.id.tvExtvantagesTip);
		mBtnTrRecharge = (Button)findViewById(R.id.btnTrRecharge);
	}

	@Override
	protected void setListener() {
		mBtnTradeRecordsBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mBtnTrRecharge.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TradeRecordsActivity.this, 
						PayIndexActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void init() {
		mTvCreditsTip.setText("获取数据中...");
		mTvExtvantagesTip.setText("获取数据中...");
		mPullDownView.setOnPullDownListener(this);
		mListView = mPullDownView.getListView();
		mListView.setDivider(null);
		mListView.setDividerHeight(5);
		mAdapter = new TradeRecordsAdapter(this);
		mListView.setAdapter(mAdapter);
		
		String user_type = mApplication.mXiuren.getUserType();
		// Users of type "U" or "V" see the consume list. Every other type, including null, sees
		// the income list. mType also picks the request in getTradeRecordsList.
		if ("U".equals(user_type) || "V".equals(user_type))
		{
			mTvTradeRecordsTitle.setText(R.string.consume_detail);
			mType = "pay";
		}
		else
		{
			mTvTradeRecordsTitle.setText(R.string.income_detail);
			mType = "income";
		}
		// When there is no network, neither request is sent, so both tips keep the loading text
		// and the list stays empty until a pull refresh.
		if (isNetworkAvailable) {
			// 读取xiuren信息
			getCredits();
			getTradeRecordsList(mType, mPageId, false, WHAT_DID_LOAD_DATA);
		} else {
			showLongToast(R.string.network_error);
		}
	}
	
	/**
	 * 交易记录
	 */
	private void getTradeRecordsList(final String type, final int page_id, 
			final boolean isAdd, final int message)
	{
		// page_id is 1-based: refresh always asks for page 1 and onMore asks for the page after
		// mPageId.
		GetTradeRecordsRequestParam param = new GetTradeRecordsRequestParam(mApplication.mXiuren,
				page_id);
		RequestListener<GetTradeRecordsResponseBean> listener = new RequestListener<GetTradeRecordsResponseBean>() {

			@Override
			public void onStart() {

			}

			@Override
			public void onComplete(GetTradeRecordsResponseBean response) {
				mIsAdd = isAdd;
				// Only error == 1 counts as failure; any other value is passed on as a success
				// together with the whole response.
				if (response.error == 1)
				{
					handler.sendEmptyMessage(ERROR);
				}
				else
				{
					Message msg = handler.obtainMessage();
					msg.what = message;
					msg.obj = response;
					handler.sendMessage(msg);
				}
			}
			
		};
		// Because the branch reads the field, the type argument has no effect; refresh and more
		// keep fetching the same list that init chose.
		if ("pay".equals(mType))
		{
			mApplication.mAsyncRequest.getPayRecordsList(param, listener);
		}
		else
		{
			mApplication.mAsyncRequest.getIncomeRecordsList(param, listener);
		}
	}
	
	/**
	 * 从服务器读取xiuren积分信息
	 */
	private void getCredits()
	{
		GetCreditsRequestParam param = new GetCreditsRequestParam(mApplication.mXiuren,
				mApplication.mXiuren.getNickname());
		RequestListener<GetCreditsResponseBean> listener = new RequestListener<GetCreditsResponseBean>() {
			@Override
			public void onStart() {

			}
			@Override
			public void onComplete(GetCreditsResponseBean response) {

				// On success the new values are stored on mApplication.mXiuren first, and the
				// handler reads them back from there, so the message itself carries no data.
				if (response.error == 1)
				{
					handler.sendEmptyMessage(GET_CREDITS_FAIL);
				}
				else
				{
					// 修改xiuren信息
					mApplication.mXiuren.setCredits(response.credits);
					mApplication.mXiuren.setExtvantages(response.extvantages);

					Message msg = handler.obtainMessage();
					msg.what = GET_CREDITS_SUCCESS;
					handler.sendMessage(msg);
				}
			}
		};

		mApplication.mAsyncRequest.getCredits(param, listener);
	}
	
	/**
	 * All list and tip updates happen here, on the thread whose Looper the handler was created on.
	 * That is the activity's creating thread, whatever thread the listeners call back on.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case WHAT_DID_LOAD_DATA:// 读取
				GetTradeRecordsResponseBean response = (GetTradeRecordsResponseBean) msg.obj;
				// Resolve gets mIsAdd, which is false for the first load and for refresh and true
				// for more. page_count is then replaced by the server's totle_pages, which onMore
				// compares against.
				response.Resolve(mIsAdd);
				page_count = response.totle_pages;
				mAdapter.notifyDataSetChanged();

				mPullDownView.notifyDidLoad();
				break;
			case WHAT_DID_REFRESH:// 刷新
				GetTradeRecordsResponseBean response1 = (GetTradeRecordsResponseBean) msg.obj;
				response1.Resolve(mIsAdd);
				page_count = response1.totle_pages;
				mAdapter.notifyDataSetChanged();
				
				mPullDownView.notifyDidRefresh();
				break;
			case WHAT_DID_MORE:// 更多
				GetTradeRecordsResponseBean response2 = (GetTradeRecordsResponseBean) msg.obj;
				response2.Resolve(mIsAdd);
				page_count = response2.totle_pages;
				mAdapter.notifyDataSetChanged();
				
				mPullDownView.notifyDidMore();
				break;
			case ERROR://网络错误
				// The toast appears even when the failed request was a load or a more, and the
				// pull view is told a refresh finished.
				showLongToast(R.string.network_error);
				mPullDownView.notifyDidRefresh();
				break;
			case GET_CREDITS_SUCCESS://获取读取信息成功
				sTipFormat = getResources().getString(R.string.user_credits_tip);
				sFinalTip = String.format(sTipFormat, mApplication.mXiuren.getCredits());
				mTvCreditsTip.setText(sFinalTip);
				
				sTipFormat = getResources().getString(R.string.user_extvantages_tip);
				sFinalTip = String.format(sTipFormat, mApplication.mXiuren.getExtvantages());
				mTvExtvantagesTip.setText(sFinalTip);
				break;
			case GET_CREDITS_FAIL:
				mTvCreditsTip.setText(R.string.refresh_false);
				mTvExtvantagesTip.setText(R.string.refresh_false);
				break;
			}
		};
	};
	
	/**
	 * 设置adapter布局文件
	 */
	class TradeRecordsAdapter extends BaseAdapter {
		private Context mContext = null;

		public TradeRecordsAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			// Count, items and ids all come from the shared static list XiurenData.mTradeRecords,
			// so the adapter keeps no rows of its own; ids are just positions.
			return XiurenData.mTradeRecords.size();
		}

		@Override
		public Object getItem(int position) {
			return XiurenData.mTradeRecords.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup group) {
			// A new row is inflated on every call and convertView is never reused.
			View view = LayoutInflater.from(mContext).inflate(R.layout.trade_record_list_item,
					null);

			TextView tv_trade_action = (TextView) view
					.findViewById(R.id.tv_trade_action);
			
			TextView tv_trade_record_content = (TextView) view
					.findViewById(R.id.tv_trade_record_content);
			TextView tv_trade_record_ctime = (TextView) view
					.findViewById(R.id.tv_trade_record_ctime);

			TradeRecord mTradeRecord = XiurenData.mTradeRecords.get(position);
			
			String content = mTradeRecord.getContent();
			
			// 设置显示项的值
			// A point as the decimal separator whatever the locale, since parseDouble reads it back.
			DecimalFormat myformat = new DecimalFormat("#0.0", DecimalFormatSymbols.getInstance(Locale.US));
			// For these two income actions the number in content is rounded to one decimal for the
			// label, then divided by a fixed factor and written back into the text: 0.6 here and
			// 0.7 in the next branch.
			if ("打赏收入".equals(mTradeRecord.getAction()))
			{
				// 取得content中的数字
				String numStr = Utils.GetNumString(content);
				// If the extracted string is not a number, parseDouble throws a
				// NumberFormatException, and if it is null it throws a NullPointerException.
				Double num = Double.parseDouble(numStr);

				// Rounding goes through a "#0.0" string and back: "3" becomes 3.0, and the label
				// reads "3.0" inside the brackets.
				num = Double.parseDouble(myformat.format(num));
				
				tv_trade_action.setText("【"+ mTradeRecord.getAction() + " " + num + "】");
				
				// With num 3.0 this gives "5.0", and replace swaps every occurrence of numStr in
				// content, not just the first: content "3" becomes "5.0".
				String numStr2 = String.valueOf(num / 0.6);
				// 把content中的数字值替换
				content = content.replace(numStr, numStr2);				
			}
			else if ("销售收入".equals(mTradeRecord.getAction()))
			{
				// 取得content中的数字
				String numStr = Utils.GetNumString(content);
				Double num = Double.parseDouble(numStr);

				num = Double.parseDouble(myformat.format(num));
				
				tv_trade_action.setText("【"+ mTradeRecord.getAction() + " " + num + "】");
				
				// Example: num 7.0 divided by 0.7 gives "10.0", which replaces each occurrence of
				// numStr in content.
				String numStr2 = String.valueOf(num / 0.7);
				// 把content中的数字值替换
				content = content.replace(numStr, numStr2);
			}
			else
			{
				tv_trade_action.setText("【"+ mTradeRecord.getAction() + "】");
			}
			
			// Colour depends only on the action text: blue for the two reward actions, green for
			// purchase and sale, and red for any other action, including null.
			if ("打赏支出".equals(mTradeRecord.getAction())
					|| "打赏收入".equals(mTradeRecord.getAction()))
			{
				tv_trade_action.setTextColor(TradeRecordsActivity.this.getResources()
						.getColor(R.color.common_blue));
			}
			else if ("购买支出".equals(mTradeRecord.getAction())
					|| "销售收入".equals(mTradeRecord.getAction()))
			{
				tv_trade_action.setTextColor(TradeRecordsActivity.this.getResources()
						.getColor(R.color.common_green));
			}
			else
			{
				tv_trade_action.setTextColor(TradeRecordsActivity.this.getResources()
						.getColor(R.color.common_red));
			}
			
			// The spannable is built in three passes over the same content: @ mentions, "taotu"
			// links, then highlights. Each pass receives the previous result. LinkMovementMethod
			// is then set so that the spans can be clicked.
			SpannableString mSpannableString = new SpannableString(content);
			
			// 显示@列表
			mSpannableString = Utils.getAtString(mContext, content,
					mSpannableString);
			// 显示超链接
			mSpannableString = Utils.getLinkString(mContext, content, "taotu",
					0, mSpannableString);
			// 显示高亮
			mSpannableString = Utils.getHighlightString(mContext, content,
					mSpannableString);

			tv_trade_record_content.setText(mSpannableString);
			tv_trade_record_content.setMovementMethod(LinkMovementMethod
					.getInstance());

			// 格式转化下时间
			SimpleDateFormat df = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
			// A new formatter is made for every row and uses the device's default locale. It
			// prints a two-digit year followed by a 24-hour time.
			String timeString = df.format(mTradeRecord.getCreateAt());
			tv_trade_record_ctime.setText(timeString);

			return view;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}

	@Override
	public void onRefresh() {
		// Refresh always restarts from page 1 and sends isAdd false, so Resolve is not asked to
		// append.
		mPageId = 1;
		getTradeRecordsList(mType, mPageId, false, WHAT_DID_REFRESH);
	}

	@Override
	public void onMore() {
		// With page_count 3, successive calls load pages 2 and 3, and the next call disables
		// auto-fetch. Before the first response page_count is 0, so neither branch runs.
		if (mPageId < page_count) {
			mPageId++;
			getTradeRecordsList(mType, mPageId, true, WHAT_DID_MORE);
		} else if (mPageId == page_count) {
			mPullDownView.enableAutoFetchMore(false, 2);
		}
	}
}
