/*
 * Shows a paged feed of microblog posts, either for the signed-in user or for another member named
 * in the launching intent. The list supports pull-to-refresh and automatic fetch-more, and each
 * post can be commented on, favorited, deleted, liked or forwarded. getBlogs sends an asynchronous
 * request and hops to the UI thread when it completes, where it posts a message to the handler.
 * The handler copies the shared XiurenData.mBlogs into mBlogs, then notifies BlogsAdapter and
 * PullDownView. The favorite, delete and like callbacks post the row position instead, and the
 * handler changes that entry of mBlogs. onCreate must run findViewById, setListener and init in
 * that order, because init builds the adapter that onResume and onPause use.
 */
package com.allebex.xiuren.ui.personal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.allebex.xiuren.ui.home.PublicHomeActivity;
import com.allebex.xiuren.ui.meassage.FavoriteMblogsActivity;
import com.allebex.xiuren.ui.meassage.RewardActivity;
import com.allebex.xiuren.ui.relation.FansActivity;
import com.allebex.xiuren.ui.relation.FollowsActivity;
import com.allebex.xiuren.ui.taotu.TaotuDetailActivity;
import com.allebex.xiuren.utils.FaceUtil;
import com.allebex.xiuren.utils.ImageLoader;
import com.allebex.xiuren.utils.ImageManager;
import com.allebex.xiuren.utils.ImageManager.ImageCallBack;
import com.allebex.xiuren.utils.Utils;
import com.allebex.xiuren.view.ItemGridView;
import com.allebex.xiuren.widget.PullDownView;
import com.allebex.xiuren.widget.PullDownView.OnPullDownListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as the pull-down listener for the feed and as the item-click listener for its rows. All
 * list changes pass through the handler field, so mBlogs is only changed on the thread that
 * handles its messages.
 */
