/*
 * Composes the text of a post and sends it to the server; the "type" intent extra selects one of
 * seven modes: "mblog" (new post with pictures), "forward", "comment", "reply", "taotuComment",
 * "taotuReply" or "shareTaotu". onCreate reads the mode's extras into fields, then findViewById,
 * setListener and init run in that order, so listeners attach to views that exist and init can
 * fill them for the mode. The publish button checks the text and calls publish, whose request
 * listeners report back only through handler messages, which show or dismiss the progress dialog,
 * toast, set a result code and finish. Camera, gallery and @-contact picks return through
 * onActivityResult, which keeps the thumbnail list mInsertPicItems and the gallery path list
 * mInsertPicFiles in step, while the emoji panel is a ViewPager padded with an empty page at each
 * end.
 */
package com.allebex.xiuren.ui.personal;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allebex.xiuren.BaseActivity;
import com.allebex.xiuren.BaseApplication;
import com.allebex.xiuren.R;
import com.allebex.xiuren.RequestListener;
import com.allebex.xiuren.image.PhotosMutiSelectedActivity;
import com.allebex.xiuren.models.Emoji;
import com.allebex.xiuren.models.Image;
import com.allebex.xiuren.models.Mblog;
import com.allebex.xiuren.models.Taotu;
import com.allebex.xiuren.task.PublishMblogAsyncTask;
import com.allebex.xiuren.ui.contacts.ContactsActivity;
import com.allebex.xiuren.ui.taotu.PublishTaotuCommentRequestParam;
import com.allebex.xiuren.ui.taotu.PublishTaotuCommentResponseBean;
import com.allebex.xiuren.ui.taotu.PublishTaotuForwardRequestParam;
import com.allebex.xiuren.ui.taotu.PublishTaotuForwardResponseBean;
import com.allebex.xiuren.utils.FaceUtil;
import com.allebex.xiuren.utils.ImageLoader;
import com.allebex.xiuren.utils.Utils;
import com.allebex.xiuren.view.ItemGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 发表或转发微博的实现类
 */
public class EditActivity extends BaseActivity {

	private Button mCancel;
	private TextView mTvTitleName;
	private TextView mTvTitleType;
	private EditText mEtMblog;
	private ImageButton mIbCamera;// 插入拍照
	private ImageButton mIbInsertPics;// 插入图片
	private ImageButton mIbInsertAt;// 插入@
	private ImageButton mIbFaceKeyboard;// 插入表情
	private ItemGridView mInsertPicGridview;
	private ImageView mInsertPicAdd;
	private Button mBtnPublish;

	private RelativeLayout mLyFeedForwrad;
	private ImageView mIvFeedForwardImg;
	private TextView mTvForwardNickname;
	private TextView mTvForwardParentContent;
	private TextView mTextLimitTv;
	/**
	 * Filled only in "forward" mode, from the Serializable "mblog" extra; init renders it in the
	 * quoted card and the editor.
	 */
	private Mblog mblog;
	Uri imageFilePath;// 存储图片的路径 如：content://media/external/images/media/23

	/**
	 * Filled only in "shareTaotu" mode; init shows its title and cover, and its tid becomes id.
	 */
	private Taotu mShareTaotu;

	/**
	 * Created on first use by publishDialogShow and reused for later publishes.
	 */
	private ProgressDialog mPublishDialog;

	/**
	 * For "forward" it is the mblog's mid, for "shareTaotu" the taotu's tid, for the two comment
	 * modes the "id" extra (0 if absent); it stays 0 in "mblog" mode.
	 */
	private int id;// 评论 、转发需要的微博ID
	/**
	 * Filled only in the two reply modes, from the "cid" extra defaulting to 0; the publish button
	 * passes it to publish instead of id.
	 */
	private int cid;// 回复评论所传递的ID
	private String reply_nickname;// 回复评论时，要回复的人的昵称

	private String mType;// 请求类型

	public static final int PHOTOHRAPH = 1;// 拍照
	public static final int PHOTOZOOM = 2; // 缩放
	public static final int PHOTORESOULT = 4;// 结果
	public static final int PHOTOSELECT = 3; // 选择相册图片
	/**
	 * PHOTOCAPTURE, PHOTOSELECT and SELECT_AT are the request codes sent to startActivityForResult
	 * and matched in onActivityResult.
	 */
	public static final int PHOTOCAPTURE = 5;// 拍照
	public static final int SELECT_AT = 30;// @ 选择
	public static final String IMAGE_UNSPECIFIED = "image/*";
	public static final int PUBLISH_MBLOG = 10;// 发表
	public static final int PUBLISH_MBLOG_SUCCESS = 11;
	/**
	 * Equal to Activity.RESULT_CANCELED (0), so onActivityResult drops cancelled results by
	 * comparing against it.
	 */
	public static final int NONE = 0;

	/**
	 * These codes are both handler message "what" values and, on success, the result code handed
	 * to setResult before finish.
	 */
	public static final int PUBLISH_COMMENT_SUCCESS = 21;
	public static final int PUBLISH_ADDFORWARD_SUCCESS = 31;
	public static final int PUBLISH_COMMENT_REPLY_SUCCESS = 41;
	public static final int PUBLISH_TAOTU_COMMENT_SUCCESS = 51;
	public static final int PUBLISH_ADDFORWARD_TAOTU_SUCCESS = 61;
	/**
	 * ERROR carries no payload and shows the network-error toast; FAIL carries the server's
	 * error_message in msg.obj.
	 */
	public static final int ERROR = 100;
	public static final int FAIL = 200;

