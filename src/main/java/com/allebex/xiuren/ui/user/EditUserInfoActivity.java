/*
 * Lets a user edit profile fields and replace their avatar, then sends the profile to the server.
 * onCreate takes the Member from the intent, binds the views, wires the click listeners and fills
 * the text views from the member, so from then on the text views hold the working values. Each
 * field is changed through a sub-screen, a list dialog, a wheel dialog or a date picker, and the
 * result is written back into its view. The done button copies the views into fields, and
 * modifyProfile turns them into request values, updates the shared home member on success and
 * reports each outcome as a toast through the handler. Avatar changes run separately: camera or
 * album, then crop, then a JPEG file, then UploadAsyncTask.
 */
package com.allebex.xiuren.ui.user;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allebex.xiuren.BaseActivity;
import com.allebex.xiuren.BaseApplication;
import com.allebex.xiuren.R;
import com.allebex.xiuren.RequestListener;
import com.allebex.xiuren.XiurenData;
import com.allebex.xiuren.image.ImageSelectActivity;
import com.allebex.xiuren.image.PhotosMutiSelectedActivity;
import com.allebex.xiuren.image.UploadAsyncTask;
import com.allebex.xiuren.models.City;
import com.allebex.xiuren.models.Member;
import com.allebex.xiuren.models.Province;
import com.allebex.xiuren.utils.DistrictUtil;
import com.allebex.xiuren.utils.ImageLoader;
import com.allebex.xiuren.wheel.ArrayWheelAdapter;
import com.allebex.xiuren.wheel.OnWheelChangedListener;
import com.allebex.xiuren.wheel.WheelView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 编辑用户资料
 **/

public class EditUserInfoActivity extends BaseActivity {

	/**
	 * Single request code for every EditUserInfoItemActivity launch; onActivityResult tells which
	 * field came back by the result code, not by this value.
	 */
	private static final int EDITITEM = 10;
	/**
	 * Message codes for handler: ERROR when bean.error is 1, success, and FAIL, which carries the
	 * server's error_message as msg.obj.
	 */
	private static final int ERROR = 110;
	private static final int MODIFY_PROFILE_SUCCESS = 50;
	private static final int FAIL = 100;

	// 选择图片常量
	public static final int NONE = 0;
	/**
	 * Request codes for the avatar flow (camera capture, album pick, crop result); NONE is
	 * compared with resultCode and, being 0, equals Activity.RESULT_CANCELED.
	 */
	public static final int PHOTOHRAPH = 1;// 拍照
	public static final int PHOTOZOOM = 2; // 缩放
	public static final int PHOTOSELECT = 3;// 选择图片
	public static final int PHOTORESOULT = 4;// 结果
	/**
	 * Serves both as a handler message code and as the request code for ImageSelectActivity.
	 */
	public static final int IMAGE_SELECTED = 80;

	public static final String IMAGE_UNSPECIFIED = "image/*";

	private BaseApplication mApplication;
	private ImageLoader imageLoader;

	private Button mBtnEditUserinfoBack;
	private Button mBtnEditUserinfoDone;
	private RelativeLayout mLyPortrait;
	private ImageView mIvPortrait;
	private RelativeLayout mLyNick;
	private TextView mTvNickContent;
	private RelativeLayout mLyGender;
	private TextView mTvGenderContent;
	private RelativeLayout mLyAddress;
	private TextView mTvAddressContent;
	private RelativeLayout mLyIntro;
	private TextView mTvIntroContent;
	private RelativeLayout mLyBirthday;
	private TextView mTvBirthdayContent;
	private RelativeLayout mLySafeEmail;
	private TextView mTvSafeEmailContent;
	private RelativeLayout mLyDomain;
	private TextView mTvDomainContent;

	/**
	 * Container for the bust-waist-hips and height rows, made visible by init only for members of
	 * type "M".
	 */
	private LinearLayout mLymodelInfo;
	private RelativeLayout mLyBWH;
	private TextView mTvBWHContent;
	private RelativeLayout mLyHeight;
	private TextView mTvHeightContent;

	private RelativeLayout mLyQQ;
	private TextView mTvQQContent;
	private RelativeLayout mLyMSN;
	private TextView mTvMSNContent;

	/**
	 * Read from the intent extra "member"; most item editors are seeded from it rather than from
	 * the current row text.
	 */
	private Member mMember;

