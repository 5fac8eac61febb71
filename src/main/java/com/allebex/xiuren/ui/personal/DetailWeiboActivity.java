/*
 * Shows one post passed in the launching Intent as a serialized Mblog: author, time, rich text,
 * attached images, a taotu, a shared photo or album and any forwarded post. It then loads the
 * post's comments page by page into a pull-to-refresh list. onCreate inflates the header into the
 * list and wires views and listeners. init then fills the header and selects the comment tab,
 * which sends the first comment request. Network callbacks post Messages to handler, which applies
 * results on the main thread. mPageId, totle_pages and mIsAdd are shared by the refresh listener,
 * the request callback and the handler, while like taps and results from EditActivity update the
 * tab counts and icon.
 */
package com.allebex.xiuren.ui.personal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.AdapterView;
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
import com.allebex.xiuren.image.ImageViewActivity;
import com.allebex.xiuren.models.Album;
import com.allebex.xiuren.models.AlbumPhoto;
import com.allebex.xiuren.models.Mblog;
import com.allebex.xiuren.models.Taotu;
import com.allebex.xiuren.pulltorefresh.PullToRefreshBase;
import com.allebex.xiuren.pulltorefresh.PullToRefreshListView;
import com.allebex.xiuren.ui.taotu.TaotuDetailActivity;
import com.allebex.xiuren.utils.FaceUtil;
import com.allebex.xiuren.utils.ImageLoader;
import com.allebex.xiuren.utils.Utils;
import com.allebex.xiuren.view.ItemGridView;

import java.text.SimpleDateFormat;

public class DetailWeiboActivity extends BaseActivity{
	
	/**
	 * Message code for a finished comment page, handled in handleMessage.
	 */
	private static final int WHAT_DID_LOAD_DATA = 10;
	/**
	 * Tab ids passed to tabSelector; any value other than FORWARD_TAB or LOVE_TAB takes the
	 * comment branch there.
	 */
	private static final int COMMENT_TAB = 0;
	private static final int FORWARD_TAB = 1;
	private static final int LOVE_TAB = 2;
	/**
	 * Request codes for EditActivity launches; onActivityResult switches on the result code, so
	 * these only tag the launch.
	 */
	private static final int ADDFORWARD=30;
	private static final int PUBLISH_COMMENT=20;//发表评论
	/**
	 * Result codes matched in onActivityResult to refresh the comment or forward counts.
	 */
	private static final int PUBLISH_COMMENT_SUCCESS=21;
	private static final int PUBLISH_ADDFORWARD_SUCCESS=31;
	public	 final static int PUBLISH_REPLY_COMMENT = 50;	//发表回复评论
	private static final int LOVE_SUCCESS=40;
	private static final int PUBLISH_COMMENT_REPLY_SUCCESS=41;
	/**
	 * Message code whose arg1 carries the like-button drawable to show.
	 */
	private static final int CHANGE_LOVE_SUCCESS=99;
	private BaseApplication mApplication;
	private Mblog mblog;
	private ImageLoader imageLoader;
	private BlogCommentsAdapter mAdapter;
	/**
	 * Target like state chosen on the tap and read again in the async callback to update mblog and
	 * the icon.
	 */
	private boolean isLove;
	private TextView mTvDetailItemDate;  //微博发布时间
	private TextView mTvDetailItemContent;//微博内容
	private TextView mDetailFeedForm;

	private TextView mNickname;          //微博发布人
	private ImageView mIvItemPortrait ;    //发布人头像
	private ListView mListView;
	private SpannableString mSpannableString;
	private Button mBtnDetailBack;
	private RelativeLayout mLyForwardBtn;
	private RelativeLayout mLyCommentBtn;
	private RelativeLayout mLyLikeBtn;
	private ImageView mIvLikeBtn;
	private View headView,footerView;
	/**
	 * Set in the comment request callback and read by handleMessage, linking a response to whether
	 * it was a pull-up page.
	 */
	private boolean mIsAdd;
	private PullToRefreshListView mPullToRefreshListView;
	/**
	 * One-based number of the comment page last requested; pull-down resets it to 1, pull-up
	 * advances it by one.
	 */
	private int mPageId = 1;
	/**
	 * Page count from the last resolved response; it stays 0 until one arrives, so an early
	 * pull-up turns mPageId 1 into 2, finds 2 > 0 and sends nothing.
	 */
	private int totle_pages = 0;
	private int pullState;
	private RelativeLayout mLyDetailComment;
	private LinearLayout mLyDetailNoComment;
	/**
	 * Recreated on every comment tab selection; handleMessage notifies whichever instance is
	 * current.
	 */
	private BlogCommentsAdapter mBlogCommentsAdapter;
	/**
	 * 转发微博、评论、喜欢
	 */
	private TextView mTvForwardTab, mTvCommentTab, mTvLoveTab;

