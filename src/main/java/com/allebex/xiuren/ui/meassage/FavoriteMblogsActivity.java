/*
 * Shows a paged list of favorited microblog posts kept in the shared static list
 * XiurenData.mFavoriteBlogs, fetched through the application's asynchronous request object.
 * Loading starts in init, continues page by page from onMore, and restarts at page 1 from
 * pull-to-refresh, the refresh button and some activity results. Each response is resolved on the
 * main thread and then reported to the Handler, which updates the adapter and the pull-down view.
 * Tapping a row or its menu icon opens a dialog whose one action cancels the favorite and, on
 * success, removes that row by position. The inner adapter builds every row from the same shared
 * list and wires its profile, forward, comment and like buttons; a like updates the Mblog in place
 * before the Handler redraws the list.
 */
package com.allebex.xiuren.ui.meassage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.allebex.xiuren.models.Taotu;
import com.allebex.xiuren.ui.home.PublicHomeActivity;
import com.allebex.xiuren.ui.personal.DetailWeiboActivity;
import com.allebex.xiuren.ui.personal.EditActivity;
import com.allebex.xiuren.ui.personal.FavoriteRequestParam;
import com.allebex.xiuren.ui.personal.FavoriteResponseBean;
import com.allebex.xiuren.ui.personal.ImageAdapter;
import com.allebex.xiuren.ui.personal.LoveBlogRequestParam;
import com.allebex.xiuren.ui.personal.LoveBlogResponseBean;
import com.allebex.xiuren.ui.taotu.TaotuDetailActivity;
import com.allebex.xiuren.utils.FaceUtil;
import com.allebex.xiuren.utils.ImageLoader;
import com.allebex.xiuren.utils.Utils;
import com.allebex.xiuren.view.ItemGridView;
import com.allebex.xiuren.widget.PullDownView;
import com.allebex.xiuren.widget.PullDownView.OnPullDownListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as its own pull-down listener and list item listener, so PullDownView and the ListView set
 * up in init call back into onRefresh, onMore and onItemClick.
 */
