/*
 * Lets the user pick a followed account to mention: it fetches follows asynchronously, shows them
 * in a sectioned list with a letter index bar, and filters them by nickname pinyin as the user
 * types. Choosing a row from either list returns the nickname under "atName" with result code 30
 * and finishes. The fetch result reaches the main thread through handler, which calls the bean's
 * Resolve and then builds a FollowsSortAdapter that reads the XiurenData mAtFollows tables.
 * onCreate must find views before it attaches listeners, and the overlay is created in init.
 */
package com.allebex.xiuren.ui.contacts;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allebex.xiuren.BaseActivity;
import com.allebex.xiuren.BaseApplication;
import com.allebex.xiuren.R;
import com.allebex.xiuren.RequestListener;
import com.allebex.xiuren.XiurenData;
import com.allebex.xiuren.models.Follow;
import com.allebex.xiuren.ui.relation.GetFollowsRequestParam;
import com.allebex.xiuren.ui.relation.GetFollowsResponseBean;
import com.allebex.xiuren.utils.ImageLoader;
import com.allebex.xiuren.widget.LetterIndexBar;
import com.allebex.xiuren.widget.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.List;

public class ContactsActivity extends BaseActivity {

	private FollowsSortAdapter mAdapter;
	private FollowsSearchAdapter mSearchAdapter;
	
	private List<Follow> 		mFollows = new ArrayList<Follow>();
	private List<Integer> 		mFollowsPosition = new ArrayList<Integer>();
	private List<String> 		mFollowsFirstName = new ArrayList<String>();
	/**
	 * Rebuilt on each non-empty keystroke; FollowsSearchAdapter and the result click listener read
	 * this field directly.
	 */
	private List<Follow>		mSearchFollowsResult;
	
	private PinnedHeaderListView mDisPlay;
	private EditText mEtSearchText;
	private LetterIndexBar		mLetter;
	private LinearLayout		mLyFollowsSearch;
	private TextView 			mTvTitleName;
	private TextView			mTvSearchTip;
	private	Button				mBtnUpdate;
	private Button				mBtnCloseAt;
	private	RelativeLayout		mLyAllFollows;
	private ImageView			mIvDelete;
	private ListView			mLvFollowsSearchResult;
	
	private BaseApplication 	mApplication;
	
	
	
