/*
 * Shows one member's home page: a profile header, that member's mblogs as a pull-down list, and a
 * footer with an album grid and, for the logged-in user's own page, links to their favorites.
 * onCreate wires views and listeners, then getPublicHomeInfo asks the server for the page. Every
 * request listener reports back by posting a code to handler, which does all view updates on the
 * main thread. Both adapters and the menus read the shared static XiurenData.mHomeInfo, so list
 * positions, menu indexes and server callbacks all refer to that one list. Tapping your own avatar
 * starts a camera or gallery pick, then a square crop, a JPEG save and an upload.
 */
package com.allebex.xiuren.ui.home;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.allebex.xiuren.BaseActivity;
import com.allebex.xiuren.BaseApplication;
import com.allebex.xiuren.R;
import com.allebex.xiuren.RequestListener;
import com.allebex.xiuren.XiurenData;
import com.allebex.xiuren.image.ImageSelectActivity;
import com.allebex.xiuren.image.ImageViewActivity;
import com.allebex.xiuren.image.PhotosMutiSelectedActivity;
import com.allebex.xiuren.image.UploadAsyncTask;
import com.allebex.xiuren.models.Album;
import com.allebex.xiuren.models.AlbumPhoto;
import com.allebex.xiuren.models.HomeInfo;
import com.allebex.xiuren.models.Mblog;
import com.allebex.xiuren.models.Taotu;
import com.allebex.xiuren.net.HttpUtils;
import com.allebex.xiuren.ui.album.AlbumActivity;
import com.allebex.xiuren.ui.album.AlbumPhotosActivity;
import com.allebex.xiuren.ui.meassage.FavoriteMblogsActivity;
import com.allebex.xiuren.ui.meassage.FavoriteTaotusActivity;
import com.allebex.xiuren.ui.personal.DeleteMblogRequestParam;
import com.allebex.xiuren.ui.personal.DeleteMblogResponseBean;
import com.allebex.xiuren.ui.personal.DetailWeiboActivity;
import com.allebex.xiuren.ui.personal.EditActivity;
import com.allebex.xiuren.ui.personal.FavoriteRequestParam;
import com.allebex.xiuren.ui.personal.FavoriteResponseBean;
import com.allebex.xiuren.ui.personal.ImageAdapter;
import com.allebex.xiuren.ui.personal.LoveBlogRequestParam;
import com.allebex.xiuren.ui.personal.LoveBlogResponseBean;
import com.allebex.xiuren.ui.personal.MblogActivity;
import com.allebex.xiuren.ui.relation.FansActivity;
import com.allebex.xiuren.ui.relation.FollowRequestParam;
import com.allebex.xiuren.ui.relation.FollowResponseBean;
import com.allebex.xiuren.ui.relation.FollowsActivity;
import com.allebex.xiuren.ui.taotu.TaotuDetailActivity;
import com.allebex.xiuren.ui.taotu.TaotuListActivity;
import com.allebex.xiuren.ui.user.UserInfoDetailActivity;
import com.allebex.xiuren.utils.FaceUtil;
import com.allebex.xiuren.utils.ImageLoader;
import com.allebex.xiuren.utils.Utils;
import com.allebex.xiuren.utils.VantagesUtil;
import com.allebex.xiuren.view.CustomDialog;
import com.allebex.xiuren.view.ItemGridView;
import com.allebex.xiuren.widget.HomePullDownListView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The BaseActivity hooks findViewById, setListener and init are called by onCreate in that order.
 * Later steps depend on fields filled by earlier ones.
 */
public class PublicHomeActivity extends BaseActivity {

	/**
	 * Message codes for handler's switch. The compiler rejects duplicate case labels, so any new
	 * code must differ from every value used in the switch, including IMAGE_SELECTED further down.
	 * reward()'s listener sends these two.
	 */
	public static final int REWARD_SUCCESS = 10;
	public static final int REWARD_FAIL = 11;

	/**
	 * follow()'s listener sends these two. FAIL and ERROR are shared by the favorite, delete,
	 * home-info, follow and reward listeners: FAIL carries the server's message text in obj, and
	 * ERROR uses a fixed network-error toast.
	 */
	private static final int FOLLOW_SUCCESS = 200;
	private static final int FOLLOW_FAIL = 201;
	private static final int FAIL = 90;
	private static final int ERROR = 100;

	/**
	 * Sent from reward()'s onStart so the spinner appears before the request runs; REWARD_SUCCESS,
	 * REWARD_FAIL and ERROR each dismiss it.
	 */
	public static final int LOADING = 999;

	/**
	 * Posted only after the listener has already changed the shared mblog list, so the handler
	 * just redraws and shows a toast.
	 */
	private static final int FAVORITE_SUCCESS = 50;
	private static final int DELETE_SUCCESS = 40;

	/**
	 * PUBLISH_COMMENT is the request code for the comment editor opened from the mblog menu.
	 * onActivityResult compares requestCode, not resultCode, with PUBLISH_COMMENT_SUCCESS.
	 */
	private static final int PUBLISH_COMMENT_SUCCESS = 21;
	private static final int PUBLISH_COMMENT = 20;

	/**
	 * ADDFORWARD is the request code the row's forward icon uses; PUBLISH_ADDFORWARD_SUCCESS is
	 * matched against requestCode in onActivityResult.
	 */
	private static final int PUBLISH_ADDFORWARD_SUCCESS = 31;
	private static final int ADDFORWARD = 30;

	/**
	 * Created lazily on the first LOADING message and reused after that.
	 */
	private ProgressDialog mLoadingDialog;

	private static final int LOVE = 60;// 喜欢

	/**
	 * Posted once getPublicHomeInfo's response has been stored; it triggers the full header
	 * rebuild.
	 */
	private static final int SUCCESS = 6;

	public static final int PUBLIC_MBLOG_SUCCESS = 121;
	/**
	 * Request code for the new-mblog editor opened by the self-page compose button.
	 */
	public static final int PUBLIC_MBLOG = 120;

	/**
	 * Used for both outputX and outputY of the crop intent, so the cropped avatar is a 256 by 256
	 * square.
	 */
	private static final int PHOTO_ZOOM = 256;// 头像截取大小

	private int mPageId = 1;
	private int total_pages = 0;

	/**
	 * Views of the reward dialog. showRewardDialog inflates a fresh layout each time it opens and
	 * reassigns them, so they always refer to the most recent dialog.
	 */
	private RadioGroup mRadioGroup;
	private RadioButton mRadio100;
	private EditText mEtInputCredits;
	private View viewRewardDialog;
	private TextView mRewardTip;
	private String sRewardTipFormat;
	private CustomDialog progressBarDialog;

	/**
	 * Both are set in init: mNickname comes from the "nickname" extra or falls back to the
	 * logged-in user. isSelf is true when that nickname is the logged-in user's.
	 */
	private String mNickname;
	private boolean isSelf;

	/**
	 * Labels of the most recently opened mblog menu. The dialog's click listener reads this field
	 * rather than a local array.
	 */
	private String[] sub_items;

	private TextView mTvName;
	private Button mBtnBack;
	private Button mBtnMore;

	private ImageView mIvPortrait;
	private ImageView mIvPortraitMask;
	private TextView mTvNick;
	private ImageView mIvGender;
	private ImageView mIvProfileLoading;

	private LinearLayout mLyBtnOne;
	private ImageView mIvBtnOneIcon;
	private TextView mTvBtnOne;
	private LinearLayout mLyBtnTwo;
	private ImageView mIvBtnTwoIcon;
	private TextView mTvBtnTwo;

	private TextView mTvUserInfoHeadAbout;

	private LinearLayout mLyUserinfoHeadItem1;
	private TextView mTvItemCount1;
	private TextView mTvItemName1;

	private LinearLayout mLyUserinfoHeadItem2;
	private TextView mTvItemCount2;
	private TextView mTvItemName2;

	private LinearLayout mLyUserinfoHeadItem3;
	private TextView mTvItemCount3;
	private TextView mTvItemName3;

	private LinearLayout mLyUserinfoHeadItem4;
	private TextView mTvItemCount4;
	private TextView mTvItemName4;

	/**
	 * Static, so every new instance overwrites them in onCreate. All header and footer widgets are
	 * looked up inside these two views, not the activity layout.
	 */
	public static View mHead;
	public static View mFooter;

	private TextView mTvDescribtion;

	private TextView mTvHomeLvMblogTitle;
	private TextView mTvHomeLvAlbumTitle;
	private GridView mGvHomeAlbums;

	private LinearLayout mBtnHomeMblogsMore;
	private LinearLayout mBtnHomeAlbumsMore;

	private LinearLayout mLyHomeAlbum;
	private LinearLayout mLyHomeFavorite;
	private RelativeLayout mLyMyFavoriteMblogs;
	private RelativeLayout mLyMyFavoriteTaotus;

