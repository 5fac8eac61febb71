/*
 * Shows the favourite taotus as a paged list that loads more rows as the user scrolls. onCreate
 * finds the views, sets the listeners and then calls init, which builds the adapter and requests
 * page 1. Each request goes through getFavoriteTaotusList. Its callback runs the response bean's
 * Resolve on the main thread, then posts a handler message. The handler tells the adapter to
 * redraw and ends the PullDownView state (load, refresh or more) that started the request. mPageId
 * and totle_pages are shared between onRefresh, onMore and the callback to track paging.
 */
package com.allebex.xiuren.ui.meassage;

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
import android.widget.ListView;
import android.widget.TextView;

import com.allebex.xiuren.BaseActivity;
import com.allebex.xiuren.BaseApplication;
import com.allebex.xiuren.R;
import com.allebex.xiuren.RequestListener;
import com.allebex.xiuren.XiurenData;
import com.allebex.xiuren.models.Taotu;
import com.allebex.xiuren.ui.taotu.TaotuDetailActivity;
import com.allebex.xiuren.utils.ImageLoader;
import com.allebex.xiuren.widget.PullDownView;

public class FavoriteTaotusActivity extends BaseActivity 
	implements PullDownView.OnPullDownListener, AdapterView.OnItemClickListener{
	
	private BaseApplication mApplication;
	private PullDownView mPullDownView;
	private Button mBtnTitleBack;	
	private Button mBtnRefresh;
	private ListView mListView;
	private FavoriteTaotusListViewAdapter mListViewAdapter;
	
	/**
	 * Message codes posted to the handler once a response is resolved. Each success code matches
	 * the PullDownView notify call for the action that started the request, and ERROR is sent for
	 * any failed response.
	 */
	private static final int ERROR = 10;
	private static final int WHAT_DID_LOAD_DATA = 0;
	private static final int WHAT_DID_REFRESH = 1;
	private static final int WHAT_DID_MORE = 2;
	
	/**
	 * mPageId is the 1-based page last requested. totle_pages is the page count from the last
	 * successful response. While totle_pages is still 0, onMore requests nothing and turns auto
	 * fetch-more off.
	 */
	private int mPageId = 1;
	private int totle_pages = 0;
	
	private String nickname;
	private String type;
	
	private boolean isRefresh = false;
	
	/**
	 * The handler is built as a field, so it binds to the looper of the thread that constructs the
	 * activity, the main thread. The adapter and PullDownView calls in handleMessage therefore run
	 * there.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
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
				// On failure a toast is shown and the refresh state is ended through
				// notifyDidRefresh.
				FavoriteTaotusActivity.this.showShortToast(R.string.network_error);
				mPullDownView.notifyDidRefresh();
				break;
			default:
				break;
			}
		}		
	};	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favorite_taotu_layout);
		mApplication = (BaseApplication) getApplication();
		// The order matters: setListener and init use the views found here, and init's first fetch
		// needs the adapter that init creates.
		findViewById();
		setListener();
		init();
	}	
	
	/**
	 * This no-argument overload is separate from Activity.findViewById(int), which it calls to
	 * look up each view.
	 */
	protected void findViewById(){
		mPullDownView = (PullDownView) findViewById(R.id.main_favorite_taotu_listview);
		mBtnTitleBack = (Button) findViewById(R.id.btn_favorite_taotu_back);
		mBtnRefresh = (Button)findViewById(R.id.btn_refresh);
	}
	
	protected void setListener(){
		mPullDownView.setOnPullDownListener(this);		
		
		mBtnTitleBack.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}	
		});
		
		mBtnRefresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isNetworkAvailable){
					Animation anim = AnimationUtils.loadAnimation(FavoriteTaotusActivity.this, R.anim.refresh);
					mBtnRefresh.startAnimation(anim);
					isRefresh = true;
					// Reloads from page 1, as pull-to-refresh does; with isAdd false the list is
					// replaced by that page.
					mPageId = 1;
					getFavoriteTaotusList(mPageId,false, WHAT_DID_LOAD_DATA);
				}
				else{
					showLongToast(R.string.network_error);
				}
			}
		});
	}
	
	protected void init(){
		mListView = mPullDownView.getListView();
		mListView.setOnItemClickListener(this);
		mListViewAdapter = new FavoriteTaotusListViewAdapter(mApplication, this);
		mListView.setAdapter(mListViewAdapter);
		// Auto fetch-more is switched on here and switched off in onMore once the last page is
		// reached; a pull-to-refresh switches it back on.
		mPullDownView.enableAutoFetchMore(true, 1);	
		if (isNetworkAvailable){
			getFavoriteTaotusList(mPageId,false, WHAT_DID_LOAD_DATA);
		}
		else {
			showShortToast(R.string.network_error);
		}
	}
	
	/**
	 * Requests one page of favourites. isAdd tells Resolve whether to append to the shared list or
	 * replace it, and message picks which completion the handler signals. onStart does nothing.
	 */
	private void getFavoriteTaotusList(int page, final boolean isAdd, final int message){
		GetFavoriteTaotusRequestParam param = 
				new GetFavoriteTaotusRequestParam(mApplication.mXiuren, page);
		RequestListener<GetFavoriteTaotusResponseBean> listener 
			= new RequestListener<GetFavoriteTaotusResponseBean>(){

				@Override
				public void onStart() {
					
				}

				@Override
				public void onComplete(final GetFavoriteTaotusResponseBean bean) {
					// Resolve runs on the main thread that the adapter reads the list on, before the
					// error check, so with isAdd false the list is already emptied even when the
					// response turns out to be an error.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							bean.Resolve(isAdd);
							if(bean.error == 1){
								handler.sendEmptyMessage(ERROR);
							}
							else{						
								// totle_pages changes only on a successful response, so onMore's
								// upper bound comes from the last page that loaded.
								totle_pages = bean.totle_pages;
								handler.sendEmptyMessage(message);
							}
						}
					});
				}	
		};
		mApplication.mAsyncRequest.getFavoriteTaotus(param, listener);
	}	
	
	/**			------------------- OnItemClickListener    --------------------      */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this,TaotuDetailActivity.class);
		// position indexes the shared favourites list directly. Only the title is passed on, under
		// the key "taotu_titile".
		intent.putExtra("taotu_titile", XiurenData.mFavoriteTaotus.get(position).getTitle());
		startActivity(intent);		
	}
	
	/**			------------------- OnPullDownListener --------------------          */
	@Override
	public void onRefresh() {			
		// A pull-to-refresh starts again from page 1, replaces the list and ends with
		// WHAT_DID_REFRESH.
		mPageId = 1;
		mPullDownView.enableAutoFetchMore(true, 1);
		getFavoriteTaotusList(mPageId,false, WHAT_DID_REFRESH);
	}

	@Override
	public void onMore() {		
		// Example: with totle_pages 3 and page 1 loaded, two onMore calls fetch pages 2 and 3 and
		// append them. The next call finds 3 < 3 false and turns auto fetch-more off.
		if(mPageId < totle_pages){
			++mPageId;
			getFavoriteTaotusList(mPageId,true, WHAT_DID_MORE);
		}
		else{
			mPullDownView.enableAutoFetchMore(false, 0);
		}
	}	
	
	/**			------------------- FavoriteTaotusListViewAdapter --------------------          */
	class FavoriteTaotusListViewAdapter extends BaseAdapter {
		
		/**
		 * The adapter keeps no list of its own. Count, items and rows all read
		 * XiurenData.mFavoriteTaotus, so changes appear only after the handler calls
		 * notifyDataSetChanged.
		 */
		private Context mContext;
		public ImageLoader imageLoader;

		/**
		 * mContext is used to inflate each row, and the ImageLoader is built from the application.
		 */
		public FavoriteTaotusListViewAdapter(BaseApplication application,Context context) {
			mContext = context;
			imageLoader = new ImageLoader(application);
		}

		@Override
		public int getCount() {
			return XiurenData.mFavoriteTaotus.size();
		}

		@Override
		public Object getItem(int position) {
			return XiurenData.mFavoriteTaotus.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.taotu_listview_item, null);		
			
			TextView mTvItemNum = (TextView)view.findViewById(R.id.tv_item_num);
			TextView mTvItemTitle = (TextView)view.findViewById(R.id.tv_item_title);
			TextView mTvItemSoldcount = (TextView)view.findViewById(R.id.tv_item_soldcount);
			ImageView mIvTaotuListitemCover = (ImageView)view.findViewById(R.id.iv_taotu_listitem_cover);
			TextView mTvTaotuListitemName = (TextView)view.findViewById(R.id.tv_taotu_listitem_name);
			TextView mTvTaotuListitemDescription = (TextView)view.findViewById(R.id.tv_taotu_listitem_description);
			
			Taotu taotu = XiurenData.mFavoriteTaotus.get(position);
			// The row number is the zero-based position, so the first row shows 0.
			mTvItemNum.setText(String.valueOf(position));
			mTvItemTitle.setText(taotu.getTitle());
			mTvItemSoldcount.setText(String.valueOf(taotu.getSold_count()));
			// The cover thumbnail is loaded into the row's ImageView, with "mblogImage" passed as
			// the loader's third argument.
			imageLoader.DisplayImage(taotu.getCover_thumb_url(), mIvTaotuListitemCover, "mblogImage");
			// User type "G" shows the taotu's nickname. Any other type shows the partner nickname,
			// or a single space when that is null or empty.
			if(taotu.getUser_type().equals("G")){
				mTvTaotuListitemName.setText(taotu.getNickname());
			}
			else{
				if(taotu.getPartner_nickname() != null 
						&& !"".equals(taotu.getPartner_nickname())){
					mTvTaotuListitemName.setText(taotu.getPartner_nickname());
				}
				else{
					mTvTaotuListitemName.setText(" ");
				}				
			}
			mTvTaotuListitemDescription.setText(taotu.getDescription());
			
			return view;
		}
	}
}
