/*
 * Shows a paged, pull-to-refresh list of either comments or posts, chosen by the "type" intent
 * extra and fetched with the application's getAtMeComments or getAtMeMblogs request. Each
 * request's completion callback records the load mode in mIsAdd and mType and posts a message. The
 * Handler then resolves the response, updates page_count and tells the adapter and PullDownView
 * that the load finished. The two adapters read rows straight from the shared XiurenData lists, so
 * what the handler's Resolve calls leave there is what the list shows. Like, reply, forward and
 * single-post lookups report back through the same Handler, and results from editors started for a
 * result reload the list from page 1.
 */
package com.allebex.xiuren.ui.meassage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.allebex.xiuren.models.Album;
import com.allebex.xiuren.models.AlbumPhoto;
import com.allebex.xiuren.models.Mblog;
import com.allebex.xiuren.models.MblogComment;
import com.allebex.xiuren.models.Taotu;
import com.allebex.xiuren.ui.home.PublicHomeActivity;
import com.allebex.xiuren.ui.personal.DetailWeiboActivity;
import com.allebex.xiuren.ui.personal.EditActivity;
import com.allebex.xiuren.ui.personal.GetBlogRequestParam;
import com.allebex.xiuren.ui.personal.GetBlogResponseBean;
import com.allebex.xiuren.ui.personal.ImageAdapter;
import com.allebex.xiuren.ui.personal.LoveBlogRequestParam;
import com.allebex.xiuren.ui.personal.LoveBlogResponseBean;
import com.allebex.xiuren.ui.taotu.TaotuDetailActivity;
import com.allebex.xiuren.utils.FaceUtil;
import com.allebex.xiuren.utils.ImageLoader;
import com.allebex.xiuren.utils.Utils;
import com.allebex.xiuren.view.ItemGridView;
import com.allebex.xiuren.widget.PullDownView;