	/**
	 * Set by the text watcher whenever the text exceeds 300 characters; while true the publish
	 * button refuses to send.
	 */
	private boolean largeToLimit = false;
	/**
	 * Gallery paths from the last picker result; sent back as "select_files" so the picker can
	 * preselect them, and never holds camera shots.
	 */
	private ArrayList<String> mInsertPicFiles = new ArrayList<String>();

	/**
	 * Taken from the picker's "original_pic" extra and handed to PublishMblogAsyncTask with the
	 * pictures.
	 */
	private boolean mIsOriginalPic = false;// 是否是原图

	public ImageLoader imageLoader;

	private BaseApplication mApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_layout);

		mApplication = (BaseApplication) getApplication();
		// 获取从父activity传递过来的参数
		Intent intent = this.getIntent();
		intent.getStringExtra("type");
		mType = this.getIntent().getStringExtra("type");
		// Each mode reads only its own extras, so fields belonging to other modes keep their
		// defaults (0 or null).
		if ("forward".equals(mType)) {
			mblog = (Mblog) this.getIntent().getSerializableExtra("mblog");
			id = mblog.getMid();
		}
		if ("comment".equals(mType)) {
			id = intent.getIntExtra("id", 0);
		}
		if ("taotuComment".equals(mType)) {
			id = intent.getIntExtra("id", 0);
		}
		if ("reply".equals(mType)) {
			cid = intent.getIntExtra("cid", 0);
			reply_nickname = intent.getStringExtra("reply_nickname");
		}
		if ("taotuReply".equals(mType)) {
			cid = intent.getIntExtra("cid", 0);
			reply_nickname = intent.getStringExtra("reply_nickname");
		}
		if ("shareTaotu".equals(mType)) {
			mShareTaotu = (Taotu) this.getIntent().getSerializableExtra(
					"shareTaotu");
			id = mShareTaotu.getTid();
		}
		// The loader must exist before init, which uses it to draw the quoted card's image.
		imageLoader = new ImageLoader(mApplication);
		findViewById();
		setListener();
		// init runs last because it reads mType and the extras-derived fields and creates
		// mInsertPicItems and its adapter, which the listeners and onActivityResult rely on.
		init();
	}

	@Override
	protected void findViewById() {
		mTvTitleName = (TextView) findViewById(R.id.tv_title_name);
		mTvTitleType = (TextView) findViewById(R.id.tv_title_type);
		mCancel = (Button) findViewById(R.id.btn_cancel);
		mEtMblog = (EditText) findViewById(R.id.et_mblog);
		mIbCamera = (ImageButton) findViewById(R.id.ib_camera);
		mIbInsertPics = (ImageButton) findViewById(R.id.ib_insert_pics);
		mIbInsertAt = (ImageButton) findViewById(R.id.ib_insert_at);
		mIbFaceKeyboard = (ImageButton) findViewById(R.id.ib_face_keyboard);
		mInsertPicGridview = (ItemGridView) findViewById(R.id.insert_pic_gridview);
		mInsertPicAdd = (ImageView) findViewById(R.id.insert_pic_add);

		mBtnPublish = (Button) findViewById(R.id.btn_publish);
		mLyFeedForwrad = (RelativeLayout) findViewById(R.id.ly_feed_forwrad);
		mIvFeedForwardImg = (ImageView) findViewById(R.id.iv_feed_forward_img);
		mTvForwardNickname = (TextView) findViewById(R.id.tv_forward_nickname);
		mTvForwardParentContent = (TextView) findViewById(R.id.tv_forward_parent_content);

		mTextLimitTv = (TextView) findViewById(R.id.text_limit_tv);

		// mEmotionPanel is declared below but assigned here with the other views, so the
		// face-keyboard button can toggle it.
		mEmotionPanel = findViewById(R.id.emotion_panel);
	}

	private View mEmotionPanel;

	@Override
	protected void setListener() {
		mCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes without calling setResult, so the caller gets no success code.
				finish();
			}
		});

		mIbInsertAt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent1 = new Intent(EditActivity.this,
						ContactsActivity.class);
				// The chosen contact comes back as "atName" in onActivityResult and is appended to
				// the text.
				startActivityForResult(intent1, SELECT_AT);
			}
		});

		mIbFaceKeyboard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any state other than GONE, including INVISIBLE, switches the panel to GONE.
				if (mEmotionPanel.getVisibility() == View.GONE) {
					mEmotionPanel.setVisibility(View.VISIBLE);
				} else {
					mEmotionPanel.setVisibility(View.GONE);
				}
			}
		});

		mIbCamera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent innt = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// A millisecond timestamp name keeps each capture from overwriting an earlier one
				// in the same folder.
				captureFilename = System.currentTimeMillis() + ".jpg";
				final File file = new File(
						Environment.getExternalStorageDirectory(),
						"/XiurenForAndroid/camera");
				if (!file.exists()) {
					file.mkdirs();
				}
				// Stored in a field because the camera writes to the EXTRA_OUTPUT file instead of
				// returning the image, so onActivityResult checks this file's existence to tell
				// success.
				capturefile = new File(Environment.getExternalStorageDirectory(),
						"/XiurenForAndroid/camera/" + captureFilename);
				innt.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(capturefile));
				/**
				 * EXTRA_OUTPUT是许多关于android的Intent的标准值(Standard Intent Values)
				 * 附加关于Intent的状态信息 它可以让调用者指定一个Uri给输出文件(Output File)
				 */
				startActivityForResult(innt, PHOTOCAPTURE);
			}
		});

		mIbInsertPics.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {// 点击图片，挑选图片
				Intent intent = new Intent(EditActivity.this,
						PhotosMutiSelectedActivity.class);
				// The count is grid items minus picked gallery paths, i.e. items not from the
				// gallery list (camera shots); with 2 camera shots and 3 gallery picks it sends 5
				// - 3 = 2.
				intent.putExtra("hcount", mInsertPicItems.size() - mInsertPicFiles.size());// 已经点击的图片数量
				intent.putExtra("select_files", mInsertPicFiles);
				startActivityForResult(intent, PHOTOSELECT);
			}

		});

		mInsertPicAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EditActivity.this,
						PhotosMutiSelectedActivity.class);
				// Same launch as the insert-pictures button, reached from the add tile shown under
				// the grid.
				intent.putExtra("hcount", mInsertPicItems.size() - mInsertPicFiles.size());// 已经点击的图片数量
				intent.putExtra("select_files", mInsertPicFiles);
				startActivityForResult(intent, PHOTOSELECT);
			}
		});

		mBtnPublish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming makes a text of only spaces count as empty.
				String content = mEtMblog.getText().toString().trim();
				if (content == null || "".equals(content)) {
					showLongToast(R.string.no_content);
				} else {
					if (largeToLimit) {
						showLongToast(R.string.large_to_limit);
					} else {
						// Reply modes pass the comment id cid; every other mode passes id, which
						// is 0 for "mblog".
						if ("reply".equals(mType)||"taotuReply".equals(mType)) {
							publish(mType, content, cid);
						} else {
							publish(mType, content, id);
						}
					}
				}
			}
		});

		// 设置微博内容编辑框的字符监听事件
		mEtMblog.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The limit is 300 UTF-16 characters; the counter shows what remains and goes
				// negative past it, e.g. 305 characters shows "-5/300".
				int len = s.length();
				if (len <= 300) {
					largeToLimit = false;
					mTextLimitTv.setText((300 - len) + "/" + 300);
				} else {
					largeToLimit = true;
					mTextLimitTv.setText((300 - len) + "/" + 300);
					mTextLimitTv.setTextColor(getResources().getColor(
							R.color.common_red));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});

		// 设置图片筐的点击事件
		mInsertPicGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Removing the tapped picture also drops its path from mInsertPicFiles so the
				// picker's preselection matches the grid; a camera path finds no match and only
				// the grid item goes.
				String path = mInsertPicItems.get(position).getUrl();
				for (int i = 0; i < mInsertPicFiles.size(); i++) {
					if (mInsertPicFiles.get(i).equals(path)) {
						mInsertPicFiles.remove(i);
						break;
					}
				}
				mInsertPicItems.remove(position);
				mInsertImageItemsAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	protected void init() {
		// The title always shows the signed-in user's nickname; the mode only changes the
		// subtitle.
		mTvTitleName.setText(mApplication.mXiuren.getNickname());
		// 发表一句话
		if (mType.equals("mblog")) {
			mTvTitleType.setText(R.string.new_mblog);
		}
		// 转发微博
		else if (mType.equals("forward")) {
			mTvTitleType.setText(R.string.forward_mblog);
			// Forwarding allows text only, so camera and picture buttons are hidden in this and
			// every non-"mblog" mode.
			mIbCamera.setVisibility(View.GONE);
			mIbInsertPics.setVisibility(View.GONE);
			if (mblog != null) {
				/* ******转发微博源文链接******* */
				// 有转发微博
				if (mblog.getForwardMblog() != null) {
					Mblog forwardMblog = mblog.getForwardMblog();
					// 获取微博内容
					String content = "//@" + mblog.getNickname() + ":"
							+ mblog.getContent();
					// 将微博表情文本进行处理
					SpannableString mSpannableString = FaceUtil.getInstace()
							.getExpressionString(this, content);

					// 为N级转发-插入回复可点击链接
					if (mblog.getForwardMblog() != null
							|| mblog.getTaotu() != null) {
						// Each Utils step takes the previous SpannableString and adds spans to it,
						// so emoji images, links and @ highlights pile up in one string.
						mSpannableString = Utils.getLinkString(this, content,
								"taotu", 0, mSpannableString);
					} else if (mblog.getShareAlbumPhoto() != null
							|| mblog.getShareAlbum() != null) {
						int aid;
						if (mblog.getShareAlbumPhoto() != null) {
							aid = mblog.getShareAlbumPhoto().getAlbum_id();
						} else {
							aid = mblog.getShareAlbum().getAid();
						}
						mSpannableString = Utils.getLinkString(this, content,
								"album", aid, mSpannableString);
					}
					// 为N级转发-插入@可点击链接
					mSpannableString = Utils.getHighlightString(this, content,
							mSpannableString);
					// 显示在微博编辑栏
					mEtMblog.setText(mSpannableString);
					// 让微博编辑栏的可点击链接具有url点击可访问性质
					mEtMblog.setMovementMethod(LinkMovementMethod.getInstance());
					// 将微博的图片显示出来
					if (forwardMblog.getBmiddle_pic() != null) {
						// Card image priority: first middle picture, then taotu cover, then shared
						// album photo, then album cover, and finally the author's avatar under the
						// "avator" tag.
						imageLoader.DisplayImage(forwardMblog.getBmiddle_pic()[0], mIvFeedForwardImg, "mblogImage");
					} else if (forwardMblog.getTaotu() != null) {// 套图
						imageLoader.DisplayImage(forwardMblog.getTaotu()
								.getCover_thumb_url(), mIvFeedForwardImg, "mblogImage");
					} else if (forwardMblog.getShareAlbumPhoto() != null) {// 相册中的图片
						imageLoader.DisplayImage(forwardMblog
								.getShareAlbumPhoto().getBmiddle_pic(), mIvFeedForwardImg, "mblogImage");
					} else if (forwardMblog.getShareAlbum() != null) {// 相册
						imageLoader.DisplayImage(forwardMblog.getShareAlbum()
								.getCover_url(), mIvFeedForwardImg, "mblogImage");
					} else {
						imageLoader.DisplayImage(forwardMblog.getAvatar_bmiddle(), mIvFeedForwardImg,"avator");
					}
					mTvForwardNickname.setText("@" + forwardMblog.getNickname());
					String forwardContent = forwardMblog.getContent();
					SpannableString spannableString = FaceUtil.getInstace()
							.getExpressionString(this, forwardContent);
					// The quoted original gets the same emoji, link and @ decoration as the editor
					// text, and LinkMovementMethod makes those spans clickable.
					if (forwardMblog.getTaotu() != null) {
						spannableString = Utils.getLinkString(this,
								forwardContent, "taotu", 0, spannableString);
					} else if (forwardMblog.getShareAlbumPhoto() != null
							|| forwardMblog.getShareAlbum() != null) {
						int aid;
						if (forwardMblog.getShareAlbumPhoto() != null) {
							aid = forwardMblog.getShareAlbumPhoto()
									.getAlbum_id();
						} else {
							aid = forwardMblog.getShareAlbum().getAid();
						}
						spannableString = Utils.getLinkString(this,
								forwardContent, "album", aid, spannableString);
					}
					spannableString = Utils.getHighlightString(this,
							forwardContent, spannableString);
					mTvForwardParentContent.setText(spannableString);
					mTvForwardParentContent
							.setMovementMethod(LinkMovementMethod.getInstance());
				} else {
					// A post that is not a forward is quoted as-is, with plain content and no
					// spans, and the editor is left empty.
					if (mblog.getBmiddle_pic() != null) {
						imageLoader.DisplayImage(mblog.getBmiddle_pic()[0], mIvFeedForwardImg,"mblogImage");
					} else if (mblog.getTaotu() != null) {
						imageLoader.DisplayImage(mblog.getTaotu()
								.getCover_thumb_url(), mIvFeedForwardImg,"mblogImage");
					} else if (mblog.getShareAlbumPhoto() != null) {
						imageLoader.DisplayImage(mblog.getShareAlbumPhoto()
								.getBmiddle_pic(), mIvFeedForwardImg,"mblogImage");
					} else if (mblog.getShareAlbum() != null) {
						imageLoader.DisplayImage(mblog.getShareAlbum()
								.getCover_url(), mIvFeedForwardImg,"mblogImage");
					} else {
						imageLoader.DisplayImage(mblog.getAvatar_bmiddle(), mIvFeedForwardImg,"avator");
					}
					mTvForwardNickname.setText("@" + mblog.getNickname());
					mTvForwardParentContent.setText(mblog.getContent());
				}
				// The quoted card stays hidden if the "mblog" extra was absent.
				mLyFeedForwrad.setVisibility(View.VISIBLE);
			}
		}// 评论mblog
		else if (mType.equals("comment")) {
			mTvTitleType.setText(R.string.comment_mblog);
			mEtMblog.setHint(R.string.write_comment);
			mIbCamera.setVisibility(View.GONE);
			mIbInsertPics.setVisibility(View.GONE);
		}
		// 评论taotu
		else if (mType.equals("taotuComment")) {
			mTvTitleType.setText(R.string.comment_taotu);
			mEtMblog.setHint(R.string.write_comment);
			mIbCamera.setVisibility(View.GONE);
			mIbInsertPics.setVisibility(View.GONE);
		}
		// 回复mblog
		else if (mType.equals("reply")) {
			mTvTitleType.setText(R.string.reply_comment);
			// The "回复@nickname:" prefix is prefilled and the cursor moved past it, so typing
			// continues after the prefix and it is sent as part of the text.
			mEtMblog.setText("回复@" + reply_nickname + ":");
			int length = mEtMblog.getText().length();
			mEtMblog.setSelection(length);
			mIbCamera.setVisibility(View.GONE);
			mIbInsertPics.setVisibility(View.GONE);
		}
		// 回复taotu
		else if (mType.equals("taotuReply")) {
			mTvTitleType.setText(R.string.taotu_reply_comment);
			mEtMblog.setText("回复@" + reply_nickname + ":");
			int length = mEtMblog.getText().length();
			mEtMblog.setSelection(length);
			mIbCamera.setVisibility(View.GONE);
			mIbInsertPics.setVisibility(View.GONE);
		}
		// 转发taotu
		else if (mType.equals("shareTaotu")) {
			mTvTitleType.setText(R.string.forward_taotu);
			mIbCamera.setVisibility(View.GONE);
			mIbInsertPics.setVisibility(View.GONE);
			mTvForwardNickname.setText("@" + mShareTaotu.getNickname());
			String content = mShareTaotu.getTitle();
			SpannableString mSpannableString = FaceUtil.getInstace()
					.getExpressionString(this, content);
			// 为转发的微博插入可点击链接
			mSpannableString = Utils.getHighlightString(this, content,
					mSpannableString);
			mTvForwardParentContent.setText(mSpannableString);
			// 设置点击有效
			mTvForwardParentContent.setMovementMethod(LinkMovementMethod
					.getInstance());
			
			// The shared taotu's cover thumbnail fills the card's image; its title got emoji and @
			// decoration above.
			imageLoader.DisplayImage(mShareTaotu.getCover_thumb_url(), mIvFeedForwardImg,"mblogImage");
			mLyFeedForwrad.setVisibility(View.VISIBLE);
		}
		// Created after the listeners are set, which is fine because they only fire once onCreate
		// has returned and this list exists.
		mInsertPicItems = new ArrayList<Image>(); // 记录图片路径的
		mInsertImageItemsAdapter = new EditInsertPicAdapter(this);
		mInsertPicGridview.setAdapter(mInsertImageItemsAdapter);

		initEmotionPanel();
	}

	private ArrayList<Image> mInsertPicItems;/* 当前选中图片路径 */
	private EditInsertPicAdapter mInsertImageItemsAdapter;/* 当前选中图片对应的adapter */

	/**
	 * For the reply modes the id argument already holds cid. Each branch builds a mode-specific
	 * request and listener and queues it on the application's shared request object; every
	 * listener sends message 0 from onStart and a result message from onComplete, so all dialog
	 * and UI work happens in handler on the main thread.
	 */
	private void publish(String type, String content, int id) {
		if (type.equals("mblog")) {
			new PublishMblogAsyncTask(EditActivity.this, mApplication, content,
					mInsertPicItems, mIsOriginalPic);
		} else if (type.equals("forward")) {
			PublishBlogForwardRequestParam param = new PublishBlogForwardRequestParam(
					mApplication.mXiuren, content, id);
			RequestListener<PublishBlogForwardResponseBean> listener = new RequestListener<PublishBlogForwardResponseBean>() {

				@Override
				public void onStart() {
					handler.sendEmptyMessage(0);
				}

				@Override
				public void onComplete(PublishBlogForwardResponseBean t) {
					// Forward responses are checked in order: error flag 1 means ERROR, then code
					// 1 means success, else FAIL with the server's message.
					if (t.error == 1) {
						handler.sendEmptyMessage(ERROR);
					} else if (t.code == 1) {
						handler.sendEmptyMessage(PUBLISH_ADDFORWARD_SUCCESS);
					} else {
						Message msg = handler.obtainMessage();
						msg.what = FAIL;
						msg.obj = t.error_message;
						handler.sendMessage(msg);
					}
				}

			};
			mApplication.mAsyncRequest.addMblogFoward(param, listener);
		} else if (type.equals("comment")) {
			PublishBlogCommentRequestParam param = new PublishBlogCommentRequestParam(
					mApplication.mXiuren, type, content, id);
			RequestListener<PublishBlogCommentResponseBean> listener = new RequestListener<PublishBlogCommentResponseBean>() {

				@Override
				public void onStart() {
					handler.sendEmptyMessage(0);
				}

				@Override
				public void onComplete(PublishBlogCommentResponseBean t) {
					// Comment results pack code into arg1 (and arg2) and the server msg into obj;
					// the handler treats arg1 == 0 as success, unlike the forward beans where
					// success is code 1.
					Message msg = handler.obtainMessage(
							PUBLISH_COMMENT_SUCCESS, t.code, t.code, t.msg);
					handler.sendMessage(msg);
				}

			};
			mApplication.mAsyncRequest.publishBlogComment(param, listener);
		} else if (type.equals("taotuComment") || type.equals("taotuReply")) {
			int pid;
			// taotuComment targets the taotu id and taotuReply the comment cid; both go to the
			// same taotu comment endpoint with the mode string as type.
			if (type.equals("taotuComment")) {
				pid = id;
			} else {
				pid = cid;
			}
			PublishTaotuCommentRequestParam param = new PublishTaotuCommentRequestParam(
					mApplication.mXiuren, type, content, pid);
			RequestListener<PublishTaotuCommentResponseBean> listener = new RequestListener<PublishTaotuCommentResponseBean>() {

				@Override
				public void onStart() {
					handler.sendEmptyMessage(0);
				}

				@Override
				public void onComplete(PublishTaotuCommentResponseBean t) {
					Message msg = handler.obtainMessage(
							PUBLISH_TAOTU_COMMENT_SUCCESS, t.code, t.code, t.msg);
					handler.sendMessage(msg);
				}

			};
			mApplication.mAsyncRequest.publishTaotuComment(param, listener);
		} else if (type.equals("reply")) {
			// Here id is the value the publish button passed, which is cid for the "reply" mode.
			PublishBlogCommentReplyRequestParam param = new PublishBlogCommentReplyRequestParam(
					mApplication.mXiuren, type, content, id);
			RequestListener<PublishBlogCommentReplyResponseBean> listener = new RequestListener<PublishBlogCommentReplyResponseBean>() {

				@Override
				public void onStart() {
					handler.sendEmptyMessage(0);
				}

				@Override
				public void onComplete(PublishBlogCommentReplyResponseBean t) {
					Message msg = handler.obtainMessage(
							PUBLISH_COMMENT_REPLY_SUCCESS, t.code, t.code, t.msg);
					handler.sendMessage(msg);
				}

			};
			mApplication.mAsyncRequest.publishBlogCommentReply(param, listener);
		} else if (type.equals("shareTaotu")) {
			PublishTaotuForwardRequestParam param = new PublishTaotuForwardRequestParam(
					mApplication.mXiuren, content, id);
			RequestListener<PublishTaotuForwardResponseBean> listener = new RequestListener<PublishTaotuForwardResponseBean>() {

				@Override
				public void onStart() {
					handler.sendEmptyMessage(0);
				}

				@Override
				public void onComplete(PublishTaotuForwardResponseBean t) {
					if (t.error == 1) {
						handler.sendEmptyMessage(ERROR);
					} else if (t.code == 1) {
						handler.sendEmptyMessage(PUBLISH_ADDFORWARD_TAOTU_SUCCESS);
					} else {
						Message msg = handler.obtainMessage();
						msg.what = FAIL;
						msg.obj = t.error_message;
						handler.sendMessage(msg);
					}
				}

			};
			mApplication.mAsyncRequest.addTaotuFoward(param, listener);
		}
	}

	private void publishDialogShow() {
		// Building the dialog once means repeated onStart messages just re-show the same spinner.
		if (mPublishDialog == null) {
			mPublishDialog = new ProgressDialog(EditActivity.this);
			mPublishDialog
					.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mPublishDialog.setMessage(getString(R.string.doing_publish));
		}
		mPublishDialog.show();
	}

	private void publishDialogDismiss() {
		// The guard lets every result case call this even if the dialog was never shown.
		if (mPublishDialog != null && mPublishDialog.isShowing()) {
			mPublishDialog.dismiss();
		}
	}

	/**
	 * Created during activity construction on the main thread, so this Handler is bound to the
	 * main Looper and handleMessage runs there whichever thread the request listeners call from.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ERROR:// 错误
				publishDialogDismiss();
				showLongToast(R.string.network_error);
				break;
			case FAIL:// 发表失败
				publishDialogDismiss();
				showLongToast((String) msg.obj);
				break;
			// Code 0 is what every listener's onStart sends; it only shows the spinner.
			case 0:
				publishDialogShow();
				break;
			case PUBLISH_COMMENT_SUCCESS:// 评论发表成功
				publishDialogDismiss();
				// A nonzero server code keeps the screen open with the text intact and shows the
				// server message, or the network-error string if it is null.
				if (msg.arg1 == 0) {
					mEtMblog.setText("");
					showLongToast(R.string.publish_success);
					setResult(PUBLISH_COMMENT_SUCCESS);
					finish();
				} else {
					showLongToast(msg.obj != null ? msg.obj.toString() : getString(R.string.network_error));
				}
				break;
			case PUBLISH_ADDFORWARD_SUCCESS:// 转发发表成功
				// No code check here because the listener sends this message only when code == 1.
				publishDialogDismiss();
				mEtMblog.setText("");
				showLongToast(R.string.publish_addForward_success);
				setResult(PUBLISH_ADDFORWARD_SUCCESS);
				finish();
				break;
			case PUBLISH_COMMENT_REPLY_SUCCESS:// 回复发表成功
				publishDialogDismiss();
				if (msg.arg1 == 0) {
					mEtMblog.setText("");
					showLongToast(R.string.publish_success);
					setResult(PUBLISH_COMMENT_REPLY_SUCCESS);
					finish();
				} else {
					showLongToast(msg.obj != null ? msg.obj.toString() : getString(R.string.network_error));
				}
				break;
			case PUBLISH_TAOTU_COMMENT_SUCCESS:// taotu 评论发表成功
				publishDialogDismiss();
				if (msg.arg1 == 0) {
					mEtMblog.setText("");
					showLongToast(R.string.publish_success);
					setResult(PUBLISH_TAOTU_COMMENT_SUCCESS);
					finish();
				} else {
					showLongToast(msg.obj != null ? msg.obj.toString() : getString(R.string.network_error));
				}
				break;
			case PUBLISH_ADDFORWARD_TAOTU_SUCCESS:// taotu 转发发表成功
				publishDialogDismiss();
				mEtMblog.setText("");
				showLongToast(R.string.publish_addForward_success);
				setResult(PUBLISH_ADDFORWARD_TAOTU_SUCCESS);
				finish();
				break;

			}
		}
	};

	// ***************************************插入表情*****************************************//
	private ViewPager mVpPager;/* 表情面板的pageView实例 */
	private LinearLayout mLyIndicator;/* 表情面板的指示布局 */
	private ArrayList<View> mPageViews;/* 表情面板的页面集合 */
	private ArrayList<ImageView> mPointViews;/* 表情面板的页面索引集合 */
	private List<List<Emoji>> mEmojis;/* 表情集合 */
	private List<EmoticonsAdapter> faceAdapters;/* 表情面板的表情页面适配器集合 */
	private int current = 0;

	/**
	 * 初始化表情图标列表
	 */
	private void initEmotionPanel() {
		// getFileText fills mEmojiLists, one list per panel page; it must run before that list is
		// read on the next line.
		FaceUtil.getInstace().getFileText(this);// 初始化表情列表
		mEmojis = FaceUtil.getInstace().mEmojiLists;

		mVpPager = (ViewPager) findViewById(R.id.viewpager);
		mLyIndicator = (LinearLayout) findViewById(R.id.ly_indicator);
		mPageViews = new ArrayList<View>();
		// 为了让索引与gridview同步，添加一空的view
		View nullView1 = new View(this);
		nullView1.setBackgroundColor(Color.TRANSPARENT);
		mPageViews.add(nullView1);

		faceAdapters = new ArrayList<EmoticonsAdapter>();
		for (int i = 0; i < mEmojis.size(); i++) {
			GridView view = new GridView(this);
			EmoticonsAdapter adapter = new EmoticonsAdapter(this, mEmojis.get(i));
			view.setAdapter(adapter);
			faceAdapters.add(adapter);
			view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// The item is read from the adapter of the page in current, which
					// onPageSelected keeps as pager index minus 1.
					Emoji emoji = (Emoji) faceAdapters.get(current).getItem(
							arg2);
					// Delete icon: if the character before the cursor is ']', everything back to
					// the nearest '[' is removed as one emoji tag, e.g. "hi[smile]" with cursor 9
					// finds '[' at 2 and deletes 2 to 9, leaving "hi"; otherwise one character is
					// removed, and at position 0 nothing.
					if (emoji.getId() == R.drawable.emotion_delete_icon) {
						int selection = mEtMblog.getSelectionStart();
						String s = mEtMblog.getText().toString();
						if (selection > 0) {
							char c = s.charAt(selection - 1);
							Log.e("c", "111" + c);
							if (c == ']') {
								// 删除整个表情文本 [xxx]
								int start = s.substring(0, selection - 1).lastIndexOf("[");
								if (start >= 0) {
									mEtMblog.getText().delete(start, selection);
									return;
								}
							}
							mEtMblog.getText().delete(selection - 1,
									selection);
						}
					}
					// Only emojis with a non-empty character text are inserted, as a span built by
					// FaceUtil, at the cursor start.
					if (!TextUtils.isEmpty(emoji.getCharacter())) {
						// 转为Spannable并添加表情
						SpannableString spannableString = FaceUtil
								.getInstace().addFace(EditActivity.this,
										emoji.getId(), emoji.getCharacter());
						// 获得当前光标位置
						int currentPosition = mEtMblog.getSelectionStart();
						// 向str中的当前位置添加要插入的字符串
						mEtMblog.getText().insert(currentPosition,
								spannableString);
					}
				}
			});
			// Each emoji page is a 7-column grid with no visible selector.
			view.setNumColumns(7);
			view.setHorizontalSpacing(10);
			view.setVerticalSpacing(10);
			view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			view.setCacheColorHint(0);
			view.setSelector(new ColorDrawable(Color.TRANSPARENT));
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			view.setGravity(Gravity.CENTER);
			mPageViews.add(view);
		}
		// 添加空的view
		View nullView2 = new View(this);
		nullView2.setBackgroundColor(Color.TRANSPARENT);
		mPageViews.add(nullView2);

		// 添加索引标记图片
		mPointViews = new ArrayList<ImageView>();
		// One dot per pager page, including the two padding pages whose dots are hidden, so dot i
		// always matches page i.
		for (int i = 0; i < mPageViews.size(); i++) {
			ImageView imageView = new ImageView(this);
			imageView.setBackgroundResource(R.drawable.guide_dot_black);
			LinearLayout.LayoutParams pointLayoutParams = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			pointLayoutParams.leftMargin = 10;
			pointLayoutParams.rightMargin = 10;
			pointLayoutParams.width = 8;
			pointLayoutParams.height = 8;
			mLyIndicator.addView(imageView, pointLayoutParams);
			if (i == 0 || i == mPageViews.size() - 1) {
				imageView.setVisibility(View.GONE);
			}
			if (i == 1) {
				imageView.setBackgroundResource(R.drawable.guide_dot_white);
			}
			mPointViews.add(imageView);
		}
		// Starting on page 1 shows the first real emoji page, matching current = 0.
		mVpPager.setAdapter(new ViewPagerAdapter(mPageViews));
		mVpPager.setCurrentItem(1);
		current = 0;

		mVpPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// On a padding page current briefly becomes -1 or n; the setCurrentItem below
				// triggers this callback again with a real page and corrects it.
				current = arg0 - 1;
				// 描绘分页点
				draw_Point(arg0);
				// 如果是最后一屏或者是第一屏则跳转到对应的第一屏或最后一屏
				if (arg0 == mPointViews.size() - 1 || arg0 == 0) {
					if (arg0 == 0) {
						mVpPager.setCurrentItem(arg0 + 1);// 第二屏 会再次实现该回调方法实现跳转.
						mPointViews.get(1).setBackgroundResource(
								R.drawable.guide_dot_white);
					} else {
						// Jumping back from the last padding page lands on the last real page,
						// index size - 2.
						mVpPager.setCurrentItem(arg0 - 1);// 倒数第二屏
						mPointViews.get(arg0 - 1).setBackgroundResource(
								R.drawable.guide_dot_white);
					}
				}
			}
		});
	}

	public void draw_Point(int index) {
		// Dot 0 is skipped because it belongs to the hidden leading page; the dot for index turns
		// white and all others black.
		for (int i = 1; i < mPointViews.size(); i++) {
			if (index == i) {
				mPointViews.get(i).setBackgroundResource(
						R.drawable.guide_dot_white);
			} else {
				mPointViews.get(i).setBackgroundResource(
						R.drawable.guide_dot_black);
			}
		}
	}

	private String captureFilename;
	private File capturefile;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		getContentResolver();
		// Cancelled results (code 0) are ignored entirely.
		if (resultCode != NONE) {
			if (requestCode == PHOTOCAPTURE) {
				// The camera writes straight to capturefile, so its existence is the success test.
				if (capturefile != null && capturefile.exists()) {
					String path = capturefile.getPath();
					Log.e("path", path);
					// 向图片列表添加拍摄的图片
					Bitmap bitmap = Utils.getBitmap(path, mScreenWidth / 4 - 8,
							mScreenWidth / 4 - 8);
					Image image = new Image();
					image.setBitmap(bitmap);
					image.setUrl(path);
					// Marking camera shots with from = 1 keeps them when a later picker result
					// clears gallery items, which this code never marks.
					image.setFrom(1);// 标记为拍照图片
					mInsertPicItems.add(image);
					// With 1 to 8 pictures the add tile stays visible; at 9 or more it is hidden
					// so no more can be added, and the grid is shown in both cases.
					if (mInsertPicItems.size() > 0 && mInsertPicItems.size() < 9) {
						// 显示select_add_item 按钮
						if (mInsertPicItems.size() > 0) {// 有图片
							// An empty text would be refused by the publish button, so a default
							// caption is filled in once a picture is attached.
							if (mEtMblog.getText().length() == 0) {// 未插入文字.自动分配 分享图片
								mEtMblog.setText("分享图片 ");
							}
							mInsertPicAdd.setVisibility(View.VISIBLE);
						} else {// 没有图片

							mInsertPicAdd.setVisibility(View.GONE);
							mInsertPicGridview.setVisibility(View.GONE);
						}
						mInsertPicGridview.setVisibility(View.VISIBLE);
						mInsertImageItemsAdapter.notifyDataSetChanged();

					} else {
						// 隐藏select_add_item 按钮
						mInsertPicAdd.setVisibility(View.GONE);
						mInsertPicGridview.setVisibility(View.VISIBLE);
					}
				} else {
					showShortToast("拍照失败");
				}
			}

			if (data != null) {
				if (requestCode == PHOTOSELECT) {// 选择图片
					ArrayList<String> photosPathList = data
							.getStringArrayListExtra("selected_photos");
					mIsOriginalPic = data.getBooleanExtra("original_pic", false);
					// The picker returns the full selection, not additions, so the old path list
					// is replaced and all gallery items are rebuilt below, keeping camera items.
					mInsertPicFiles.clear();
					for (int i = 0; i < photosPathList.size(); i++) {
						mInsertPicFiles.add(photosPathList.get(i));
					}
					int c = mInsertPicItems.size();
					for (int i = 0; i < c; i++) {
						if (mInsertPicItems.get(i).getFrom() == 0) {
							// After a removal the next item shifts into index i, so i and the
							// bound c both step back; e.g. [g, c, g] becomes [c] after two
							// removals with i ending at 1.
							mInsertPicItems.remove(i);
							i--;
							c--;// 这里需注意
						}
					}
					// Newly picked gallery images are appended after any remaining camera shots.
					for (String filePath : photosPathList) {
						Bitmap bitmap = Utils.getBitmap(filePath, mScreenWidth / 4 - 8,
								mScreenWidth / 4 - 8);
						Image image = new Image();
						image.setBitmap(bitmap);
						image.setUrl(filePath);
						mInsertPicItems.add(image);
					}
					if (mInsertPicItems.size() > 0 && mInsertPicItems.size() < 9) {
						// 显示select_add_item 按钮
						if (mInsertPicItems.size() > 0) {// 有图片
							if (mEtMblog.getText().length() == 0) {// 未插入文字.自动分配 分享图片
								mEtMblog.setText("分享图片 ");
							}
							mInsertPicAdd.setVisibility(View.VISIBLE);
						} else {// 没有图片

							mInsertPicAdd.setVisibility(View.GONE);
							mInsertPicGridview.setVisibility(View.GONE);
						}
						mInsertPicGridview.setVisibility(View.VISIBLE);
						mInsertImageItemsAdapter.notifyDataSetChanged();

					} else {
						// 隐藏select_add_item 按钮
						mInsertPicAdd.setVisibility(View.GONE);
						mInsertPicGridview.setVisibility(View.VISIBLE);
					}
				}

				if (requestCode == SELECT_AT) {// @某人
					String atName = data.getStringExtra("atName");
					// The name is appended at the end of the text, not at the cursor.
					mEtMblog.append("@" + atName + " ");

				}
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	// *******************插入图片*********************//
	class EditInsertPicAdapter extends BaseAdapter {

		private Context mContext;

		public EditInsertPicAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			return mInsertPicItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mInsertPicItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			// A recycled cell is reused as is; only a new cell gets the square thumbnail size and
			// centre crop.
			if (convertView == null) {
				imageView = new ImageView(mContext);
				imageView.setLayoutParams(new AbsListView.LayoutParams(
						mScreenWidth / 4 - 8, mScreenWidth / 4 - 8));
				imageView.setAdjustViewBounds(true);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			} else {
				imageView = (ImageView) convertView;
			}
			// Uses the bitmap decoded in onActivityResult rather than reloading from the path.
			Bitmap pic = mInsertPicItems.get(position).getBitmap();
			imageView.setImageDrawable(new BitmapDrawable(pic));
			return imageView;
		}

	}
}