public class MblogActivity extends BaseActivity implements OnPullDownListener,
		OnItemClickListener {

	private static final int LOVE_SUCCESS = 0x000A;// 点赞成功

	private static final int PUBLISH_COMMENT = 0x0014;// 发表评论
	private static final int PUBLISH_COMMENT_SUCCESS = 0x0015;

	/**
	 * Serves two roles: it is the request code when the post editor is opened, and it is a result
	 * code that onActivityResult matches. Every what-code here shares the handler's single switch,
	 * so all values must stay distinct.
	 */
	public static final int PUBLISH_MBLOG_SUCCESS = 0x000B;// 发表微博成功
	private static final int ADDFORWARD = 0x001E;// 转发微博
	private static final int PUBLISH_ADDFORWARD_SUCCESS = 0x001F;

	private static final int DELETE_SUCCESS = 0x0028;// 删除微博成功

	private static final int FAVORITE_SUCCESS = 0x0032;// 收藏微博成功

	/**
	 * These three codes are passed to getBlogs to choose how the handler finishes the load.
	 * LOAD_DATA and REFRESH both replace the list, and MORE appends to it.
	 */
	private static final int WHAT_DID_REFRESH = 1;
	private static final int WHAT_DID_MORE = 2;
	private static final int WHAT_DID_LOAD_DATA = 0;

	private static final int FAIL = 0x005A;// 提示信息
	private static final int ERROR = 0x0064;// 网络连接错误

	/**
	 * getBlogs posts this when the response code is 3000, which is the same number as this
	 * constant.
	 */
	private static final int IDENTITY_ERROR = 0x0BB8;// 身份过期，需重新登录

	private ListView mListView;
	private PullDownView mPullDownView;

	/**
	 * Backing list for BlogsAdapter, which reads it directly. It is only mutated inside the
	 * handler, and each mutation is followed by notifyDataSetChanged.
	 */
	private List<Mblog> mBlogs;

	private BlogsAdapter mAdapter;

	private BaseApplication mApplication;

	private Button btn_refresh;// 刷新
	private TextView tv_name;

	private Button btn_write_mblog;

	/**
	 * Last page number requested. It is set back to 1 before any reload and raised by one per
	 * fetch-more in onMore.
	 */
	private int mPageId = 1;

	/**
	 * Holds the labels of the most recently built long-press dialog. The dialog's click callback
	 * looks up the chosen label here by index.
	 */
	private String[] sub_items;

	private PopupWindow mPopupWindow;
	private View mMenuView;
	private ListView mLvMenuGroup;
	private List<String> mMenuGroups;

	private int lastItem = 0;

	/**
	 * Total page count from the latest successful response. It stays 0 until the first page
	 * arrives, and onMore compares mPageId against it.
	 */
	private int page_count = 0;

	private boolean isSelf = true;
	private String nickname;
	/**
	 * Sub-type sent with list requests: "normal", "self" or "member", chosen in onCreate from the
	 * intent's nickname.
	 */
	private String type = "normal";

	/**
	 * Once a manual refresh sets this, every later handler message also clears the refresh
	 * button's animation.
	 */
	private boolean isRefresh = false;

	// 网络错误的标志位
	private LinearLayout ly_net_error;
	private Button mBtnReload;

	private String user_type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The list is created before init runs, because init builds an adapter whose getCount
		// reads it.
		mBlogs = new ArrayList<Mblog>();
		setContentView(R.layout.personal_home_layout);
		mApplication = (BaseApplication) this.getApplication();
		FaceUtil.getInstace().getFileText(this);
		nickname = getIntent().getStringExtra("nickname");
		// A missing or empty nickname means the user's own feed with type "normal". The user's own
		// nickname gives type "self", and any other nickname gives "member", which also clears
		// isSelf.
		if (nickname == null || "".equals(nickname)) {
			nickname = mApplication.mXiuren.getNickname();
			isSelf = true;
			type = "normal";
		} else {
			if (nickname.equals(mApplication.mXiuren.getNickname())) {
				isSelf = true;
				type = "self";
			} else {
				isSelf = false;
				type = "member";
			}
		}

		// The order matters: setListener needs the views that findViewById fills, and init uses
		// them as well as attaching the adapter.
		findViewById();
		setListener();
		init();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mAdapter only exists after init, so these lifecycle calls depend on onCreate having
		// finished. The loader flag is set to 1 on resume and to 0 on pause and on destroy.
		mAdapter.imageLoader.setActived(0);
		mBlogs.clear();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mAdapter.imageLoader.setActived(1);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mAdapter.imageLoader.setActived(0);
	}

	@Override
	protected void findViewById() {
		btn_write_mblog = (Button) findViewById(R.id.btn_write_mblog);
		btn_refresh = (Button) findViewById(R.id.btn_refresh);
		tv_name = (TextView) findViewById(R.id.tv_name);
		mPullDownView = (PullDownView) findViewById(R.id.main_feed_listview);
		ly_net_error = (LinearLayout) findViewById(R.id.ly_net_error);
		mBtnReload = (Button) findViewById(R.id.btn_reload);
	}

	@Override
	protected void setListener() {
		// Opens the editor in "mblog" mode. When it returns, onActivityResult reloads page 1 if
		// the result is PUBLISH_MBLOG_SUCCESS.
		btn_write_mblog.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MblogActivity.this,
						EditActivity.class);
				intent.putExtra("type", "mblog");
				startActivityForResult(intent, PUBLISH_MBLOG_SUCCESS);
			}
		});
		btn_refresh.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 检查网络
				if (isConnect(MblogActivity.this)) {
					ly_net_error.setVisibility(View.GONE);
					Animation anim = AnimationUtils.loadAnimation(
							MblogActivity.this, R.anim.refresh);
					btn_refresh.startAnimation(anim);
					// Marks that the button animation must be cleared; the handler does this when
					// the next message arrives.
					isRefresh = true;
					// Reloads from page 1, as the pull refresh does, since the list is replaced.
					mPageId = 1;
					getBlogs(mPageId, type, nickname, false,
							WHAT_DID_LOAD_DATA);
				} else {
					ly_net_error.setVisibility(View.VISIBLE);
				}
			}
		});

		// The reload button in the network-error bar repeats the refresh button's steps exactly,
		// including restarting the refresh button's animation.
		mBtnReload.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 检查网络
				if (isConnect(MblogActivity.this)) {
					ly_net_error.setVisibility(View.GONE);
					Animation anim = AnimationUtils.loadAnimation(
							MblogActivity.this, R.anim.refresh);
					btn_refresh.startAnimation(anim);
					isRefresh = true;
					mPageId = 1;
					getBlogs(mPageId, type, nickname, false,
							WHAT_DID_LOAD_DATA);
				} else {
					ly_net_error.setVisibility(View.VISIBLE);
				}
			}
		});
		// 标题弹出菜单
		tv_name.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindowMenu(v);
			}
		});
	}

	@Override
	protected void init() {
		user_type = mApplication.mXiuren.getUserType();
		// The check ignores case, so "u" and "v" also hide the write button.
		if ("U".equalsIgnoreCase(user_type)
				|| "V".equalsIgnoreCase(user_type)) {
			btn_write_mblog.setVisibility(View.GONE);
		} else {
			btn_write_mblog.setVisibility(View.VISIBLE);
		}
		// For another member's feed, the title shows the fixed label instead of that member's
		// nickname.
		if (isSelf) {
			tv_name.setText(nickname);
		} else {
			tv_name.setText("所有微博");
		}

		mPullDownView.setOnPullDownListener(this);
		mListView = mPullDownView.getListView();
		mListView.setOnItemClickListener(this);

		// The adapter gets this activity as its context. It later casts that context to Activity
		// to start the forward editor for a result.
		mAdapter = new BlogsAdapter(mApplication, this);
		mListView.setAdapter(mAdapter);
		// Returning true consumes the long press, so onItemClick does not also open the detail
		// screen.
		mListView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				showListDialog(position);
				return true;
			}
		});

		mPullDownView.enableAutoFetchMore(true, 1);
		// 检查网络
		if (isConnect(MblogActivity.this)) {
			ly_net_error.setVisibility(View.GONE);
			getBlogs(mPageId, type, nickname, false, WHAT_DID_LOAD_DATA);
		} else {
			ly_net_error.setVisibility(View.VISIBLE);
			// No request is sent when offline, so the pull view is told the refresh has ended to
			// leave its loading state.
			mPullDownView.notifyDidRefresh();
		}
	}

	/**
	 * Returns true only when an active network exists, reports isConnected, and is in the
	 * CONNECTED state. Any exception thrown during the check gives false.
	 */
	public static boolean isConnect(Context context) {
		try {
			ConnectivityManager connect = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connect != null) {
				NetworkInfo info = connect.getActiveNetworkInfo();
				if (info != null && info.isConnected()) {
					if (info.getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		} catch (Exception e) {

		}
		return false;
	}

	private void showListDialog(final int position) {
		// 长按菜单：评论、收藏、删除
		final Mblog blog = mBlogs.get(position);
		// The menu always starts with comment, then favorite or unfavorite depending on the post's
		// current flag. Delete is added only when the author's uid equals the signed-in uid.
		// Example: someone else's post that is not yet favorited gives two items, and choosing
		// index 1 calls favorite("get", mid, position).
		ArrayList<String> item = new ArrayList<String>();
		item.add("发表评论");
		if (blog.isFavorite()) {
			item.add("取消收藏");
		} else {
			item.add("收藏");
		}

		if (blog.getUid() == mApplication.mXiuren.getUId()) {
			item.add("删除");
		}

		sub_items = new String[item.size()];
		// toArray fills the array sized above and returns it, so sub_items holds exactly the built
		// labels.
		sub_items = item.toArray(sub_items);
		final int mid = blog.getMid();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(sub_items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The choice is matched by label text, not by index, because the delete item may
				// or may not be present.
				if (sub_items[which].equals("发表评论")) {
					Intent intent = new Intent(MblogActivity.this,
							EditActivity.class);
					intent.putExtra("type", "comment");
					intent.putExtra("id", mid);
					startActivityForResult(intent, PUBLISH_COMMENT);
				}
				// 收藏
				if (sub_items[which].equals("收藏")) {
					favorite("get", mid, position);
				} else if (sub_items[which].equals("取消收藏")) {
					// 取消收藏
					favorite("cancel", mid, position);
				}
				if (sub_items[which].equals("删除")) {
					deleteMblog(mid, position);
				}
			}
		});
		AlertDialog alert = builder.create();
		alert.setCanceledOnTouchOutside(true);
		alert.show();
	}

	// 收藏微博
	private void favorite(String type, int mid, final int position) {
		// type is "get" to favorite and "cancel" to unfavorite. The handler flips the local flag
		// on success instead of reading it back from the server.
		final FavoriteRequestParam param = new FavoriteRequestParam(
				mApplication.mXiuren, type, mid);
		RequestListener<FavoriteResponseBean> listener = new RequestListener<FavoriteResponseBean>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(FavoriteResponseBean bean) {
				// 解析
				if (bean.error == 0) {
					if (bean.code == 1) {
						Message msg = handler.obtainMessage();
						msg.what = FAVORITE_SUCCESS;
						msg.obj = position;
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
		// The result arrives through the listener, so all UI work is routed through the handler's
		// messages instead of being done here.
		mApplication.mAsyncRequest.favoriteMblog(param, listener);
	}

	// 删除微博
	public void deleteMblog(int mid, final int position) {
		// Follows the same error/code rules as favorite. On success the handler removes the row at
		// the captured position.
		final DeleteMblogRequestParam param = new DeleteMblogRequestParam(
				mApplication.mXiuren, mid);
		RequestListener<DeleteMblogResponseBean> listener = new RequestListener<DeleteMblogResponseBean>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(DeleteMblogResponseBean bean) {
				// 解析
				if (bean.error == 0) {
					if (bean.code == 1) {
						Message msg = handler.obtainMessage();
						msg.what = DELETE_SUCCESS;
						msg.obj = position;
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
		mApplication.mAsyncRequest.deleteMblog(param, listener);
	}

	// 获取微博列表
	private void getBlogs(final int page, String subType,
			final String nickname, final boolean isAdd, final int message) {

		// subType and nickname choose which feed the server returns. message is the handler code
		// to post on success, which decides whether the list is replaced or extended.
		final GetBlogsRequestParam param = new GetBlogsRequestParam(
				mApplication.mXiuren, page, subType, nickname);

		RequestListener<GetBlogsResponseBean> listener = new RequestListener<GetBlogsResponseBean>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(final GetBlogsResponseBean bean) {
				// 解析：on the main thread that SaveBlogData reads XiurenData.mBlogs on
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The bean is resolved first, because error, code and totle_pages are read
						// right after.
						bean.Resolve(isAdd);
						// error 1 shows the network error. Code 0 passes the page total to the
						// chosen handler case, and code 3000 reports an expired identity. Any
						// other code posts no message.
						if (bean.error == 1) {
							handler.sendEmptyMessage(ERROR);
						} else if (bean.code == 0) {
							Message msg = handler.obtainMessage();
							msg.what = message;
							msg.obj = bean.totle_pages;
							handler.sendMessage(msg);
						} else if (bean.code == 3000) {
							handler.sendEmptyMessage(IDENTITY_ERROR);
						}
					}
				});
			}
		};
		// 异步调用
		mApplication.mAsyncRequest.getBlogs(param, listener);
	}

	// 将XiurenData中的微博保存到本地mBlogs
	private void SaveBlogData() {
		// Appends the shared list in order. Clearing it afterwards keeps the next load from
		// appending the same posts again. Callers that replace the list clear mBlogs before
		// calling this.
		for (int i = 0; i < XiurenData.mBlogs.size(); i++) {
			mBlogs.add(XiurenData.mBlogs.get(i));
		}
		XiurenData.mBlogs.clear();
	}

	/**
	 * 使用handler更新UI
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (isRefresh) {
				btn_refresh.clearAnimation();
			}
			switch (msg.what) {
			// The Integer in obj is the server's page total. The list is cleared and refilled, and
			// the pull view is told a normal load has finished.
			case WHAT_DID_LOAD_DATA:
				// 获取微博信息成功
				page_count = (Integer) msg.obj;
				mBlogs.clear();
				SaveBlogData();
				mAdapter.notifyDataSetChanged();
				mPullDownView.notifyDidLoad();
				// 从第1页重新加载后，自动加载更多重新开启
				mPullDownView.enableAutoFetchMore(true, 1);
				break;
			// Same as LOAD_DATA except for which PullDownView method reports the end, so the
			// pull-refresh state is the one that closes.
			case WHAT_DID_REFRESH:
				page_count = (Integer) msg.obj;
				mBlogs.clear();
				SaveBlogData();
				mAdapter.notifyDataSetChanged();
				mPullDownView.notifyDidRefresh();
				mPullDownView.enableAutoFetchMore(true, 1);
				break;
			// The list is not cleared here, so the new page is appended after the rows already
			// shown.
			case WHAT_DID_MORE:
				page_count = (Integer) msg.obj;
				SaveBlogData();
				mAdapter.notifyDataSetChanged();
				mPullDownView.notifyDidMore();
				break;
			// The flag is flipped from its current local value. Example: a favorited post becomes
			// not favorited after a successful "cancel".
			case FAVORITE_SUCCESS:
				int favoritePos = (Integer) msg.obj;
				if (mBlogs.get(favoritePos).isFavorite()) {
					mBlogs.get(favoritePos).setFavorite(false);
				} else {
					mBlogs.get(favoritePos).setFavorite(true);
				}
				mAdapter.notifyDataSetChanged();
				showShortToast(R.string.favorite_success);
				break;
			case DELETE_SUCCESS:
				// Unboxing to int makes remove pick the index overload, not remove(Object), which
				// would look for an Integer element.
				int deletePos = (Integer) msg.obj;
				mBlogs.remove(deletePos);
				mAdapter.notifyDataSetChanged();
				showShortToast(R.string.delete_success);
				break;
			case LOVE_SUCCESS:
				int pos = (Integer) msg.obj;
				Mblog blog = mBlogs.get(pos);
				// The like state is toggled. Adding a like raises the count by one, and removing
				// one lowers it but never below zero. Example: with 3 likes, liking gives 4. With
				// 0 likes and an unlike, the count stays 0.
				boolean isLove = !blog.getIsLove();
				blog.setIsLove(isLove);
				if (isLove) {
					blog.setLovesCount(blog.getLovesCount() + 1);
				} else {
					if (blog.getLovesCount() <= 0) {
						blog.setLovesCount(0);
					} else {
						blog.setLovesCount(blog.getLovesCount() - 1);
					}
				}
				// 刷新点赞状态
				mAdapter.notifyDataSetChanged();
				break;
			case FAIL:
				showShortToast((String) msg.obj);
				break;
			case ERROR:
				// Shows the error bar and closes any pending pull refresh, so the spinner does not
				// stay up after a failed load.
				ly_net_error.setVisibility(View.VISIBLE);
				mPullDownView.notifyDidRefresh();
				break;
			case IDENTITY_ERROR:
				showShortToast(R.string.identity_error);
				mPullDownView.notifyDidRefresh();
				break;
			default:
				break;
			}
		}
	};

	// 内部类
	class BlogsAdapter extends BaseAdapter {

		/**
		 * Inner class, so it reads the outer mBlogs and handler directly, and like callbacks post
		 * their results to the activity's handler.
		 */
		private BaseApplication mApplication;
		private Context mContext;
		public ImageLoader imageLoader;
		private ImageManager mImageManager;

		/**
		 * Scratch value rebuilt for each content string. It is overwritten for the forwarded
		 * post's text after the main text has been set.
		 */
		private SpannableString mSpannableString;
		private Pattern mPattern;
		private Matcher mMatcher;
		/**
		 * Set in each like click just before the request is built. It holds the state being asked
		 * for, not the post's current state.
		 */
		private boolean isLove;

		/**
		 * Reassigned in every getView call, so it refers to the icon of the row bound most
		 * recently.
		 */
		private ImageView mFeedLikeIcon;

		public BlogsAdapter(BaseApplication application, Context context) {
			mApplication = application;
			mContext = context;
			// 创建ImageLoader对象
			imageLoader = new ImageLoader(application);
			// 创建ImageManager对象
			mImageManager = new ImageManager(mContext);

		}

		@Override
		public int getCount() {
			// Counts and items come straight from the outer list, so any change to mBlogs must be
			// followed by notifyDataSetChanged.
			return mBlogs.size();
		}

		@Override
		public Object getItem(int position) {
			return mBlogs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Each row is inflated fresh instead of reusing convertView. The ViewStubs below can
			// only be inflated once, and a recycled row would no longer contain them. It also
			// means a row never carries styling left over from another post.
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
			mFeedLikeIcon = (ImageView) view
					.findViewById(R.id.iv_feed_like_icon);
			TextView mFeedLikeCount = (TextView) view
					.findViewById(R.id.tv_feed_like_count);

			LinearLayout mSubLayout = (LinearLayout) view
					.findViewById(R.id.subLayout);

			LinearLayout mLyTweetRedirectIcon = (LinearLayout) view
					.findViewById(R.id.ly_tweet_redirect_icon);
			LinearLayout mLyFeedCommentIcon = (LinearLayout) view
					.findViewById(R.id.ly_feed_comment_icon);
			LinearLayout mLyFeedLikeIcon = (LinearLayout) view
					.findViewById(R.id.ly_feed_like_icon);

			final Mblog mblog = mBlogs.get(position);
			if (mblog != null) {
				// mblog不为空时
				String content = mblog.getContent();
				// 微博内容的处理
				content = content.replace("\\n", "\n");
				// Spans are layered in a fixed order: expressions, then @ mentions, then one taotu
				// or album link, then highlighting. Each step takes the spannable from the step
				// before.
				mSpannableString = FaceUtil.getInstace().getExpressionString(
						mContext, content);
				mSpannableString = Utils.getAtString(mContext, content,
						mSpannableString);
				// 淘图string
				if (mblog.getTaotu() != null) {
					mSpannableString = Utils.getLinkString(mContext, content,
							"taotu", 0, mSpannableString);
				}
				// 分享相册string
				else if (mblog.getShareAlbumPhoto() != null
						|| mblog.getShareAlbum() != null) {
					// When a post shares both a photo and an album, the photo's album id wins,
					// because the photo is checked first.
					int aid = -1;
					if (mblog.getShareAlbumPhoto() != null)
						aid = mblog.getShareAlbumPhoto().getAlbum_id();
					else
						aid = mblog.getShareAlbum().getAid();
					mSpannableString = Utils.getLinkString(mContext, content,
							"album", aid, mSpannableString);
				}
				mSpannableString = Utils.getHighlightString(mContext, content,
						mSpannableString);
				mFeedContent.setText(mSpannableString);
				// LinkMovementMethod is needed for the clickable spans to react to taps.
				mFeedContent.setMovementMethod(LinkMovementMethod.getInstance());

				imageLoader.DisplayImage(mblog.getAvatar_thumb(), mAvatar,
						"avator");
				// Tapping the avatar or the nickname opens that author's public home, keyed by
				// nickname.
				mAvatar.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MblogActivity.this,
								PublicHomeActivity.class);
						intent.putExtra("nickname", mblog.getNickname());
						startActivity(intent);
					}
				});
				mNickname.setText(mblog.getNickname());
				mNickname.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MblogActivity.this,
								PublicHomeActivity.class);
						intent.putExtra("nickname", mblog.getNickname());
						startActivity(intent);
					}
				});
				long createAt = mblog.getCreatedAt().getTime();
				// 距发表的秒数
				long time = (System.currentTimeMillis() - createAt) / 1000;
				String timeString;
				if (time < 60) {
					timeString = "刚刚";
				} else if (time >= 60 && time < 60 * 60) {
					timeString = time / 60 + "分钟前";
				} else {
					// 日期格式
					SimpleDateFormat df = new SimpleDateFormat("yy-MM-dd HH:mm");
					timeString = df.format(mblog.getCreatedAt());
				}
				mItemDate.setText(timeString);

				// 显示来自于客户端
				if (mblog.getFrom() != null && !"".equals(mblog.getFrom())) {
					mFeedForm.setText(mblog.getFrom());
				}
				// Thumbnails are displayed, and both arrays go to the image viewer. One picture
				// uses a single image view, more than one uses a grid, and a null or empty array
				// shows neither.
				final String[] mblogThumbs = mblog.getBmiddle_pic();
				final String[] mblogOriginals = mblog.getOriginal_pic();
				if (mblogThumbs != null) {
					// 展示单张图片
					if (mblogThumbs.length == 1) {
						ViewStub mStubWeiboImage = (ViewStub) view
								.findViewById(R.id.stub_weibo_image);
						mStubWeiboImage.inflate();

						ImageView mWeiboImage = (ImageView) view
								.findViewById(R.id.weibo_image);
						imageLoader.DisplayImage(mblogThumbs[0], mWeiboImage,
								"mblogImage");
						mWeiboImage.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mContext,
										ImageViewActivity.class);
								// The viewer gets the original and thumbnail arrays, and
								// currentNum is 0 since a single-image row only has index 0.
								intent.putExtra("photos_url", mblogOriginals);
								intent.putExtra("thunbs_url", mblogThumbs);
								intent.putExtra("currentNum", 0);
								mContext.startActivity(intent);
							}
						});
					} else if (mblogThumbs.length > 1) {
						ViewStub mStubWeiboImagesGridView = (ViewStub) view
								.findViewById(R.id.stub_weibo_images_gridview);
						mStubWeiboImagesGridView.inflate();

						LinearLayout mLinearLayout = (LinearLayout) view
								.findViewById(R.id.weibo_images_gridview);
						ItemGridView mWeiboImages = (ItemGridView) mLinearLayout
								.findViewById(R.id.images_mcvCard);
						// The grid's adapter gets both arrays and shares this adapter's image
						// loader.
						mWeiboImages.setAdapter(new ImageAdapter(mContext,
								"mblogImage", mblogThumbs, mblogOriginals,
								imageLoader));
					}
				}

				// The forwarded post is drawn inside the sub-layout, which is made visible only
				// when a forwarded post exists.
				final Mblog subMblog = mblog.getForwardMblog();
				if (subMblog != null) {
					TextView mItemSubContent = (TextView) view
							.findViewById(R.id.tvItemSubContent);
					// 被转发微博的内容
					String submblogContent = subMblog.getContent();
					// When the forwarded text is null or empty, the layout's own text stays and no
					// spans are built.
					if (submblogContent != null && !"".equals(submblogContent)) {
						submblogContent = submblogContent.replace("\\n", "\n");
						mSpannableString = FaceUtil.getInstace()
								.getExpressionString(mContext,
										submblogContent);
						mSpannableString = Utils.getAtString(mContext,
								submblogContent, mSpannableString);
						// 转发淘图string
						if (subMblog.getTaotu() != null) {
							mSpannableString = Utils.getLinkString(mContext,
									submblogContent, "taotu", 0,
									mSpannableString);
						}
						// 转发分享相册string
						else if (subMblog.getShareAlbumPhoto() != null
								|| subMblog.getShareAlbum() != null) {
							int aid = -1;
							if (subMblog.getShareAlbumPhoto() != null)
								aid = subMblog.getShareAlbumPhoto()
										.getAlbum_id();
							else
								aid = subMblog.getShareAlbum().getAid();
							mSpannableString = Utils.getLinkString(mContext,
									submblogContent, "album", aid,
									mSpannableString);
						}
						mSpannableString = Utils.getHighlightString(mContext,
								submblogContent, mSpannableString);

						mItemSubContent.setText(mSpannableString);
						mItemSubContent.setMovementMethod(LinkMovementMethod
								.getInstance());
					}

					final String[] mSubMlogThumbs = subMblog.getBmiddle_pic();
					final String[] mSubMlogOriginals = subMblog
							.getOriginal_pic();

					// 展示转发图片
					if (mSubMlogThumbs != null) {
						// 展示单张图片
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
											Intent intent = new Intent(
													mContext,
													ImageViewActivity.class);
											intent.putExtra("photos_url",
													mSubMlogOriginals);
											intent.putExtra("thunbs_url",
													mSubMlogThumbs);
											intent.putExtra("currentNum", 0);
											mContext.startActivity(intent);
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
									"mblogImage", mSubMlogThumbs,
									mSubMlogOriginals, imageLoader));

						}
					}
					// 转发为淘图显示
					final Taotu mForwardTaotu = subMblog.getTaotu();
					if (mForwardTaotu != null) {

						ViewStub mStubForwardTaotuView = (ViewStub) view
								.findViewById(R.id.stub_forward_taotuImageView);
						mStubForwardTaotuView.inflate();

						RelativeLayout mForwardTaotuRelativeLayout = (RelativeLayout) view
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

						LayoutParams params = new LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT);
						// The cover is a square two fifths of the screen width, using the width
						// field inherited from BaseActivity. Example: 1080 * 2 / 5 = 432 pixels
						// per side.
						params.width = mScreenWidth * 2 / 5;
						params.height = mScreenWidth * 2 / 5;
						mForwarTaotuCover.setLayoutParams(params);
						// 设置封面图片
						Bitmap bitmap = mImageManager.getBitmap(
								mForwardTaotu.getCover_thumb_url(),
								new ImageCallBack() {

									@Override
									public void imageLoad(Bitmap bitmap) {

									}
								});
						mForwarTaotuCover.setImageBitmap(bitmap);
						// 显示自定义列表
						mForwarTaotuGirdView.setAdapter(new ImageAdapter(
								mContext, "taotu", mForwardTaotu
										.getThumbnail_pic(), mForwardTaotu
										.getSample_original_pic()));

						mForwardTaotuRelativeLayout
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										Intent intent = new Intent(
												MblogActivity.this,
												TaotuDetailActivity.class);
										intent.putExtra("taotu_titile",
												mForwardTaotu.getTitle());
										startActivity(intent);
									}
								});

						// The video mark only appears for ptype "video". A fresh row starts with
						// the layout's default visibility for it.
						if ("video".equals(mForwardTaotu.getPtype())) {
							ImageView mForwarVideoMark = (ImageView) mForwardTaotuRelativeLayout
									.findViewById(R.id.iv_video_mark);
							mForwarVideoMark.setVisibility(View.VISIBLE);
						}

						// The sold count is inserted into the format string from resources.
						String sFormat = getResources().getString(
								R.string.taotu_sold_count);
						String sFinalTip = String.format(sFormat,
								mForwardTaotu.getSold_count());
						mForwarTaotuSoldCount.setText(sFinalTip);
					}
					// 转发为照片分享
					AlbumPhoto forwardAlbumPhoto = subMblog
							.getShareAlbumPhoto();
					// A shared photo is shown only when its thumbnail URL is non-null and
					// non-empty.
					if (forwardAlbumPhoto != null
							&& forwardAlbumPhoto.getThumbnail_pic() != null
							&& !"".equals(forwardAlbumPhoto.getThumbnail_pic())) {
						ViewStub mStubSharePhotoView = (ViewStub) view
								.findViewById(R.id.stub_detail_forward_sharePhotoView);
						mStubSharePhotoView.inflate();
						ImageView mWeiboSharePhotoImage = (ImageView) view
								.findViewById(R.id.weibo_sharePhotoView);
						imageLoader.DisplayImage(
								forwardAlbumPhoto.getThumbnail_pic(),
								mWeiboSharePhotoImage, "mblogImage");

					}
					// 转发为相册分享
					Album forwardAlbum = subMblog.getShareAlbum();
					// A shared album needs a non-null thumbnail array, which fills a grid with the
					// album's thumbnails and originals.
					if (forwardAlbum != null
							&& forwardAlbum.getThumbnail_pic() != null) {
						ViewStub mStubWeiboShareAlbumView = (ViewStub) view
								.findViewById(R.id.stub_forward_shareAlbumView);
						mStubWeiboShareAlbumView.inflate();

						LinearLayout mLinearLayout = (LinearLayout) view
								.findViewById(R.id.forward_weibo_shareAlbumView);
						ItemGridView mShareAlbumGirdView = (ItemGridView) mLinearLayout
								.findViewById(R.id.images_mcvCard);

						mShareAlbumGirdView.setAdapter(new ImageAdapter(
								mContext, "mblogImage", forwardAlbum
										.getThumbnail_pic(), forwardAlbum
										.getOriginal_pic(), imageLoader));
					}

					mSubLayout.setVisibility(View.VISIBLE);
				}
				// The post's own taotu block follows the same layout rules as the forwarded one,
				// using its own stub so both can appear in one row.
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

					LayoutParams params = new LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					params.width = mScreenWidth * 2 / 5;
					params.height = mScreenWidth * 2 / 5;
					ivCover.setLayoutParams(params);
					// 设置封面图片
					Bitmap bitmap = mImageManager.getBitmap(
							mTaotu.getCover_thumb_url(), new ImageCallBack() {

								@Override
								public void imageLoad(Bitmap bitmap) {

								}
							});
					ivCover.setImageBitmap(bitmap);
					// 显示自定义列表
					mTaotuGirdView.setAdapter(new ImageAdapter(mContext,
							"taotu", mTaotu.getThumbnail_pic(), mTaotu
									.getSample_original_pic(), imageLoader));

					mRelativeLayout.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(MblogActivity.this,
									TaotuDetailActivity.class);
							intent.putExtra("taotu_titile", mTaotu.getTitle());
							startActivity(intent);
						}
					});

					if ("video".equals(mTaotu.getPtype())) {
						ImageView mVideoMark = (ImageView) mRelativeLayout
								.findViewById(R.id.iv_video_mark);
						mVideoMark.setVisibility(View.VISIBLE);
					}

					String sFormat = getResources().getString(
							R.string.taotu_sold_count);
					String sFinalTip = String.format(sFormat,
							mTaotu.getSold_count());
					mTaotuSoldCount.setText(sFinalTip);
				}

				// 分享相册图
				AlbumPhoto albumPhoto = mblog.getShareAlbumPhoto();
				// The photo stub is inflated only when there is a thumbnail URL to show.
				if (albumPhoto != null
						&& albumPhoto.getThumbnail_pic() != null
						&& !"".equals(albumPhoto.getThumbnail_pic())) {

					ViewStub mStubShareAlbumPhotoView = (ViewStub) view
							.findViewById(R.id.stub_weibo_sharePhotoView);
					mStubShareAlbumPhotoView.inflate();
					ImageView mWeiboSharePhotoImage = (ImageView) view
							.findViewById(R.id.weibo_sharePhotoView);
					imageLoader.DisplayImage(albumPhoto.getThumbnail_pic(),
							mWeiboSharePhotoImage, "mblogImage");
					System.out.println(albumPhoto.getThumbnail_pic());
				}
				// 分享相册
				Album album = mblog.getShareAlbum();
				if (album != null && album.getThumbnail_pic() != null) {

					// 展示图片
					ViewStub mStubShareAlbumView = (ViewStub) view
							.findViewById(R.id.stub_weibo_shareAlbumView);
					mStubShareAlbumView.inflate();

					LinearLayout mLinearLayout = (LinearLayout) view
							.findViewById(R.id.weibo_shareAlbumView);
					ItemGridView mShareAlbumGirdView = (ItemGridView) mLinearLayout
							.findViewById(R.id.images_mcvCard);

					mShareAlbumGirdView.setAdapter(new ImageAdapter(mContext,
							"mblogImage", album.getThumbnail_pic(), album
									.getOriginal_pic(), imageLoader));

				}

				// Counts are shown as received. Only the like count is changed locally, by the
				// LOVE_SUCCESS case.
				mRedirectCount.setText(String.valueOf(mblog
						.getForwardsCount()));// 转发数
				mFeedCommentCount.setText(String.valueOf(mblog
						.getCommentsCount()));// 评论数
				mFeedLikeCount.setText(String.valueOf(mblog.getLovesCount()));// 点赞数
				// The unliked branch does not set a text color. Because the view is inflated fresh
				// each time, the layout's default color applies.
				if (mblog.getIsLove()) {
					mFeedLikeIcon
							.setBackgroundResource(R.drawable.timeline_icon_like);
					mFeedLikeCount.setTextColor(mContext.getResources()
							.getColor(R.color.blog_item_like));
				} else {
					mFeedLikeIcon
							.setBackgroundResource(R.drawable.timeline_icon_like_disable);
				}

				// The post is passed to the editor in "forward" mode. The result comes back to the
				// activity's onActivityResult, because the context is the activity itself.
				mLyTweetRedirectIcon.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, EditActivity.class);
						intent.putExtra("mblog", mblog);// 传进去进行操作
						intent.putExtra("type", "forward");
						((Activity) mContext)
								.startActivityForResult(intent, ADDFORWARD);
					}
				});
				mLyFeedCommentIcon.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent mIntent = new Intent(mContext,
								DetailWeiboActivity.class);
						mIntent.putExtra("mblog", mblog);// 传进去微博数据
						mIntent.putExtra("type", "mblog");
						mContext.startActivity(mIntent);
					}
				});
				mLyFeedLikeIcon.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The request asks for the opposite of the post's current like state. The
						// handler flips the local state once the server confirms.
						if (!mblog.getIsLove()) {
							isLove = true;
						} else {
							isLove = false;
						}

						final LoveBlogRequestParam param = new LoveBlogRequestParam(
								mApplication.mXiuren, mblog.getMid(), isLove);
						RequestListener<LoveBlogResponseBean> listener = new RequestListener<LoveBlogResponseBean>() {

							@Override
							public void onStart() {
							}

							@Override
							public void onComplete(LoveBlogResponseBean bean) {
								// Only code is checked here: 1 posts LOVE_SUCCESS with this row's
								// position, and anything else posts FAIL with the server message.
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
						mApplication.mAsyncRequest.loveMblog(param, listener);
					}
				});
				mIvShowMenu.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The row's menu icon opens the same dialog as a long press.
						showListDialog(position);
					}
				});
			}
			return view;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent mIntent = new Intent(MblogActivity.this, DetailWeiboActivity.class);
		// The tapped post is handed to the detail screen through the intent.
		mIntent.putExtra("mblog", mBlogs.get(position));// 传进去微博数据
		mIntent.putExtra("type", "mblog");
		startActivity(mIntent);
	}

	@Override
	public void onRefresh() {
		// A pull refresh always restarts at page 1 with the activity's current type.
		mPageId = 1;
		getBlogs(mPageId, type, nickname, false, WHAT_DID_REFRESH);
	}

	@Override
	public void onMore() {
		// Each more-fetch advances one page until page_count is reached. On the last page
		// auto-fetch is switched off, and a reload from page 1 turns it back on.
		if (mPageId < page_count) {
			mPageId += 1;
			getBlogs(mPageId, type, nickname, false, WHAT_DID_MORE);
		} else if (mPageId == page_count) {
			mPullDownView.enableAutoFetchMore(false, 0);
		}
	}

	// popupWindow菜单
	private void popupWindowMenu(View parent) {
		// The popup and its menu list are built once, on first open. Later opens reuse them, so
		// the menu labels reflect the user type at that first open.
		if (mPopupWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mMenuView = layoutInflater.inflate(R.layout.personal_home_menu_list,
					null);

			mLvMenuGroup = (ListView) mMenuView.findViewById(R.id.lvMenuGroup);
			// 准备menu数据
			mMenuGroups = new ArrayList<String>();
			mMenuGroups.add("首页");
			mMenuGroups.add("我的微博");
			mMenuGroups.add("打赏历史");
			// U/V用户显示关注菜单，其他用户显示粉丝菜单
			if (mApplication.mXiuren.getUserType().equals("V")
					|| mApplication.mXiuren.getUserType().equals("U")) {
				mMenuGroups.add("我的关注");
			} else {
				mMenuGroups.add("我的粉丝");
			}

			MblogMenuAdapter mMenuAdapter = new MblogMenuAdapter(MblogActivity.this, mMenuGroups);
			mLvMenuGroup.setAdapter(mMenuAdapter);
			// The popup is a fixed 300 pixels wide. Its height wraps the menu list.
			mPopupWindow = new PopupWindow(mMenuView, 300,
					LayoutParams.WRAP_CONTENT);
		}
		// 使其聚焦
		mPopupWindow.setFocusable(true);
		// 设置允许在外点击消失
		mPopupWindow.setOutsideTouchable(true);
		// 设置背景
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 获取屏幕的宽度
		WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Example: a 1080-pixel-wide display and the 300-pixel popup give 540 - 150 = 390 as the x
		// offset from the anchor.
		int xPos = manager.getDefaultDisplay().getWidth() / 2
				- mPopupWindow.getWidth() / 2;
		// 显示PopupWindow，其中：第一个参数是PopupWindow的锚点，第二和第三个参数分别是PopupWindow相对锚点的x、y偏移
		mPopupWindow.showAsDropDown(parent, xPos, 0);

		// The listener is attached again on every open. Setting it replaces the previous one, so
		// each tap is handled only once.
		mLvMenuGroup.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// These two entries reload page 1 with a literal sub-type but leave the type field
				// unchanged. Later pull refreshes and fetch-mores therefore use the type chosen in
				// onCreate.
				if (mMenuGroups.get(position).equals("首页")) {
					tv_name.setText(nickname);
					mPageId = 1;
					getBlogs(mPageId, "normal", nickname, false,
							WHAT_DID_LOAD_DATA);

				}
				if (mMenuGroups.get(position).equals("我的微博")) {
					tv_name.setText("我的微博");
					mPageId = 1;
					getBlogs(mPageId, "self", nickname, false,
							WHAT_DID_LOAD_DATA);
				}
				// 我的关注
				if (mMenuGroups.get(position).equals("我的关注")) {
					Intent intent = new Intent(MblogActivity.this,
							FollowsActivity.class);
					intent.putExtra("nickname",
							mApplication.mXiuren.getNickname());
					startActivity(intent);
				}
				// 我的粉丝
				if (mMenuGroups.get(position).equals("我的粉丝")) {
					Intent intent = new Intent(MblogActivity.this,
							FansActivity.class);
					startActivity(intent);
				}
				if (mMenuGroups.get(position).equals("打赏历史")) {
					Intent intent = new Intent(MblogActivity.this,
							RewardActivity.class);
					startActivity(intent);
				}
				if (mMenuGroups.get(position).equals("我的收藏")) {
					Intent intent = new Intent(MblogActivity.this,
							FavoriteMblogsActivity.class);
					startActivity(intent);
				}

				// The popup is dismissed after any menu choice, whether or not it started a new
				// screen.
				if (mPopupWindow != null) {
					mPopupWindow.dismiss();
				}
			}
		});

	}

	@Override
    protected void onActivityResult(final int requestCode, final int resultCode,
            final Intent data) {
        // The switch tests the result code the editor returned; requestCode is not consulted.
        switch (resultCode) {
            // Reloads from page 1 with the type this screen was opened with.
            case PUBLISH_MBLOG_SUCCESS:
                mPageId = 1;
                getBlogs(mPageId, type, nickname, false, WHAT_DID_REFRESH);
                break;
            case PUBLISH_ADDFORWARD_SUCCESS:
                mPageId = 1;
                getBlogs(mPageId, type, nickname, false, WHAT_DID_REFRESH);
                break;
            case PUBLISH_COMMENT_SUCCESS:
                // 评论成功
                mPageId = 1;
                getBlogs(mPageId, type, nickname, false, WHAT_DID_LOAD_DATA);
                break;
            default:
                break;
        }
        // The superclass still receives every result, including those that start a reload above.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