	/**
	 * A floating letter window shown while the index bar is touched and hidden by mOverlayThread
	 * after a delay.
	 */
	private WindowManager 		mWindowManager;
    private TextView 			mOverlay;
    private OverlayThread 		mOverlayThread;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_search);
		
		mApplication = (BaseApplication) getApplication();
		findViewById();
		setListener();
		// init runs last and creates mOverlay; the letter listener uses it only when touched,
		// which comes later.
		init();	
	}

	@Override
	protected void findViewById() {
		mBtnCloseAt = (Button)findViewById(R.id.btn_close_at);
		mTvTitleName = (TextView)findViewById(R.id.tv_title_name);
		mBtnUpdate = (Button)findViewById(R.id.btn_update);		
		mLyAllFollows = (RelativeLayout)findViewById(R.id.ly_all_follows);
		mDisPlay = (PinnedHeaderListView)findViewById(R.id.follows_display);
		mEtSearchText = (EditText)findViewById(R.id.etSearchText);
		mLetter = (LetterIndexBar)findViewById(R.id.indexBar_letter);
		mIvDelete = (ImageView)findViewById(R.id.ivDelete);
		mLyFollowsSearch = (LinearLayout)findViewById(R.id.ly_follows_search);
		mTvSearchTip = (TextView)findViewById(R.id.tv_search_tip);
		mLvFollowsSearchResult = (ListView)findViewById(R.id.lv_follows_search_result);
	}

	@Override
	protected void setListener() {
		mBtnCloseAt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ContactsActivity.this.finish();
			}
		});
		
		mEtSearchText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
				// Both the query and the pinyin are lowercased, so the match ignores case.
				String searchChar = s.toString().toLowerCase();
				
				if(searchChar.length() > 0) {
					mIvDelete.setVisibility(View.VISIBLE);
					String sTipFormat = getResources().getString(R.string.search_at_tip);
					String sFinalTip = String.format(sTipFormat, searchChar);
					mTvSearchTip.setText(sFinalTip);
					mSearchFollowsResult = new ArrayList<Follow>();

					for(Follow follow : XiurenData.mAtFollows) {
						String pingyin = follow.getNickname_pinyin().toLowerCase();				
						// Substring match anywhere in the pinyin, e.g. "li" matches "zhangli".
						if(pingyin.indexOf(searchChar) != -1 || pingyin.startsWith(searchChar)) {
							mSearchFollowsResult.add(follow);
						}
					}	
					
					// A new adapter is set on each keystroke so the list shows the freshly built
					// mSearchFollowsResult.
					mSearchAdapter = new FollowsSearchAdapter(ContactsActivity.this);
					mLvFollowsSearchResult.setAdapter(mSearchAdapter);
					mLvFollowsSearchResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							Intent data = new Intent();
							data.putExtra("atName", mSearchFollowsResult.get(position).getNickname());
							// Code 30 and "atName" match what FollowsSortAdapter returns, so the
							// caller handles both lists the same way.
							setResult(30, data);	
							finish();
						}
						
					});
					
					mSearchAdapter.notifyDataSetChanged();
										
					mLyAllFollows.setVisibility(View.GONE);
					mLyFollowsSearch.setVisibility(View.VISIBLE);
				} else {
					mIvDelete.setVisibility(View.INVISIBLE);
					mLyAllFollows.setVisibility(View.VISIBLE);
					mLyFollowsSearch.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Runs before the edit, so this shows or hides the delete icon from the old text;
				// onTextChanged then corrects it from the new text.
				if (mEtSearchText.getText().length() > 0) {
					mIvDelete.setVisibility(View.VISIBLE);
				} else {
					mIvDelete.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
			
		});
		
		mIvDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing the text also fires onTextChanged with an empty string, which sets the
				// same visibilities.
				mEtSearchText.setText("");
				mLyAllFollows.setVisibility(View.VISIBLE);
				mLyFollowsSearch.setVisibility(View.GONE);
			}
		});
		
		mLetter.setOnTouchingLetterChangedListener(new LetterIndexBar.OnTouchingLetterChangedListener() {
			
			@Override
			public void onTouchingLetterChanged(String s) {
				// The indexer maps a letter to the list position of its first follow; for a letter
				// with no follows the selection stays, but the overlay is still shown.
				if (XiurenData.mAtFollowsIndexer.get(s) != null) {// 有该字母首字母的人名存在
					mDisPlay.setSelection(XiurenData.mAtFollowsIndexer.get(s));// 则选中those人
				}
				mOverlay.setText(s);
				mOverlay.setVisibility(View.VISIBLE);
				// Removing the pending hide before posting a new one restarts the 800 ms timer, so
				// the overlay stays up while the finger keeps moving.
				handler.removeCallbacks(mOverlayThread);
				// 延迟800毫秒后执行，让overlay为不可见
				handler.postDelayed(mOverlayThread, 800);
			}
		});

	}

	@Override
	protected void init() {
		mTvTitleName.setText(R.string.at_suggestion_title);
		getFollows();
		initOverlay();
	}
	
	/**
	 * The overlay is added as its own window that takes neither touches nor focus, so input still
	 * reaches the activity below it.
	 */
	private void initOverlay() {
		mOverlayThread = new OverlayThread();
    	mOverlay = (TextView) LayoutInflater.from(this).inflate(R.layout.contacts_overlay, null);
    	mOverlay.setVisibility(View.INVISIBLE);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
        		WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        mWindowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        mWindowManager.addView(mOverlay, lp);
    }
	
	/**
	 * A Runnable, not a thread: it is posted to handler and runs on that handler's thread.
	 */
	private class OverlayThread implements Runnable {

		@Override
		public void run() {
			mOverlay.setVisibility(View.GONE);
		}
    }
	
	@Override
	protected Dialog onCreateDialog(int id) {
		ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage(getString(R.string.doing_update));
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		
		return dialog;
	}
	
	/**
	 * Lists mSearchFollowsResult from the enclosing activity, so the count and rows follow
	 * whatever list that field holds when the view asks.
	 */
	class FollowsSearchAdapter extends BaseAdapter {

		public ImageLoader imageLoader;
		private Context mContext;
		
		public FollowsSearchAdapter(Context context) {
			mContext = context;
			imageLoader = new ImageLoader(context);
		}
		
		@Override
		public int getCount() {
			return mSearchFollowsResult.size();
		}

		@Override
		public Object getItem(int position) {
			return mSearchFollowsResult.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row keeps its ViewHolder in the tag, so the child lookups run only on
			// first inflation.
			if(view == null) { 
				holder = new ViewHolder();
				view = LayoutInflater.from(mContext).inflate(R.layout.contacts_follow_search_item_view, null);
				holder.mAvatar = (ImageView)view.findViewById(R.id.iv_follow_search_avatar);
				holder.mName = (TextView)view.findViewById(R.id.tv_follow_search_name);
				view.setTag(holder);
			} else {
				holder = (ViewHolder)view.getTag();
			}
			
			Follow follow = mSearchFollowsResult.get(position);
			holder.mName.setText(follow.getNickname());
			imageLoader.DisplayImage(follow.getAvatar(), holder.mAvatar, "avatar");
			
			return view;
		}
		
		class ViewHolder {
			ImageView mAvatar;
			TextView  mName;
		}
	}
	
	
	/**
	 * Created as a field during activity construction, so it is bound to the main thread's looper;
	 * it ignores msg.what and treats every message as a follows response.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			GetFollowsResponseBean bean = (GetFollowsResponseBean) msg.obj;
			// Resolve runs before the adapter is built, because the adapter reads the XiurenData
			// tables from the first getCount call.
			bean.Resolve();
			
			mAdapter = new FollowsSortAdapter(mApplication, ContactsActivity.this);
			mDisPlay.setAdapter(mAdapter);
			// The adapter also serves as scroll listener, so the pinned header is reconfigured on
			// every scroll.
			mDisPlay.setOnScrollListener(mAdapter);
			// Inflating with the list as parent but not attaching gives the header correct layout
			// params without adding it as a child.
			mDisPlay.setPinnedHeaderView(LayoutInflater.from(ContactsActivity.this).inflate(R.layout.follows_list_section_header, mDisPlay,false));
		};
	};
	
	private void getFollows() {
		GetFollowsRequestParam param = new GetFollowsRequestParam(mApplication.mXiuren, "", 0);
		RequestListener<GetFollowsResponseBean> listener = new RequestListener<GetFollowsResponseBean>() {

			@Override
			public void onStart() {
				
			}

			@Override
			public void onComplete(GetFollowsResponseBean bean) {			
				// The response is posted to handler so that parsing and adapter setup run on the
				// main thread.
				Message msg = handler.obtainMessage();
				msg.what = 0;
				msg.obj = bean;
				handler.sendMessage(msg);
			}
			
		};	
    	mApplication.mAsyncRequest.getFollows(param, listener);
	}

}
