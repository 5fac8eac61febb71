/*
 * Shows the comments for one taotu, picked by the tid extra, and lets the user like or unlike it,
 * comment, reply to a comment, or forward it through EditActivity. Every fetch goes through
 * getTaotuComments. Each response is resolved on the UI thread into the shared
 * XiurenData.mTaotuComments list, which the inner adapter reads directly. A handler message then
 * tells the adapter and PullDownView whether a load, refresh or more has finished. mPageId and
 * page_count decide whether a pull for more fetches the next page. isLove changes only after the
 * server confirms it, and a published comment reloads from page 1.
 */
package com.allebex.xiuren.ui.taotu;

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
import com.allebex.xiuren.models.TaotuComment;
import com.allebex.xiuren.ui.home.PublicHomeActivity;
import com.allebex.xiuren.ui.personal.EditActivity;
import com.allebex.xiuren.utils.FaceUtil;
import com.allebex.xiuren.utils.ImageLoader;
import com.allebex.xiuren.utils.Utils;
import com.allebex.xiuren.widget.PullDownView;

import java.text.SimpleDateFormat;

public class TaotuCommentsActivity extends BaseActivity implements
		PullDownView.OnPullDownListener, AdapterView.OnItemClickListener {
	/**
	 * Handler message codes. The load, refresh and more codes are passed through getTaotuComments,
	 * so the handler knows which PullDownView completion call matches the fetch that just
	 * finished.
	 */
	private static final int WHAT_DID_LOAD_DATA = 0;
	private static final int WHAT_DID_REFRESH = 1;
	private static final int WHAT_DID_MORE = 2;
	private static final int CHANGE_TAOTULOVE_SUCCESS = 20;
	private static final int PUBLISH_ADDTAOTUFORWARD_SUCCESS = 10;
	private Button mBtnTaotuCommentsBack;
	private PullDownView mPullDownView;
	private ListView mListView;
	private RelativeLayout mLyCommentBtn;
	private RelativeLayout mLyLikeBtn;
	private ImageView mIvLikeBtn;
	private RelativeLayout mLyForwardBtn;
	private LinearLayout mLyDetailNoComment;
	private TaotuCommentsAdapter mAdapter;
	private BaseApplication mApplication;
	/**
	 * Last page requested. It starts at 1 and is set back to 1 on every refresh and on every
	 * reload after publishing.
	 */
	private int mPageId = 1;
	/**
	 * Total pages from the latest response's totle_pages. It is 0 until the first response
	 * arrives, so an onMore before then finds 1 < 0 false and turns auto fetch-more off.
	 */
	private int page_count = 0;
	private int tid;
	private String loveType;
	/**
	 * Seeded from the intent and flipped only in Love's callback after a confirmed change, so it
	 * always decides which action the next tap sends.
	 */
	private boolean isLove;
	/**
	 * Request codes for EditActivity. onActivityResult switches on the result code, so these do
	 * not decide whether the list reloads.
	 */
	private static final int PUBLISH_ADD_COMMENT = 30;
	private static final int ADDFORWARDTAOTU = 40;
	private static final int ERROR = 100;
	private static final int FAIL = 90;
	public static final int PUBLISH_ADDFORWARD_TAOTU_SUCCESS=61;
	/**
	 * Built with the no-argument constructor on the activity's thread, so messages sent from
	 * background callbacks such as Love's are handled on the UI thread, where views may be
	 * touched.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case WHAT_DID_MORE:
				mAdapter.notifyDataSetChanged();
				mPullDownView.notifyDidMore();
				break;
			case WHAT_DID_REFRESH:
				mAdapter.notifyDataSetChanged();
				mPullDownView.notifyDidRefresh();
				break;
			case WHAT_DID_LOAD_DATA:
				// The empty view is shown when the load finds no comments and hidden when it does.
				if (XiurenData.mTaotuComments.size() == 0) {
					mLyDetailNoComment.setVisibility(View.VISIBLE);
				} else {
					mLyDetailNoComment.setVisibility(View.GONE);
					mAdapter.notifyDataSetChanged();
				}
				mPullDownView.notifyDidLoad();
				break;
			case CHANGE_TAOTULOVE_SUCCESS:
				// Love's callback has already flipped isLove, so this branch shows the new state,
				// not the one the user tapped.
				if (isLove) {
					mIvLikeBtn
							.setImageResource(R.drawable.toolbar_icon_like_highlighted);
				} else {
					mIvLikeBtn.setImageResource(R.drawable.toolbar_icon_like);
				}
				break;

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before init, whose first fetch and every later request take mXiuren and
		// mAsyncRequest from the application.
		mApplication = (BaseApplication) getApplication();
		setContentView(R.layout.taotu_comments_layout);
		// Missing extras give tid 0 and a not-liked icon.
		tid = this.getIntent().getIntExtra("tid", 0);
		isLove = this.getIntent().getBooleanExtra("isLove", false);
		// Order matters: setListener and init both use the views found here, and init starts the
		// first fetch.
		findViewById();
		setListener();
		init();
	}

	@Override
	protected void findViewById() {
		mBtnTaotuCommentsBack = (Button) findViewById(R.id.btn_taotu_coments_back);
		mPullDownView = (PullDownView) findViewById(R.id.main_taotu_comments_listview);
		mLyCommentBtn = (RelativeLayout) findViewById(R.id.ly_comment_btn);
		mLyLikeBtn = (RelativeLayout) findViewById(R.id.ly_like_btn);
		mIvLikeBtn = (ImageView) findViewById(R.id.iv_like_btn);
		mLyForwardBtn = (RelativeLayout) findViewById(R.id.ly_forward_btn);
		mLyDetailNoComment = (LinearLayout) findViewById(R.id.ly_detail_nocomment);
	}

	@Override
	protected void setListener() {
		mBtnTaotuCommentsBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mLyLikeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isNetworkAvailable) {
					// The action follows the current state: a liked taotu sends cancel and an
					// unliked one sends like. isLove itself changes only when the server answers.
					if (isLove) {
						loveType = "cancel";
					} else {
						loveType = "like";
					}
					Love(loveType, tid);
				} else {
					showLongToast(R.string.network_error);
				}
			}
		});

		mLyCommentBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The result comes back through onActivityResult, which reloads only for the
				// published-comment result code.
				Intent intent = new Intent(TaotuCommentsActivity.this, EditActivity.class);
				intent.putExtra("type", "taotuComment");
				intent.putExtra("id", tid);
				startActivityForResult(intent, PUBLISH_ADD_COMMENT);
			}
		});

		mLyForwardBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TaotuCommentsActivity.this, EditActivity.class);
				intent.putExtra("type", "shareTaotu");
				// Forwards the taotu currently held in XiurenData.mTaotu, not one looked up by
				// tid.
				intent.putExtra("shareTaotu", XiurenData.mTaotu);
				startActivityForResult(intent, ADDFORWARDTAOTU);
			}
		});
	}

	@Override
	protected void init() {
		if (isLove) {
			mIvLikeBtn
					.setImageResource(R.drawable.toolbar_icon_like_highlighted);
		} else {
			mIvLikeBtn.setImageResource(R.drawable.toolbar_icon_like);
		}
		mPullDownView.setOnPullDownListener(this);
		mListView = mPullDownView.getListView();
		mListView.setOnItemClickListener(this);
		mListView.setDividerHeight(1);
		mListView.setDivider(getResources().getDrawable(
				R.drawable.divider_horizontal_timeline));
		mAdapter = new TaotuCommentsAdapter(this);
		mListView.setAdapter(mAdapter);
		// Auto fetch-more stays on until onMore finds no further page and switches it off; a
		// refresh or a reload after publishing turns it on again.
		mPullDownView.enableAutoFetchMore(true, 1);
		// Without a network only a toast appears and no fetch is made, so the list stays as built
		// until a refresh.
		if (isNetworkAvailable) {
			getTaotuComments(tid, mPageId, false, WHAT_DID_LOAD_DATA);
		} else {
			showLongToast(R.string.network_error);
		}
	}

	private void Love(String loveType, int tid) {
		LoveTaotuRequestParam param = new LoveTaotuRequestParam(
				mApplication.mXiuren, tid, loveType);
		RequestListener<LoveTaotuResponseBean> listener = new RequestListener<LoveTaotuResponseBean>() {
			@Override
			public void onStart() {

			}

			@Override
			public void onComplete(LoveTaotuResponseBean bean) {
				// Only error 0 together with code 1 changes isLove. Error 0 with another code is
				// sent as FAIL with the server's error_message, and a nonzero error is sent as
				// ERROR.
				if (bean.error == 0) {
					if (bean.code == 1) {
						// This runs on the request's callback thread, so only the flag is changed
						// here and the icon update is left to the handler.
						if (isLove) {
							isLove = false;
						} else {
							isLove = true;
						}
						handler.sendEmptyMessage(CHANGE_TAOTULOVE_SUCCESS);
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
		mApplication.mAsyncRequest.loveTaotu(param, listener);
	}

	/**
	 * isAdd false replaces the shared list and true appends a page. message is the handler code
	 * sent once the result is in place, so one method serves load, refresh and more.
	 */
	private void getTaotuComments(int tid, int page, final boolean isAdd,
			final int message) {
		GetTaotuCommentsRequestParam param = new GetTaotuCommentsRequestParam(
				mApplication.mXiuren, tid, page);
		RequestListener<GetTaotuCommentsResponseBean> listener = new RequestListener<GetTaotuCommentsResponseBean>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(final GetTaotuCommentsResponseBean bean) {
				// Resolve replaces or appends to XiurenData.mTaotuComments on the main thread that
				// the adapter reads it on.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						bean.Resolve(isAdd);
						// Stored before the message is sent, so the next onMore compares against
						// the newest page count.
						page_count = bean.totle_pages;
						handler.sendEmptyMessage(message);
					}
				});
			}
		};
		mApplication.mAsyncRequest.getTaotuComments(param, listener);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The click position indexes the shared list directly, just as the adapter's getItem does.
		TaotuComment mTaotuComment = XiurenData.mTaotuComments.get(position);
		Intent intent = new Intent(this, EditActivity.class);
		intent.putExtra("type", "taotuReply");
		intent.putExtra("cid", mTaotuComment.getCid());
		intent.putExtra("reply_nickname", mTaotuComment.getNickname());
		// Tapping a row and tapping its reply icon both open the reply editor with the comment's
		// cid and nickname. Only the request code differs, and onActivityResult does not look at
		// it.
		startActivityForResult(intent, PUBLISH_ADD_COMMENT);
	}

	@Override
	public void onRefresh() {
		// A refresh restarts at page 1 and replaces the list, so a later onMore continues from
		// page 2, and auto fetch-more is on again.
		mPageId = 1;
		mPullDownView.enableAutoFetchMore(true, 1);
		getTaotuComments(tid, mPageId, false, WHAT_DID_REFRESH);
	}

	@Override
	public void onMore() {
		// Example: with page_count 3, successive calls fetch page 2 and then page 3. The next call
		// finds 3 < 3 false and turns auto fetch-more off.
		if (mPageId < page_count) {
			mPageId++;
			getTaotuComments(tid, mPageId, true, WHAT_DID_MORE);
		} else {
			mPullDownView.enableAutoFetchMore(false, 0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 51: a comment was published, reload the list
		switch (resultCode) {
		case EditActivity.PUBLISH_TAOTU_COMMENT_SUCCESS:
			// Reloads from page 1 with isAdd false, as a refresh does, so the new comment shows
			// first and onMore continues from page 2.
			mPageId = 1;
			mPullDownView.enableAutoFetchMore(true, 1);
			getTaotuComments(tid, mPageId, false, WHAT_DID_LOAD_DATA);
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Rows are read straight from XiurenData.mTaotuComments, so the adapter keeps no copy and must
	 * be notified after every change to that list.
	 */
	public class TaotuCommentsAdapter extends BaseAdapter {
		private Context mContext;
		public ImageLoader imageLoader;;

		public TaotuCommentsAdapter(Context context) {
			mContext = context;
			imageLoader = new ImageLoader(context);

			// Called once per adapter, before any row asks FaceUtil for expression spans in
			// getView.
			FaceUtil.getInstace().getFileText(context);
		}

		@Override
		public int getCount() {
			return XiurenData.mTaotuComments.size();
		}

		@Override
		public Object getItem(int position) {
			return XiurenData.mTaotuComments.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as its id, so ids shift whenever the list is replaced or
			// reordered.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflating and looking up child views happen only for a new row. A recycled row
			// reuses the holder stored in its tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.taotu_comments_list_item, null);
				holder = new ViewHolder();
				holder.ivCommentItemPortrait = (ImageView) convertView
						.findViewById(R.id.ivCommentItemPortrait);
				holder.ivCommentItemReplyIcon = (ImageView) convertView
						.findViewById(R.id.ivCommentItemReplyIcon);
				holder.tvCommentItemName = (TextView) convertView
						.findViewById(R.id.tvCommentItemName);
				holder.tvCommentItemContent = (TextView) convertView
						.findViewById(R.id.tvCommentItemContent);
				holder.tvCommentItemDate = (TextView) convertView
						.findViewById(R.id.tvCommentItemDate);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final TaotuComment comment = XiurenData.mTaotuComments
					.get(position);
			imageLoader.DisplayImage(comment.getAvatar(),
					holder.ivCommentItemPortrait, "avatar");
			holder.tvCommentItemName.setText(comment.getNickname());

			// The text passes through three span steps in order: expressions, then @-mentions,
			// then highlights. Each step gets the original content and the spannable built so far.
			String content = comment.getContent();
			SpannableString mSpannableString = new SpannableString(content);
			mSpannableString = FaceUtil.getInstace().getExpressionString(
					mContext, content);
			mSpannableString = Utils
					.getAtString(mContext, content, mSpannableString);
			mSpannableString = Utils.getHighlightString(mContext, content,
					mSpannableString);
			holder.tvCommentItemContent.setText(mSpannableString);
			// LinkMovementMethod lets clickable spans in the text react to taps.
			holder.tvCommentItemContent.setMovementMethod(LinkMovementMethod
					.getInstance());

			// The pattern gives month-day and 24-hour time, with no year.
			SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm");
			String timeString = df.format(comment.getCreateAt());
			holder.tvCommentItemDate.setText(timeString);
			// 点击头像进入用户主页
			holder.ivCommentItemPortrait
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext,
									PublicHomeActivity.class);
							intent.putExtra("nickname", comment.getNickname());
							startActivity(intent);
						}
					});
			// Name and avatar open the same profile screen by nickname. These listeners are set on
			// every bind, not only at inflation, so a recycled row points at the comment it now
			// shows.
			holder.tvCommentItemName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							PublicHomeActivity.class);
					intent.putExtra("nickname", comment.getNickname());
					startActivity(intent);
				}
			});
			// 点击回复编辑评论
			holder.ivCommentItemReplyIcon
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext,
									EditActivity.class);
							intent.putExtra("type", "taotuReply");
							intent.putExtra("cid", comment.getCid());
							intent.putExtra("reply_nickname",
									comment.getNickname());
							// onActivityResult reacts only to resultCode 51, whatever the request code.
							startActivityForResult(intent, 50);
						}
					});
			return convertView;
		}

		/**
		 * Caches one row's child views, so getView skips findViewById on recycled rows.
		 */
		class ViewHolder {
			ImageView ivCommentItemPortrait;
			ImageView ivCommentItemReplyIcon;
			TextView tvCommentItemName;
			TextView tvCommentItemContent;
			TextView tvCommentItemDate;
		}
	}
}