	/**
	 * Name of the avatar file under XiurenForAndroid/image on external storage. It is set when the
	 * camera starts, or built from the current time when a crop or fallback save finds it empty,
	 * and later saves reuse it.
	 */
	private String captureFilename;

	/**
	 * Snapshot of the views taken by the done button, read by modifyProfile and again by its
	 * listener once the response arrives.
	 */
	private String gender;
	private String nickname;
	private String introduction;
	private String aboutme;
	private String birthday;
	private String safeEmail;
	private String domain;
	private String qq;
	private String msn;
	
	//modify profile other fields
	private String bust = "";
	/**
	 * Derived by modifyProfile from bwh, birthday and address; they start empty and keep their
	 * last values when the source text is empty.
	 */
	private String waist = "";
	private String hips = "";
	private String height;
	private String year = "";
	private String month = "";
	private String day = "";
	private String province = "";
	private String city = "";

	private DatePickerDialog dialog;

	private String bwh = "";
	private String address = "";

	/**
	 * Wheel data rebuilt from provinces.xml on each address click; citys[i] holds the padded city
	 * names of provinces[i].
	 */
	private String[] provinces;
	private String[][] citys;
	/**
	 * Current wheel picks, joined into the address text by the dialog's confirm button.
	 */
	private String selected_province;
	private String selected_city;
	/**
	 * Wheel positions; when no name matches the member's they keep their previous values, starting
	 * at 0.
	 */
	private int curr_province_index;
	private int curr_city_index;

