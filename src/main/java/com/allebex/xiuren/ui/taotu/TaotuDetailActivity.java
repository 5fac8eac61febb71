/*
 * Shows the detail page of one photo set or video and lets the user buy, download, like, favorite,
 * share and comment on it. On creation it reads an id and a title from the intent, attaches click
 * listeners and, when the network is up, asks mApplication.mAsyncRequest for the detail. Each
 * request listener stores its results in the activity's fields and posts a message code to
 * handler, which turns those codes into toasts, dialog changes and view updates. initView draws
 * the page from the shared XiurenData.mTaotu object and sets pType, which the buy dialog and both
 * grid adapters read afterwards. A successful purchase reloads the detail, so the next initView
 * pass can replace the buy buttons with the download button.
 */
package com.allebex.xiuren.ui.taotu;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allebex.xiuren.BaseActivity;
import com.allebex.xiuren.BaseApplication;
import com.allebex.xiuren.R;
import com.allebex.xiuren.RequestListener;
import com.allebex.xiuren.XiurenData;
import com.allebex.xiuren.image.ImageViewActivity;
import com.allebex.xiuren.pay.PayIndexActivity;
import com.allebex.xiuren.task.DownloadTask;
import com.allebex.xiuren.ui.home.PublicHomeActivity;
import com.allebex.xiuren.ui.personal.EditActivity;
import com.allebex.xiuren.utils.FileCache;
import com.allebex.xiuren.utils.ImageLoader;
import com.allebex.xiuren.view.CustomDialog;
import com.allebex.xiuren.view.ItemGridView;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class TaotuDetailActivity extends BaseActivity {
	/**
	 * Request code passed when opening the share editor; onActivityResult never checks it and
	 * switches on the result code alone.
	 */
	private static final int ADDFORWARDTAOTU = 40;
    /**
     * Result code compared in onActivityResult; whenever it comes back from any started activity,
     * one is added to the forward count on the page.
     */
    public static final int PUBLISH_ADDFORWARD_TAOTU_SUCCESS = 61;

	/**
	 * Message codes that the request listeners post to handler; handleMessage dispatches on
	 * msg.what alone, so every value here must stay distinct.
	 */
	private static final int SUCCESS = 0;// 网络连接成功
	private static final int ERROR = -1;// 网络错误
	private static final int FAIL = 90;// 访问错误
	/**
	 * Posted from buyTaotu's onStart; it is the only code that opens the purchase spinner instead
	 * of closing it.
	 */
	private static final int LOADING = 100;
	private static final int BUY_TAOTU_SUCCESS = 10;
	private static final int FAVORITE_SUCCESS = 20;
	private static final int LOVE_SUCCESS = 30;
	
	private TextView mTvTaotuDetailTitle;
	private Button mBtnTaotuDetailBack;
	private Button mBtnLinkBuy;
	private TextView mTvTaotuTitle;
	private TextView mTvTaotuIssueContent;
	private Button mBtnDownload;
	private TextView mTvTaotuSaleTitle;
	private TextView mTvTaotuSaleMoney;
	private TextView mTvCameramanName;
	private TextView mTvModelName;
	private LinearLayout mLyTaotuItemNum;
	private TextView mTvTaotuItemNumContent;
	private TextView mTvTaotuSizeContent;
	private LinearLayout mLyVideoFormat;
	private TextView mTvVideoFormatContent;
	private LinearLayout mLyVideoDuration;
	private TextView mTvVideoDurationContent;
	private TextView mTvTaotuDescribe;
	private ImageView mIvTaotuCover;
	private ItemGridView mGvTaotuDetailSample;
	private ItemGridView mGvTaotuDetailThumb;
	private TextView mTvTaotuTime;
	private TextView mTvTaotuSoldCount;
	private TextView mTvTaotuCommentCount;
	private TextView mTvTaotuReweetCount;
	private TextView mTvTaotuFavorite;
	private LinearLayout mLyTaotuLove;
	private ImageView mIvTaotuLove;
	private TextView mTvTaotuLoveCount;
    private TextView mTvDetailItem1;
    private TextView mTvDetailItem2;
    private TextView mTvDetailItem3;
    private TextView mTvDetailItem4;
    private TextView mTvDetailItem5;
    private TextView mTvDetailItem6;
    private TextView mTvDetailItem7;
	private TextView mTvDetailDownloadTip;
	private Button mBtnBuy;
    private Button mBtnRecharge;
	
	private BaseApplication mApplication;
	
	private TaotuSampleImageAdapter mTaotuSampleImageAdapter;
	private TaotuThumbImageAdapter mTaotuThumbImageAdapter;
	/**
	 * Taken from the intent extra and 0 when the extra is absent, as on a page opened from the
	 * matching-set link, which sends only a title.
	 */
	private int tid;
	private String mTaotuTitle;
	/**
	 * Holds the dialog returned by the last showBuyTaotuTip call.
	 */
	private CustomDialog buyTaotuTipDialog;
	/**
	 * Purchase spinner, built on the first LOADING message and reused after that; it is separate
	 * from the progress dialog that init starts.
	 */
	private ProgressDialog mDialog;
	
	/**
	 * Each detail response overwrites these flags; a successful like or favorite request flips
	 * them locally, and initView reads them to pick labels, icons and which buttons appear.
	 */
	public boolean isLove = false; // 是否喜欢
	public boolean isFavorite = false; // 是否收藏
	/**
	 * initView compares this with 1: 1 counts as bought and any other value as not bought.
	 * isExpired is tested against 1 in the same way.
	 */
	public int isBuy = 0; // 是否已购买
	public boolean isOwnerTaotu = false; // 是否自己拍摄的套图
	public int isExpired = 0;//已购买的是否过期
	public int tday_sold = 0; // 当天销售量
	public int yday_sold = 0; // 昨天销售量
	public int month_sold = 0;// 这30天销售量
	/**
	 * The download click splits this at its first '?', so the value stored from the detail
	 * response needs a query part.
	 */
	public String download_url = "";// 套图下载链接，和openId一起登录后就能下载
	/**
	 * Seconds left; initView breaks this into days, hours and minutes by reducing the field in
	 * place, and the next detail response sets it again.
	 */
	private int remainingTime = 0;//距离套图过期的剩余时间

	private String type;
	private String favoriteType;
	private String loveType;
	/**
	 * Either "taotu" or "video" in every branch below; it stays null until initView has run once.
	 */
	private String pType;
	
	/**
	 * Chooses in initView whether a video's matching-set line is shown next to its real price.
	 */
	public boolean enjoy_preferential = false;

	/**
	 * Filled by initView from the nickname fields; the two name click listeners read these at
	 * click time, not when they are attached.
	 */
	String camerman_nick = "";
	String model_nick = "";
	
	private ImageLoader imageLoader;
	
	/**
	 * Shared scratch strings for showBuyTaotuTip and initView; sFinalTip keeps its last value
	 * whenever no branch of showBuyTaotuTip assigns it.
	 */
	private String sTipFormat; //字符串提示
	private String sFinalTip;//字符串提示
	
	private String issue_number;
	
	/**
	 * Built as a field while the activity is constructed, so it posts to that thread's looper; the
	 * listeners route results through it so that all view work happens on that thread.
	 */
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message, including LOADING, first dismisses the initial progress dialog;
			// LOADING then opens the separate buy dialog, which any later message closes.
			stopProgressDialog();
			if (msg.what != LOADING) {
				buyTaotuDialogDismiss();
			}
			switch (msg.what) {
				case SUCCESS:
					initView();
					break;
				case BUY_TAOTU_SUCCESS:
					showShortToast(R.string.buy_taotu_success);
					// Reloads the whole detail instead of patching fields, so the SUCCESS that
					// follows re-runs initView and shows the remaining time and the download
					// button.
					taotuDetail();
					break;
				case FAVORITE_SUCCESS:
					// favorite's listener has already flipped isFavorite, so the label now names
					// the next action the user can take.
					if(isFavorite){
						mTvTaotuFavorite.setText("| 取消收藏");
					}else{
						mTvTaotuFavorite.setText("| 收藏");
					}
					break;
				case LOVE_SUCCESS:
					// isLove is already flipped, and the count changes by one locally without
					// asking the server again: 12 loves becomes 13 on like and back to 12 on
					// cancel.
					if(isLove){
						mIvTaotuLove.setImageResource(R.drawable.timeline_icon_like);
						XiurenData.mTaotu.setLoves(XiurenData.mTaotu.getLoves() + 1);
						mTvTaotuLoveCount.setText("(" + XiurenData.mTaotu.getLoves() + ")");
					}else{
						mIvTaotuLove.setImageResource(R.drawable.timeline_icon_like_disable);
						XiurenData.mTaotu.setLoves(XiurenData.mTaotu.getLoves() - 1);
						mTvTaotuLoveCount.setText("(" + XiurenData.mTaotu.getLoves() + ")");
					}
					break;
				case FAIL:
					// obj carries the error_message the listener copied from the server response.
					showShortToast((String)msg.obj);
					break;
				case ERROR:
					showShortToast(R.string.network_error);
					break;
				case LOADING:
					buyTaotuDialogShow();
					break;
				default:
					break;
			}
		}
	};

	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.taotu_detail_layout);
        
        mApplication = (BaseApplication) getApplication();
        
        // Both extras are optional: a missing tid gives 0 and a missing title gives null, and both
        // go into the detail request unchanged.
        tid = getIntent().getIntExtra("tid", 0);
        mTaotuTitle = getIntent().getStringExtra("taotu_titile");
        
        // Views have to be looked up before setListener attaches handlers to them, and init runs
        // last because it may start the request whose result fills those views.
        findViewById();
        setListener();
        init();
    }

	@Override
	protected void findViewById() {
		mTvTaotuDetailTitle = (TextView) findViewById(R.id.tv_taotu_detail_title);
		mBtnTaotuDetailBack = (Button) findViewById(R.id.btn_taotu_detail_back);
		mBtnLinkBuy = (Button) findViewById(R.id.btn_link_buy);
		mTvTaotuTitle = (TextView) findViewById(R.id.tv_taotu_title);
		mTvTaotuIssueContent = (TextView) findViewById(R.id.tv_taotu_issue_content);
		mBtnDownload = (Button) findViewById(R.id.btn_download);
		mTvTaotuSaleTitle = (TextView) findViewById(R.id.tv_taotu_sale_title);
		mTvTaotuSaleMoney = (TextView) findViewById(R.id.tv_taotu_sale_money);
		mTvCameramanName = (TextView) findViewById(R.id.tv_cameraman_name);
		mTvModelName = (TextView) findViewById(R.id.tv_model_name);
		mLyTaotuItemNum = (LinearLayout) findViewById(R.id.ly_taotu_item_num);
		mTvTaotuItemNumContent = (TextView) findViewById(R.id.tv_taotu_item_num_content);
		mTvTaotuSizeContent = (TextView) findViewById(R.id.tv_taotu_size_content);
		mLyVideoFormat = (LinearLayout) findViewById(R.id.ly_video_format);
		mTvVideoFormatContent = (TextView) findViewById(R.id.tv_video_format_content);
		mLyVideoDuration = (LinearLayout) findViewById(R.id.ly_video_duration);
		mTvVideoDurationContent = (TextView) findViewById(R.id.tv_video_duration_content);
		mTvTaotuDescribe = (TextView) findViewById(R.id.tv_taotu_describe);
		mIvTaotuCover = (ImageView) findViewById(R.id.iv_taotu_cover);
		mGvTaotuDetailSample = (ItemGridView) findViewById(R.id.gv_taotu_detail_sample);
		mGvTaotuDetailThumb = (ItemGridView) findViewById(R.id.gv_taotu_detail_thumb);
		mTvTaotuTime = (TextView) findViewById(R.id.tv_taotu_time);
		mTvTaotuSoldCount = (TextView) findViewById(R.id.tv_taotu_sold_count);
		mTvTaotuCommentCount = (TextView) findViewById(R.id.tv_taotu_comment_count);
		mTvTaotuReweetCount = (TextView) findViewById(R.id.tv_taotu_reweet_count);
		mTvTaotuFavorite = (TextView) findViewById(R.id.tv_taotu_favorite);
		mLyTaotuLove = (LinearLayout) findViewById(R.id.ly_taotu_love);
		mIvTaotuLove = (ImageView) findViewById(R.id.iv_taotu_love);
		mTvTaotuLoveCount = (TextView) findViewById(R.id.iv_taotu_love_count);
		mTvDetailItem1 = (TextView) findViewById(R.id.tv_detail_item1);
		mTvDetailItem2 = (TextView) findViewById(R.id.tv_detail_item2);
		mTvDetailItem3 = (TextView) findViewById(R.id.tv_detail_item3);
		mTvDetailItem4 = (TextView) findViewById(R.id.tv_detail_item4);
		mTvDetailItem5 = (TextView) findViewById(R.id.tv_detail_item5);
		mTvDetailItem6 = (TextView) findViewById(R.id.tv_detail_item6);
		mTvDetailItem7 = (TextView) findViewById(R.id.tv_detail_item7);
		mTvDetailDownloadTip = (TextView) findViewById(R.id.tv_detail_download_tip);
		mBtnBuy = (Button) findViewById(R.id.btn_buy);
        mBtnRecharge = (Button) findViewById(R.id.btn_recharge);
	}

	@Override
	protected void setListener() {
		mBtnTaotuDetailBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TaotuDetailActivity.this.finish();
			}
		});
		
		// The buy button and the linked-buy button run the same check, and the confirmation opens
		// only while the inherited isNetworkAvailable flag is true.
		mBtnBuy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//立即显示购买提示框
				if(isNetworkAvailable){
					showBuyTaotuTip();
				}else{
					showLongToast(R.string.network_error);
				}
			}
		});
        
        // No result is awaited from the pay screen, so the balances on this page change only when
        // the next detail response arrives.
        mBtnRecharge.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
	            Intent intent = new Intent(TaotuDetailActivity.this, PayIndexActivity.class);
	            startActivity(intent);
			}
		});
		
		mBtnLinkBuy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isNetworkAvailable){
					showBuyTaotuTip();
				}else{
					showLongToast(R.string.network_error);
				}
			}
		});

		/**
		 * 下载套图或视频
		 */
		mBtnDownload.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String signed_download_url;
				// Splits the stored link at its first '?': for base?file=a.zip&k=1, domain is base
				// and param is file=a.zip&k=1.
				String domain = download_url.substring(0, download_url.indexOf("?")); // 分离域名部分
				String param = download_url.substring(download_url.indexOf("?") + 1, download_url.length()); // 分离参数部分
				Map<String, String> mMap = new HashMap<String, String>();
				// Each name=value pair goes into mMap under its name, so if a name appears twice
				// the later value wins.
				String[] temp = param.split("&");
				for(int i = 0; i < temp.length; i ++){
					String[] subTemp = temp[i].split("=");
					for(int j = 0; j < subTemp.length; j++ ){
						mMap.put(subTemp[0], subTemp[1]);
					}
				}
				// from and openid enter the map before signing, so the signature covers the
				// original query plus these two; sign itself is appended only to the string.
				mMap.put("from", "android");
				mMap.put("openid", mApplication.mXiuren.getOpenId());
				String sign = mApplication.mXiuren.getSignature(mMap); // 生成签名
				param = param + "&from=" + "android" + "&openid=" + mApplication.mXiuren.getOpenId() + "&sign=" + sign; // 完整的参数部分
				signed_download_url = domain + "?" + param; // 完整的下载链接
				// The file value from the original query is passed as the third argument, a.zip in
				// the example above; constructing DownloadTask is the only thing done with it
				// here.
				new DownloadTask(TaotuDetailActivity.this, signed_download_url, mMap.get("file"));
			}
		});
		
		// 喜欢套图
		mLyTaotuLove.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// loveType names the action to send: cancel when the item is already liked and
				// like otherwise; isLove changes only after the server reports success.
				if (isNetworkAvailable) {
					if(isLove){
						loveType = "cancel";
					}else{
						loveType = "like";
					}
					Love(loveType, XiurenData.mTaotu.getTid());
				}else{
					showLongToast(R.string.network_error);
				}
			}
		});
		
		// 收藏套图
		mTvTaotuFavorite.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isNetworkAvailable) {
					// get or cancel is chosen from the current flag, in the same way as the like
					// toggle.
					if(isFavorite){
						favoriteType = "cancel";
					}else{
						favoriteType = "get";
					}
					favorite(favoriteType, XiurenData.mTaotu.getTid());	
				}else{
					showLongToast(R.string.network_error);
				}
			}
		});
		
		// 分享套图
		mTvTaotuReweetCount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hands the whole shared taotu object to the editor; the forward count changes
				// only when the editor returns PUBLISH_ADDFORWARD_TAOTU_SUCCESS.
				Intent intent = new Intent(TaotuDetailActivity.this,EditActivity.class);
				intent.putExtra("type", "shareTaotu");
				intent.putExtra("shareTaotu", XiurenData.mTaotu);
				startActivityForResult(intent, ADDFORWARDTAOTU);// 转发成功返回后更新转发数
			}
		});
	}

	@Override
	protected void init() {
		// Created before the request so that the adapters can use it once initView runs; without a
		// network no request is sent and the views are never filled.
		imageLoader = new ImageLoader(this);
		if(isNetworkAvailable){
			startProgressDialog();
			taotuDetail();
		}else{
			showLongToast(R.string.network_error);
		}
	}
	
	// 套图购买确认提示
	private void showBuyTaotuTip() {
		sTipFormat = getResources().getString(R.string.buy_taotu_tip);
		// Sale types 1 and 11 price the item in 秀人币 and 21 in 积分; for any other type, or a pType
		// other than taotu or video, the previous sFinalTip is shown. pType comes from initView,
		// so this needs a loaded detail.
		if (XiurenData.mTaotu.getSale_type() == 1 || XiurenData.mTaotu.getSale_type() == 11) {
			if (pType.equals("taotu")){
				sFinalTip = String.format(sTipFormat, "套图", XiurenData.mTaotu.getNeeded() + "秀人币");
			}else if (pType.equals("video")) {
				sFinalTip = String.format(sTipFormat, "视频", XiurenData.mTaotu.getNeeded() + "秀人币");
			}
		}else if (XiurenData.mTaotu.getSale_type() == 21) {
			if (pType.equals("taotu")){
				sFinalTip = String.format(sTipFormat, "套图", XiurenData.mTaotu.getNeeded() + "积分");
			}else if (pType.equals("video")) {
				sFinalTip = String.format(sTipFormat, "视频", XiurenData.mTaotu.getNeeded() + "积分");
			}
		}

		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(getString(R.string.buy_taotu));
		builder.setMessage(sFinalTip);
		// Compares the matching balance with the price before buying: credits 50 against needed 80
		// shows the not-enough toast and sends nothing, while an equal balance buys. Sale types
		// other than 1, 11 and 21 do nothing here.
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (XiurenData.mTaotu.getSale_type() == 1 || XiurenData.mTaotu.getSale_type() == 11) {
					if(mApplication.mXiuren.getCredits() < XiurenData.mTaotu.getNeeded()){
						showShortToast(R.string.no_enough_credits);
					}else{
						buyTaotu();
					}
				}else if (XiurenData.mTaotu.getSale_type() == 21) {
					if (mApplication.mXiuren.getExtvantages() < XiurenData.mTaotu.getNeeded()) {
						showShortToast(R.string.no_enough_extvantages);
					}else{
						buyTaotu();
					}
				}
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		buyTaotuTipDialog = builder.show();
	}
	
	private void taotuDetail() {
		// The request carries both the id and the title, so a page opened by title alone, with tid
		// 0, can still be looked up.
		GetTaotuDetailRequestParam param = new GetTaotuDetailRequestParam(mApplication.mXiuren, tid, mTaotuTitle);
		RequestListener<GetTaotuDetailResponseBean> listener = new RequestListener<GetTaotuDetailResponseBean>() {
			@Override
			public void onStart() {
				
			}

			@Override
			public void onComplete(GetTaotuDetailResponseBean bean) {
				mApplication.mXiuren.setCredits(bean.credits);
				mApplication.mXiuren.setExtvantages(bean.extvantages);
				isFavorite = bean.isFavorite;
				isLove = bean.isLove;
				isBuy = bean.isBuy;
				isExpired = bean.isExpired;
				isOwnerTaotu = bean.isOwnerTaotu;
				tday_sold = bean.tday_sold;
				yday_sold = bean.yday_sold;
				month_sold = bean.month_sold;
				download_url = bean.download_url;
				remainingTime = bean.remainingTime;
				enjoy_preferential = bean.enjoy_preferential;
				if (bean.error == 1) {
					handler.sendEmptyMessage(ERROR);
				}else {
					Message msg = handler.obtainMessage();
					msg.what = SUCCESS;
					handler.sendMessage(msg);
				}
			}
		};
		mApplication.mAsyncRequest.getTaotuDetail(param, listener);
	}
	
	/**
	 * 购买套图或视频
	 */
	public void buyTaotu() {
		// Buys by the tid of XiurenData.mTaotu, not by the intent's tid field, so it targets
		// whatever detail is currently loaded.
		BuyTaotuRequestParam param = new BuyTaotuRequestParam(mApplication.mXiuren, XiurenData.mTaotu.getTid());
		RequestListener<BuyTaotuResponseBean> listener = new RequestListener<BuyTaotuResponseBean>() {
			@Override
			public void onStart() {
				// Opens the purchase spinner through handler; the completion message later closes
				// it again.
				handler.sendEmptyMessage(LOADING);
			}

			@Override
			public void onComplete(BuyTaotuResponseBean bean) {
				// Three outcomes: error 1 posts ERROR, code 1 a completed purchase, and any other
				// code a refusal whose server message is toasted.
				if (bean.error == 1) {
					handler.sendEmptyMessage(ERROR);
				}else {
					if(bean.code == 1){
						handler.sendEmptyMessage(BUY_TAOTU_SUCCESS);
					}else{
						Message msg = handler.obtainMessage();
						msg.what = FAIL;
						msg.obj = bean.error_message;
						handler.sendMessage(msg);
					}
				}
			}
		};
		mApplication.mAsyncRequest.buyTaotu(param, listener);
	}
	
	/**
	 * 初始化套图或者视频介绍活动页面的控件
	 */
	private void initView() {
		// This is where pType is set; showBuyTaotuTip, the thumb adapter and the branches below
		// all depend on it.
		pType = XiurenData.mTaotu.getPtype();
		if (pType.equals("taotu")){
			mTvTaotuDetailTitle.setText(R.string.taotu_detail);
			//套图数目
			mTvTaotuItemNumContent.setText(String.valueOf(XiurenData.mTaotu.getItem_num()));
			mLyTaotuItemNum.setVisibility(View.VISIBLE);
			//套图每组链接数目为3
			mGvTaotuDetailSample.setNumColumns(3);
		}else if (pType.equals("video")) {
			mTvTaotuDetailTitle.setText(R.string.video_detail);
			// 视频封装格式
			mTvVideoFormatContent.setText(XiurenData.mTaotu.getFormat());
			mLyVideoFormat.setVisibility(View.VISIBLE);
			// 视频时长
			mTvVideoDurationContent.setText(XiurenData.mTaotu.getDuration());
			mLyVideoDuration.setVisibility(View.VISIBLE);
			//视频每组链接数目为2
			mGvTaotuDetailSample.setNumColumns(2);
		}
		mTvTaotuTitle.setText(XiurenData.mTaotu.getTitle());
		mTvTaotuIssueContent.setText(XiurenData.mTaotu.getTaotu_issue());
		
		// Price label: types 1 and 11 get an XB suffix, 21 a 积分 suffix, 31 the free text in red,
		// and any other type leaves the label as it was.
		if (XiurenData.mTaotu.getSale_type() == 1 || XiurenData.mTaotu.getSale_type() == 11) {
			mTvTaotuSaleMoney.setText(String.valueOf(XiurenData.mTaotu.getNeeded()) + " XB");
		}else if (XiurenData.mTaotu.getSale_type() == 21) {
			mTvTaotuSaleMoney.setText(String.valueOf(XiurenData.mTaotu.getNeeded()) + " 积分");
		}else if (XiurenData.mTaotu.getSale_type() == 31) {
			mTvTaotuSaleMoney.setText(R.string.free);
			mTvTaotuSaleMoney.setTextColor(getResources().getColor(R.color.common_red));
		}

		// For user type G the uploader's nickname is the cameraman and the partner is the model;
		// for any other type the roles swap. Only the partner name gets a placeholder when it is
		// empty.
		if("G".equals(XiurenData.mTaotu.getUser_type())){
			camerman_nick = XiurenData.mTaotu.getNickname();
			model_nick = XiurenData.mTaotu.getPartner_nickname();
			mTvCameramanName.setText(camerman_nick);
			if(model_nick != null && !"".equals(model_nick)){
				mTvModelName.setText(model_nick);
			}else{
				mTvModelName.setText("暂无模特信息");
			}
		}else{
			model_nick = XiurenData.mTaotu.getNickname();
			camerman_nick = XiurenData.mTaotu.getPartner_nickname();
			if(camerman_nick != null && !"".equals(camerman_nick)){
				mTvCameramanName.setText(camerman_nick);
			}else{
				mTvCameramanName.setText("暂无摄影师信息");
			}
			mTvModelName.setText(model_nick);
		}
		
		//显示摄影师和模特资料设置
		mTvCameramanName.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TaotuDetailActivity.this, PublicHomeActivity.class);
				intent.putExtra("nickname", camerman_nick);
				startActivity(intent);
			}
		});
		
		mTvModelName.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TaotuDetailActivity.this, PublicHomeActivity.class);
				intent.putExtra("nickname", model_nick);
				startActivity(intent);
			}
		});
		
		if(XiurenData.mTaotu.getDescription() == null || "".equals(XiurenData.mTaotu.getDescription())){
			mTvTaotuDescribe.setText(R.string.no_description);
		}else{
			mTvTaotuDescribe.setText(XiurenData.mTaotu.getDescription());
		}

		mTvTaotuSizeContent.setText(XiurenData.mTaotu.getSize());
		
		//设置大图的大小
		LinearLayout.LayoutParams params =new LinearLayout.LayoutParams(mScreenWidth * 3 / 5, mScreenWidth);
		mIvTaotuCover.setLayoutParams(params);
		// The presence check uses the thumb url, but the image displayed comes from the real url.
		if(XiurenData.mTaotu.getCover_thumb_url() != null && !"".equals(XiurenData.mTaotu.getCover_thumb_url())){
			mImageLoader.displayImage(XiurenData.mTaotu.getCover_thumb_real_url(), mIvTaotuCover);
		}
		
		//GridView适配器
		mTaotuSampleImageAdapter = new TaotuSampleImageAdapter(this, XiurenData.mTaotu.getSample_thumb_pic());
		mGvTaotuDetailSample.setAdapter(mTaotuSampleImageAdapter);

		mTaotuThumbImageAdapter = new TaotuThumbImageAdapter(this, XiurenData.mTaotu.getThumbnail_pic());
		mGvTaotuDetailThumb.setAdapter(mTaotuThumbImageAdapter);
		
		//套图发布时间
		SimpleDateFormat df = new SimpleDateFormat("yy-MM-dd HH:mm");
		// Two-digit year, then month, day, hour and minute.
		mTvTaotuTime.setText(df.format(XiurenData.mTaotu.getCreatedAt()));
		String sFormat = getResources().getString(R.string.taotu_sold_count_text);
		String sFinalTip = String.format(sFormat, XiurenData.mTaotu.getSold_count());
		mTvTaotuSoldCount.setText(sFinalTip);
		
		mTvTaotuCommentCount.setText("| 评论(" + XiurenData.mTaotu.getComments() + ")");
		mTvTaotuCommentCount.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TaotuDetailActivity.this, TaotuCommentsActivity.class);
				intent.putExtra("tid", XiurenData.mTaotu.getTid());
				intent.putExtra("isLove", isLove);
				startActivity(intent);
			}
		});
		mTvTaotuReweetCount.setText("| 转发(" + XiurenData.mTaotu.getForwards() + ")");
		if(isFavorite){
			mTvTaotuFavorite.setText("| 取消收藏");
		}else{
			mTvTaotuFavorite.setText("| 收藏");
		}
		if(isLove){
			mIvTaotuLove.setImageResource(R.drawable.timeline_icon_like);
		}else{
			mIvTaotuLove.setImageResource(R.drawable.timeline_icon_like_disable);
		}
		mTvTaotuLoveCount.setText("(" + XiurenData.mTaotu.getLoves() + ")");
		
		// Owners see today's, yesterday's and 30-day sales in items 1 to 3 and always get the
		// download button, whatever isBuy holds.
		if(isOwnerTaotu){
			// 显示今日售出，昨天售出等信息，只在自己拍摄的套图时显示
			sTipFormat = getResources().getString(R.string.tday_sold);
			sFinalTip = String.format(sTipFormat, tday_sold);
			mTvDetailItem1.setText(sFinalTip);
			
			sTipFormat = getResources().getString(R.string.yday_sold);
			sFinalTip = String.format(sTipFormat, yday_sold);
			mTvDetailItem2.setText(sFinalTip);
			
			sTipFormat = getResources().getString(R.string.month_sold);
			sFinalTip = String.format(sTipFormat, month_sold);
			mTvDetailItem3.setText(sFinalTip);
			
			mBtnBuy.setVisibility(View.GONE);
			mBtnLinkBuy.setVisibility(View.GONE);
			mBtnDownload.setVisibility(View.VISIBLE);
			if (pType.equals("taotu")){
				mTvDetailDownloadTip.setText(R.string.taotu_download_tip);
			}else if (pType.equals("video")) {
				mTvDetailDownloadTip.setText(R.string.video_download_tip);
			}
		}else{
			// Types 1 and 11 take the credits texts; every other type, including 21 and 31, falls
			// through to the 积分 texts in the else branch.
			if (XiurenData.mTaotu.getSale_type() == 1 || XiurenData.mTaotu.getSale_type() == 11) {
				if (pType.equals("taotu")){
					sTipFormat = getResources().getString(R.string.taotu_sale_credits_tip);
					String sFinalTip1 = String.format(sTipFormat, XiurenData.mTaotu.getNeeded());
					mTvDetailItem1.setText(sFinalTip1);
					
					// 隐藏优惠价格信息
					mTvDetailItem2.setVisibility(View.GONE);
					mTvDetailItem3.setVisibility(View.GONE);
					mTvDetailItem4.setVisibility(View.GONE);
				}else if (pType.equals("video")) {
					sTipFormat = getResources().getString(R.string.video_sale_credits_tip);
					String sFinalTip1 = String.format(sTipFormat, XiurenData.mTaotu.getNeeded());
					mTvDetailItem1.setText(sFinalTip1);
					
					// 显示优惠价格信息
					if (enjoy_preferential) {
						// 享受优惠
						sTipFormat = getResources().getString(R.string.video_preferential_credits_tip);
						String sFinalTip2 = String.format(sTipFormat, XiurenData.mTaotu.getReal_needed());
						mTvDetailItem2.setText(sFinalTip2);
						
						mTvDetailItem3.setVisibility(View.GONE);
						mTvDetailItem4.setVisibility(View.GONE);
					}else{
						// 不享受优惠
						sTipFormat = getResources().getString(R.string.video_preferential_credits_tip);
						String sFinalTip2 = String.format(sTipFormat, XiurenData.mTaotu.getReal_needed());
						mTvDetailItem2.setText(sFinalTip2);
						
						sTipFormat = getResources().getString(R.string.real_taotu_title);
						String sFinalTip3 = String.format(sTipFormat, XiurenData.mTaotu.getReal_taotu_title());
						mTvDetailItem4.setText(sFinalTip3);
						// 打开匹配的套图
						mTvDetailItem4.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// Opens another detail page by title only, so that page's tid is 0
								// and its request depends on the title.
								Intent intent = new Intent(TaotuDetailActivity.this, TaotuDetailActivity.class);
								intent.putExtra("taotu_titile", XiurenData.mTaotu.getReal_taotu_title());
								startActivity(intent);
							}
						});
					}
				}
			}else{
				if (pType.equals("taotu")){
					sTipFormat = getResources().getString(R.string.taotu_sale_extenvages_tip);
					String sFinalTip1 = String.format(sTipFormat, XiurenData.mTaotu.getNeeded());
					mTvDetailItem1.setText(sFinalTip1);
					
					// 隐藏优惠价格信息
					mTvDetailItem2.setVisibility(View.GONE);
					mTvDetailItem3.setVisibility(View.GONE);
					mTvDetailItem4.setVisibility(View.GONE);
				}else{
					sTipFormat = getResources().getString(R.string.video_sale_extenvages_tip);
					String sFinalTip1 = String.format(sTipFormat, XiurenData.mTaotu.getNeeded());
					mTvDetailItem1.setText(sFinalTip1);
					
					// 显示优惠价格信息
					if (enjoy_preferential) {
						// 享受优惠
						sTipFormat = getResources().getString(R.string.video_preferential_extenvages_tip);
						String sFinalTip2 = String.format(sTipFormat, XiurenData.mTaotu.getReal_needed());
						mTvDetailItem2.setText(sFinalTip2);
						
						mTvDetailItem3.setVisibility(View.GONE);
						mTvDetailItem4.setVisibility(View.GONE);
					}else{
						// 不享受优惠
						sTipFormat = getResources().getString(R.string.video_preferential_extenvages_tip);
						String sFinalTip2 = String.format(sTipFormat, XiurenData.mTaotu.getReal_needed());
						mTvDetailItem2.setText(sFinalTip2);
						
						//提供匹配的套图
						sTipFormat = getResources().getString(R.string.real_taotu_title);
						String sFinalTip3 = String.format(sTipFormat, XiurenData.mTaotu.getReal_taotu_title());
						mTvDetailItem4.setText(sFinalTip3);
					}
				}
			}
			
			// 用户当前用户秀人币
			sTipFormat = getResources().getString(R.string.user_credits_tip);
			// Both balances come from the Xiuren object that the last detail response updated.
			String sFinalTip2 = String.format(sTipFormat, mApplication.mXiuren.getCredits());
			mTvDetailItem5.setText(sFinalTip2);
			mTvDetailItem5.setVisibility(View.VISIBLE);
			
			//用户当前积分
			sTipFormat = getResources().getString(R.string.user_extvantages_tip);
			String sFinalTip3 = String.format(sTipFormat, mApplication.mXiuren.getExtvantages());
			mTvDetailItem6.setText(sFinalTip3);
			mTvDetailItem6.setVisibility(View.VISIBLE);
			
			if(isBuy == 1){
				if(isExpired == 1){
					mTvDetailItem7.setText(R.string.taotu_buyed_expired_tip);
					mTvDetailItem7.setVisibility(View.VISIBLE);
				}else{
					//套图没有过期，显示套图剩余时间
					String sRemainingTimeFormat = getResources().getString(R.string.remainingTime_tip);
					// 一天的秒数为24*60*60=86400
					int day = remainingTime / 86400;// 天数
					// Worked example: 90061 seconds gives day 1 leaving 3661, hour 1 leaving 61,
					// and min 1, so the text reads 1天1小时1分; leftover seconds are dropped.
					remainingTime = remainingTime % 86400;
					int hour = remainingTime / 3600;// 小时数
					remainingTime = remainingTime % 3600;
					int min = remainingTime / 60;// 分钟数
					String mFinal = day + "天" + hour + "小时" + min + "分";
					mTvDetailItem7.setText(String.format(sRemainingTimeFormat, mFinal));
					mTvDetailItem7.setVisibility(View.VISIBLE);
					
					// A bought item that has not expired shows download instead of buy; an expired
					// one keeps the buy buttons.
					mBtnBuy.setVisibility(View.GONE);
					mBtnLinkBuy.setVisibility(View.GONE);
					mBtnDownload.setVisibility(View.VISIBLE);
					if (pType.equals("taotu")){
						mTvDetailDownloadTip.setText(R.string.taotu_download_tip);
					}else if (pType.equals("video")) {
						mTvDetailDownloadTip.setText(R.string.video_download_tip);
					}
				}
			}else{
				//未购买
				mTvDetailItem7.setVisibility(View.GONE);
			}
		}
		// Ends with focus on the back button rather than on one of the views filled above.
		mBtnTaotuDetailBack.setFocusable(true);   
        mBtnTaotuDetailBack.setFocusableInTouchMode(true); 
        mBtnTaotuDetailBack.requestFocus(); 
	}
	
	/**
	 * 喜欢套图
	 * 
	 * @param loveType
	 * @param tid
	 */
	private void Love(String loveType, int tid) {
		// Parameter order here is user, tid, type, while favorite builds its parameters as user,
		// type, tid.
		LoveTaotuRequestParam param = new LoveTaotuRequestParam(mApplication.mXiuren, tid, loveType);
		RequestListener<LoveTaotuResponseBean> listener = new RequestListener<LoveTaotuResponseBean>() {

			@Override
			public void onStart() {
				
			}

			@Override
			public void onComplete(LoveTaotuResponseBean bean) {
				// Any nonzero error counts as a failure here, while the detail and buy listeners
				// only test for error 1.
				if(bean.error != 0){
					handler.sendEmptyMessage(ERROR);
				}else {
					if (bean.code == 1) {
						// Flips isLove before posting LOVE_SUCCESS, so the handler reads the new
						// state when it updates the icon and the count.
						if(isLove){
							isLove  = false;
						}else{
							isLove  = true;
						}
						handler.sendEmptyMessage(LOVE_SUCCESS);
					}else{
						Message msg = handler.obtainMessage();
						msg.what = FAIL;
						msg.obj = bean.error_message;
						handler.sendMessage(msg);
					}
				}
			}
		};
		mApplication.mAsyncRequest.loveTaotu(param, listener);
	}
	
	/**
	 * 收藏套图
	 * 
	 * @param favoriteType
	 * @param tid
	 */
	private void favorite(String favoriteType, int tid) {
		FavoriteTaotuRequestParam param = new FavoriteTaotuRequestParam(mApplication.mXiuren, favoriteType, tid);
		RequestListener<FavoriteTaotuResponseBean> listener = new RequestListener<FavoriteTaotuResponseBean>() {
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onComplete(FavoriteTaotuResponseBean bean) {
				// Same outcomes as in Love: nonzero error posts ERROR, code 1 flips isFavorite and
				// posts FAVORITE_SUCCESS, and anything else posts FAIL with the server message.
				if(bean.error != 0){
					handler.sendEmptyMessage(ERROR);
				}else {
					if (bean.code == 1) {
						if(isFavorite){
							isFavorite  = false;
						}else{
							isFavorite  = true;
						}
						handler.sendEmptyMessage(FAVORITE_SUCCESS);
					}else{
						Message msg = handler.obtainMessage();
						msg.what = FAIL;
						msg.obj = bean.error_message;
						handler.sendMessage(msg);
					}
				}
			}
		};
		mApplication.mAsyncRequest.favoriteTaotu(param, listener);
	}
	
	private void buyTaotuDialogShow(){
		// Built only once; later purchases reuse the same spinner with the same message.
		if(mDialog == null){
			mDialog = new ProgressDialog(TaotuDetailActivity.this);
			mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mDialog.setMessage(getString(R.string.buying_taotu));  
		}
		mDialog.show();
	}
	
	private void buyTaotuDialogDismiss(){
		// Does nothing when no purchase has started yet or the spinner is already closed, so
		// handleMessage can call it for every message.
		if (mDialog != null) {
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Switches on the result code, not the request code, then always passes the call on to
		// super.
		switch (resultCode) {
		
		case PUBLISH_ADDFORWARD_TAOTU_SUCCESS:
			// 附带套图或视频转发之后更新转发数
			XiurenData.mTaotu.setForwards(XiurenData.mTaotu.getForwards() + 1);
			mTvTaotuReweetCount.setText("| 转发(" + XiurenData.mTaotu.getForwards() + ")");
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

    /**
     * Fills the sample grid with preview images; a tap opens the matching original picture in
     * ImageViewActivity.
     */
    class TaotuSampleImageAdapter extends BaseAdapter {
		private Context mContext;
		private String[] mImages;
		private FileCache fileCache;

		public TaotuSampleImageAdapter(Context context, String[] images) {
			mContext = context;
			mImages = images;
			fileCache = new FileCache(mContext);
		}

		/**
		 * A null array counts as zero items, so an item without samples shows an empty grid.
		 */
		public int getCount() {
			if (mImages != null) {
				return mImages.length;
			}
			return 0;
		}

		public Object getItem(int position) {
			if (mImages != null) {
				return mImages[position];
			}
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ImageView imageView;
			if (convertView == null) {
				imageView = new ImageView(mContext);
				// Taotu cells are square, 352 by 352 on a 1080 pixel screen; video cells are 532
				// wide and 352 tall, which suits the two columns set in initView.
				if("taotu".equals(XiurenData.mTaotu.getPtype())){
					imageView.setLayoutParams(new AbsListView.LayoutParams(mScreenWidth / 3 - 8, mScreenWidth / 3 - 8));
		        }else{
		        	//视频
		        	imageView.setLayoutParams(new AbsListView.LayoutParams(mScreenWidth / 2 - 8, mScreenWidth / 3 - 8));
		        }
				imageView.setAdjustViewBounds(true);
				imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			} else {
				imageView = (ImageView) convertView;
			}
			// Resets recycled views to the placeholder first, so a reused cell does not show its
			// old picture while the new one loads.
			imageView.setImageResource(R.drawable.empty_picture);
			String sample_url = mImages[position];
			imageLoader.DisplayImage(sample_url, imageView, "image");
			
			// The viewer gets one picture: the original at this thumb's index, so the originals
			// array must be at least as long as the samples; currentNum 0 selects that single
			// entry.
			final String[] originals = XiurenData.mTaotu.getSample_original_pic();
			imageView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(TaotuDetailActivity.this, ImageViewActivity.class);
					String[] original = {originals[position]};
					intent.putExtra("photos_url", original);
					String[] image = {mImages[position]};
					intent.putExtra("thunbs_url", image);
					intent.putExtra("currentNum", 0);
					startActivity(intent);
				}
			});
			return imageView;
		}
	}
    
    /**
     * Fills the thumbnail grid; unlike the sample grid, its cells get no click listener.
     */
    class TaotuThumbImageAdapter extends BaseAdapter {
		private Context mContext;
		private String[] mImages;

		public TaotuThumbImageAdapter(Context context, String[] images) {
			mContext = context;
			mImages = images;
		}

		public int getCount() {
			if (mImages != null) {
				return mImages.length;
			}
			return 0;
		}

		public Object getItem(int position) {
			if (mImages != null) {
				return mImages[position];
			}
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ImageView imageView;
			if (convertView == null) {
				imageView = new ImageView(mContext);
				// Reads the pType field, while the sample adapter reads getPtype from
				// XiurenData.mTaotu; after initView both hold the same value. A 1080 pixel screen
				// gives 532 pixel video cells and 208 pixel taotu cells.
				if(pType.equals("video")){
					//视频
					imageView.setLayoutParams(new AbsListView.LayoutParams(mScreenWidth / 2 - 8, mScreenWidth / 2 - 8));
				}else{
					//套图
					imageView.setLayoutParams(new AbsListView.LayoutParams(mScreenWidth / 5 - 8, mScreenWidth / 5 - 8));
				}
				imageView.setAdjustViewBounds(true);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			} else {
				imageView = (ImageView) convertView;
			}
			// Same placeholder reset as in the sample grid, for recycled cells.
			imageView.setImageResource(R.drawable.empty_picture);
			String thumb_url = mImages[position];
			imageLoader.DisplayImage(thumb_url, imageView, "image");
			return imageView;
		}
	}
}