	/**
	 * 转发微博、评论、喜欢游标
	 */
	private ImageView mIvForwardTabCursor, mIvCommentTabCursor, mIvLoveTabCursor;

	/**
	 * Last tab chosen through tabSelector.
	 */
	private int currTab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detailweibo_layout);
		mApplication = (BaseApplication) getApplication();
		imageLoader = new ImageLoader(mApplication);
		// Runs before initView, which asks the same FaceUtil instance for expression spans.
		FaceUtil.getInstace().getFileText(this);
		mblog = (Mblog)getIntent().getSerializableExtra("mblog");
		// The launching Intent must carry a "type" extra, as equals is called on it directly;
		// "comment" lays the window out full width at the bottom.
		if(getIntent().getStringExtra("type").equals("comment")){
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.gravity = Gravity.BOTTOM;
			getWindow().setAttributes(lp);
		}

		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.main_detail_feed_listview);      //pulltoreshListview
		mListView = mPullToRefreshListView.getRefreshableView();
		// Inflated with no parent so the ListView supplies the layout params when it is added as a
		// header.
		headView = LayoutInflater.from(this).inflate(R.layout.detailweibo_header_layout, null);
		// Added before tabSelector sets the adapter, so the header scrolls with the comments.
		mListView.addHeaderView(headView);
		mListView.setBackgroundResource(R.drawable.feed_middlebutton_bg);


		findViewById();
		setListener();

		init();
	}
	
	@Override
	protected void findViewById() {
		// Post fields and tabs are looked up in headView, while the back button, toolbar buttons
		// and no-comment layout come from the activity's own layout.
		mBtnDetailBack = (Button) findViewById(R.id.btn_detail_back);
		mIvItemPortrait= (ImageView) headView.findViewById(R.id.ivDetailItemPortrait);  
		mNickname = (TextView) headView.findViewById(R.id.tvDetailItemName);
		mTvDetailItemDate= (TextView) headView.findViewById(R.id.tvDetailItemDate);
		mDetailFeedForm = (TextView) headView.findViewById(R.id.detail_feed_form);
		mTvDetailItemContent = (TextView) headView.findViewById(R.id.tvDetailItemContent);

		mLyDetailComment = (RelativeLayout) headView.findViewById(R.id.ly_detail_comment);
		mTvForwardTab = (TextView) headView.findViewById(R.id.tvForwardTab);
		mIvForwardTabCursor = (ImageView) headView.findViewById(R.id.ivForwardTabCursor);
		mTvCommentTab = (TextView) headView.findViewById(R.id.tvCommentTab);
		mIvCommentTabCursor = (ImageView) headView.findViewById(R.id.ivCommentTabCursor);
		mTvLoveTab = (TextView) headView.findViewById(R.id.tvLoveTab);
		mIvLoveTabCursor = (ImageView) headView.findViewById(R.id.ivLoveTabCursor);

		mLyDetailNoComment = (LinearLayout) findViewById(R.id.ly_detail_nocomment);
		mLyCommentBtn = (RelativeLayout) findViewById(R.id.ly_comment_btn);
		mLyLikeBtn = (RelativeLayout) findViewById(R.id.ly_like_btn);
		mIvLikeBtn = (ImageView) findViewById(R.id.iv_like_btn);
		mLyForwardBtn = (RelativeLayout) findViewById(R.id.ly_forward_btn);
	}
	
	@Override
	protected void setListener() {
		//下拉刷新
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Read afresh on each refresh so the same listener serves both pull directions.
				pullState=mPullToRefreshListView.getRefreshType();
				// 1: 下拉刷新, 2: 上拉加载更多
				if(pullState==1){
					// Pull-down goes back to the first page with isAdd false, which handleMessage
					// later hands to Resolve.
					mPageId=1;
					getMblogComments(mPageId, false);
				}
				if(pullState==2){
					// mPageId advances before the bound check. With totle_pages 3 and mPageId 3, a
					// pull-up sends no request: mPageId goes back to 3 and the pull ends here.
					mPageId+=1;
					if(mPageId<=totle_pages){
						getMblogComments(mPageId, true);
					}else{
						mPageId-=1;
						// No response will arrive to stop the indicator, so it is stopped here.
						mPullToRefreshListView.onRefreshComplete();
					}
				}
			}
		});
		mBtnDetailBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTvCommentTab.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tabSelector(COMMENT_TAB);
			}
		});
		mTvLoveTab.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tabSelector(LOVE_TAB);
			}
		});
		mTvForwardTab.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tabSelector(FORWARD_TAB);				
			}
		});
		mLyForwardBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The forward editor gets the whole post, while the comment editor below gets only
				// its mid.
				Intent intent = new Intent(DetailWeiboActivity.this,EditActivity.class);
				intent.putExtra("mblog", mblog);
				intent.putExtra("type", "forward");
				startActivityForResult(intent, ADDFORWARD);
			}
		});
		mLyCommentBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DetailWeiboActivity.this,EditActivity.class);
				intent.putExtra("type", "comment");
				intent.putExtra("id", mblog.getMid());
				startActivityForResult(intent, PUBLISH_COMMENT);
			}
		});
		mLyLikeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The requested state is the opposite of the stored one; mblog itself changes only
				// after the server answers.
				if(!mblog.getIsLove())
					isLove = true;
				else
					isLove = false;
				LoveBlogRequestParam param = new LoveBlogRequestParam(mApplication.mXiuren, mblog.getMid(), isLove);
				RequestListener<LoveBlogResponseBean> listener = new RequestListener<LoveBlogResponseBean>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(LoveBlogResponseBean bean) {
						// Code 1 means success; the love count moves by one locally and the icon
						// change goes through handler so it is applied on the thread that created
						// it.
						if (bean.code == 1) {
							mblog.setIsLove(isLove);
							if (isLove) {
								mblog.setLovesCount(mblog.getLovesCount() + 1);
							} else {
								mblog.setLovesCount(mblog.getLovesCount() - 1);
							}
							int changeResource;
							if(isLove)
							{
								changeResource=R.drawable.toolbar_icon_like_highlighted;
							}else {
								changeResource=R.drawable.toolbar_icon_like;
							}
							Message msg = handler.obtainMessage();
							msg.what=CHANGE_LOVE_SUCCESS;
							msg.arg1=changeResource;
							handler.sendMessage(msg);
						} else
						{
							// Copied to a final local so the Runnable can use it.
							final String error = bean.error_message;
							handler.post(new Runnable() { public void run() { showShortToast(error); } });
						}	
					}
				};
				mApplication.mAsyncRequest.loveMblog(param, listener);
			}
		});
		
	}
	
	@Override
	protected void init() {
		initView();
		tabSelector(COMMENT_TAB);
	}
	
	public void initView() {
		// Fills the header once from mblog; each ViewStub section is inflated only when its data
		// is present.
		imageLoader.DisplayImage(mblog.getAvatar_thumb(), mIvItemPortrait, "avatar");
		
		mNickname.setText(mblog.getNickname());

		long createAt = mblog.getCreatedAt().getTime();
		// 发布至今的秒数
		long time = (System.currentTimeMillis() - createAt) / 1000;
		String timeString;
		if (time < 60) {
			timeString = "刚刚";
		}else if (time >= 60 && time < 3600) {
			timeString = time / 60 + "分钟前";
		}else {
			SimpleDateFormat df = new SimpleDateFormat("yy-MM-dd HH:mm");			
			timeString = df.format(mblog.getCreatedAt());
		}		
		mTvDetailItemDate.setText(timeString);
		mDetailFeedForm.setText(mblog.getFrom());
		String content = mblog.getContent();
		// Turns the two-character sequence backslash-n in the stored text into a real line break.
		content = content.replace("\\n", "\n");
		// Spans are built in layers, each step taking the previous SpannableString: expressions, @
		// mentions, a link, then highlights.
		mSpannableString = FaceUtil.getInstace().getExpressionString(DetailWeiboActivity.this, content);
		mSpannableString = Utils.getAtString(this, content, mSpannableString);
		// A forwarded post or taotu gets a "taotu" link with id 0; otherwise a shared photo's
		// album id takes precedence over a shared album's aid.
		if(mblog.getForwardMblog()!=null||mblog.getTaotu()!=null){
			mSpannableString =Utils.getLinkString(this,content,"taotu",0,mSpannableString);
		}else if(mblog.getShareAlbumPhoto() != null || mblog.getShareAlbum() != null){
			int aid;
			if(mblog.getShareAlbumPhoto()!=null){
				aid = mblog.getShareAlbumPhoto().getAlbum_id();
			}else{
				aid = mblog.getShareAlbum().getAid();
			}
			mSpannableString =Utils.getLinkString(this,content,"album",aid,mSpannableString);
		}
		mSpannableString = Utils.getHighlightString(this, content, mSpannableString);	
		mTvDetailItemContent.setText(mSpannableString);
		// Needed so the clickable spans react to taps.
		mTvDetailItemContent.setMovementMethod(LinkMovementMethod.getInstance());
		
		String [] mblogThumbs = mblog.getBmiddle_pic();
		String [] mblogOriginals = mblog.getOriginal_pic();
		// One thumbnail uses the single-image stub, more use the grid with thumbnails and
		// originals, and an empty array shows neither.
		if(mblogThumbs != null){
			if(mblogThumbs.length == 1){
				//微博配图
				ViewStub mStubWeiboImage = (ViewStub) findViewById(R.id.stub_detail_weibo_image);
				// A ViewStub can be inflated only once; initView runs once, from onCreate.
				mStubWeiboImage.inflate();
				
				ImageView mWeiboImage = (ImageView) findViewById(R.id.weibo_image);
				
				imageLoader.DisplayImage(mblogThumbs[0], mWeiboImage, "mblogImage");
				
			}else if(mblogThumbs.length > 1){
				
				ViewStub mStubWeiboImages = (ViewStub) findViewById(R.id.stub_detail_weibo_images_gridview);
				mStubWeiboImages.inflate();
				LinearLayout mLinearLayout = (LinearLayout) findViewById(R.id.weibo_images_gridview);
				
				ItemGridView mWeiboImages = (ItemGridView) mLinearLayout.findViewById(R.id.images_mcvCard);
				
				mWeiboImages.setAdapter(new ImageAdapter(this, "mblogImage", mblogThumbs, mblogOriginals));
			}
		}
		
		final Taotu mTaotu = mblog.getTaotu();
		
		if(mTaotu != null){
			ViewStub mStubWeiboTaotuImageView = (ViewStub) findViewById(R.id.stub_detail_weibo_taotuImageView);
			mStubWeiboTaotuImageView.inflate();
			RelativeLayout mRelativeLayout = (RelativeLayout) findViewById(R.id.weibo_taotuImageView);
			ImageView ivCover =  (ImageView)mRelativeLayout.findViewById(R.id.iv_cover);
			ItemGridView mTaotuGirdView = (ItemGridView) mRelativeLayout.findViewById(R.id.mcvCard);
			if(mTaotu.getPtype().equals("taotu")){
				mTaotuGirdView.setNumColumns(3);
			}else{
				mTaotuGirdView.setNumColumns(3);
			}
			TextView mTaotuSoldCount = (TextView) mRelativeLayout.findViewById(R.id.tv_taotu_sold_count);
			imageLoader.DisplayImage(mTaotu.getCover_thumb_url(), ivCover, "mblogImage");
			mTaotuGirdView.setAdapter(new ImageAdapter(this, "taotu",
					mTaotu.getThumbnail_pic(), mTaotu.getSample_original_pic()));
			
			// Tapping the whole taotu block opens its detail screen by title, under the key
			// "taotu_titile" as spelled.
			mRelativeLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(DetailWeiboActivity.this,TaotuDetailActivity.class);
					intent.putExtra("taotu_titile", mTaotu.getTitle());
					startActivity(intent);
				}
			});
			
			// Constant-first equals leaves a null ptype simply unmarked.
			if("video".equals(mTaotu.getPtype())){
				//如果是视频
				ImageView mVideoMark = (ImageView) mRelativeLayout.findViewById(R.id.iv_video_mark);
				mVideoMark.setVisibility(View.VISIBLE);
			}
			String sFormat = getResources().getString(R.string.taotu_sold_count);
			// The sold count is formatted into the taotu_sold_count resource string.
			String sFinalTip = String.format(sFormat, mTaotu.getSold_count());
			mTaotuSoldCount.setText(sFinalTip);
		}
		/*--------------------------分享相册配图-------------------------------------*/
		AlbumPhoto albumPhoto = mblog.getShareAlbumPhoto();
	
		// The shared photo is shown only when its thumbnail URL is non-null and non-empty.
		if(albumPhoto != null && albumPhoto.getThumbnail_pic() != null && !"".equals(albumPhoto.getThumbnail_pic())){
			ViewStub mStubWeiboSharePhotoView = (ViewStub) findViewById(R.id.stub_detail_weibo_sharePhotoView);
			mStubWeiboSharePhotoView.inflate();
			ImageView mWeiboSharePhotoImage = (ImageView) findViewById(R.id.weibo_sharePhotoView);
			imageLoader.DisplayImage(albumPhoto.getThumbnail_pic(), mWeiboSharePhotoImage, "mblogImage");
		}
		
		
		Album album = mblog.getShareAlbum();
		// The shared album needs a non-empty cover URL; only the cover image is loaded.
		if(album != null && album.getCover_url() != null && !"".equals(album.getCover_url())){
			ViewStub mStubWeiboShareAlbumView = (ViewStub) findViewById(R.id.stub_detail_weibo_shareAlbumView);
			mStubWeiboShareAlbumView.inflate();
			LinearLayout mLinearLayout = (LinearLayout) findViewById(R.id.weibo_shareAlbumView);
			ImageView mWeiboShareAlbumCover = (ImageView) mLinearLayout.findViewById(R.id.iv_cover);
			ItemGridView mShareAlbumGridView = (ItemGridView) mLinearLayout.findViewById(R.id.mcvCard);
			
			imageLoader.DisplayImage(album.getCover_url(), mWeiboShareAlbumCover, "mblogImage");
			
		}
		/*--------------------------转发微博------------------------------------*/
		LinearLayout mSubLayout = (LinearLayout) findViewById(R.id.detailSubLayout);
		//转发的微博
		final Mblog forwardMblog = mblog.getForwardMblog();
		// The forwarded block fills the same kinds of sections from forwardMblog and is made
		// visible only on this branch.
		if(forwardMblog != null){
			TextView mItemSubContent = (TextView) findViewById(R.id.tvDetailItemSubContent);
			String forwardContent = forwardMblog.getContent();
			// Forwarded text is rendered only when non-empty; here only a taotu gives the "taotu"
			// link, and a forwarded post does not.
			if(forwardContent != null && !"".equals(forwardContent)){
				forwardContent = forwardContent.replace("\\n", "\n");
				mSpannableString = FaceUtil.getInstace().getExpressionString(DetailWeiboActivity.this,forwardContent);
				mSpannableString = Utils.getAtString(this, forwardContent, mSpannableString);
				if(forwardMblog.getTaotu()!=null){//是淘图
					mSpannableString =Utils.getLinkString(this,forwardContent,"taotu",0,mSpannableString);
				}else if(forwardMblog.getShareAlbumPhoto()!=null||forwardMblog.getShareAlbum()!=null){//是相册
					int aid;
					if(forwardMblog.getShareAlbumPhoto()!=null){
						aid = forwardMblog.getShareAlbumPhoto().getAlbum_id();
					}else{
						aid = forwardMblog.getShareAlbum().getAid();
					}
					mSpannableString =Utils.getLinkString(this,forwardContent,"album",aid,mSpannableString);
				}
				mSpannableString = Utils.getHighlightString(this, forwardContent, mSpannableString);
				mItemSubContent.setText(mSpannableString);
				mItemSubContent.setMovementMethod(LinkMovementMethod.getInstance());
			}
			
			String [] mSubMlogThumbs = forwardMblog.getBmiddle_pic();
			String [] mSubMlogOriginals = forwardMblog.getOriginal_pic();
			if(mSubMlogThumbs != null){
				if(mSubMlogThumbs.length == 1){
					
					//微博配图
					ViewStub mStubWeiboImage = (ViewStub) findViewById(R.id.stub_detail_forward_weibo_image);
					mStubWeiboImage.inflate();
					
					ImageView mForwardWeiboImage = (ImageView) findViewById(R.id.forward_weibo_image);
					
					imageLoader.DisplayImage(mSubMlogThumbs[0], mForwardWeiboImage, "mblogImage");
					// The single forwarded image opens the viewer at index 0 with both URL arrays,
					// under the keys "photos_url" and "thunbs_url".
					mForwardWeiboImage.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(DetailWeiboActivity.this, ImageViewActivity.class);
							intent.putExtra("photos_url", mSubMlogOriginals);
							intent.putExtra("thunbs_url", mSubMlogThumbs);
							intent.putExtra("currentNum", 0);
							startActivity(intent);
						}
					});
				}else if(mSubMlogThumbs.length > 1){
					
					//微博配图
					ViewStub mStubWeiboImage = (ViewStub) findViewById(R.id.stub_detail_forward_images_gridview);
					mStubWeiboImage.inflate();
					
					LinearLayout mLinearLayout = (LinearLayout) findViewById(R.id.forward_images_gridview);
					
					ItemGridView gridview = (ItemGridView) mLinearLayout.findViewById(R.id.images_mcvCard);						
					
					gridview.setAdapter(new ImageAdapter(this, "mblogImage", mSubMlogThumbs,mSubMlogOriginals));
				}
			}
			AlbumPhoto forwardAlbumPhoto = forwardMblog.getShareAlbumPhoto();
			
			if(forwardAlbumPhoto != null && forwardAlbumPhoto.getThumbnail_pic() != null && !"".equals(forwardAlbumPhoto.getThumbnail_pic())){
				ViewStub mStubWeiboSharePhotoView = (ViewStub) findViewById(R.id.stub_detail_forward_sharePhotoView);
				mStubWeiboSharePhotoView.inflate();
				ImageView mWeiboSharePhotoImage = (ImageView) findViewById(R.id.weibo_sharePhotoView);
				imageLoader.DisplayImage(forwardAlbumPhoto.getThumbnail_pic(), mWeiboSharePhotoImage, "mblogImage");
			}
			Album forwardAlbum = forwardMblog.getShareAlbum();
			if(forwardAlbum != null && forwardAlbum.getCover_url() != null && !"".equals(forwardAlbum.getCover_url())){
				ViewStub mStubWeiboShareAlbumView = (ViewStub) findViewById(R.id.stub_detail_forward_shareAlbumView);
				mStubWeiboShareAlbumView.inflate();
				LinearLayout mLinearLayout = (LinearLayout) findViewById(R.id.weibo_shareAlbumView);
				ImageView mWeiboShareAlbumCover = (ImageView) mLinearLayout.findViewById(R.id.iv_cover);
				ItemGridView mShareAlbumGridView = (ItemGridView) mLinearLayout.findViewById(R.id.mcvCard);
				
				imageLoader.DisplayImage(forwardAlbum.getCover_url(), mWeiboShareAlbumCover, "mblogImage");
				
			}
			final Taotu mForwardTaotu = forwardMblog.getTaotu();
			if(mForwardTaotu != null){
				ViewStub mStubWeiboTaotuImageView = (ViewStub) findViewById(R.id.stub_detail_forward_taotuImageView);
				mStubWeiboTaotuImageView.inflate();
				RelativeLayout mForwardTaotuRelativeLayout = (RelativeLayout) findViewById(R.id.forward_taotuImageView);
				ImageView mForwarTaotuCover = (ImageView) mForwardTaotuRelativeLayout.findViewById(R.id.iv_cover);
				ItemGridView mForwarTaotuGirdView = (ItemGridView) mForwardTaotuRelativeLayout.findViewById(R.id.mcvCard);
				if(mForwardTaotu.getPtype().equals("taotu")){
					mForwarTaotuGirdView.setNumColumns(3);
				}else{
					mForwarTaotuGirdView.setNumColumns(3);
				}
				TextView mForwarTaotuSoldCount = (TextView) mForwardTaotuRelativeLayout.findViewById(R.id.tv_taotu_sold_count);
				imageLoader.DisplayImage(mForwardTaotu.getCover_thumb_url(), mForwarTaotuCover, "mblogImage");
				mForwarTaotuGirdView.setAdapter(new ImageAdapter(this, "taotu",
						mForwardTaotu.getThumbnail_pic(), mForwardTaotu.getSample_original_pic()));
				// For a forwarded taotu the grid items open the detail screen, rather than a click
				// on the whole block.
				mForwarTaotuGirdView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(DetailWeiboActivity.this,TaotuDetailActivity.class);
						intent.putExtra("taotu_titile", mForwardTaotu.getTitle());
						startActivity(intent);
					}
				});
				
				if("video".equals(mForwardTaotu.getPtype())){
					//如果是视频
					ImageView mForwarVideoMark = (ImageView) mForwardTaotuRelativeLayout.findViewById(R.id.iv_video_mark);
					mForwarVideoMark.setVisibility(View.VISIBLE);
				}
				String sFormat = getResources().getString(R.string.taotu_sold_count);
				String sFinalTip = String.format(sFormat, mForwardTaotu.getSold_count());
				mForwarTaotuSoldCount.setText(sFinalTip);
			}
			mSubLayout.setVisibility(View.VISIBLE);
		}

		// Counts come from mblog as loaded; onActivityResult shows one more without changing
		// mblog.
		mTvForwardTab.setText(mblog.getForwardsCount() + " 转发");
		mTvCommentTab.setText(mblog.getCommentsCount() + " 评论");
		mTvLoveTab.setText(mblog.getLovesCount() + " 喜欢");
		// The like icon starts from the stored state, and CHANGE_LOVE_SUCCESS later swaps it.
		if(mblog.getIsLove()) {
			mIvLikeBtn.setImageResource(R.drawable.toolbar_icon_like_highlighted);
		}else {
			mIvLikeBtn.setImageResource(R.drawable.toolbar_icon_like);
		}

	}
	
	/**
	 * Restyles the three tabs so only the chosen one is dark with a visible cursor; only the
	 * comment branch requests data and sets a new adapter, and the other two change styling alone.
	 */
	private void tabSelector(int tab) {
		switch (tab) {
		case FORWARD_TAB:
			currTab = FORWARD_TAB;
			mTvForwardTab.setTextColor(getResources().getColor(R.color.common_dark));
			mIvForwardTabCursor.setVisibility(View.VISIBLE);

			mTvCommentTab.setTextColor(getResources().getColor(R.color.main_content_subtitle_text_color));
			mIvCommentTabCursor.setVisibility(View.INVISIBLE);

			mTvLoveTab.setTextColor(getResources().getColor(R.color.main_content_subtitle_text_color));
			mIvLoveTabCursor.setVisibility(View.INVISIBLE);
			break;

		case LOVE_TAB:
			currTab = LOVE_TAB;
			mTvLoveTab.setTextColor(getResources().getColor(R.color.common_dark));
			mIvLoveTabCursor.setVisibility(View.VISIBLE);

			mTvCommentTab.setTextColor(getResources().getColor(R.color.main_content_subtitle_text_color));
			mIvCommentTabCursor.setVisibility(View.INVISIBLE);

			mTvForwardTab.setTextColor(getResources().getColor(R.color.main_content_subtitle_text_color));
			mIvForwardTabCursor.setVisibility(View.INVISIBLE);
			break;

		default:
			currTab = COMMENT_TAB;
			mTvCommentTab.setTextColor(getResources().getColor(R.color.common_dark));
			mIvCommentTabCursor.setVisibility(View.VISIBLE);

			mTvForwardTab.setTextColor(getResources().getColor(R.color.main_content_subtitle_text_color));
			mIvForwardTabCursor.setVisibility(View.INVISIBLE);

			mTvLoveTab.setTextColor(getResources().getColor(R.color.main_content_subtitle_text_color));
			mIvLoveTabCursor.setVisibility(View.INVISIBLE);
			// isNetworkAvailable comes from BaseActivity; mPageId is not reset here, so the
			// current page is requested with isAdd false.
			if (isNetworkAvailable)
			{
				getMblogComments(mPageId, false);// 获取评论数据
			}
			else
			{
				showShortToast(R.string.network_error);
			}
			// The adapter is set right after the request is sent; handleMessage notifies it when
			// the page arrives.
			mBlogCommentsAdapter=new BlogCommentsAdapter(mApplication,DetailWeiboActivity.this);
			mListView.setAdapter(mBlogCommentsAdapter);
			break;
		}
	}
	/**
	 * 获取微薄评论
	 */
	private void getMblogComments(int page,final boolean isAdd)
	{
		GetBlogCommentsRequestParam param = new GetBlogCommentsRequestParam(mApplication.mXiuren, mblog.getMid(),page);
		RequestListener<GetBlogCommentsResponseBean> listener = new RequestListener<GetBlogCommentsResponseBean>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(GetBlogCommentsResponseBean bean) {
				// mIsAdd records whether this response belongs to a pull-up page, for
				// handleMessage to use.
				mIsAdd=isAdd;
				// obtainMessage gives a pooled Message already targeted at handler.
				Message msg = handler.obtainMessage();
				msg.what = WHAT_DID_LOAD_DATA;
				msg.obj = bean;
				handler.sendMessage(msg);
			}
		};
		mApplication.mAsyncRequest.getBlogComments(param, listener);
	}

	/**
	 * Created while the activity is constructed, so it runs on the main thread; it handles loaded
	 * comment pages and like-icon changes.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case WHAT_DID_LOAD_DATA:
				GetBlogCommentsResponseBean bean = (GetBlogCommentsResponseBean)msg.obj;
				// mIsAdd is one field, so it holds the isAdd of the most recent callback.
				bean.Resolve(mIsAdd);
				totle_pages=bean.totle_pages;// set by Resolve; kept for the pull-up bound check
				// An empty comment list shows the no-comment layout without notifying the adapter;
				// otherwise the layout is hidden and the list refreshed.
				if (XiurenData.mBlogComments.size() == 0)
				{
					mLyDetailNoComment.setVisibility(View.VISIBLE);
				}
				else
				{
					mLyDetailNoComment.setVisibility(View.GONE);
					mBlogCommentsAdapter.notifyDataSetChanged();
				}
				// The refresh indicator is stopped in both branches when a response arrives (a
				// pull-up past the last page stops it without a request).
				mPullToRefreshListView.onRefreshComplete();// 评论获取完成刷新结束
				break;
			case CHANGE_LOVE_SUCCESS:
				// arg1 holds the drawable id chosen in the like callback.
				mIvLikeBtn.setImageResource(msg.arg1);
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		switch (resultCode) 
		{
		  case PUBLISH_COMMENT_SUCCESS:                    //发表评论成功
			    mPageId=1;
			    getMblogComments(mPageId, false);
				mTvCommentTab.setText((mblog.getCommentsCount()+1) + " 评论");
			    break;
		  case PUBLISH_ADDFORWARD_SUCCESS:
			    mTvForwardTab.setText((mblog.getForwardsCount()+1) + " 转发");
			    break;
		  case PUBLISH_COMMENT_REPLY_SUCCESS:
			  mPageId=1;
			  getMblogComments(mPageId, false);
			  mTvCommentTab.setText((mblog.getCommentsCount()+1) + " 评论");
			  break;
			default:
				break;

		}
		// The base class handles the result after this screen has updated its own views.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