	/**
	 * Formats the picked date, e.g. year 1990, monthOfYear 2, dayOfMonth 5 gives 1990年03月05日: the
	 * month becomes 1-based and both parts are padded to two digits, matching the text init
	 * writes. It dismisses the field dialog, which the birthday row assigns before showing it.
	 */
	DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			dialog.dismiss();
			birthday = year + "年" + (monthOfYear + 1 < 10 ? "0" + (monthOfYear + 1) : (monthOfYear + 1)) + "月"
					+ (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth) + "日";
			mTvBirthdayContent.setText(birthday);
		}
	};

	/**
	 * Built with no looper argument, so it runs on the thread that created the activity; the
	 * request listener only posts messages here and does not touch views itself.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MODIFY_PROFILE_SUCCESS:
				showShortToast(R.string.modify_userinfo_success);
				break;
			case FAIL:
				// obj is the server's error_message, set by the listener in modifyProfile.
				showLongToast((String) msg.obj);
				break;
			case ERROR:
				showLongToast(R.string.network_error);
				break;
			case UploadAsyncTask.UPLOAD_SUCCESS:
				showShortToast(R.string.upload_success);
				break;
			case IMAGE_SELECTED:
				// Opens ImageSelectActivity on the path carried in msg.obj, using IMAGE_SELECTED
				// as the request code.
				Intent intent = new Intent(EditUserInfoActivity.this, ImageSelectActivity.class);
				intent.putExtra("image", (String) msg.obj);
				startActivityForResult(intent, IMAGE_SELECTED);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_user_info);
		mApplication = (BaseApplication) getApplication();
		imageLoader = new ImageLoader(this);
		// Must be present, because init and most of the row listeners dereference it.
		mMember = (Member) getIntent().getSerializableExtra("member");
		// Order matters: setListener and init both use the view fields bound here.
		findViewById();
		setListener();
		init();
	}

	@Override
	protected void findViewById() {
		mBtnEditUserinfoBack = (Button) findViewById(R.id.btn_edit_userinfo_back);
		mBtnEditUserinfoDone = (Button) findViewById(R.id.btn_edit_userinfo_done);

		mLyPortrait = (RelativeLayout) findViewById(R.id.lyPortrait);
		mIvPortrait = (ImageView) findViewById(R.id.ivPortrait);
		mLyNick = (RelativeLayout) findViewById(R.id.lyNick);
		mTvNickContent = (TextView) findViewById(R.id.tvNickContent);
		mLyGender = (RelativeLayout) findViewById(R.id.lyGender);
		mTvGenderContent = (TextView) findViewById(R.id.tvGenderContent);
		mLyAddress = (RelativeLayout) findViewById(R.id.lyAddress);
		mTvAddressContent = (TextView) findViewById(R.id.tvAddressContent);
		mLyIntro = (RelativeLayout) findViewById(R.id.lyIntro);
		mTvIntroContent = (TextView) findViewById(R.id.tvIntroContent);
		mLyBirthday = (RelativeLayout) findViewById(R.id.lyBirthday);
		mTvBirthdayContent = (TextView) findViewById(R.id.tvBirthdayContent);
		mLySafeEmail = (RelativeLayout) findViewById(R.id.lySafeEmail);
		mTvSafeEmailContent = (TextView) findViewById(R.id.tvSafeEmailContent);
		mLyDomain = (RelativeLayout) findViewById(R.id.lyDomain);
		mTvDomainContent = (TextView) findViewById(R.id.tvDomainContent);

		mLymodelInfo = (LinearLayout) findViewById(R.id.lymodelInfo);
		mLyBWH = (RelativeLayout) findViewById(R.id.lyBWH);
		mTvBWHContent = (TextView) findViewById(R.id.tvBWHContent);
		mLyHeight = (RelativeLayout) findViewById(R.id.lyHeight);
		mTvHeightContent = (TextView) findViewById(R.id.tvHeightContent);

		mLyQQ = (RelativeLayout) findViewById(R.id.lyQQ);
		mTvQQContent = (TextView) findViewById(R.id.tvQQContent);
		mLyMSN = (RelativeLayout) findViewById(R.id.lyMSN);
		mTvMSNContent = (TextView) findViewById(R.id.tvMSNContent);

	}

	@Override
	protected void setListener() {
		mBtnEditUserinfoBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				EditUserInfoActivity.this.finish();
			}
		});

		mLyPortrait.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// These labels must match the strings tested in showListDialog, which acts on the
				// chosen text.
				showListDialog(new String[] { "从相册选择", "拍照" });
			}
		});

		mLyGender.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showListDialog(new String[] { "男", "女" });
			}
		});

		mLyQQ.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EditUserInfoActivity.this, EditUserInfoItemActivity.class);
				intent.putExtra("type", "qq");
				// Seeded from mMember, not from the row text, unlike the bwh row.
				intent.putExtra("qq", mMember.getQq());
				startActivityForResult(intent, EDITITEM);
			}
		});

		mLyMSN.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EditUserInfoActivity.this, EditUserInfoItemActivity.class);
				intent.putExtra("type", "msn");
				intent.putExtra("msn", mMember.getMsn());
				startActivityForResult(intent, EDITITEM);
			}
		});

		mLyNick.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EditUserInfoActivity.this, EditUserInfoItemActivity.class);
				intent.putExtra("type", "nickname");
				intent.putExtra("nickname", mMember.getNickname());
				startActivityForResult(intent, EDITITEM);
			}
		});

		mLySafeEmail.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EditUserInfoActivity.this, EditUserInfoItemActivity.class);
				intent.putExtra("type", "safeEmail");
				intent.putExtra("safeEmail", mMember.getSafeEmail());
				startActivityForResult(intent, EDITITEM);
			}
		});

		mLyDomain.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The domain can be edited only while it still equals the uid as text, e.g. uid
				// 1234 with domain "1234"; any other value shows a toast instead.
				if (mMember.getUserDomain().equals(String.valueOf(mMember.getUid()))) {
					Intent intent = new Intent(EditUserInfoActivity.this, EditUserInfoItemActivity.class);
					intent.putExtra("type", "domain");
					intent.putExtra("domain", mMember.getUserDomain());
					startActivityForResult(intent, EDITITEM);
				} else {
					showShortToast(R.string.no_edit_domain);
				}
			}
		});

		mLyBWH.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EditUserInfoActivity.this, EditUserInfoItemActivity.class);
				intent.putExtra("type", "bwh");
				// Seeds the editor with the current text, in bust-waist-hips form.
				intent.putExtra("bwh", mTvBWHContent.getText().toString());
				startActivityForResult(intent, EDITITEM);
			}
		});

		mLyHeight.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EditUserInfoActivity.this, EditUserInfoItemActivity.class);
				intent.putExtra("type", "height");
				intent.putExtra("height", mMember.getHeight());
				startActivityForResult(intent, EDITITEM);
			}
		});

		mLyIntro.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EditUserInfoActivity.this, EditUserInfoItemActivity.class);
				intent.putExtra("type", "introduction");
				intent.putExtra("introduction", mMember.getDescription());
				startActivityForResult(intent, EDITITEM);
			}
		});

		mLyAddress.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Opened on every click; DistrictUtil parses the stream into provinces, each
					// with its cities.
					InputStream is = getResources().getAssets().open("provinces.xml");
					ArrayList<Province> provincesList = DistrictUtil.getProvinces(is);
					provinces = new String[provincesList.size()];
					citys = new String[provincesList.size()][];

					for (int i = 0; i < provincesList.size(); i++) {
						Province mProvince = provincesList.get(i);
						// Marks the member's province and city so the wheels open on them; the
						// city index is matched across all provinces, so the last equal name wins.
						if (mProvince.getName().equals(mMember.getProvince())) {
							curr_province_index = i;
						}
						// Names are padded with a space on each side for the wheel display. The
						// confirm button joins them with one more space and the done button trims
						// the result. modifyProfile then splits on runs of spaces.
						provinces[i] = " " + mProvince.getName() + " ";
						ArrayList<City> citysList = provincesList.get(i).getCitys();
						citys[i] = new String[citysList.size()];
						for (int j = 0; j < citysList.size(); j++) {
							City city = citysList.get(j);
							if (city.getName().equals(mMember.getCity())) {
								curr_city_index = j;
							}
							citys[i][j] = " " + city.getName() + " ";
						}
					}
					selected_province = provinces[curr_province_index];
					selected_city = citys[curr_province_index][curr_city_index];
					// This local dialog shadows the DatePickerDialog field, which stays untouched
					// here.
					final AlertDialog dialog = new AlertDialog.Builder(EditUserInfoActivity.this).create();
					dialog.setTitle("选择地区");

					View view = LayoutInflater.from(EditUserInfoActivity.this)
							.inflate(R.layout.vw_district_layout, null);

					final WheelView provinceView = (WheelView) view.findViewById(R.id.province);
					final WheelView cityView = (WheelView) view.findViewById(R.id.city);

					dialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Example: " 广东 " + " " + " 广州 " gives " 广东   广州 ", which the done
							// button trims to "广东   广州" and modifyProfile splits into 广东 and 广州.
							String address = new StringBuilder().append(selected_province).append(" ")
									.append(selected_city).toString();
							mTvAddressContent.setText(address);
						}
					});
					// setButton2 fills the negative button slot.
					dialog.setButton2("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					provinceView.setVisibleItems(5);
					// Only the province wheel wraps around; the city wheel stops at its ends.
					provinceView.setCyclic(true);
					provinceView.setAdapter(new ArrayWheelAdapter<String>(provinces));
					provinceView.setCurrentItem(curr_province_index);
					cityView.setVisibleItems(5);
					cityView.setAdapter(new ArrayWheelAdapter<String>(citys[curr_province_index]));
					cityView.setCurrentItem(curr_city_index);
					provinceView.addChangingListener(new OnWheelChangedListener() {

						@Override
						public void onChanged(WheelView wheel, int oldValue, int newValue) {
							selected_province = provinces[newValue];
							curr_province_index = newValue;
							// When the province changes, the city list is replaced and the city
							// wheel goes back to its first entry, which becomes the selected city.
							selected_city = citys[newValue][0];
							cityView.setAdapter(new ArrayWheelAdapter<String>(citys[newValue]));
							cityView.setCurrentItem(0);
						}
					});
					cityView.addChangingListener(new OnWheelChangedListener() {

						@Override
						public void onChanged(WheelView wheel, int oldValue, int newValue) {
							// Relies on curr_province_index, which the province listener keeps
							// current.
							selected_city = citys[curr_province_index][newValue];
						}
					});
					dialog.setView(view);
					dialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});

		mLyBirthday.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picker starts from the stored birthday, or from today when none is stored.
				Date bd = mMember.getBirthday();
				Calendar cld = Calendar.getInstance();
				if (bd != null) cld.setTime(bd);
				dialog = new DatePickerDialog(EditUserInfoActivity.this, dateListener, cld.get(Calendar.YEAR),
						cld.get(Calendar.MONTH), cld.get(Calendar.DAY_OF_MONTH));
				dialog.show();
			}
		});

		mBtnEditUserinfoDone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A blank nickname stops the save with a toast; the other fields may be empty.
				nickname = mTvNickContent.getText().toString();
				if (nickname == null || "".equals(nickname)) {
					showShortToast(R.string.empty_nickname_notice);
				} else {
					qq = mTvQQContent.getText().toString();
					introduction = mTvIntroContent.getText().toString();
					msn = mTvMSNContent.getText().toString();
					gender = mTvGenderContent.getText().toString();
					// Any text other than 男 is sent as "f".
					if (gender.equals("男")) {
						gender = "m";
					} else {
						gender = "f";
					}
					// Trimming removes the outer padding spaces left by the wheel names.
					address = mTvAddressContent.getText().toString().trim();
					aboutme = mTvIntroContent.getText().toString();
					height = mTvHeightContent.getText().toString();
					bwh = mTvBWHContent.getText().toString();
					// Keeps the 年月日 text; modifyProfile parses it into year, month and day.
					birthday = mTvBirthdayContent.getText().toString();
					safeEmail = mTvSafeEmailContent.getText().toString();
					domain = mTvDomainContent.getText().toString();
					modifyProfile();
				}
			}
		});

	}

	/**
	 * Turns the snapshot fields into request values and sends them through mAsyncRequest; the
	 * listener reports back only by posting messages to handler.
	 */
	public void modifyProfile() {
		if (address != null && !"".equals(address)) {
			// Splits on the spaces that the wheel dialog and init put between province and
			// city. Only the first two pieces are used, and a missing city becomes an empty
			// string.
			String[] address_array = address.split(" +");
			province = address_array[0];
			if (address_array.length>1) {
				city = address_array[1];
			}else{
				city = "";
			}			
		}
		// The pattern lacks 日, but SimpleDateFormat.parse stops after dd and ignores the rest, so
		// "1990年03月05日" yields year "1990", month "3", day "5", unpadded. On a parse failure,
		// year, month and day keep their earlier values.
		if (birthday != null && !"".equals(birthday)) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd");
			try {
				Date date = format.parse(birthday);
				Calendar cld = Calendar.getInstance();
				cld.setTime(date);
				year = String.valueOf(cld.get(Calendar.YEAR));
				month = String.valueOf(cld.get(Calendar.MONTH) + 1);
				day = String.valueOf(cld.get(Calendar.DAY_OF_MONTH));
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
		}
		if (bwh != null && !"".equals(bwh)) {
			// Example: "86-60-88" gives bust "86", waist "60" and hips "88", kept as strings.
			String[] bwh_array = bwh.split("-");
			bust = bwh_array[0];
			waist = bwh_array[1];
			hips = bwh_array[2];
		}
		ModifyProfileRequestParam param = new ModifyProfileRequestParam(mApplication.mXiuren, nickname,
				gender, province, city, aboutme,bust,waist,hips,height,year,month,day,domain,safeEmail,qq,msn);
		RequestListener<ModifyProfileResponseBean> listener = new RequestListener<ModifyProfileResponseBean>() {
			@Override
			public void onStart() {
				handler.sendEmptyMessage(0);
			}

			@Override
			public void onComplete(ModifyProfileResponseBean bean) {
				// error == 1 is reported as a network error before code is checked; code == 1
				// means success, and anything else shows the server's message.
				if (bean.error == 1) {
					handler.sendEmptyMessage(ERROR);
				} else if (bean.code == 1) {
					// Success writes the sent values into XiurenData.mHomeInfo.mMember.
					XiurenData.mHomeInfo.mMember.setNickname(nickname);
					XiurenData.mHomeInfo.mMember.setGender(gender);
					XiurenData.mHomeInfo.mMember.setProvince(province);
					XiurenData.mHomeInfo.mMember.setCity(city);
					XiurenData.mHomeInfo.mMember.setDescription(aboutme);
					// Empty numeric fields leave the stored numbers unchanged; non-empty ones are
					// parsed with Integer.valueOf.
					if(bust != null && !"".equals(bust))
						XiurenData.mHomeInfo.mMember.setBust(Integer.valueOf(bust));
					if(waist != null && !"".equals(waist))
						XiurenData.mHomeInfo.mMember.setWaist(Integer.valueOf(waist));
					if(hips != null && !"".equals(hips))
						XiurenData.mHomeInfo.mMember.setHips(Integer.valueOf(hips));
					if(height != null && !"".equals(height))
						XiurenData.mHomeInfo.mMember.setHeight(Integer.valueOf(height));
					XiurenData.mHomeInfo.mMember.setUserDomain(domain);
					XiurenData.mHomeInfo.mMember.setSafeEmail(safeEmail);
					XiurenData.mHomeInfo.mMember.setQq(qq);
					XiurenData.mHomeInfo.mMember.setMsn(msn);
					// birthday is parsed again here; an empty or unparsable value stores null.
					SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd");
					Date date = null;
					try {
						date = format.parse(birthday);
					} catch (ParseException e1) {
						e1.printStackTrace();
					}
					XiurenData.mHomeInfo.mMember.setBirthday(date);
					handler.sendEmptyMessage(MODIFY_PROFILE_SUCCESS);
				} else {
					Message msg = handler.obtainMessage();
					msg.what = FAIL;
					msg.obj = bean.error_message;
					handler.sendMessage(msg);
				}
			}
		};
		mApplication.mAsyncRequest.modifyProfile(param, listener);
	};

	@Override
	protected void init() {
		imageLoader.DisplayImage(mMember.getAvatar_thumb(), mIvPortrait, "avatar");
		mTvNickContent.setText(mMember.getNickname());
		// Any gender other than "m", null included, shows as female, and the done button then
		// sends "f".
		if ("m".equals(mMember.getGender())) {
			mTvGenderContent.setText(R.string.man);
		} else {
			mTvGenderContent.setText(R.string.female);
		}
		// Only type "M" gets the model rows filled and shown; other types keep the layout's
		// default visibility.
		if ("M".equals(mMember.getUserType())) {
			String bwh = new StringBuilder().append(mMember.getBust())
					.append("-")
					.append(mMember.getWaist())
					.append("-")
					.append(mMember.getHips()).toString();
			mTvBWHContent.setText(bwh);
			String height = String.valueOf(mMember.getHeight());
			mTvHeightContent.setText(height);
			mLymodelInfo.setVisibility(View.VISIBLE);
		}
		// One space between province and city, the form modifyProfile splits on.
		String address = new StringBuilder().append(mMember.getProvince()).
				append(" ").append(mMember.getCity()).toString();
		mTvAddressContent.setText(address);
		mTvSafeEmailContent.setText(mMember.getSafeEmail());
		mTvIntroContent.setText(mMember.getDescription());
		mTvDomainContent.setText(mMember.getUserDomain());
		// Same pattern as dateListener produces, so modifyProfile parses either.
		SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日");
		if (mMember.getBirthday() != null)
		mTvBirthdayContent.setText(df.format(mMember.getBirthday()));
		mTvQQContent.setText(mMember.getQq());
		mTvMSNContent.setText(mMember.getMsn());
	}

	/**
	 * 列表选择窗口
	 */
	private void showListDialog(final String[] sub_items) {
		// Serves both the portrait row and the gender row. The choice is matched by its label
		// text, so only the four labels those rows pass have any effect.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(sub_items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (sub_items[which].equals("从相册选择")) {
					Intent intent = new Intent(EditUserInfoActivity.this, PhotosMutiSelectedActivity.class);
					// Asks for a single photo: multi-select off, with hcount 0.
					intent.putExtra("hcount", 0);
					intent.putExtra("mutiSelecte", false);
					startActivityForResult(intent, PHOTOSELECT);
				}
				if (sub_items[which].equals("拍照")) {
					Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
					// The name is kept so the PHOTOHRAPH result and the later crop save use the
					// same file.
					captureFilename = new StringBuilder().append(System.currentTimeMillis()).append(".jpg").toString();
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment
							.getExternalStorageDirectory()
							+ "/XiurenForAndroid/image", captureFilename)));
					startActivityForResult(intent, PHOTOHRAPH);
				}
				if (sub_items[which].equals("男")) {
					// Only the view changes here; the done button reads it when saving.
					mTvGenderContent.setText("男");
				}
				if (sub_items[which].equals("女")) {
					mTvGenderContent.setText("女");
				}

			}
		});
		builder.create().show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		getContentResolver();
		// NONE is 0, the cancel code, so cancelled camera, album, crop and editor results are all
		// ignored.
		if (resultCode != NONE) {
			// Handled before the data check because the camera writes to the EXTRA_OUTPUT file, so
			// the picture is read from that file whatever the returned intent holds.
			if (requestCode == PHOTOHRAPH) {
				// 拍照结果保存在拍照时指定的文件中
				File picture = new File(Environment.getExternalStorageDirectory() + "/XiurenForAndroid/image",
						captureFilename != null ? captureFilename : "cameraTemp.jpg");
				startPhotoZoom(Uri.fromFile(picture));
			}

			if (data != null) {
				if (requestCode == PHOTOSELECT) {
					/** 选择图片后进行裁剪 **/
					ArrayList<String> selectedPhotoList = data.getStringArrayListExtra("selected_photos");
					// An empty selection returns here without cropping.
					if (selectedPhotoList.size() < 1) {
						return;
					}
					// Only the first selected path is used.
					Uri originalUri = Uri.fromFile(new File(selectedPhotoList.get(0)));
					startPhotoZoom(originalUri);
				}
				if (requestCode == PHOTORESOULT) {
					Bundle extras = data.getExtras();
					if (extras != null) {
						// startPhotoZoom asked for return-data, so the 64x64 bitmap arrives in the
						// "data" extra.
						Bitmap photo = extras.getParcelable("data");
						if (captureFilename == null || "".equals(captureFilename)) {
							captureFilename = new StringBuilder().append(System.currentTimeMillis()).append(".jpg")
									.toString();
						}
						// For a camera photo this overwrites the captured file with the cropped
						// image.
						File picturePath = new File(Environment.getExternalStorageDirectory()
								+ "/XiurenForAndroid/image", captureFilename);
						picturePath.getParentFile().mkdirs();
						try {
							FileOutputStream stream = new FileOutputStream(picturePath);
							// Writes JPEG at quality 75, then hands the file path to
							// UploadAsyncTask together with this activity.
							photo.compress(Bitmap.CompressFormat.JPEG, 75, stream);
							stream.flush();
							stream.close();
							new UploadAsyncTask(mApplication, this).execute(picturePath.getAbsolutePath());
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				// The edit-item screen uses its result code to say which field came back. 100 is
				// the nickname, 101 the domain, 102 bwh, 103 height, 104 safe email, 105 qq, 106 msn and
				// 107 introduction.
				if (resultCode == EditUserInfoItemActivity.EDIT_NICKNAME) {
					String new_nickname = data.getStringExtra("nickname");
					mTvNickContent.setText(new_nickname);
				}
				if (resultCode == EditUserInfoItemActivity.EDIT_BWH) {
					mTvBWHContent.setText(data.getStringExtra("bwh"));
				}
				if (resultCode == EditUserInfoItemActivity.EDIT_HEIGHT) {
					String height = data.getStringExtra("height");
					mTvHeightContent.setText(height);
				}
				if (resultCode == EditUserInfoItemActivity.EDIT_DOMAIN) {
					String domain = data.getStringExtra("domain");
					mTvDomainContent.setText(domain);
				}
				if (resultCode == EditUserInfoItemActivity.EDIT_SAFEEMAIL) {
					String safeEmail = data.getStringExtra("safeEmail");
					mTvSafeEmailContent.setText(safeEmail);
				}
				if (resultCode == EditUserInfoItemActivity.EDIT_QQ) {
					String qq = data.getStringExtra("qq");
					mTvQQContent.setText(qq);
				}
				if (resultCode == EditUserInfoItemActivity.EDIT_MSN) {
					String msn = data.getStringExtra("msn");
					mTvMSNContent.setText(msn);
				}
				if (resultCode == EditUserInfoItemActivity.EDIT_INTRO) {
					String introduct = data.getStringExtra("introduction");
					mTvIntroContent.setText(introduct);
				}
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
	};

	/**
	 * 裁剪图片方法实现，无裁剪程序时直接保存并上传原图
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// Asks the system crop activity for a square 64x64 crop returned as data; its result comes
		// back to onActivityResult as PHOTORESOULT.
		try {
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);// 裁剪框比例
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 64);// 输出图片大小
			intent.putExtra("outputY", 64);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, PHOTORESOULT);
		} catch (ActivityNotFoundException e) {
			// With no crop activity available, the source file is decoded at full size and then
			// saved and uploaded uncropped, the same way a crop result is.
			Bitmap photo = BitmapFactory.decodeFile(uri.getPath());
			if (captureFilename == null || "".equals(captureFilename)) {
				captureFilename = new StringBuilder().append(System.currentTimeMillis()).append(".jpg").toString();
			}
			File picturePath = new File(Environment.getExternalStorageDirectory() + "/XiurenForAndroid/image",
					captureFilename);
			// Creates XiurenForAndroid/image if missing before the file is written.
			picturePath.getParentFile().mkdirs();
			try {
				FileOutputStream stream = new FileOutputStream(picturePath);
				photo.compress(Bitmap.CompressFormat.JPEG, 75, stream);
				stream.flush();
				stream.close();
				new UploadAsyncTask(mApplication, this).execute(picturePath.getAbsolutePath());
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}

}