import java.text.SimpleDateFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AtMeActivity extends BaseActivity implements PullDownView.OnPullDownListener,AdapterView.OnItemClickListener{
	
	/**
	 * Message codes for the Handler's switch. FAIL and ERROR are posted by request callbacks,
	 * while PUBLISH_MBLOG_SUCCESS, PUBLISH_COMMENT_SUCCESS and PUBLISH_ADDFORWARD_SUCCESS are
	 * matched as activity result codes in onActivityResult. ADDFORWARD and PUBLISH_REPLY_COMMENT
	 * are used as request codes.
	 */
	private static final int FAIL=90;	
	private static final int WHAT_DID_LOAD_DATA = 0;
	private static final int WHAT_DID_REFRESH = 1;
	private static final int WHAT_DID_MORE = 2;
	private static final int LOVE_SUCCESS = 10;
	public static final int PUBLISH_MBLOG_SUCCESS = 11;
	private static final int PUBLISH_COMMENT_SUCCESS = 21;
	private static final int ADDFORWARD= 30;
	private static final int PUBLISH_ADDFORWARD_SUCCESS= 31;
	public static final int PUBLISH_REPLY_COMMENT = 50;
	public static final int GET_BLOG_SUCCESS = 60;
	private static final int ERROR = 100;
	
	private PullDownView mPullDownView;
	private ListView mListView;
	private BaseAdapter mAdapter;
	private LinearLayout mLyNoAt;
	private BaseApplication mApplication;
	/**
	 * Page that was last requested. It is 1-based, is reset to 1 by refresh and result reloads,
	 * and is raised by onMore.
	 */
	private int mPageId = 1;
	/**
	 * Mode from the intent. "comment" selects the comment request and adapter; any other value
	 * selects posts. init calls equals on it, so the extra must be present.
	 */
	private String type;
	private Button mBtnAtMeBack;
	private TextView mTvAtMeTitle;
	/**
	 * Copies of the type and isAdd values of the request that most recently completed. They are
	 * written by the completion callback just before it posts, and the handler reads them to pick
	 * the bean class and the append mode.
	 */
	private String mType;
	private boolean mIsAdd;
	/**
	 * Total page count from the last successful response. It stays 0 until one arrives, so onMore
	 * does nothing before the first load.
	 */
	private int page_count=0;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.at_me_layout);
		mApplication = (BaseApplication) getApplication();
		type = getIntent().getStringExtra("type");
		findViewById();
		setListener();
		init();
		
	} 
	
	@Override
	protected void findViewById() {
		mBtnAtMeBack = (Button) findViewById(R.id.btn_at_me_back);
		mTvAtMeTitle =(TextView) findViewById(R.id.tv_at_me_title);
		mPullDownView = (PullDownView) findViewById(R.id.main_at_me_listview);
		// The empty-state layout is looked up inside the PullDownView, not in the activity root.
		mLyNoAt = (LinearLayout) mPullDownView.findViewById(R.id.ly_noat);
		
	}
	

	@Override
	protected void setListener() {
		mBtnAtMeBack.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
	}

	@Override
	protected void init() {
		// Any type other than "comment" gets the posts title, matching the adapter choice below.
		if(type.equals("comment")){
			mTvAtMeTitle.setText(R.string.all_comments);
		}else{
			mTvAtMeTitle.setText(R.string.all_mblogs);
		}
		
		mPullDownView.setOnPullDownListener(this);
		mListView = mPullDownView.getListView();
		// Without a network, no request is made. Only a toast is shown, and the list falls back to
		// the empty view set next.
		if(isNetworkAvailable ){	
			getAtMeMblogList(type,mPageId,false,WHAT_DID_LOAD_DATA);
		} else {
			showLongToast(R.string.network_error);
		}
		// While the adapter reports zero rows, the ListView shows mLyNoAt in place of the list.
		mListView.setEmptyView(mLyNoAt);
		if(type.equals("comment")){
			mAdapter = new AtMeCommentsAdapter(mApplication, this);
		}else{
			mAdapter = new AtMeBlogsAdapter(mApplication, this);
		}
		mListView.setAdapter(mAdapter);	
		mPullDownView.enableAutoFetchMore(true, 1);
	}
	
	
	/**
	 *获取@我的列表
	 */
	
		public void getAtMeMblogList(final String type,int page,final boolean isAdd,final int message){
			// Both branches send the same page parameter and differ only in the request call and
			// response bean. The callback does not deliver data directly; it stores isAdd and type
			// in fields and posts the bean under the caller's message code. A bean with error == 1
			// becomes an ERROR message instead.
			GetAtMeRequestParam param = new GetAtMeRequestParam(mApplication.mXiuren,page);
			if(type.equals("comment")){
				RequestListener<GetAtMeCommentResponseBean> listener = new RequestListener<GetAtMeCommentResponseBean>() {
					@Override
					public void onStart() {
					}
					@Override
					public void onComplete(GetAtMeCommentResponseBean bean) {
						// Set before posting so the handler sees this request's mode. With
						// overlapping requests, the fields hold whichever completed last.
						mIsAdd = isAdd;
						mType = type;
						if(bean.error == 1){
							handler.sendEmptyMessage(ERROR);
						}else{
							Message msg = handler.obtainMessage();
							msg.what = message;
							msg.obj = bean;
							handler.sendMessage(msg);	
						}							
					}
				};
				mApplication.mAsyncRequest.getAtMeComments(param,listener);				
			}else{
				RequestListener<GetAtMeMblogResponseBean> listener = new RequestListener<GetAtMeMblogResponseBean>() {
					@Override
					public void onStart() {
					}
					@Override
					public void onComplete(GetAtMeMblogResponseBean bean) {
						mIsAdd = isAdd;
						mType = type;
						if(bean.error == 1){
							handler.sendEmptyMessage(ERROR);
						}else{
							Message msg = handler.obtainMessage();
							msg.what = message;
							msg.obj = bean;
							handler.sendMessage(msg);
						}									
					}
				};
				mApplication.mAsyncRequest.getAtMeMblogs(param, listener);
			}
			
		}
		
		/**
		 *获取单条微博
		 */
		public void getMblog(String mid,final int message){
			// Looks up one post by id. A successful bean is posted under the given code; the
			// comments adapter passes GET_BLOG_SUCCESS, which opens the post's detail screen.
			GetBlogRequestParam param = new GetBlogRequestParam(mApplication.mXiuren,mid);
			RequestListener<GetBlogResponseBean> listener = new RequestListener<GetBlogResponseBean>() {
				@Override
				public void onStart() {
				}
				@Override
				public void onComplete(GetBlogResponseBean bean) {
					if(bean.error == 1){
						handler.sendEmptyMessage(ERROR);
					}else{
						Message msg = handler.obtainMessage();
						msg.what = message;
						msg.obj = bean;
						handler.sendMessage(msg);
					}
				}
			};
			mApplication.mAsyncRequest.getBlog(param, listener);
		}
		
		/**
		 * Created during activity construction with no Looper argument, so it runs on the
		 * activity's thread. That is where every adapter notify and view call in the switch
		 * happens, even though the request callbacks post from wherever they run.
		 */
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case WHAT_DID_LOAD_DATA:
		    		// Initial load and refresh resolve the bean the same way. They differ only in
		    		// which PullDownView completion call ends the spinner or header.
		    		if(mType.equals("comment")){
						GetAtMeCommentResponseBean bean = (GetAtMeCommentResponseBean)msg.obj;
				    	// Resolve gets the mIsAdd value recorded by the callback, which is false
				    	// for the first load and for every refresh.
				    	bean.Resolve(mIsAdd);
				    	page_count = bean.totle_pages;
					}else{
						GetAtMeMblogResponseBean bean = (GetAtMeMblogResponseBean)msg.obj;
				    	bean.Resolve(mIsAdd);
				    	page_count = bean.totle_pages;
					}	    		
			    	// notifyDataSetChanged makes the adapter re-read XiurenData, whose size drives
			    	// getCount.
			    	mAdapter.notifyDataSetChanged();
			    	mPullDownView.notifyDidLoad();
					break;
					
				case WHAT_DID_REFRESH:
					if(mType.equals("comment")){
						GetAtMeCommentResponseBean bean = (GetAtMeCommentResponseBean)msg.obj;
				    	bean.Resolve(mIsAdd);
				    	page_count = bean.totle_pages;
					}else{
						GetAtMeMblogResponseBean bean = (GetAtMeMblogResponseBean)msg.obj;
				    	bean.Resolve(mIsAdd);
				    	page_count = bean.totle_pages;
					}	    		
			    	mAdapter.notifyDataSetChanged();
			    	mPullDownView.notifyDidRefresh();
					break;
				case WHAT_DID_MORE:
					// A failed page is reported, and asked for again by the next load-more.
					if(mType.equals("comment")){
						// Load-more passes isAdd as true through mIsAdd. On success, page_count is
						// refreshed from the response, so a grown total lets onMore continue.
						GetAtMeCommentResponseBean bean = (GetAtMeCommentResponseBean)msg.obj;
				    	bean.Resolve(mIsAdd);
				    	if(bean.error == 1){
				    		--mPageId;
				    		handler.sendEmptyMessage(ERROR);
				    	}else{
				    		page_count = bean.totle_pages;
				    	}
					}else{
						GetAtMeMblogResponseBean bean = (GetAtMeMblogResponseBean)msg.obj;
				    	bean.Resolve(mIsAdd);
				    	if(bean.error == 1){
				    		--mPageId;
				    		handler.sendEmptyMessage(ERROR);
				    	}else{
				    		page_count = bean.totle_pages;
				    	}
					}	    		
			    	mAdapter.notifyDataSetChanged();
			    	mPullDownView.notifyDidMore();
					break;
				case GET_BLOG_SUCCESS:
					// If Resolve returns null, nothing is opened and no error is shown.
					GetBlogResponseBean bean = (GetBlogResponseBean)msg.obj;
					Mblog mblog=bean.Resolve();
					if( mblog != null){
					    Intent intent = new Intent(AtMeActivity.this,DetailWeiboActivity.class);
					    intent.putExtra("mblog", mblog);
					    intent.putExtra("type","mblog");
					    startActivity(intent);
	
					}
					break;
				case LOVE_SUCCESS:
					// msg.obj holds the row position boxed by the like listener. The liked state
					// is flipped from the post's current state and the count moves by one. For
					// example, 5 likes with isLove false becomes isLove true with 6 likes.
					int pos = (Integer)msg.obj;
					Mblog blog = XiurenData.mAtMeBlogs.get(pos);
					boolean isLove = !blog.getIsLove();
					blog.setIsLove(isLove);
					if(isLove){
						blog.setLovesCount(blog.getLovesCount()+1);
					}else{
						blog.setLovesCount(blog.getLovesCount()-1);
					}
					mAdapter.notifyDataSetChanged();
					break;
				case FAIL:
					showShortToast((String)msg.obj);
					break;
				case ERROR:
	    			// The network toast covers failed first loads, refreshes and load-mores alike.
	    			// notifyDidRefresh is called in each case to end the pull state.
	    			showLongToast(R.string.network_error);
	    			mPullDownView.notifyDidRefresh();
	    			break;
				default:
					break;
				}
			
			}			
		};


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}

	/**
	 * A refresh always restarts from page 1 and replaces the data instead of appending, because
	 * isAdd is false, and turns auto fetch back on after onMore switched it off.
	 */
	@Override
	public void onRefresh() {
		mPageId = 1;
		mPullDownView.enableAutoFetchMore(true, 1);
		getAtMeMblogList(type, mPageId, false, WHAT_DID_REFRESH);
	}

	@Override
	public void onMore() {
		// Pages advance one at a time until mPageId reaches page_count. For example, with
		// page_count 3, two onMore calls fetch pages 2 and 3, and the third call turns auto fetch
		// off. While page_count is still 0, neither branch runs.
		if(mPageId < page_count){
			++mPageId;
			getAtMeMblogList(type, mPageId, true, WHAT_DID_MORE);
		}else if(mPageId == page_count){
			mPullDownView.enableAutoFetchMore(false,1);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The list is reloaded from page 1 without appending. A new comment uses the
		// initial-load completion path, while the other results use the refresh path.
		switch (resultCode) {
		case PUBLISH_MBLOG_SUCCESS:
			mPageId = 1;
			getAtMeMblogList(type, mPageId, false, WHAT_DID_REFRESH);
			break;
		case PUBLISH_COMMENT_SUCCESS:
			mPageId = 1;
			getAtMeMblogList(type, mPageId, false, WHAT_DID_LOAD_DATA);
			break;
		case EditActivity.PUBLISH_COMMENT_REPLY_SUCCESS:
			mPageId = 1;
			getAtMeMblogList(type, mPageId, false, WHAT_DID_REFRESH);
			break;
		case PUBLISH_ADDFORWARD_SUCCESS:
			mPageId = 1;
			getAtMeMblogList(type, mPageId, false, WHAT_DID_REFRESH);
			break;
		default:
			break;
		}
		// The base class still receives every result after the reload is started.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
		
	
	/**
	 * Renders one row per MblogComment in XiurenData.mAtMeComments. The row shows the comment
	 * text, avatar, name, age, source, a reply button and a link to the commented post.
	 */
	class AtMeCommentsAdapter extends BaseAdapter {
		private Context mContext;
		public ImageLoader imageLoader;
		private Pattern mPattern;
		private Matcher mMatcher;
		private BaseApplication mApplication;
		private SpannableString mSpannableString;
		private boolean isLove;
		private ImageView mFeedLikeIcon;
		
		public AtMeCommentsAdapter(BaseApplication application, Context context) {
			this.mApplication = application;
			this.mContext = context;
			imageLoader = new ImageLoader(application);
		}

		@Override
		public int getCount() {
			return XiurenData.mAtMeComments.size();
		}

		@Override
		public Object getItem(int position) {
			return XiurenData.mAtMeComments.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Every call inflates a new row and never reuses convertView, so no state from another
			// position can leak into this row.
			final View view;
			view = LayoutInflater.from(mContext).inflate(
					R.layout.itemview, null);
			// 个人头像
			ImageView mAvatar = (ImageView) view.findViewById(R.id.ivItemPortrait);
			// 个人昵称
			TextView mNickname = (TextView) view.findViewById(R.id.tvItemName);
			ImageView mIvShowMenu = (ImageView) view.findViewById(R.id.ivShowMenu);
			// 评论内容
			TextView mCommentContent = (TextView) view.findViewById(R.id.tvItemContent);
			// 发布时间
			TextView mItemDate = (TextView) view.findViewById(R.id.tvItemDate);
			
			TextView mFeedForm = (TextView) view.findViewById(R.id.feed_form);
			// 引用微博and评论
			LinearLayout mSubLayout = (LinearLayout) view.findViewById(R.id.subLayout);
			
			LinearLayout mLyBottomBtns = (LinearLayout) view.findViewById(R.id.ly_bottom_btns);
			// Comment rows hide the bottom forward, comment and like bar.
			mLyBottomBtns.setVisibility(View.GONE);
			
		// A null entry leaves the row as the bare inflated layout.
		final	MblogComment comment = XiurenData.mAtMeComments.get(position);
			if (comment != null) {
				
				String content = comment.getContent();
				// Turns each literal backslash-n pair in the text into a real line break before
				// spans are built.
				content = content.replace("\\n", "\n");
				// Each step takes the SpannableString from the step before and adds its own spans:
				// expressions first, then @ mentions, then highlights.
				mSpannableString = FaceUtil.getInstace().getExpressionString(
						mContext, content);
				mSpannableString = Utils.getAtString(mContext, content,mSpannableString);
				mSpannableString = Utils.getHighlightString(mContext, content,mSpannableString);

				mCommentContent.setText(mSpannableString);
				mCommentContent.setMovementMethod(LinkMovementMethod.getInstance());
				imageLoader.DisplayImage(comment.getAvatar(),mAvatar, "avator");
				
				mNickname.setText(comment.getNickname());
				
				// The age in seconds picks the label. Under 60 s gives fixed text; 60 to 3599 s
				// gives whole minutes plus a suffix, so 150 s shows "2" and the suffix. From 3600
				// s on, the absolute time is shown as yy-MM-dd HH:mm.
				long createAt = comment.getCreateAt().getTime();
				long time = (System.currentTimeMillis() - createAt)/1000 ;
				String timeString = "";
				if(time < 60){
					timeString = "刚刚";
				}else if(time >= 60 && time < 3600){
					timeString = time / 60 + "分钟前";
				}else {
					SimpleDateFormat df = new SimpleDateFormat("yy-MM-dd HH:mm");
					timeString = df.format(comment.getCreateAt());
				}
				mItemDate.setText(timeString);
				
				// The source text is set only when it is non-empty; otherwise the layout's own
				// text stays.
				if(comment.getFrom() != null && !"".equals(comment.getFrom())){
					mFeedForm.setText(comment.getFrom());
				}
				
				//回复
				mIvShowMenu.setImageResource(R.drawable.statusdetail_comment_icon_bg);
				// The reply editor is started for a result. A PUBLISH_COMMENT_REPLY_SUCCESS result
				// from EditActivity then reloads this list from page 1.
				mIvShowMenu.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,EditActivity.class);
						intent.putExtra("type", "reply");
						intent.putExtra("cid", comment.getCid());						
						intent.putExtra("reply_nickname",comment.getNickname());	
						((AtMeActivity)mContext).startActivityForResult(intent,PUBLISH_REPLY_COMMENT);
					}
				});
			
				TextView mItemSubContent = (TextView) view.findViewById(R.id.tvItemSubContent);
				
						String fromMblogContent = comment.getMblogContent();
						// An empty or null quoted text leaves the sub-content view untouched, but
						// the sub-layout is still shown.
						if(fromMblogContent != null && !"".equals(fromMblogContent)){
							fromMblogContent = fromMblogContent.replace("\\n", "\n");
							mSpannableString =  new SpannableString(fromMblogContent);
							// A source post id of 0 means there is nothing to open, so the text
							// stays plain. The id string must parse as an int.
							if(Integer.parseInt(comment.getFromBlogId()) !=0){
							// The click span and the color span both cover the whole quoted text,
							// so a tap anywhere on it fetches that post through getMblog.
							mSpannableString.setSpan(new ClickableSpan() {
								@Override
								public void onClick(View arg0) {
									getMblog(comment.getFromBlogId(),GET_BLOG_SUCCESS);
								}

								@Override
								public void updateDrawState(TextPaint ds) {
									// Keeps the link look to color only, without the default
									// underline.
									ds.setUnderlineText(false);
								}
							}, 0, fromMblogContent.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							
							mSpannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.at_link)), 0, fromMblogContent.length(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);							
							}
							
							mItemSubContent.setText(mSpannableString);
							// LinkMovementMethod is what lets the ClickableSpan receive taps.
							mItemSubContent.setMovementMethod(LinkMovementMethod.getInstance());
						}
						mSubLayout.setVisibility(View.VISIBLE);
				
			}

			return view;

		}
	}
	
	/**
	 * Renders one row per Mblog in XiurenData.mAtMeBlogs. The row shows text, images, an optional
	 * set or album attachment, an optional forwarded post with its own attachments, and the
	 * forward, comment and like bar.
	 */
	class AtMeBlogsAdapter extends BaseAdapter {
		private Context mContext;
		public ImageLoader imageLoader;
		private Pattern mPattern;
		private Matcher mMatcher;
		private BaseApplication mApplication;
		private SpannableString mSpannableString;
		private boolean isLove;
		private ImageView mFeedLikeIcon;
		
		public AtMeBlogsAdapter(BaseApplication application, Context context) {
			this.mApplication = application;
			this.mContext = context;
			imageLoader = new ImageLoader(application);
		}

		@Override
		public int getCount() {
			return XiurenData.mAtMeBlogs.size();
		}

		@Override
		public Object getItem(int position) {
			return XiurenData.mAtMeBlogs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final View view;
			// A fresh row each time means each ViewStub below is still in place and can be
			// inflated once for this row.
			view = LayoutInflater.from(mContext).inflate(
					R.layout.itemview, null);
			// 个人头像
			ImageView mAvatar = (ImageView) view.findViewById(R.id.ivItemPortrait);
			// 个人昵称
			TextView mNickname = (TextView) view.findViewById(R.id.tvItemName);
			ImageView mIvShowMenu = (ImageView) view.findViewById(R.id.ivShowMenu);
			// 微博内容
			TextView mFeedContent = (TextView) view.findViewById(R.id.tvItemContent);
			// 发布时间
			TextView mItemDate = (TextView) view.findViewById(R.id.tvItemDate);
			
			TextView mFeedForm = (TextView) view.findViewById(R.id.feed_form);
			//底部图标框
			TextView mRedirectCount = (TextView)view.findViewById(R.id.tv_tweet_redirect_count);
			TextView mFeedCommentCount = (TextView)view.findViewById(R.id.tv_feed_comment_count);
			// Written to an adapter field on every getView, so after a scroll it refers to the
			// last row built.
			mFeedLikeIcon = (ImageView)view.findViewById(R.id.iv_feed_like_icon);
			TextView mFeedLikeCount = (TextView)view.findViewById(R.id.tv_feed_like_count);
			// 引用微博and评论
			LinearLayout mSubLayout = (LinearLayout) view.findViewById(R.id.subLayout);
			
			LinearLayout mLyTweetRedirectIcon = (LinearLayout) view.findViewById(R.id.ly_tweet_redirect_icon);
			LinearLayout mLyFeedCommentIcon = (LinearLayout) view.findViewById(R.id.ly_feed_comment_icon);
			LinearLayout mLyFeedLikeIcon = (LinearLayout) view.findViewById(R.id.ly_feed_like_icon);
			// Post rows hide the top-right menu button that comment rows use for replies.
			mIvShowMenu.setVisibility(View.GONE);
			
			final Mblog mblog = XiurenData.mAtMeBlogs.get(position);
			if (mblog != null) {
				
				// The content goes through the same span steps as a comment. Between @ mentions
				// and highlights, a link step is added for a set or a shared album.
				String content = mblog.getContent();
				content = content.replace("\\n", "\n");
				mSpannableString = FaceUtil.getInstace().getExpressionString(
						mContext, content);
				mSpannableString = Utils.getAtString(mContext, content,mSpannableString);
				
				if(mblog.getTaotu() != null){
					// A set takes priority over album sharing. For album links, the id comes from
					// the shared photo's album when there is one, and from the shared album
					// otherwise.
					mSpannableString = Utils.getLinkString(mContext, content, "taotu", 0,mSpannableString);
				}else if(mblog.getShareAlbumPhoto() != null || mblog.getShareAlbum() != null){
					int aid = 0;
					if(mblog.getShareAlbumPhoto() != null){
						aid = mblog.getShareAlbumPhoto().getAlbum_id();
					}else{
						aid = mblog.getShareAlbum().getAid();
					}
					mSpannableString = Utils.getLinkString(mContext, content, "album", aid,mSpannableString);
				}
				mSpannableString = Utils.getHighlightString(mContext, content,mSpannableString);
				//超链接处理 
				mFeedContent.setText(mSpannableString);
				mFeedContent.setMovementMethod(LinkMovementMethod.getInstance());
				//用户头像
				imageLoader.DisplayImage(mblog.getAvatar_thumb(),mAvatar, "avator");
				// The avatar and the nickname both open the public home page keyed by nickname.
				mAvatar.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(AtMeActivity.this,PublicHomeActivity.class);
						intent.putExtra("nickname", mblog.getNickname());
						startActivity(intent);
					}
				});
				
				//个人昵称
				mNickname.setText(mblog.getNickname());
				mNickname.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(AtMeActivity.this,PublicHomeActivity.class);
						intent.putExtra("nickname", mblog.getNickname());
						startActivity(intent);
					}
				});
				
				long createAt = mblog.getCreatedAt().getTime();
				long time = (System.currentTimeMillis() - createAt)/1000 ;
				String timeString = "";
				if(time < 60){
					timeString = "刚刚";
				}else if(time >= 60 && time < 3600){
					timeString = time / 60 + "分钟前";
				}else {
					SimpleDateFormat df = new SimpleDateFormat("yy-MM-dd HH:mm");
					timeString = df.format(mblog.getCreatedAt());
				}
				mItemDate.setText(timeString);
				
				if(mblog.getFrom() != null && !"".equals(mblog.getFrom())){
					mFeedForm.setText(mblog.getFrom());
				}
				//微博图片
				final String[] mblogThumbs = mblog.getBmiddle_pic();
				// The bmiddle thumbnails choose the layout, while the originals are only handed to
				// the grid adapter. One thumbnail uses the single-image stub, more than one uses
				// the grid, and zero or null adds nothing.
				final String[] mblogOriginals = mblog.getOriginal_pic();
				if(mblogThumbs != null ){
				if(mblogThumbs.length == 1){
					ViewStub mStubWeiboImage = (ViewStub)view.findViewById(R.id.stub_weibo_image);
					mStubWeiboImage.inflate();
					ImageView mWeiboImage = (ImageView)view.findViewById(R.id.weibo_image);
					imageLoader.DisplayImage(mblogThumbs[0],mWeiboImage, "mblogImage");
				}else if(mblogThumbs.length > 1){
					ViewStub mStubWeiboImages = (ViewStub)view.findViewById(R.id.stub_weibo_images_gridview);
					mStubWeiboImages.inflate();
					LinearLayout mLinearLayout = (LinearLayout)view.findViewById(R.id.weibo_images_gridview);
					ItemGridView mWeiboImages = (ItemGridView)mLinearLayout.findViewById(R.id.images_mcvCard);
					mWeiboImages.setAdapter(new ImageAdapter(mContext,"mblogImage",mblogThumbs,mblogOriginals));
				}	
				}
								
				//引用	
				Mblog forwardMblog = mblog.getForwardMblog();
				// Without a forwarded post, the sub-layout keeps its layout visibility.
				if(forwardMblog != null){
					TextView mItemSubContent = (TextView) view.findViewById(R.id.tvItemSubContent);
					String forwardContent = forwardMblog.getContent();
					if(forwardContent != null && !"".equals(forwardContent)){
						forwardContent = forwardContent.replace("\\n", "\n");
						mSpannableString = FaceUtil.getInstace().getExpressionString(
								mContext, forwardContent);
						mSpannableString = Utils.getAtString(mContext, forwardContent,mSpannableString);
						
						if(forwardMblog.getTaotu() != null){
							mSpannableString = Utils.getLinkString(mContext, forwardContent, "taotu", 0,mSpannableString);
						}else if(forwardMblog.getShareAlbumPhoto() != null || forwardMblog.getShareAlbum() != null){
							int aid = 0;
							if(forwardMblog.getShareAlbumPhoto() != null){
								aid = forwardMblog.getShareAlbumPhoto().getAlbum_id();
							}else{
								aid = forwardMblog.getShareAlbum().getAid();
							}
							mSpannableString = Utils.getLinkString(mContext, forwardContent, "album", aid,mSpannableString);
						}
						mSpannableString = Utils.getHighlightString(mContext, forwardContent,mSpannableString);							
						mItemSubContent.setText(mSpannableString);
						mItemSubContent.setMovementMethod(LinkMovementMethod.getInstance());
					}					
					//转发图片
					final String[] mSubMlogThumbs = forwardMblog.getBmiddle_pic();
					// The forwarded post's images follow the same one-versus-many rule as the main
					// post's.
					final String[] mSubMlogOriginals = forwardMblog.getOriginal_pic();
					if(mSubMlogThumbs != null ){
					if(mSubMlogThumbs.length == 1){
						ViewStub mStubForwardWeiboImage = (ViewStub)view.findViewById(R.id.stub_forward_weibo_image);
						mStubForwardWeiboImage.inflate();
						ImageView mForwardWeiboImage = (ImageView)view.findViewById(R.id.forward_weibo_image);
						imageLoader.DisplayImage(mSubMlogThumbs[0],mForwardWeiboImage, "mblogImage");
						mForwardWeiboImage.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {

							}
						});
					}else if(mSubMlogThumbs.length > 1){
						ViewStub mStubForwardWeiboImages = (ViewStub)view.findViewById(R.id.stub_forward_images_gridview);
						mStubForwardWeiboImages.inflate();
						LinearLayout mLinearLayout = (LinearLayout)view.findViewById(R.id.forward_images_gridview);
						ItemGridView gridview = (ItemGridView)mLinearLayout.findViewById(R.id.images_mcvCard);
						gridview.setAdapter(new ImageAdapter(mContext,"mblogImage",mSubMlogThumbs,mSubMlogOriginals));						
					}}					
					
					//引用微博淘图
					final Taotu mForwardTaotu = forwardMblog.getTaotu();

					// The forwarded post's set gets a cover, a thumbnail grid, a sold-count line
					// and a click that opens the set detail by title.
					if(mForwardTaotu != null){	
						ViewStub mStubForwardTaotuImageView = (ViewStub)view.findViewById(R.id.stub_forward_taotuImageView);
						mStubForwardTaotuImageView.inflate();
						RelativeLayout mForwardTaotuLinearLayout = (RelativeLayout)view.findViewById(R.id.forward_taotuImageView);
						ImageView mForwarTaotuCover = (ImageView) mForwardTaotuLinearLayout.findViewById(R.id.iv_cover);
						ItemGridView mForwarTaotuGirdView = (ItemGridView)mForwardTaotuLinearLayout.findViewById(R.id.mcvCard);
						
						// All three branches set 3 columns, so ptype does not change the grid
						// width.
						String fTuType = mForwardTaotu.getPtype();
						if(fTuType != null){
							if(fTuType.equals("taotu")){
								mForwarTaotuGirdView.setNumColumns(3);
							}else{
								mForwarTaotuGirdView.setNumColumns(3);
							}
						}else{
							mForwarTaotuGirdView.setNumColumns(3);
						}
						TextView mForwarTaotuSoldCount = (TextView)mForwardTaotuLinearLayout.findViewById(R.id.tv_taotu_sold_count);
						
						imageLoader.DisplayImage(mForwardTaotu.getCover_thumb_url(), mForwarTaotuCover, "mblogImage");
						mForwarTaotuGirdView.setAdapter(new ImageAdapter(mContext, "taotu", mForwardTaotu.getThumbnail_pic(), mForwardTaotu.getSample_original_pic()));
						mForwardTaotuLinearLayout.setOnClickListener(new View.OnClickListener() {							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mContext,TaotuDetailActivity.class);
								intent.putExtra("taotu_titile", mForwardTaotu.getTitle());
								mContext.startActivity(intent);							
							}
						});	
						// Only ptype "video" shows the video mark; any other value leaves it at
						// its layout visibility.
						if (fTuType != null &&"video".equals(fTuType)) {
							ImageView mForwarVideoMark = (ImageView) mForwardTaotuLinearLayout.findViewById(R.id.iv_video_mark);
							mForwarVideoMark.setVisibility(View.VISIBLE);
						}
						// The resource string is a format pattern, and the sold count fills its
						// placeholder.
						String sFormat = mContext.getResources().getString(R.string.taotu_sold_count);
						String sFinalTip = String.format(sFormat, mForwardTaotu.getSold_count());
						mForwarTaotuSoldCount.setText(sFinalTip);
					}	
					
					mSubLayout.setVisibility(View.VISIBLE);
					//引用微博分享图添加元素					
					AlbumPhoto forwardAlbumPhoto = forwardMblog.getShareAlbumPhoto();
					// A shared photo needs a non-empty thumbnail URL to get its image stub.
					if(forwardAlbumPhoto != null && forwardAlbumPhoto.getThumbnail_pic() != null && !"".equals(forwardAlbumPhoto.getThumbnail_pic())){
						ViewStub mStubDetailForwardSharePhotoView = (ViewStub)view.findViewById(R.id.stub_detail_forward_sharePhotoView);
						mStubDetailForwardSharePhotoView.inflate();
						ImageView mWeiboSharePhotoImage = (ImageView)view.findViewById(R.id.weibo_sharePhotoView);
						imageLoader.DisplayImage(forwardAlbumPhoto.getThumbnail_pic(),mWeiboSharePhotoImage, "mblogImage");
					}		
					//引用微博分享专辑添加元素
				Album forwardAlbum = forwardMblog.getShareAlbum();
				// A shared album only needs a non-null thumbnail field, and its grid gets the
				// thumbnails and originals.
				if(forwardAlbum != null && forwardAlbum.getThumbnail_pic() != null){
					ViewStub mStubForwardShareAlbumView = (ViewStub)view.findViewById(R.id.stub_forward_shareAlbumView);
					mStubForwardShareAlbumView.inflate();
					LinearLayout mLinearLayout = (LinearLayout)view.findViewById(R.id.forward_weibo_shareAlbumView);
					ItemGridView mShareAlbumGirdView = (ItemGridView)mLinearLayout.findViewById(R.id.images_mcvCard);					
					mShareAlbumGirdView.setAdapter(new ImageAdapter(mContext, "mblogImage", forwardAlbum.getThumbnail_pic(), forwardAlbum.getOriginal_pic()));
				}
				
					
					
					mSubLayout.setVisibility(View.VISIBLE);
				}
				//我的微博的淘图元素
				
				final Taotu mTaotu = mblog.getTaotu();

				// The main post's own set is drawn the same way as the forwarded post's, using the
				// main post's stub and views.
				if(mTaotu != null){
					ViewStub mStubWeiboTaotuImageView = (ViewStub)view.findViewById(R.id.stub_weibo_taotuImageView);
					mStubWeiboTaotuImageView.inflate();
					RelativeLayout mLinearLayout = (RelativeLayout)view.findViewById(R.id.weibo_taotuImageView);
					ImageView ivCover = (ImageView) mLinearLayout.findViewById(R.id.iv_cover);
					ItemGridView mTaotuGirdView = (ItemGridView)mLinearLayout.findViewById(R.id.mcvCard);
										
					String tuType = mTaotu.getPtype();
					if(tuType != null){
						if(tuType.equals("taotu")){
							mTaotuGirdView.setNumColumns(3);
						}else{
							mTaotuGirdView.setNumColumns(3);
						}
					}else{
						mTaotuGirdView.setNumColumns(3);
					}
					TextView mTaotuSoldCount = (TextView)mLinearLayout.findViewById(R.id.tv_taotu_sold_count);
					
					imageLoader.DisplayImage(mTaotu.getCover_thumb_url(), ivCover, "mblogImage");
					mTaotuGirdView.setAdapter(new ImageAdapter(mContext, "taotu", mTaotu.getThumbnail_pic(), mTaotu.getSample_original_pic()));
					mLinearLayout.setOnClickListener(new View.OnClickListener() {							
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext,TaotuDetailActivity.class);
							intent.putExtra("taotu_titile", mTaotu.getTitle());
							mContext.startActivity(intent);							
						}
					});	
					if (tuType != null &&"video".equals(tuType)) {
						ImageView mVideoMark = (ImageView) mLinearLayout.findViewById(R.id.iv_video_mark);
						mVideoMark.setVisibility(View.VISIBLE);
					}
					String sFormat = mContext.getResources().getString(R.string.taotu_sold_count);
					String sFinalTip = String.format(sFormat, mTaotu.getSold_count());
					mTaotuSoldCount.setText(sFinalTip);
				}	
				
				// Main-post shared photo and album follow the same checks as the forwarded
				// versions.
				AlbumPhoto albumPhoto = mblog.getShareAlbumPhoto();
				if(albumPhoto != null && albumPhoto.getThumbnail_pic() != null && !"".equals(albumPhoto.getThumbnail_pic())){
					ViewStub mStubWeiboSharePhotoImage = (ViewStub)view.findViewById(R.id.stub_weibo_sharePhotoView);
					mStubWeiboSharePhotoImage.inflate();
					ImageView mWeiboSharePhotoImage = (ImageView)view.findViewById(R.id.weibo_sharePhotoView);
					imageLoader.DisplayImage(albumPhoto.getThumbnail_pic(),mWeiboSharePhotoImage, "mblogImage");
				}	
				
				Album album = mblog.getShareAlbum();
				if(album != null && album.getThumbnail_pic() != null){
					ViewStub mStubShareAlbumView = (ViewStub)view.findViewById(R.id.stub_weibo_shareAlbumView);
					mStubShareAlbumView.inflate();
					LinearLayout mLinearLayout = (LinearLayout)view.findViewById(R.id.weibo_shareAlbumView);
					ItemGridView mShareAlbumGirdView = (ItemGridView)mLinearLayout.findViewById(R.id.images_mcvCard);					
					mShareAlbumGirdView.setAdapter(new ImageAdapter(mContext, "mblogImage", album.getThumbnail_pic(), album.getOriginal_pic()));
				}
				
				
				
				// This comment-icon listener is replaced further down by one doing the same thing,
				// because setOnClickListener keeps only the last listener.
				mLyFeedCommentIcon.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,DetailWeiboActivity.class);
						intent.putExtra("mblog", mblog);
						intent.putExtra("type", "comment");
						mContext.startActivity(intent);
					}
				});
				// The counts come straight from the model. The like count is turned accent-colored
				// only in the liked state.
				mRedirectCount.setText(String.valueOf(mblog.getForwardsCount()));				
				mFeedCommentCount.setText(String.valueOf(mblog.getCommentsCount()));				
				mFeedLikeCount.setText(String.valueOf(mblog.getLovesCount()));
				// The like icon and count reflect the model at bind time. After LOVE_SUCCESS
				// changes the model, notifyDataSetChanged rebuilds the row with the new state.
				if(mblog.getIsLove()){
					mFeedLikeIcon.setBackgroundResource(R.drawable.timeline_icon_like);
					mFeedLikeCount.setTextColor(mContext.getResources().getColor(R.color.blog_item_like));
				}else{
					mFeedLikeIcon.setBackgroundResource(R.drawable.timeline_icon_like_disable);
				}
				//转发图标
					mLyTweetRedirectIcon.setOnClickListener(new View.OnClickListener() {						
						@Override
						public void onClick(View v) {
							// Forwarding is started for a result with ADDFORWARD. A
							// PUBLISH_ADDFORWARD_SUCCESS result reloads the list from page 1.
							Intent intent = new Intent(mContext,EditActivity.class);					
							intent.putExtra("mblog", mblog);
							intent.putExtra("type","forward");
							((Activity)mContext).startActivityForResult(intent,ADDFORWARD);
						}
					});
				//评论图标
					mLyFeedCommentIcon.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext, DetailWeiboActivity.class);
							intent.putExtra("mblog", mblog);
							intent.putExtra("type","comment");
							mContext.startActivity(intent);
						}
					});
					//喜欢图标
					mLyFeedLikeIcon.setOnClickListener(new View.OnClickListener() {				
						@Override
						public void onClick(View v) {

							
							// The request asks for the opposite of the post's current liked state.
							// The model itself is only changed later, by the handler, once the
							// server answers with code 1.
							if(!mblog.getIsLove()){
								isLove = true;
							}else{
								isLove = false;
							}
							
							LoveBlogRequestParam param = new LoveBlogRequestParam(
									mApplication.mXiuren, mblog.getMid(),
									isLove);

							RequestListener<LoveBlogResponseBean> listener = new RequestListener<LoveBlogResponseBean>() {
								@Override
								public void onStart() {
								}

								@Override
								public void onComplete(LoveBlogResponseBean bean) {
									// Only code 1 counts as success and posts the row position.
									// Any other code posts the server's error message, which the
									// handler shows as a short toast.
									if (bean.code == 1) {
										Message msg = handler.obtainMessage();
										msg.what = LOVE_SUCCESS;
										msg.obj = position;
										handler.sendMessage(msg);
									} else {
										Message msg = handler.obtainMessage();
										msg.what = FAIL;
										msg.obj = bean.error_message;
										handler.sendMessage(msg);
									}
								}
							};
							mApplication.mAsyncRequest.loveMblog(param,listener);

						}
					});  
				
			}

			return view;
		}
	}
}