public class FavoriteMblogsActivity extends BaseActivity implements
		OnPullDownListener, OnItemClickListener {

	private PullDownView mPullDownView;
	private ListView mListView;
	private FavoriteBlogsAdapter mAdapter;

	private Button btn_favorite_mblog_back, btn_refresh;
	private BaseApplication mApplication;
	/**
	 * Page last requested; starts at 1, and every reload path resets it to 1 before fetching.
	 */
	private int mPageId = 1;
	/**
	 * Total pages reported by the latest successful response. While it is still 0, onMore finds 1
	 * < 0 false and turns auto-fetch off.
	 */
	private int page_count = 0;
	/**
	 * Set by the refresh button; once true, every later Handler message clears the button's spin
	 * animation.
	 */
	private boolean isRefresh = false;
	/**
	 * Dialog labels, kept in a field so the dialog's click callback can read the tapped label by
	 * index.
	 */
	private String[] sub_items;
	/**
	 * Handler what codes. The three load codes decide which PullDownView notify call follows the
	 * adapter update.
	 */
	private static final int WHAT_DID_LOAD_DATA = 0;
	private static final int WHAT_DID_REFRESH = 1;
	private static final int WHAT_DID_MORE = 2;
	private static final int LOVE_SUCCESS = 10;
	/**
	 * Public, unlike the other codes; onActivityResult compares the returned result code against
	 * it.
	 */
	public static final int PUBLISH_MBLOG_SUCCESS = 11;
	private static final int PUBLISH_COMMENT = 20;
	private static final int PUBLISH_COMMENT_SUCCESS = 21;
	/**
	 * Request code passed when the forward editor is started from a row.
	 */
	private static final int ADDFORWARD = 30;
	private static final int PUBLISH_ADDFORWARD_SUCCESS = 31;
	private static final int DELETE_SUCCESS = 40;
	private static final int CANCEL_FAVORITE_SUCCESS = 50;
	private static final int FAIL = 90;
	private static final int ERROR = 100;
	/**
	 * Matches the response code 3000 checked in getFavoriteBlogs.
	 */
	private static final int IDENTITY_ERROR = 3000;
	/**
	 * Created along with the activity, so it is bound to the main thread's looper; network
	 * callbacks post here to touch the adapter and the views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Once isRefresh is set, any message ends the refresh-button animation, whatever its
			// outcome.
			if (isRefresh) {
				btn_refresh.clearAnimation();
			}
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
			case LOVE_SUCCESS:
				mAdapter.notifyDataSetChanged();
				break;
			case CANCEL_FAVORITE_SUCCESS:
				// arg1 carries the row index captured when the dialog was opened. Removing it from
				// the shared list changes what the adapter's getCount and getView read next.
				int position = msg.arg1;
				XiurenData.mFavoriteBlogs.remove(position);
				mAdapter.notifyDataSetChanged();
				break;
			case FAIL:
				showShortToast((String) msg.obj);
				break;
			// A network failure also ends a pending pull-to-refresh, so the indicator does not
			// stay open.
			case ERROR:
				showLongToast(R.string.network_error);
				mPullDownView.notifyDidRefresh();
				break;
			case IDENTITY_ERROR:
				showShortToast(R.string.identity_error);
				mPullDownView.notifyDidRefresh();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favorite_mblog_layout);
		mApplication = (BaseApplication) getApplication();
		// Prepared before the adapter exists; getView later asks the same FaceUtil instance to
		// turn text into expression spans.
		FaceUtil.getInstace().getFileText(this);
		// Order matters: views are looked up before listeners are attached to them, and init needs
		// mPullDownView already found.
		findViewById();
		setListener();
		init();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// A row tap and the row's menu icon both open the same cancel dialog.
		showListDialog(position);
	}

	@Override
	public void onRefresh() {
		// A pull-to-refresh always restarts from the first page, with auto-fetch on again.
		mPageId = 1;
		mPullDownView.enableAutoFetchMore(true, 1);
		getFavoriteBlogs(mPageId, false, WHAT_DID_REFRESH);
	}

	@Override
	public void onMore() {
		// Example: with page_count 3 and mPageId 2, page 3 is fetched with isAdd true. On the next
		// call 3 < 3 fails, and auto-fetch is switched off.
		if (mPageId < page_count) {
			mPageId++;
			getFavoriteBlogs(mPageId, true, WHAT_DID_MORE);
		} else {
			mPullDownView.enableAutoFetchMore(false, 0);
		}
	}

	@Override
	protected void findViewById() {
		btn_favorite_mblog_back = (Button) this
				.findViewById(R.id.btn_favorite_mblog_back);
		btn_refresh = (Button) this.findViewById(R.id.btn_refresh);
		mPullDownView = (PullDownView) this
				.findViewById(R.id.main_favorite_feed_listview);
	}

	@Override
	protected void setListener() {
		btn_favorite_mblog_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FavoriteMblogsActivity.this.finish();
			}
		});
		btn_refresh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a network the animation is not started and no request is sent.
				if (isNetworkAvailable) {
					Animation anim = AnimationUtils.loadAnimation(
							FavoriteMblogsActivity.this, R.anim.refresh);
					btn_refresh.startAnimation(anim);
					isRefresh = true;
					// Reloads from page 1, as pull-to-refresh does.
					mPageId = 1;
					getFavoriteBlogs(mPageId, false, WHAT_DID_LOAD_DATA);
				} else {
					showLongToast(R.string.network_error);
				}
			}
		});
	}

	@Override
	protected void init() {
		// The listener and the list must be wired before the first fetch, so that its completion
		// notify reaches a ready list.
		mPullDownView.setOnPullDownListener(FavoriteMblogsActivity.this);
		mListView = mPullDownView.getListView();
		mListView.setOnItemClickListener(FavoriteMblogsActivity.this);
		// Passing the activity as context lets the adapter cast it back to Activity for
		// startActivityForResult.
		mAdapter = new FavoriteBlogsAdapter(mApplication,FavoriteMblogsActivity.this);
		mListView.setAdapter(mAdapter);
		mPullDownView.enableAutoFetchMore(true, 1);
		if (isNetworkAvailable) {
			getFavoriteBlogs(mPageId, false, WHAT_DID_LOAD_DATA);
		} else {
			showLongToast(R.string.network_error);
			// No request is made here, so nothing else would close the pull indicator; it is
			// closed directly.
			mPullDownView.notifyDidRefresh();
		}
	}

	/**
	 * isAdd is handed to the response's Resolve; onMore passes true and every reload passes false.
	 * message is the Handler code sent on success, which selects notifyDidLoad, notifyDidRefresh
	 * or notifyDidMore.
	 */
	private void getFavoriteBlogs(int page, boolean isAdd, final int message) {
		GetFavoriteMblogsRequestParam param = new GetFavoriteMblogsRequestParam(
				mApplication.mXiuren, page);
		// Copied to a final local so the anonymous listener can read it.
		final boolean isAdd_f = isAdd;
		RequestListener<GetFavoriteMblogsResponseBean> listener = new RequestListener<GetFavoriteMblogsResponseBean>() {
			public void onStart() {
			}
			
			@Override
			public void onComplete(final GetFavoriteMblogsResponseBean bean) {
				// Resolve runs on the main thread that the adapter reads the list on, before error
				// and code are checked, so the response is applied even when an error message
				// follows.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						bean.Resolve(isAdd_f);
						// error 1 takes precedence over code. Code 0 is success and stores the
						// page total that onMore compares against; code 3000 is an identity error.
						// Any other code sends no message, so the pull indicator is not notified.
						if(bean.error == 1){
							handler.sendEmptyMessage(ERROR);
						}else if (bean.code == 0) {
							page_count = bean.totle_pages;
							Message msg = handler.obtainMessage();
							msg.what = message;
							handler.sendMessage(msg);
						}else if(bean.code == 3000){
							handler.sendEmptyMessage(IDENTITY_ERROR);
						}
					}
				});
			}
		};
		mApplication.mAsyncRequest.getFavoriteMblogs(param, listener);
	}
	
	/**
	 * Builds a one-entry dialog for the row at position. mid is read now, at dialog time, and
	 * position is passed on for the later removal.
	 */
	private void showListDialog(final int position) {
		Mblog blog = XiurenData.mFavoriteBlogs.get(position);
		ArrayList<String> item = new ArrayList<String>();
		// The label means cancel favorite. The click handler compares against the same literal, so
		// both must change together.
		item.add("取消收藏");
		sub_items = new String[item.size()];
		sub_items = item.toArray(sub_items);
		final int mid = blog.getMid();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(sub_items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (sub_items[which].equals("取消收藏")) {
					// "cancel" is the type string sent in FavoriteRequestParam.
					favorite("cancel", mid,position);
				}
			}
		});
		builder.create().show();
	}
	
	/**
	 * Error 0 with code 1 posts CANCEL_FAVORITE_SUCCESS carrying position; error 0 with any other
	 * code posts FAIL with the server message; a non-zero error posts ERROR.
	 */
	private void favorite(String type,int mid,final int position) {
		FavoriteRequestParam param = new FavoriteRequestParam(
				mApplication.mXiuren, type, mid);
		RequestListener<FavoriteResponseBean> listener = new RequestListener<FavoriteResponseBean>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(FavoriteResponseBean bean) {
				if (bean.error == 0) {
					if (bean.code == 1) {
						Message msg = handler.obtainMessage();
						msg.what = CANCEL_FAVORITE_SUCCESS;
						msg.arg1 = position;
						handler.sendMessage(msg);
					} else {
						Message msg = handler.obtainMessage();
						msg.what = FAIL;
						msg.obj = bean.error_message;
						handler.sendMessage(msg);
					}
				} else {
					handler.sendEmptyMessage(ERROR);
				}
			}
		};
		mApplication.mAsyncRequest.favoriteMblog(param, listener);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The list is reloaded from page 1, as a refresh does.
		switch (resultCode) {
		// The comment case uses the load code, so notifyDidLoad follows; the other two use
		// notifyDidRefresh. Other result codes leave the list as it is.
		case PUBLISH_MBLOG_SUCCESS:
			mPageId = 1;
			getFavoriteBlogs(mPageId, false, WHAT_DID_REFRESH);
			break;
		case PUBLISH_COMMENT_SUCCESS:
			mPageId = 1;
			getFavoriteBlogs(mPageId, false, WHAT_DID_LOAD_DATA);
			break;
		case PUBLISH_ADDFORWARD_SUCCESS:
			mPageId = 1;
			getFavoriteBlogs(mPageId, false, WHAT_DID_REFRESH);
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Reads XiurenData.mFavoriteBlogs directly rather than a copy, so its count and rows follow
	 * the Handler's removals once notifyDataSetChanged is called.
	 */
	class FavoriteBlogsAdapter extends BaseAdapter {

		private BaseApplication mApplication;
		private Context mContext;

		/**
		 * Shared across rows and reassigned on every getView call.
		 */
		private ImageView mFeedLikeIcon;
		/**
		 * Set by a like tap and read by that request's callback to decide the new state and the
		 * direction of the count step.
		 */
		private boolean isLove;
		private Pattern mPattern;
		private Matcher mMatcher;

		private SpannableString mSpannableString;
		/**
		 * One loader for all rows, created with the application.
		 */
		public ImageLoader imageLoader;

		public FavoriteBlogsAdapter(BaseApplication application, Context context) {
			mApplication = application;
			mContext = context;
			imageLoader = new ImageLoader(application);
		}

		@Override
		public int getCount() {
			return XiurenData.mFavoriteBlogs.size();
		}

		@Override
		public Object getItem(int position) {
			return XiurenData.mFavoriteBlogs.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The list position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call and convertView is not used, so each
			// ViewStub below is still in place. A ViewStub can be inflated only once and leaves
			// the hierarchy afterwards.
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.itemview, null);
			ImageView mAvatar = (ImageView) view
					.findViewById(R.id.ivItemPortrait);
			TextView mNickname = (TextView) view.findViewById(R.id.tvItemName);
			ImageView mIvShowMenu = (ImageView) view
					.findViewById(R.id.ivShowMenu);
			TextView mFeedContent = (TextView) view
					.findViewById(R.id.tvItemContent);
			TextView mItemDate = (TextView) view.findViewById(R.id.tvItemDate);
			TextView mFeedForm = (TextView) view.findViewById(R.id.feed_form);
			TextView mRedirectCount = (TextView) view
					.findViewById(R.id.tv_tweet_redirect_count);
			TextView mFeedCommentCount = (TextView) view
					.findViewById(R.id.tv_feed_comment_count);
			mFeedLikeIcon = (ImageView) view.findViewById(R.id.iv_feed_like_icon);
			TextView mFeedLikeCount = (TextView) view
					.findViewById(R.id.tv_feed_like_count);
			LinearLayout mSubLayout = (LinearLayout) view
					.findViewById(R.id.subLayout);
			final LinearLayout mLyTweetRedirectIcon = (LinearLayout) view
					.findViewById(R.id.ly_tweet_redirect_icon);
			LinearLayout mLyFeedCommentIcon = (LinearLayout) view
					.findViewById(R.id.ly_feed_comment_icon);
			LinearLayout mLyFeedLikeIcon = (LinearLayout) view
					.findViewById(R.id.ly_feed_like_icon);

			// Rows are looked up by position in the shared list; a null entry yields an empty
			// inflated row.
			final Mblog mblog = XiurenData.mFavoriteBlogs.get(position);
			if (mblog != null) {
				String content = mblog.getContent();

				// Turns literal backslash-n sequences in the text into real line breaks before the
				// spans are built.
				content = content.replace("\\n", "\n");
				// Each step takes the raw content plus the spans built so far and returns a new
				// SpannableString: expressions first, then getAtString, then a taotu or album
				// link, then getHighlightString.
				mSpannableString = FaceUtil.getInstace().getExpressionString(
						mContext, content);
				mSpannableString = Utils.getAtString(mContext, content,
						mSpannableString);

				// A taotu link wins over an album link. For an album, the shared photo's album id
				// is preferred over the shared album's aid.
				if (mblog.getTaotu() != null) {
					mSpannableString = Utils.getLinkString(mContext, content,
							"taotu", 0, mSpannableString);
				} else if (mblog.getShareAlbumPhoto() != null
						|| mblog.getShareAlbum() != null) {
					int aid;
					if (mblog.getShareAlbumPhoto() != null) {
						aid = mblog.getShareAlbumPhoto().getAlbum_id();
					} else {
						aid = mblog.getShareAlbum().getAid();
					}
					mSpannableString = Utils.getLinkString(mContext, content,
							"album", aid, mSpannableString);
				}

				mSpannableString = Utils.getHighlightString(mContext, content,
						mSpannableString);

				mFeedContent.setText(mSpannableString);
				// LinkMovementMethod makes the clickable spans in the text respond to taps.
				mFeedContent.setMovementMethod(LinkMovementMethod.getInstance());
				imageLoader.DisplayImage(mblog.getAvatar_thumb(), mAvatar,
						"avator");
				// The avatar and the nickname both open PublicHomeActivity with the post's
				// nickname as an extra.
				mAvatar.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(FavoriteMblogsActivity.this,PublicHomeActivity.class);
						intent.putExtra("nickname", mblog.getNickname());
						FavoriteMblogsActivity.this.startActivity(intent);
					}
				});
				mNickname.setText(mblog.getNickname());

				mNickname.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(FavoriteMblogsActivity.this,PublicHomeActivity.class);
						intent.putExtra("nickname", mblog.getNickname());
						FavoriteMblogsActivity.this.startActivity(intent);
					}
				});
				String timeString = "";
				long createAt = mblog.getCreatedAt().getTime();
				// elapsed time in seconds
				long time = (System.currentTimeMillis() - createAt) / 1000;
				// Example: 150 s gives 150 / 60 = 2, shown as "2分钟前" (minutes ago). Under 60 s,
				// including a negative age, shows "刚刚" (just now). 3600 s or more shows the date
				// as yy-MM-dd HH:mm.
				if (time < 60) {
					timeString = "刚刚";
				} else if ((time >= 60) && (time < 60 * 60)) {
					timeString = time / 60 + "分钟前";
				} else {
					SimpleDateFormat df = new SimpleDateFormat("yy-MM-dd HH:mm");
					timeString = df.format(mblog.getCreatedAt());
				}
				mItemDate.setText(timeString);
				// A null or empty source leaves the layout's default text.
				if(mblog.getFrom() != null && !"".equals(mblog.getFrom())){
					mFeedForm.setText(mblog.getFrom());
				}
				String[] mblogThumbs = mblog.getBmiddle_pic();
				// Exactly one picture uses the single-image stub; two or more use a grid fed with
				// the middle and original URLs; an empty array shows nothing.
				if (mblogThumbs != null) {
					if (mblogThumbs.length == 1) {
						ViewStub mStubWeiboImage = (ViewStub) view
								.findViewById(R.id.stub_weibo_image);
						mStubWeiboImage.inflate();
						ImageView mWeiboImage = (ImageView) view
								.findViewById(R.id.weibo_image);
						imageLoader.DisplayImage(mblogThumbs[0], mWeiboImage,
								"mblogImage");
					} else if (mblogThumbs.length > 1) {
						ViewStub mStubWeiboImages = (ViewStub) view
								.findViewById(R.id.stub_weibo_images_gridview);
						mStubWeiboImages.inflate();
						LinearLayout mLinearLayout = (LinearLayout) view
								.findViewById(R.id.weibo_images_gridview);
						ItemGridView mWeiboImages = (ItemGridView) mLinearLayout
								.findViewById(R.id.images_mcvCard);
						mWeiboImages.setAdapter(new ImageAdapter(mContext,
								"mblogImage", mblogThumbs, mblog
										.getOriginal_pic()));
					}
				}

				// The forwarded post gets the same text pipeline, images, taotu and shares as the
				// main post, built inside the sub layout, which is made visible only when a
				// forwarded post exists.
				Mblog forwardMblog = mblog.getForwardMblog();
				if (forwardMblog != null) {
					TextView mItemSubContent = (TextView) view
							.findViewById(R.id.tvItemSubContent);
					String forwardContent = forwardMblog.getContent();
					// Empty forwarded text leaves the sub content view untouched, but the images
					// and shares below are still added.
					if (forwardContent != null && !"".equals(forwardContent)) {
						forwardContent = forwardContent.replace("\\n", "\n");
						mSpannableString = FaceUtil.getInstace()
								.getExpressionString(mContext, forwardContent);
						mSpannableString = Utils.getAtString(mContext,
								forwardContent, mSpannableString);

						if (forwardMblog.getTaotu() != null) {
							mSpannableString = Utils.getLinkString(mContext,
									forwardContent, "taotu", 0,
									mSpannableString);
						} else if (forwardMblog.getShareAlbumPhoto() != null
								|| forwardMblog.getShareAlbum() != null) {
							int aid;
							if (forwardMblog.getShareAlbumPhoto() != null) {
								aid = forwardMblog.getShareAlbumPhoto()
										.getAlbum_id();
							} else {
								aid = forwardMblog.getShareAlbum().getAid();
							}
							mSpannableString = Utils.getLinkString(mContext,
									forwardContent, "album", aid,
									mSpannableString);
						}
						mSpannableString = Utils.getHighlightString(mContext,
								forwardContent, mSpannableString);

						mItemSubContent.setText(mSpannableString);
						mItemSubContent.setMovementMethod(LinkMovementMethod
								.getInstance());
					}
					String[] mSubMlogThumbs = forwardMblog.getBmiddle_pic();
					if (mSubMlogThumbs != null) {
						if (mSubMlogThumbs.length == 1) {
							ViewStub mStubForwardWeiboImage = (ViewStub) view
									.findViewById(R.id.stub_forward_weibo_image);
							mStubForwardWeiboImage.inflate();
							ImageView mForwardWeiboImage = (ImageView) view
									.findViewById(R.id.forward_weibo_image);
							imageLoader.DisplayImage(mSubMlogThumbs[0],
									mForwardWeiboImage, "mblogImage");
							mForwardWeiboImage
									.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
										}
									});
						} else if (mSubMlogThumbs.length > 1) {
							ViewStub mStubForwardWeiboImages = (ViewStub) view
									.findViewById(R.id.stub_forward_images_gridview);
							mStubForwardWeiboImages.inflate();
							LinearLayout mLinearLayout = (LinearLayout) view
									.findViewById(R.id.forward_images_gridview);
							ItemGridView gridview = (ItemGridView) mLinearLayout
									.findViewById(R.id.images_mcvCard);
							gridview.setAdapter(new ImageAdapter(mContext,
									"mblogImage", mSubMlogThumbs, forwardMblog
											.getOriginal_pic()));
						}
					}

					// Taotu card: a cover, a thumbnail grid, the sold count, and a tap that opens
					// TaotuDetailActivity by title.
					final Taotu mForwardTaotu = forwardMblog.getTaotu();
					if (mForwardTaotu != null) {
						ViewStub mStubForwardTaotuImageView = (ViewStub) view
								.findViewById(R.id.stub_forward_taotuImageView);
						mStubForwardTaotuImageView.inflate();
						final RelativeLayout mForwardTaotuRelativeLayout = (RelativeLayout) view
								.findViewById(R.id.forward_taotuImageView);
						ImageView mForwarTaotuCover = (ImageView) mForwardTaotuRelativeLayout
								.findViewById(R.id.iv_cover);
						ItemGridView mForwarTaotuGirdView = (ItemGridView) mForwardTaotuRelativeLayout
								.findViewById(R.id.mcvCard);

						if (mForwardTaotu.getPtype().equals("taotu")) {
							mForwarTaotuGirdView.setNumColumns(3);
						} else {
							mForwarTaotuGirdView.setNumColumns(3);
						}
						TextView mForwarTaotuSoldCount = (TextView) mForwardTaotuRelativeLayout
								.findViewById(R.id.tv_taotu_sold_count);
						imageLoader.DisplayImage(
								mForwardTaotu.getCover_thumb_url(),
								mForwarTaotuCover, "mblogImage");
						mForwarTaotuGirdView.setAdapter(new ImageAdapter(
								mContext, "taotu", mForwardTaotu
										.getThumbnail_pic(), mForwardTaotu
										.getSample_original_pic()));
						mForwardTaotuRelativeLayout
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(
												FavoriteMblogsActivity.this,
												TaotuDetailActivity.class);
										intent.putExtra("taotu_titile", mForwardTaotu.getTitle());
										FavoriteMblogsActivity.this.startActivity(intent);
									}
								});
						// Video taotu show an extra mark over the card.
						if ("video".equals(mForwardTaotu.getPtype())) {
							ImageView mForwarVideoMark = (ImageView) mForwardTaotuRelativeLayout
									.findViewById(R.id.iv_video_mark);
							mForwarVideoMark.setVisibility(View.VISIBLE);
						}
						// taotu_sold_count is a format string filled in with the sold count.
						String sFormat = getResources().getString(
								R.string.taotu_sold_count);
						String sFinalTip = String.format(sFormat, mForwardTaotu
								.getSold_count());
						mForwarTaotuSoldCount.setText(sFinalTip);
					}

					AlbumPhoto forwardAlbumPhoto = forwardMblog
							.getShareAlbumPhoto();
					// The shared photo is shown only when its thumbnail is non-empty; the shared
					// album needs only a non-null thumbnail value.
					if (forwardAlbumPhoto != null
							&& forwardAlbumPhoto.getThumbnail_pic() != null
							&& !"".equals(forwardAlbumPhoto.getThumbnail_pic())) {
						ViewStub mStubDetailForwardSharePhotoView = (ViewStub) view.findViewById(R.id.stub_detail_forward_sharePhotoView);
						mStubDetailForwardSharePhotoView.inflate();
						ImageView mWeiboSharePhotoImage = (ImageView) view.findViewById(R.id.weibo_sharePhotoView);
						imageLoader.DisplayImage(
								forwardAlbumPhoto.getThumbnail_pic(),
								mWeiboSharePhotoImage, "mblogImage");
					}

					Album forwardAlbum = forwardMblog.getShareAlbum();
					if (forwardAlbum != null
							&& forwardAlbum.getThumbnail_pic() != null) {
						ViewStub mStubForwardShareAlbumView = (ViewStub) view
								.findViewById(R.id.stub_forward_shareAlbumView);
						mStubForwardShareAlbumView.inflate();
						LinearLayout mLinearLayout = (LinearLayout) view
								.findViewById(R.id.forward_weibo_shareAlbumView);
						ItemGridView mShareAlbumGirdView = (ItemGridView) mLinearLayout
								.findViewById(R.id.images_mcvCard);
						mShareAlbumGirdView.setAdapter(new ImageAdapter(
								mContext, "mblogImage", forwardAlbum
										.getThumbnail_pic(), forwardAlbum
										.getOriginal_pic()));
					}
					// Shown only here, so rows without a forwarded post keep the layout's default
					// visibility for this block.
					mSubLayout.setVisibility(View.VISIBLE);
				}

				// The main post's own taotu card is built the same way as the forwarded one, in
				// its own stub.
				final Taotu mTaotu = mblog.getTaotu();
				if (mTaotu != null) {
					ViewStub mStubWeiboTaotuImageView = (ViewStub) view
							.findViewById(R.id.stub_weibo_taotuImageView);
					mStubWeiboTaotuImageView.inflate();
					RelativeLayout mRelativeLayout = (RelativeLayout) view
							.findViewById(R.id.weibo_taotuImageView);
					ImageView ivCover = (ImageView) mRelativeLayout
							.findViewById(R.id.iv_cover);
					ItemGridView mTaotuGirdView = (ItemGridView) mRelativeLayout
							.findViewById(R.id.mcvCard);
					if (mTaotu.getPtype().equals("taotu")) {
						mTaotuGirdView.setNumColumns(3);
					} else {
						mTaotuGirdView.setNumColumns(3);
					}
					TextView mTaotuSoldCount = (TextView) mRelativeLayout
							.findViewById(R.id.tv_taotu_sold_count);
					imageLoader.DisplayImage(mTaotu.getCover_thumb_url(),
							ivCover, "mblogImage");
					mTaotuGirdView.setAdapter(new ImageAdapter(mContext,
							"taotu", mTaotu.getThumbnail_pic(), mTaotu
									.getSample_original_pic()));
					mRelativeLayout.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(
									FavoriteMblogsActivity.this,
									TaotuDetailActivity.class);
							intent.putExtra("taotu_titile", mTaotu
									.getTitle());
							FavoriteMblogsActivity.this.startActivity(intent);
						}
					});
					if ("video".equals(mTaotu.getPtype())) {
						ImageView mVideoMark = (ImageView) mRelativeLayout
								.findViewById(R.id.iv_video_mark);
						mVideoMark.setVisibility(View.VISIBLE);
					}
					String sFormat = getResources().getString(
							R.string.taotu_sold_count);
					String sFinalTip = String.format(sFormat, mTaotu
							.getSold_count());
					mTaotuSoldCount.setText(sFinalTip);
				}

				AlbumPhoto albumPhoto = mblog.getShareAlbumPhoto();
				if (albumPhoto != null
						&& albumPhoto.getThumbnail_pic() != null
						&& !"".equals(albumPhoto.getThumbnail_pic())) {
					ViewStub mStubWeiboSharePhotoView = (ViewStub) view
							.findViewById(R.id.stub_weibo_sharePhotoView);
					mStubWeiboSharePhotoView.inflate();
					ImageView mWeiboSharePhotoImage = (ImageView) view
							.findViewById(R.id.weibo_sharePhotoView);
					imageLoader.DisplayImage(albumPhoto.getThumbnail_pic(),
							mWeiboSharePhotoImage, "mblogImage");
				}
				Album album = mblog.getShareAlbum();
				if (album != null && album.getThumbnail_pic() != null) {
					ViewStub mStubWeiboShareAlbumView = (ViewStub) view
							.findViewById(R.id.stub_weibo_shareAlbumView);
					mStubWeiboShareAlbumView.inflate();
					LinearLayout mLinearLayout = (LinearLayout) view
							.findViewById(R.id.weibo_shareAlbumView);
					ItemGridView mShareAlbumGirdView = (ItemGridView) mLinearLayout
							.findViewById(R.id.images_mcvCard);
					mShareAlbumGirdView.setAdapter(new ImageAdapter(mContext,
							"mblogImage", album.getThumbnail_pic(), album
									.getOriginal_pic()));
				}

				// Counts are shown as plain numbers taken from the model, so local like updates
				// appear after the next redraw.
				mRedirectCount.setText(String.valueOf(mblog.getForwardsCount()));
				mFeedCommentCount.setText(String.valueOf(mblog
						.getCommentsCount()));
				mFeedLikeCount.setText(String.valueOf(mblog.getLovesCount()));
				// Loved posts get the active icon and the like color. Otherwise only the icon
				// changes, and the freshly inflated row keeps the layout's text color.
				if (mblog.getIsLove()) {
					mFeedLikeIcon.setBackgroundResource(R.drawable.timeline_icon_like);
					mFeedLikeCount.setTextColor(mContext.getResources().getColor(
							R.color.blog_item_like));
				} else {
					mFeedLikeIcon.setBackgroundResource(R.drawable.timeline_icon_like_disable);
				}
				// Opens the editor in forward mode with the whole Mblog as an extra; success is
				// expected back as PUBLISH_ADDFORWARD_SUCCESS in onActivityResult.
				mLyTweetRedirectIcon.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								EditActivity.class);
						intent.putExtra("mblog", mblog);
						intent.putExtra("type", "forward");
						((Activity) mContext).startActivityForResult(intent,
								ADDFORWARD);
					}
				});
				mLyFeedCommentIcon.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								DetailWeiboActivity.class);
						intent.putExtra("mblog", mblog);
						intent.putExtra("type", "mblog");
						mContext.startActivity(intent);
					}
				});
				mLyFeedLikeIcon.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Requests the opposite of the current state: a loved post is unloved and
						// an unloved one is loved.
						if (!mblog.getIsLove()) {
							isLove = true;
						} else {
							isLove = false;
						}
						LoveBlogRequestParam param = new LoveBlogRequestParam(
								mApplication.mXiuren, mblog.getMid(), isLove);
						RequestListener<LoveBlogResponseBean> listener = new RequestListener<LoveBlogResponseBean>() {
							@Override
							public void onStart() {
							}

							@Override
							public void onComplete(LoveBlogResponseBean bean) {
								// Only code 1 changes the local model: the state flips and the
								// count steps by one (for example, 5 loves become 6 on love).
								// LOVE_SUCCESS then redraws the rows from the model.
								if (bean.code == 1) {
									mblog.setIsLove(isLove);
									if (isLove) {
										mblog.setLovesCount(mblog.getLovesCount() + 1);
									} else {
										mblog.setLovesCount(mblog.getLovesCount() - 1);
									}
									handler.sendEmptyMessage(LOVE_SUCCESS);
								} else {
									Message msg = handler.obtainMessage();
									msg.what = FAIL;
									msg.obj = bean.error_message;
									handler.sendMessage(msg);
								}
							}
						};
						mApplication.mAsyncRequest.loveMblog(param, listener);
					}
				});
				// Copied to a final local for the listener; the menu icon opens the same dialog as
				// a row tap.
				final int index = position;
				mIvShowMenu.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						showListDialog(index);
					}
				});
			}
			return view;
		}
	}
}