	/**
	 * Both adapters take their item counts and data directly from XiurenData.mHomeInfo, so
	 * refreshing means replacing that data and calling notifyDataSetChanged.
	 */
	private BlogsAdapter mAdapter;
	private AlbumAdapter mAlbumAdapter;
	
	private HomePullDownListView mDisplay;

	private BaseApplication mApplication;
	public ImageLoader imageLoader;
	/**
	 * Updated from each home-info response and by follow()'s listener. The SUCCESS branch reads it
	 * to choose between follow and unfollow.
	 */
	public boolean isFollowed = false;

	/**
	 * Reward amount in credits. It is a float because typed input is parsed with Float.valueOf. It
	 * is reset to 0 when the dialog opens and set by a radio choice or by the text field.
	 */
	private float reward_credits = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before the list view is found, and the header and footer must be
		// taken from it before findViewById runs, since every lookup there goes through mHead or
		// mFooter.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.public_home_layout);

		mApplication = (BaseApplication) getApplication();
		mDisplay = (HomePullDownListView) findViewById(R.id.userinfo_display);
		mHead = mDisplay.getHeadView();
		mFooter = mDisplay.getFooterView();

		// Must come before setListener, which dereferences the fields filled here.
		findViewById();

		setListener();

		// Runs last because it attaches adapters and starts the first request, whose reply expects
		// every view field to be set.
		init();
	}

	@Override
	protected void findViewById() {
		// Title bar, avatar, nickname and gender widgets sit in the list's header view.
		mBtnBack = (Button) mHead.findViewById(R.id.btn_back);
		mTvName = (TextView) mHead.findViewById(R.id.tv_name);
		mBtnMore = (Button) mHead.findViewById(R.id.btn_more);
		mIvPortrait = (ImageView) mHead.findViewById(R.id.ivPortrait);
		mIvPortraitMask = (ImageView) mHead.findViewById(R.id.ivPortraitMask);
		mTvNick = (TextView) mHead.findViewById(R.id.tvNick);
		mIvGender = (ImageView) mHead.findViewById(R.id.ivGender);
		mIvProfileLoading = (ImageView) mHead
				.findViewById(R.id.iv_profile_loading);

		mTvUserInfoHeadAbout = (TextView) mHead
				.findViewById(R.id.user_info_head_about);

		// Four stat slots. Their labels, counts and click targets are chosen in
		// handleMessage(SUCCESS) by the member's user type, not fixed here.
		mLyUserinfoHeadItem1 = (LinearLayout) mHead
				.findViewById(R.id.ly_userinfo_head_item1);// 微博
		mTvItemCount1 = (TextView) mHead
				.findViewById(R.id.tv_userinfo_head_count1);
		mTvItemName1 = (TextView) mHead
				.findViewById(R.id.tv_userinfo_head_item1);

		mLyUserinfoHeadItem2 = (LinearLayout) mHead
				.findViewById(R.id.ly_userinfo_head_item2);// 套图
		mTvItemCount2 = (TextView) mHead
				.findViewById(R.id.tv_userinfo_head_count2);
		mTvItemName2 = (TextView) mHead
				.findViewById(R.id.tv_userinfo_head_item2);

		mLyUserinfoHeadItem3 = (LinearLayout) mHead
				.findViewById(R.id.ly_userinfo_head_item3);// 粉丝
		mTvItemCount3 = (TextView) mHead
				.findViewById(R.id.tv_userinfo_head_count3);
		mTvItemName3 = (TextView) mHead
				.findViewById(R.id.tv_userinfo_head_item3);

		mLyUserinfoHeadItem4 = (LinearLayout) mHead
				.findViewById(R.id.ly_userinfo_head_item4);// 关注
		mTvItemCount4 = (TextView) mHead
				.findViewById(R.id.tv_userinfo_head_count4);
		mTvItemName4 = (TextView) mHead
				.findViewById(R.id.tv_userinfo_head_item4);

		// Two action buttons whose icon, text and listener are all replaced on every SUCCESS,
		// depending on isSelf and user type.
		mLyBtnOne = (LinearLayout) mHead
				.findViewById(R.id.lybtnOne);
		mIvBtnOneIcon = (ImageView) mHead
				.findViewById(R.id.iv_btn_one_icon);
		mTvBtnOne = (TextView) mHead
				.findViewById(R.id.tv_btn_one);
		mLyBtnTwo = (LinearLayout) mHead
				.findViewById(R.id.lybtnTwo);
		mIvBtnTwoIcon = (ImageView) mHead
				.findViewById(R.id.iv_btn_two_icon);
		mTvBtnTwo = (TextView) mHead
				.findViewById(R.id.tv_btn_two);

		mTvDescribtion = (TextView) mHead.findViewById(R.id.tv_describtion);

		mTvHomeLvMblogTitle = (TextView) mHead
				.findViewById(R.id.tv_home_lv_mblog_title);// 我的微博
		// Album and favorites widgets come from the footer, which sits below the mblog rows.
		mTvHomeLvAlbumTitle = (TextView) mFooter
				.findViewById(R.id.tv_home_lv_album_title);// 我的相册
		mGvHomeAlbums = (GridView) mFooter.findViewById(R.id.gv_home_albums);// 相册列表

		mBtnHomeMblogsMore = (LinearLayout) mFooter
				.findViewById(R.id.btn_home_mblogs_more);
		mBtnHomeAlbumsMore = (LinearLayout) mFooter
				.findViewById(R.id.btn_home_albums_more);

		mLyHomeAlbum = (LinearLayout) mFooter.findViewById(R.id.ly_home_album);
		mLyHomeFavorite = (LinearLayout) mFooter
				.findViewById(R.id.ly_home_favorite);// 我的收藏

		mLyMyFavoriteMblogs = (RelativeLayout) mFooter
				.findViewById(R.id.lyMyFavoriteMblogs);
		mLyMyFavoriteTaotus = (RelativeLayout) mFooter
				.findViewById(R.id.lyMyFavoriteTaotus);

	}

	@Override
	protected void setListener() {

		// Only listeners that do not depend on loaded data are attached here; data-dependent ones
		// are attached in the SUCCESS branch each time the page reloads.
		mBtnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mBtnHomeMblogsMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PublicHomeActivity.this,
						MblogActivity.class);
				intent.putExtra("nickname", mNickname);
				startActivity(intent);
			}
		});

		// isSelf is read when the click happens, after init has set it, so the album screen gets
		// the current value.
		mBtnHomeAlbumsMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PublicHomeActivity.this,
						AlbumActivity.class);
				intent.putExtra("isSelf", isSelf);
				intent.putExtra("nickname", mNickname);
				startActivity(intent);
			}
		});

		mTvUserInfoHeadAbout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PublicHomeActivity.this,
						UserInfoDetailActivity.class);
				// Uses the nickname of the loaded member rather than mNickname, so it reflects
				// whatever the last response stored in XiurenData.mHomeInfo.
				intent.putExtra("nickname", XiurenData.mHomeInfo.getmMember()
						.getNickname());
				startActivity(intent);
			}
		});

		mLyMyFavoriteMblogs.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// No nickname is passed, unlike the other links; the favorites section holding
				// these rows is made visible only on the user's own page.
				Intent intent = new Intent(PublicHomeActivity.this,
						FavoriteMblogsActivity.class);
				startActivity(intent);
			}
		});

		mLyMyFavoriteTaotus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PublicHomeActivity.this,
						FavoriteTaotusActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void init() {
		// Replaces the shared HomeInfo before the adapters are attached, so their first getCount
		// reads this fresh instance rather than data left by another screen.
		imageLoader = new ImageLoader(mApplication);
		XiurenData.mHomeInfo = new HomeInfo();

		mAdapter = new BlogsAdapter(mApplication, PublicHomeActivity.this);
		mDisplay.setAdapter(mAdapter);
		mDisplay.setBackgroundColor(getResources().getColor(R.color.transparent));
		// Pull-down refresh simply repeats the home-info request; handler ends the refresh
		// animation through notifyDidRefresh on SUCCESS or ERROR.
		mDisplay.setOnRefreshLisener(new HomePullDownListView.OnRefreshLisener() {

			@Override
			public void onRefresh() {
				getPublicHomeInfo();
			}
		});

		mDisplay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row 0 is the header, so list position p maps to mblog index p - 1. For example,
				// position 3 opens the mblog at index 2.
				if (position != 0) {
					Mblog mblog = (Mblog) XiurenData.mHomeInfo.getMblogs().get(
							position - 1);
					Intent intent = new Intent(PublicHomeActivity.this,
							DetailWeiboActivity.class);
					intent.putExtra("mblog", mblog);
					intent.putExtra("type", "mblog");
					startActivity(intent);
				}
			}

		});

		mDisplay.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position 0 is the list header
				if (position != 0) {
					// Passes the mblog index, not the list position, because showMenuListDialog
					// indexes the shared mblog list directly.
					showMenuListDialog(position - 1);
				}
				// Returning true consumes the long press, so the item click listener above does
				// not also fire.
				return true;
			}
		});

		mAlbumAdapter = new AlbumAdapter(mApplication, this);
		mGvHomeAlbums.setAdapter(mAlbumAdapter);

		// A missing or empty extra means the logged-in user's own page. For example, no extra
		// gives the own nickname and isSelf true, and an extra equal to the own nickname also
		// gives isSelf true.
		mNickname = getIntent().getStringExtra("nickname");
		if (mNickname == null || "".equals(mNickname)) {
			mNickname = mApplication.mXiuren.getNickname();
			isSelf = true;
		} else {
			if (mNickname.equals(mApplication.mXiuren.getNickname())) {
				isSelf = true;
			} else {
				isSelf = false;
			}
		}

		// isNetworkAvailable comes from BaseActivity. onResume also calls getPublicHomeInfo, after
		// its own network check.
		if (isNetworkAvailable) {
			getPublicHomeInfo();

		} else {
			showShortToast(R.string.network_error);
		}
	}

	/**
	 * Created while the activity is constructed on the main thread, so it handles messages on that
	 * thread's looper. Listeners post here instead of touching views directly.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case SUCCESS:

				// Ends the pull-down refresh state before the header is rebuilt from
				// XiurenData.mHomeInfo.
				mDisplay.notifyDidRefresh();

				// The back button is made visible only when viewing someone else's page.
				if (isSelf) {
					mTvName.setText("我的首页");
				} else {
					mTvName.setText("个人首页");
					mBtnBack.setVisibility(View.VISIBLE);
				}
				mTvNick.setText(mNickname);

				// Only "m" picks the male icon; any other value, including null, shows the female
				// icon.
				if ("m".equals(XiurenData.mHomeInfo.getmMember().getGender())) {
					mIvGender.setImageResource(R.drawable.userinfo_icon_male);
				} else {
					mIvGender.setImageResource(R.drawable.userinfo_icon_female);
				}

				// Own page: members of type U or V get a follows-management button; every other
				// type gets a compose button and a fans button. Buttons are only ever switched
				// from GONE to VISIBLE here, and their listeners are replaced on every refresh.
				if (isSelf) {
					if ("U".equals(XiurenData.mHomeInfo.getmMember()
							.getUserType())
							|| "V".equals(XiurenData.mHomeInfo.getmMember()
									.getUserType())) {
						mIvBtnTwoIcon
								.setImageResource(R.drawable.userinfo_relationship_indicator_friends);
						mTvBtnTwo.setText(R.string.manager_follows);
						if (mLyBtnTwo.getVisibility() == View.GONE) {
							mLyBtnTwo.setVisibility(View.VISIBLE);
						}
						mLyBtnTwo.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(
										PublicHomeActivity.this,
										FollowsActivity.class);
								intent.putExtra("nickname", mNickname);
								startActivity(intent);
							}
						});
					} else {
						mIvBtnOneIcon
								.setImageResource(R.drawable.userinfo_relationship_indicator_compose);
						mTvBtnOne.setText(R.string.new_mblog);
						if (mLyBtnOne.getVisibility() == View.GONE) {
							mLyBtnOne.setVisibility(View.VISIBLE);
						}
						mLyBtnOne.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(
										PublicHomeActivity.this,
										EditActivity.class);
								intent.putExtra("type", "mblog");

								// Started for a result with PUBLIC_MBLOG so onActivityResult can
								// reload after publishing.
								PublicHomeActivity.this
										.startActivityForResult(intent,
												PUBLIC_MBLOG);
							}
						});

						mIvBtnTwoIcon
								.setImageResource(R.drawable.userinfo_relationship_indicator_friends);
						mTvBtnTwo.setText(R.string.manager_fans);
						if (mLyBtnTwo.getVisibility() == View.GONE) {
							mLyBtnTwo.setVisibility(View.VISIBLE);
						}
						mLyBtnTwo.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(
										PublicHomeActivity.this,
										FansActivity.class);
								intent.putExtra("nickname", mNickname);
								startActivity(intent);
							}
						});
					}

					// The favorites footer is made visible only on this self branch.
					mLyHomeFavorite.setVisibility(View.VISIBLE);
				} else {
					// Someone else's page: types U and V show only a link to their follows. Other
					// types get a follow toggle plus a reward button.
					if ("U".equals(XiurenData.mHomeInfo.getmMember()
							.getUserType())
							|| "V".equals(XiurenData.mHomeInfo.getmMember()
									.getUserType())) {
						mIvBtnTwoIcon
								.setImageResource(R.drawable.userinfo_relationship_indicator_friends);
						mTvBtnTwo.setText(R.string.ta_follows);
						if (mLyBtnTwo.getVisibility() == View.GONE) {
							mLyBtnTwo.setVisibility(View.VISIBLE);
						}
						mLyBtnTwo.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(
										PublicHomeActivity.this,
										FollowsActivity.class);
								intent.putExtra("nickname", mNickname);
								startActivity(intent);
							}
						});
					} else {
						// 关注
						if (mLyBtnOne.getVisibility() == View.GONE) {
							mLyBtnOne.setVisibility(View.VISIBLE);
						}

						// isFollowed holds the state from the last response or follow call. The
						// listener fixes the action at build time, and FOLLOW_SUCCESS reloads the
						// page, which rebuilds this button with the new state.
						if (isFollowed) {
							// 已关注
							mIvBtnOneIcon
									.setImageResource(R.drawable.userinfo_relationship_indicator_tick_unfollow);
							mTvBtnOne.setText(R.string.followed);
							mLyBtnOne.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									follow("cancel",
											XiurenData.mHomeInfo.getmMember()
													.getUid());
								}
							});
						} else {
							// 未关注
							mIvBtnOneIcon
									.setImageResource(R.drawable.userinfo_relationship_indicator_plus);
							mTvBtnOne.setText(R.string.unfollow);
							mLyBtnOne.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									follow("add",
											XiurenData.mHomeInfo.getmMember()
													.getUid());
								}
							});
						}

						// 打赏
						mIvBtnTwoIcon
								.setImageResource(R.drawable.userinfo_relationship_indicator_friends);
						mTvBtnTwo.setText(R.string.reward);
						if (mLyBtnTwo.getVisibility() == View.GONE) {
							mLyBtnTwo.setVisibility(View.VISIBLE);
						}
						mLyBtnTwo.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Opens the amount picker; the request itself is sent only after
								// validation in the dialog's OK handler.
								showRewardDialog();
							}
						});
					}
				}

				mTvUserInfoHeadAbout.setText("详细\n资料");

				// Types M and G fill all four slots with mblog, taotu, fans and follow counts and
				// show the album section. Other types put vantages in slot 1 and follows in slot
				// 2, and leave slots 3 and 4 as they were.
				if ("M".equals(XiurenData.mHomeInfo.getmMember().getUserType())
						|| "G".equals(XiurenData.mHomeInfo.getmMember()
								.getUserType())) {
					mTvItemCount1.setText(String.valueOf(XiurenData.mHomeInfo
							.getmMember().getMblogsCount()));
					mTvItemName1.setText(R.string.mblog);
					mLyUserinfoHeadItem1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(PublicHomeActivity.this,
									MblogActivity.class);
							intent.putExtra("nickname", mNickname);
							startActivity(intent);
						}
					});

					mTvItemCount2.setText(String.valueOf(XiurenData.mHomeInfo
							.getmMember().getTaotuCount()));
					mTvItemName2.setText(R.string.taotu);
					mLyUserinfoHeadItem2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(PublicHomeActivity.this,
									TaotuListActivity.class);
							intent.putExtra("type", "taotu");
							intent.putExtra("nickname", mNickname);
							startActivity(intent);
						}
					});

					mTvItemCount3.setText(String.valueOf(XiurenData.mHomeInfo
							.getmMember().getFansCount()));
					mTvItemName3.setText(R.string.fans);
					mLyUserinfoHeadItem3.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(PublicHomeActivity.this,
									FansActivity.class);
							intent.putExtra("nickname", mNickname);
							startActivity(intent);
						}
					});

					mTvItemCount4.setText(String.valueOf(XiurenData.mHomeInfo
							.getmMember().getFollowsCount()));
					mTvItemName4.setText(R.string.follow);
					mLyUserinfoHeadItem4.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(PublicHomeActivity.this,
									FollowsActivity.class);
							intent.putExtra("nickname", mNickname);
							startActivity(intent);
						}
					});

					// The title shows the album count, for example 3 albums gives "相册(3)". The
					// grid adapter is told to reload before the section is shown.
					mTvHomeLvAlbumTitle.setText("相册("
							+ XiurenData.mHomeInfo.getmAlbums().size() + ")");
					mAlbumAdapter.notifyDataSetChanged();
					mLyHomeAlbum.setVisibility(View.VISIBLE);
				} else {
					mTvItemCount1.setText(String.valueOf(XiurenData.mHomeInfo
							.getmMember().getVantages()));
					mTvItemName1.setText(R.string.vantages);

					mTvItemCount2.setText(String.valueOf(XiurenData.mHomeInfo
							.getmMember().getFollowsCount()));
					mTvItemName2.setText(R.string.follow);
					mLyUserinfoHeadItem2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(PublicHomeActivity.this,
									FollowsActivity.class);
							intent.putExtra("nickname", mNickname);
							startActivity(intent);
						}
					});
				}

				// The portrait overlay drawable is chosen by VantagesUtil from user type, honor
				// and rank together.
				int resourceId = VantagesUtil.levelToResource(XiurenData.mHomeInfo
						.getmMember().getUserType(), XiurenData.mHomeInfo
						.getmMember().getVantage_honor(), XiurenData.mHomeInfo
						.getmMember().getVantage_rank());
				mIvPortraitMask.setImageResource(resourceId);

				mIvPortrait.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// The "avatar" tag is passed through to ImageLoader, which other calls use with
				// "mblogImage" or "image".
				imageLoader.DisplayImage(XiurenData.mHomeInfo.getmMember()
						.getAvatar_middle(), mIvPortrait, "avatar");

				mIvPortrait.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// On your own page the avatar opens a menu to view, pick from the gallery
						// or take a photo. On anyone else's it goes straight to the viewer.
						if (isSelf) {
							String[] avatarItems = new String[] { "查看头像", "从相册选择",
									"拍照" };
							// ImageViewActivity takes arrays of full and thumbnail URLs, so the
							// single avatar is wrapped in one-element arrays.
							String[] images = new String[1];
							images[0] = XiurenData.mHomeInfo.getmMember()
									.getAvatar_original();

							String[] thunbs_url = new String[1];
							thunbs_url[0] = XiurenData.mHomeInfo.getmMember()
									.getAvatar_thumb();

							showListDialog(avatarItems, thunbs_url, images);
						} else {
							Intent intent = new Intent(PublicHomeActivity.this,
									ImageViewActivity.class);
							String[] images = new String[1];
							images[0] = XiurenData.mHomeInfo.getmMember()
									.getAvatar_original();

							String[] thunbs_url = new String[1];
							thunbs_url[0] = XiurenData.mHomeInfo.getmMember()
									.getAvatar_thumb();
							if (images.length > 0) {
								Intent mIntent = new Intent(
										PublicHomeActivity.this,
										ImageViewActivity.class);
								mIntent.putExtra("photos_url", images);
								mIntent.putExtra("thunbs_url", thunbs_url);
								startActivity(mIntent);
							}
						}
					}
				});

				// A null or empty description falls back to a fixed placeholder after the same
				// prefix.
				if (XiurenData.mHomeInfo.getmMember().getDescription() != null
						&& !"".equals(XiurenData.mHomeInfo.getmMember()
								.getDescription())) {
					mTvDescribtion.setText("简介："
							+ XiurenData.mHomeInfo.getmMember()
									.getDescription());
				} else {
					mTvDescribtion.setText("简介：暂无简介");
				}

				mTvHomeLvMblogTitle.setText("微博("
						+ XiurenData.mHomeInfo.getmMember().getMblogsCount()
						+ ")");

				// Redraws the mblog rows after the header, since the rows read the same shared
				// HomeInfo.
				mAdapter.notifyDataSetChanged();
				mDisplay.notifyDidRefresh();
				break;

			// The new credits are stored when the reply arrives; arg2 carries the new extvantages.
			case REWARD_SUCCESS:
				// Closes the spinner that reward()'s onStart opened via LOADING.
				loadingDialogDismiss();
				showShortToast((String) msg.obj);
				mApplication.mXiuren.setExtvantages(msg.arg2);
				// Redraws the list after the logged-in user's extvantages is updated.
				mAdapter.notifyDataSetChanged();
				break;

			case REWARD_FAIL:
				loadingDialogDismiss();
				showShortToast((String) msg.obj);
				break;

			// follow()'s listener sets isFollowed before posting this, so the toast matches the
			// direction just taken. The reload then redraws the button.
			case FOLLOW_SUCCESS:
				if (isFollowed) {
					showShortToast(R.string.follow_success);
				} else {
					showShortToast(R.string.cancel_follow_success);
				}
				getPublicHomeInfo();
				break;

			case FOLLOW_FAIL:
				showShortToast((String) msg.obj);
				break;

			// Also ends any pull-down refresh, so a failed reload does not leave the list stuck in
			// the refreshing state.
			case ERROR:
				loadingDialogDismiss();
				showShortToast(R.string.network_error);
				mDisplay.notifyDidRefresh();
				break;

			case FAIL:
				showShortToast((String) msg.obj);
				break;

			// The listener has already removed the row from the shared list, so only a redraw is
			// needed here.
			case DELETE_SUCCESS:
				mAdapter.notifyDataSetChanged();
				showShortToast(R.string.delete_success);
				break;

			case FAVORITE_SUCCESS:
				mAdapter.notifyDataSetChanged();
				showShortToast(R.string.favorite_success);
				break;

			// Posted by a row's like callback after it changed the mblog's like flag and count.
			case LOVE:
				mAdapter.notifyDataSetChanged();
				break;

			case LOADING:
				loadingDialogShow();
				break;
				
			// Expects msg.obj to be an image path String; the chosen image comes back with request
			// code IMAGE_SELECTED.
			case IMAGE_SELECTED:
				Intent mintent = new Intent(PublicHomeActivity.this,
						ImageSelectActivity.class);
				mintent.putExtra("image", (String) msg.obj);
				startActivityForResult(mintent, IMAGE_SELECTED);
				break;
			}
		}
	};

	/**
	 * Rows come straight from the shared mblog list. Because the header occupies list position 0,
	 * adapter position n is list position n + 1.
	 */
	class BlogsAdapter extends BaseAdapter {

		private Context mContext;
		private BaseApplication mApplication;

		public BlogsAdapter(BaseApplication application, Context context) {
			this.mApplication = application;
			this.mContext = context;
		}

		public int getCount() {
			return XiurenData.mHomeInfo.getMblogs().size();
		}

		public Object getItem(int position) {
			return XiurenData.mHomeInfo.getMblogs().get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Scratch fields reused by every getView call. mSpannableString is rebuilt from scratch
		 * for each row's text.
		 */
		private Matcher mMatcher;
		private Pattern mPattern;
		private SpannableString mSpannableString;

		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call and convertView is not reused, so each
			// ViewStub below is still uninflated and can be inflated once per row.
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.itemview, null);
			
			TextView mTvMblogTitle = (TextView) view.findViewById(R.id.tvMblogTitle);//置顶博文
			ImageView mIvShowMenu = (ImageView) view
					.findViewById(R.id.ivShowMenu);
			ImageView mAvatar = (ImageView) view
					.findViewById(R.id.ivItemPortrait);
			TextView mNickname = (TextView) view.findViewById(R.id.tvItemName);
			TextView mFeedContent = (TextView) view
					.findViewById(R.id.tvItemContent);
			TextView mItemDate = (TextView) view.findViewById(R.id.tvItemDate);
			TextView mFeedForm = (TextView) view.findViewById(R.id.feed_form);

			TextView mRedirectCount = (TextView) view
					.findViewById(R.id.tv_tweet_redirect_count);
			TextView mFeedCommentCount = (TextView) view
					.findViewById(R.id.tv_feed_comment_count);
			// Assigned to the adapter field rather than a local, so after a layout pass it refers
			// to the last row built.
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

			mAvatar.setVisibility(View.GONE);

			Mblog mblog = (Mblog) XiurenData.mHomeInfo.getMblogs().get(position);
			if (mblog != null) {
				if (mblog.isTop()) {
					mTvMblogTitle.setVisibility(View.VISIBLE);
				}
				
				String content = mblog.getContent();
				// Turns literal backslash-n sequences into real line breaks; for example the text
				// a\nb typed as four characters becomes two lines.
				content = content.replace("\\n", "\n");
				// Each decorator takes the plain content plus the spannable built so far: first
				// expression images, then @ mentions, then one link type, then highlighting.
				// Reordering them would drop earlier spans if a step rebuilds from the content.
				mSpannableString = FaceUtil.getInstace().getExpressionString(
						mContext, content);
				mSpannableString = Utils.getAtString(mContext, content,
						mSpannableString);

				// A forward or taotu gets a "taotu" link with id 0. Otherwise a shared photo or
				// album gets an "album" link whose id is the photo's album id, or the album's own
				// aid.
				if (mblog.getForwardMblog() != null
						|| mblog.getTaotu() != null) {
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
				// LinkMovementMethod makes the clickable spans respond to taps.
				mFeedContent
						.setMovementMethod(LinkMovementMethod.getInstance());

				mNickname.setText(mblog.getNickname());

				long createAt = mblog.getCreatedAt().getTime();
				// elapsed time in seconds
				long time = (System.currentTimeMillis() - createAt) / 1000;
				String timeString;
				// For example, 45 seconds shows 刚刚 ("just now"), 150 seconds shows 2分钟前 because
				// 150 / 60 truncates to 2, and 3600 seconds or more shows the yy-MM-dd HH:mm date.
				// A creation time in the future gives a negative value and also shows 刚刚.
				if (time < 60) {
					timeString = "刚刚";
				} else if (time >= 60 && time < 60 * 60) {
					timeString = time / 60 + "分钟前";
				} else {
					SimpleDateFormat df;
					df = new SimpleDateFormat("yy-MM-dd HH:mm");
					timeString = df.format(mblog.getCreatedAt());
				}
				mItemDate.setText(timeString);

				// The source label is written only when non-null and non-empty.
				if (mblog.getFrom() != null && !"".equals(mblog.getFrom())) {
					mFeedForm.setText(mblog.getFrom());
				}
				
				// A single middle-size picture goes into a plain ImageView. Two or more go into a
				// grid whose ImageAdapter also gets the original-size URLs. A null or empty array
				// shows no image area.
				String[] mblogThumbs = mblog.getBmiddle_pic();
				if(mblogThumbs != null) {
					if (mblogThumbs.length == 1) {
						
						ViewStub mStubWeiboImage = (ViewStub) view.findViewById(R.id.stub_weibo_image);
						mStubWeiboImage.inflate();
						ImageView mWeiboImage = (ImageView) view.findViewById(R.id.weibo_image);
						imageLoader.DisplayImage(mblogThumbs[0], mWeiboImage, "mblogImage");
					} else if (mblogThumbs.length > 1) {
						
						ViewStub mStubWeiboImages = (ViewStub) view.findViewById(R.id.stub_weibo_images_gridview);
						mStubWeiboImages.inflate();
						LinearLayout mLinearLayout = (LinearLayout) view.findViewById(R.id.weibo_images_gridview);
						ItemGridView mWeiboImages = (ItemGridView) mLinearLayout.findViewById(R.id.images_mcvCard);
						mWeiboImages.setAdapter(new ImageAdapter(mContext,
								"mblogImage", mblogThumbs, mblog.getOriginal_pic(), imageLoader));
					}
				}
				
				// The forwarded mblog is drawn into the sub layout using the same pipeline as the
				// main content, with its own stubs.
				Mblog forwardMblog = mblog.getForwardMblog();
				if (forwardMblog != null) {
					
					TextView mItemSubContent = (TextView) view
							.findViewById(R.id.tvItemSubContent);
					String forwardContent = forwardMblog.getContent();
					// Forwarded text is decorated only when non-null and non-empty, but its images
					// and attachments below are still drawn.
					if(forwardContent != null && !"".equals(forwardContent)) {
						
						forwardContent = forwardContent.replace("\\n", "\n");
						mSpannableString = FaceUtil.getInstace()
								.getExpressionString(mContext, forwardContent);
						mSpannableString = Utils.getAtString(mContext, forwardContent,
								mSpannableString);
						// For forwarded text only a taotu gives a "taotu" link; a nested forward
						// does not.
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
					if(mSubMlogThumbs != null) {
						
						if(mSubMlogThumbs.length == 1) {
							
							ViewStub mStubForwardWeiboImage = (ViewStub) view.findViewById(R.id.stub_forward_weibo_image);
							mStubForwardWeiboImage.inflate();
							ImageView mForwardWeiboImage = (ImageView) view.findViewById(R.id.forward_weibo_image);
							imageLoader.DisplayImage(mSubMlogThumbs[0], mForwardWeiboImage, "mblogImage");
							mForwardWeiboImage.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
								}
							});
						} else if(mSubMlogThumbs.length > 1) {
							
							ViewStub mStubForwardImages = (ViewStub) view.findViewById(R.id.stub_forward_images_gridview);
							mStubForwardImages.inflate();
							LinearLayout mLinearLayout = (LinearLayout) view.findViewById(R.id.forward_images_gridview);
							ItemGridView gridview = (ItemGridView) mLinearLayout
									.findViewById(R.id.images_mcvCard);
							gridview.setAdapter(new ImageAdapter(mContext,
									"mblogImage", mSubMlogThumbs, forwardMblog.getOriginal_pic(), imageLoader));
						}
					}

					// A forwarded taotu shows its cover, a three-column sample grid, an optional
					// video mark and the sold count.
					Taotu mForwardTaotu = forwardMblog.getTaotu();
					if (mForwardTaotu != null) {
						ViewStub mStubForwardTaotuView = (ViewStub) view.findViewById(R.id.stub_forward_taotuImageView);
						mStubForwardTaotuView.inflate();
						RelativeLayout mForwardTaotuRelativeLayout = (RelativeLayout) view.findViewById(R.id.forward_taotuImageView);
						ImageView mForwarTaotuCover = (ImageView) mForwardTaotuRelativeLayout.findViewById(R.id.iv_cover);
						ItemGridView mForwarTaotuGirdView = (ItemGridView) mForwardTaotuRelativeLayout.findViewById(R.id.mcvCard);
						if (mForwardTaotu.getPtype().equals(
								"taotu")) {
							mForwarTaotuGirdView.setNumColumns(3);
						} else {
							mForwarTaotuGirdView.setNumColumns(3);
						}
						TextView mForwarTaotuSoldCount = (TextView) mForwardTaotuRelativeLayout.findViewById(R.id.tv_taotu_sold_count);
						
						imageLoader.DisplayImage(mForwardTaotu.getCover_thumb_url(), mForwarTaotuCover, "mblogImage");
						mForwarTaotuGirdView.setAdapter(new ImageAdapter(mContext,
								"taotu", mForwardTaotu.getThumbnail_pic(), mForwardTaotu.getSample_original_pic(), imageLoader));
						// Extras are looked up by exact key, so the spelling "taotu_titile" is
						// part of the contract with TaotuDetailActivity.
						mForwardTaotuRelativeLayout.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(PublicHomeActivity.this,
										TaotuDetailActivity.class);
								intent.putExtra("taotu_titile", mForwardTaotu
										.getTitle());
								startActivity(intent);
								
							}
						});
						
						if ("video".equals(mForwardTaotu
								.getPtype())) {
							ImageView mForwarVideoMark = (ImageView) mForwardTaotuRelativeLayout.findViewById(R.id.iv_video_mark);
							mForwarVideoMark.setVisibility(View.VISIBLE);
						}

						// The sold count is filled into a format string from resources, so the
						// wording can change without touching this code.
						String sFormat = getResources().getString(
								R.string.taotu_sold_count);
						String sFinalTip = String.format(sFormat, mForwardTaotu
								.getSold_count());
						mForwarTaotuSoldCount.setText(sFinalTip);
					}

					// The sub layout is shown for any forward, even one whose text was empty.
					mSubLayout.setVisibility(View.VISIBLE);

					// A forwarded shared photo needs a non-empty thumbnail URL. A forwarded album
					// only needs a non-null thumbnail array, which then fills a grid.
					AlbumPhoto forwardAlbumPhoto = forwardMblog
							.getShareAlbumPhoto();
					if (forwardAlbumPhoto != null
							&& forwardAlbumPhoto.getThumbnail_pic() != null
							&& !"".equals(forwardAlbumPhoto.getThumbnail_pic())) {
						
						ViewStub mStubWeiboSharePhotoImage = (ViewStub) view.findViewById(R.id.stub_detail_forward_sharePhotoView);
						mStubWeiboSharePhotoImage.inflate();
						ImageView mWeiboSharePhotoImage = (ImageView) view.findViewById(R.id.weibo_sharePhotoView);
						imageLoader.DisplayImage(forwardAlbumPhoto.getThumbnail_pic(), mWeiboSharePhotoImage, "mblogImage");
					}

					Album forwardAlbum = forwardMblog.getShareAlbum();
					if (forwardAlbum != null
							&& forwardAlbum.getThumbnail_pic() != null) {
						
						ViewStub mStubShareAlbumImage = (ViewStub) view.findViewById(R.id.stub_forward_shareAlbumView);
						mStubShareAlbumImage.inflate();
						LinearLayout mLinearLayout = (LinearLayout) view.findViewById(R.id.forward_weibo_shareAlbumView);
						
						ItemGridView mShareAlbumGirdView = (ItemGridView) mLinearLayout.findViewById(R.id.images_mcvCard);
						mShareAlbumGirdView.setAdapter(new ImageAdapter(mContext,
								"mblogImage", forwardAlbum.getThumbnail_pic(), forwardAlbum.getOriginal_pic(), imageLoader));
					}
				}

				// The row's own taotu uses the same layout and rules as the forwarded one, with
				// separate stub ids.
				Taotu mTaotu = mblog.getTaotu();
				if (mTaotu != null) {
					ViewStub mStubWeiboTaotuImageView = (ViewStub) view.findViewById(R.id.stub_weibo_taotuImageView);
					mStubWeiboTaotuImageView.inflate();
					RelativeLayout mRelativeLayout = (RelativeLayout) view.findViewById(R.id.weibo_taotuImageView);
					ImageView ivCover = (ImageView) mRelativeLayout.findViewById(R.id.iv_cover);
					ItemGridView mTaotuGirdView = (ItemGridView) mRelativeLayout.findViewById(R.id.mcvCard);
					if (mTaotu.getPtype().equals(
							"taotu")) {
						mTaotuGirdView.setNumColumns(3);
					} else {
						mTaotuGirdView.setNumColumns(3);
					}
					
					TextView mTaotuSoldCount = (TextView) mRelativeLayout.findViewById(R.id.tv_taotu_sold_count);
					imageLoader.DisplayImage(mTaotu.getCover_thumb_url(), ivCover, "mblogImage");
					mTaotuGirdView.setAdapter(new ImageAdapter(mContext, "taotu",
							mTaotu.getThumbnail_pic(), mTaotu.getSample_original_pic(), imageLoader));
					mRelativeLayout.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(PublicHomeActivity.this,
									TaotuDetailActivity.class);
							intent.putExtra("taotu_titile", mTaotu.getTitle());
							startActivity(intent);
						}
					});
					
					if ("video".equals(mTaotu.getPtype())) {
						ImageView mForwarVideoMark = (ImageView) mRelativeLayout.findViewById(R.id.iv_video_mark);
						mForwarVideoMark.setVisibility(View.VISIBLE);
					}

					String sFormat = getResources().getString(
							R.string.taotu_sold_count);
					String sFinalTip = String.format(sFormat, mTaotu
							.getSold_count());
					mTaotuSoldCount.setText(sFinalTip);
				}

				// A shared photo is drawn only when its thumbnail URL is non-null and non-empty.
				AlbumPhoto albumPhoto = mblog.getShareAlbumPhoto();
				if (albumPhoto != null && albumPhoto.getThumbnail_pic() != null
						&& !"".equals(albumPhoto.getThumbnail_pic())) {
					
					ViewStub mStubWeiboSharePhotoImage = (ViewStub) view.findViewById(R.id.stub_weibo_sharePhotoView);
					mStubWeiboSharePhotoImage.inflate();
					ImageView mWeiboSharePhotoImage = (ImageView) view.findViewById(R.id.weibo_sharePhotoView);
					imageLoader.DisplayImage(albumPhoto.getThumbnail_pic(), mWeiboSharePhotoImage, "mblogImage");
				}

				Album album = mblog.getShareAlbum();
				if (album != null && album.getThumbnail_pic() != null) {
					ViewStub mStubShareAlbumImage = (ViewStub) view.findViewById(R.id.stub_weibo_shareAlbumView);
					mStubShareAlbumImage.inflate();
					LinearLayout mLinearLayout = (LinearLayout) view.findViewById(R.id.weibo_shareAlbumView);
					ItemGridView mShareAlbumGirdView = (ItemGridView) mLinearLayout.findViewById(R.id.images_mcvCard);
					mShareAlbumGirdView.setAdapter(new ImageAdapter(mContext,
							"mblogImage", album.getThumbnail_pic(), album.getOriginal_pic(), imageLoader));
				}

				// Counters are written as plain numbers from the mblog object, which the like
				// callback edits in place.
				mRedirectCount.setText(String.valueOf(mblog.getForwardsCount()));
				mFeedCommentCount.setText(String.valueOf(mblog
						.getCommentsCount()));
				mFeedLikeCount.setText(String.valueOf(mblog.getLovesCount()));

				// Liked rows get the active icon and the like colour. Unliked rows set only the
				// icon, since a freshly inflated row has no earlier colour to clear.
				if (mblog.getIsLove()) {
					mFeedLikeIcon.setImageResource(R.drawable.timeline_icon_like);
					mFeedLikeCount.setTextColor(mContext.getResources()
							.getColor(R.color.blog_item_like));
				} else {
					mFeedLikeIcon
							.setImageResource(R.drawable.timeline_icon_like_disable);
				}

				// mContext is cast to PublicHomeActivity to start the editor for a result. This
				// works because the adapter is always constructed with this activity. The request
				// code is ADDFORWARD.
				mLyTweetRedirectIcon.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								EditActivity.class);
						intent.putExtra("mblog", mblog);
						intent.putExtra("type", "forward");

						((PublicHomeActivity) mContext).startActivityForResult(
								intent, PublicHomeActivity.ADDFORWARD);
					}
				});

				// Opens the same detail screen as tapping the row itself.
				mLyFeedCommentIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						Intent intent = new Intent(mContext,
								DetailWeiboActivity.class);
						intent.putExtra("mblog", mblog);
						intent.putExtra("type", "mblog");
						mContext.startActivity(intent);
					}
				});

				mLyFeedLikeIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The wanted state is the inverse of the current flag and is stored in the
						// adapter field isLove, which the completion callback reads back.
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
								// Only code 1 changes the mblog: liking adds one, and unliking
								// subtracts one but clamps at zero, so a count of 0 stays 0. The
								// redraw is posted to handler rather than done here.
								if (bean.code == 1) {
									mblog.setIsLove(isLove);
									if (isLove) {
										mblog.setLovesCount(mblog
												.getLovesCount() + 1);
									} else {
										if (mblog.getLovesCount() <= 0) {
											mblog.setLovesCount(0);
										} else {
											mblog.setLovesCount(mblog
													.getLovesCount() - 1);
										}
									}
									handler.sendEmptyMessage(LOVE);
								}
							}
						};
						mApplication.mAsyncRequest.loveMblog(param, listener);
					}
				});

				// Copies the position into a final local for the anonymous listener; the menu gets
				// the mblog index directly, with no header offset.
				final int index = position;
				mIvShowMenu.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showMenuListDialog(index);
					}
				});
			}

			return view;
		}

		private ImageView mFeedLikeIcon;
		private boolean isLove;
	}

	private void showMenuListDialog(final int position) {

		// position is an index into the shared mblog list, as both the long-press and row menu
		// callers pass it.
		final Mblog blog = (Mblog) XiurenData.mHomeInfo.getMblogs().get(
				position);
		// Labels are built per mblog, so their indexes vary. For example, your own unfavorited
		// mblog gives comment, favorite, delete, while someone else's favorited one gives comment,
		// cancel favorite. Actions are therefore matched by label text, not by which.
		ArrayList<String> item = new ArrayList<String>();
		item.add("发表评论");
		if (blog.isFavorite()) {
			item.add("取消收藏");
		} else {
			item.add("收藏");
		}
		// Delete is offered only when the mblog's uid equals the logged-in user's uid.
		if (blog.getUid() == mApplication.mXiuren.getUId()) {
			item.add("删除");
		}
		// Stored in the field the click listener reads; opening another menu replaces it.
		sub_items = new String[item.size()];
		sub_items = item.toArray(sub_items);
		// The mid is captured now, so the action targets the mblog that was pressed even if the
		// list refreshes before the tap.
		final int mid = blog.getMid();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(sub_items, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				if (sub_items[which].equals("发表评论")) {
					Intent intent = new Intent(PublicHomeActivity.this,
							EditActivity.class);
					intent.putExtra("type", "comment");
					intent.putExtra("id", mid);
					// Started for a result with PUBLISH_COMMENT; onActivityResult reloads the page
					// on its matching branch.
					PublicHomeActivity.this.startActivityForResult(intent,
							PUBLISH_COMMENT);
				}
				if (sub_items[which].equals("收藏")) {
					// "get" adds a favorite and "cancel" removes it; the same favorite() call
					// handles both.
					favorite("get", mid, position);
				} else if (sub_items[which].equals("取消收藏")) {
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

	private void favorite(String type, int mid, final int position) {

		// type is passed through unchanged to the request param; the menu sends "get" or "cancel".
		FavoriteRequestParam param = new FavoriteRequestParam(
				mApplication.mXiuren, type, mid);

		RequestListener<FavoriteResponseBean> listener = new RequestListener<FavoriteResponseBean>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(FavoriteResponseBean bean) {
				// error 0 with code 1 flips the local favorite flag of the mblog at position,
				// whichever type was sent. error 0 with another code posts FAIL with the server
				// message. Any non-zero error posts ERROR.
				if (bean.error == 0) {
					if (bean.code == 1) {
						if (((Mblog) XiurenData.mHomeInfo.getMblogs().get(
								position)).isFavorite()) {
							((Mblog) XiurenData.mHomeInfo.getMblogs().get(
									position)).setFavorite(false);
						} else {
							((Mblog) XiurenData.mHomeInfo.getMblogs().get(
									position)).setFavorite(true);
						}
						handler.sendEmptyMessage(FAVORITE_SUCCESS);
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

	/**
	 * position is the index captured when the menu opened, and the row at that index is removed
	 * only after the server confirms.
	 */
	public void deleteMblog(int mid, final int position) {

		DeleteMblogRequestParam param = new DeleteMblogRequestParam(
				mApplication.mXiuren, mid);

		RequestListener<DeleteMblogResponseBean> listener = new RequestListener<DeleteMblogResponseBean>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(DeleteMblogResponseBean bean) {
				if (bean.error == 0) {
					if (bean.code == 1) {
						// The shared list is changed inside the callback, and the adapter is
						// notified later by DELETE_SUCCESS through handler.
						XiurenData.mHomeInfo.getMblogs().remove(position);
						handler.sendEmptyMessage(DELETE_SUCCESS);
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

	public void onResume() {
		// Checks the network afresh through HttpUtils instead of the BaseActivity field, so a
		// connection that dropped while away is caught.
		boolean _isNetworkAvailable = HttpUtils
				.getNetworkState(PublicHomeActivity.this)
				.isNetworkAvailable();
		if (_isNetworkAvailable) {
			// The page is re-requested every time the activity resumes, including on return from
			// any child screen it opened.
			getPublicHomeInfo();

		} else {
			showShortToast(R.string.network_error);
		}

		// super.onResume runs after the request has been started.
		super.onResume();
	}

	private void getPublicHomeInfo() {

		// Asks for the page of mNickname on behalf of the logged-in user.
		GetPublicHomeInfoRequestParam param = new GetPublicHomeInfoRequestParam(
				mApplication.mXiuren, mNickname);

		RequestListener<GetPublicHomeInfoResponseBean> listener = new RequestListener<GetPublicHomeInfoResponseBean>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(GetPublicHomeInfoResponseBean bean) {
				// Only error == 1 counts as failure; any other value follows the success path.
				if (bean.error == 1) {
					handler.sendEmptyMessage(ERROR);
				} else {
					// This listener copies only credits, extvantages and the follow flag. The
					// header drawn by SUCCESS reads its member, mblog and album data from
					// XiurenData.mHomeInfo.
					mApplication.mXiuren.setCredits(bean.credits);
					mApplication.mXiuren.setExtvantages(bean.extvantages);
					isFollowed = bean.isFollowed;
					Message msg = handler.obtainMessage();
					msg.what = SUCCESS;
					handler.sendMessage(msg);
				}
			}
		};

		mApplication.mAsyncRequest.getPublicHomeInfo(param, listener);
	}

	public void follow(final String type, final int uid) {

		// The same param serves both add and cancel; type only chooses which request is sent.
		FollowRequestParam param = new FollowRequestParam(
				mApplication.mXiuren, uid);

		RequestListener<FollowResponseBean> listener = new RequestListener<FollowResponseBean>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(FollowResponseBean bean) {
				if (bean.error == 1) {
					handler.sendEmptyMessage(ERROR);
				} else {
					// Here success is code 0, unlike the favorite, delete, like and reward
					// listeners, which check for code 1. isFollowed is set from the action
					// requested, not from the response.
					if (bean.code == 0) {
						if (type.equals("add")) {
							isFollowed = true;
						} else {
							isFollowed = false;
						}
						handler.sendEmptyMessage(FOLLOW_SUCCESS);
					} else {
						Message msg = handler.obtainMessage();
						msg.what = FOLLOW_FAIL;
						msg.obj = bean.error_message;
						handler.sendMessage(msg);
					}
				}
			}
		};
		// type is compared ignoring case to pick the endpoint. A type that is neither "add" nor
		// "cancel" sends no request. Callers in this class pass lowercase.
		if ("add".equalsIgnoreCase(type)) {

			mApplication.mAsyncRequest.addFollow(param, listener);

		} else if ("cancel".equalsIgnoreCase(type)) {

			mApplication.mAsyncRequest.cancelFollow(param, listener);
		}
	}

	/**
	 * Serves both as a handler message code and as the request code for ImageSelectActivity.
	 */
	public static final int IMAGE_SELECTED = 80;
	/**
	 * Album covers for the footer grid. Unlike BlogsAdapter, it reuses convertView and only
	 * rebinds the image and click target.
	 */
	class AlbumAdapter extends BaseAdapter {

		private Context mContext;
		private BaseApplication mApplication;

		public AlbumAdapter(BaseApplication application, Context context) {
			this.mApplication = application;
			this.mContext = context;
		}

		public int getCount() {
			return XiurenData.mHomeInfo.getmAlbums().size();
		}

		public Object getItem(int position) {
			return XiurenData.mHomeInfo.getmAlbums().get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView iv = null;
			if (convertView == null) {
				iv = new ImageView(mContext);
				// Square cells sized from the static screen width kept by MblogActivity; for
				// example a width of 720 gives 720 / 4 - 8 = 172 pixels per side.
				iv.setLayoutParams(new AbsListView.LayoutParams(
						MblogActivity.mScreenWidth / 4 - 8,
						MblogActivity.mScreenWidth / 4 - 8));
				iv.setAdjustViewBounds(true);
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			} else {
				iv = (ImageView) convertView;
			}

			final Album mAlbum = (Album) XiurenData.mHomeInfo.getmAlbums()
					.get(position);
			imageLoader.DisplayImage(mAlbum.getCover_url(), iv, "image");

			iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The album id is read from the album bound to this cell when the tap happens.
					int album_id = mAlbum.getAid();
					Intent intent = new Intent(PublicHomeActivity.this,
							AlbumPhotosActivity.class);
					intent.putExtra("aid", album_id);
					startActivity(intent);
				}
			});
			return iv;
		}
	}

	// 头像操作
	public final static int NONE = 0;

	/**
	 * Request codes for the avatar flow: camera capture, then crop (PHOTORESOULT), with gallery
	 * pick (PHOTOSELECT) as the other entry. NONE is compared with resultCode, where 0 equals
	 * Activity.RESULT_CANCELED.
	 */
	public final static int PHOTOHRAPH = 1;// 拍照

	public final static int PHOTOZOOM = 2; // 缩放

	public final static int PHOTORESOULT = 3;// 结果

	public final static int PHOTOSELECT = 4;// 选择

	/**
	 * Millisecond timestamp plus ".jpg". It is set when a photo is taken and reused as the name of
	 * the saved cropped file.
	 */
	private String captureFilename;// 拍摄的文件名

	/**
	 * The camera writes its full-size image here. onActivityResult reads it back for the crop,
	 * even though that result carries no data.
	 */
	private File capturefile;
	
	public final static String IMAGE_UNSPECIFIED = "image/*";

	/**
	 * Actions are matched by label text. The own-avatar menu built in the SUCCESS branch passes
	 * exactly the three labels checked here.
	 */
	private void showListDialog(final String[] sub_items,
			final String[] thunbs_url, final String[] images) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(sub_items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (sub_items[which].equals("查看头像") && images.length > 0) {
					Intent mIntent = new Intent(PublicHomeActivity.this,
							ImageViewActivity.class);
					mIntent.putExtra("photos_url", images);
					mIntent.putExtra("thunbs_url", thunbs_url);
					startActivity(mIntent);
				}
				if (sub_items[which].equals("从相册选择")) {
					Intent intent = new Intent(PublicHomeActivity.this,
							PhotosMutiSelectedActivity.class);
					// Single selection with hcount 0; the chosen path comes back in
					// "selected_photos" under request code PHOTOSELECT.
					intent.putExtra("hcount", 0);
					intent.putExtra("mutiSelecte", false);
					startActivityForResult(intent, PHOTOSELECT);
				}
				if (sub_items[which].equals("拍照")) {
					// The capture folder is on external storage, so the camera is started only
					// when that storage is mounted.
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {

						Intent intent = new Intent(
								"android.media.action.IMAGE_CAPTURE");
						captureFilename = new String(System.currentTimeMillis()
								+ ".jpg");
						File cameraFolder = new File(Environment
								.getExternalStorageDirectory()
								+ "/XiurenForAndroid/camera");
						if (!cameraFolder.exists()) {
							cameraFolder.mkdirs();
						}
						capturefile = new File(cameraFolder, captureFilename);
						// With EXTRA_OUTPUT the camera writes to the file instead of returning
						// data, which is why PHOTOHRAPH is handled before the null-data check in
						// onActivityResult.
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
								.fromFile(capturefile));

						startActivityForResult(intent, PHOTOHRAPH);

					} else {
						Toast.makeText(PublicHomeActivity.this,"没有储存卡", Toast.LENGTH_LONG).show();
					}
				}
			}
		});
		builder.create().show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		Uri targetUri2;
		getContentResolver();

		// A cancelled child screen returns resultCode 0, which ends handling here for every
		// request code.
		if (resultCode == NONE) {
			return;
		}

		if (requestCode == PHOTOHRAPH) {
			// Camera results come back with no Intent, so the saved file is passed to the crop
			// step before data is checked.
			targetUri2 = Uri.fromFile(capturefile);
			startPhotoZoom(targetUri2);
		}

		if (data == null) {
			return;
		}

		if (requestCode == PHOTOSELECT) {

			ArrayList<String> selectedPhotoList = data
					.getStringArrayListExtra("selected_photos");
			// An empty selection ends handling; otherwise only the first path is used.
			if (selectedPhotoList.size() < 1) {
				return;
			}
			targetUri2 = Uri.fromFile(new File(selectedPhotoList.get(0)));
			startPhotoZoom(targetUri2);
		}

		if (requestCode == PHOTORESOULT) {
			// The crop was asked for return-data, so the cropped bitmap arrives in the "data"
			// extra instead of a file.
			Bundle extras = data.getExtras();
			if (extras != null) {
				Bitmap photo = extras.getParcelable("data");
				// A gallery pick sets no name, so one is created now from the current time.
				if (captureFilename == null || "".equals(captureFilename)) {
					captureFilename = new String(System.currentTimeMillis()
							+ ".jpg");
				}

				File imgDir = new File(Environment
						.getExternalStorageDirectory(), "/XiurenForAndroid/image");
				if(!imgDir.exists()) {
					imgDir.mkdirs();
				}
				File picturePath = new File(Environment
						.getExternalStorageDirectory()
						+ "/XiurenForAndroid/image", captureFilename);
				try {
					FileOutputStream stream = new FileOutputStream(picturePath);
					// The JPEG is saved at quality 75. The upload starts only after the stream is
					// flushed and closed, so UploadAsyncTask reads a complete file.
					photo.compress(Bitmap.CompressFormat.JPEG, 75, stream);
					stream.flush();
					stream.close();

					new UploadAsyncTask(mApplication, this)
							.execute(picturePath.getAbsolutePath());

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// An upload result carries the new avatar URL in "url", which is shown at once without
		// waiting for a page reload.
		if (requestCode == UploadAsyncTask.UPLOAD_SUCCESS) {
			imageLoader.DisplayImage(data.getStringExtra("url"), mIvPortrait,
					"avatar");
		}

		if (requestCode == PUBLISH_ADDFORWARD_SUCCESS) {
			getPublicHomeInfo();
		}

		// A published mblog, comment or forward reloads the page so the new counts and rows
		// appear.
		if (requestCode == EditActivity.PUBLISH_MBLOG_SUCCESS) {
			getPublicHomeInfo();
		}

		if (requestCode == PUBLISH_COMMENT_SUCCESS) {
			getPublicHomeInfo();
		}

		if (requestCode == PUBLISH_ADDFORWARD_SUCCESS) {
			getPublicHomeInfo();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	public void startPhotoZoom(Uri uri) {
		try {
			// Asks for a 1:1 crop at PHOTO_ZOOM pixels per side, returned inline as a bitmap with
			// request code PHOTORESOULT.
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
			intent.putExtra("crop", "true");
			// aspectX aspectY 是宽高的比例
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			// outputX outputY 是裁剪图片宽高
			intent.putExtra("outputX", PHOTO_ZOOM);
			intent.putExtra("outputY", PHOTO_ZOOM);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, PHOTORESOULT);
		} catch (ActivityNotFoundException anf) {
			Log.e("1111", "startPhotoZoom 222");
			// If no crop activity exists, the uncropped image is decoded straight from the file
			// path and uploaded full size. uri.getPath works because both callers pass
			// Uri.fromFile URIs.
			Bitmap photo = BitmapFactory.decodeFile(uri.getPath());

			if (captureFilename == null || "".equals(captureFilename)) {
				captureFilename = new String(System.currentTimeMillis()
						+ ".jpg");
			}

			File picturePath = new File(Environment
					.getExternalStorageDirectory()
					+ "/XiurenForAndroid/image", captureFilename);
			// Creates the image directory if needed, as onActivityResult does before saving.
			picturePath.getParentFile().mkdirs();
			try {
				FileOutputStream stream = new FileOutputStream(picturePath);
				photo.compress(Bitmap.CompressFormat.JPEG, 75, stream);
				stream.flush();
				stream.close();

				new UploadAsyncTask(mApplication, this)
						.execute(picturePath.getAbsolutePath());

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 加载框：显示加载框
	 */
	private void loadingDialogShow() {
		// The dialog is built once and reused for every later LOADING.
		if (mLoadingDialog == null) {
			mLoadingDialog = new ProgressDialog(this);
			mLoadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		}
		mLoadingDialog.show();
	}

	/**
	 * 加载框：隐藏加载框
	 */
	private void loadingDialogDismiss() {
		// Safe to call when no spinner was ever shown, since it checks for null and for visibility
		// first.
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	private void showRewardDialog() {
		// 每次打开都从未选金额开始
		reward_credits = 0;

		// A fresh layout is inflated on each opening, so listeners and field references never
		// point at an older dialog.
		viewRewardDialog = LayoutInflater.from(this).inflate(
				R.layout.vw_reward_select, null);

		mRadioGroup = (RadioGroup) viewRewardDialog
				.findViewById(R.id.radioGroup);

		mEtInputCredits = (EditText) viewRewardDialog
				.findViewById(R.id.inputCredits);
		mRewardTip = (TextView) viewRewardDialog.findViewById(R.id.rewardTip);

		mRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Clearing the text first fires onTextChanged with an empty string, which
						// leaves reward_credits untouched. The radio value set below then wins;
						// for example, choosing the 50 option stores 50.
						mEtInputCredits.setText("");
						if (checkedId == R.id.radio10) {
							reward_credits = 10;
						} else if (checkedId == R.id.radio20) {
							reward_credits = 20;
						} else if (checkedId == R.id.radio50) {
							reward_credits = 50;
						} else if (checkedId == R.id.radio100) {
							reward_credits = 100;
						} else if (checkedId == R.id.radio200) {
							reward_credits = 200;
						}
						sRewardTipFormat = getResources().getString(
								R.string.reward_tip);
						sRewardFinalTip = String
								.format(sRewardTipFormat, mNickname,
										reward_credits);
						mRewardTip.setText(sRewardFinalTip);
					}
				});

		mEtInputCredits.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// An empty field keeps the previous amount. Any other text is parsed as a float,
				// so typing "15" stores 15.0.
				if (s.length() > 0) {
					reward_credits = Float.valueOf(s.toString());
				}
				sRewardTipFormat = getResources()
						.getString(R.string.reward_tip);
				sRewardFinalTip = String.format(sRewardTipFormat, mNickname,
						reward_credits);
				mRewardTip.setText(sRewardFinalTip);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(getString(R.string.reward));
		// Shows the logged-in user's credits as last stored from a home-info or reward response.
		builder.setMessage("您当前的秀人币为:" + mApplication.mXiuren.getCredits());
		builder.setView(viewRewardDialog);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Checked in order: 0 means no amount was chosen, below 10 is too small, more than
				// the current credits is not enough. For example, 5 is rejected as too small, and
				// 15 with 12 credits is rejected as not enough. Only a passing amount closes the
				// dialog and sends the request.
				if (reward_credits == 0) {
					showShortToast(R.string.empty_reward_credits);
				} else if (reward_credits < 10) {
					showShortToast(R.string.small_reward_credits);
				} else if(mApplication.mXiuren.getCredits() < reward_credits) {
					showShortToast(R.string.notenough_credits);
				}else {
					dialog.dismiss();
					reward(reward_credits);
				}
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// Keeps the shown dialog in a field; the amount itself is read from reward_credits at OK
		// time.
		progressBarDialog = builder.show();
	}

	private String sRewardFinalTip;

	private void reward(float reward_credits) {
		// The parameter shadows the field, so the amount validated in the dialog is the one sent,
		// addressed to the uid of the member being viewed.
		RewardRequestParam param = new RewardRequestParam(mApplication.mXiuren,
				reward_credits, XiurenData.mHomeInfo.getmMember().getUid());

		RequestListener<RewardResponseBean> listener = new RequestListener<RewardResponseBean>() {

			@Override
			public void onStart() {
				handler.sendEmptyMessage(LOADING);
			}

			@Override
			public void onComplete(RewardResponseBean bean) {
				// error == 1 posts ERROR, which also dismisses the spinner. Any other error value
				// uses code: 1 means success, anything else REWARD_FAIL, and both carry the
				// server's message text.
				if (bean.error == 1) {
					handler.sendEmptyMessage(ERROR);
				} else {
					Message msg = handler.obtainMessage();
					if (bean.code == 1) {
						msg.what = REWARD_SUCCESS;
						msg.obj = bean.message;
						// Credits are stored from the callback before the message is posted, so
						// the next dialog opening shows the new balance.
						mApplication.mXiuren.setCredits(bean.credits);
						msg.arg2 = bean.extvantages;
					} else {
						msg.what = REWARD_FAIL;
						msg.obj = bean.message;
					}
					handler.sendMessage(msg);
				}
			}
		};

		mApplication.mAsyncRequest.reward(param, listener);
	}

}
