/*
 * Shows the profile of the user named by the "nickname" intent extra. When that nickname matches
 * the signed-in user in mApplication.mXiuren, it also shows the login email, the edit button and
 * the balance fields. Creation binds views, sets click listeners and, if the network is up, opens
 * a progress dialog and requests the detail info through mApplication.mAsyncRequest; onResume
 * repeats that request. Each request listener reports back by posting a message code to handler,
 * whose handleMessage closes the dialog and updates the views. Profile fields are read from the
 * shared XiurenData.mUserDetailInfo, while refreshed credits and extvantages are written to and
 * read from mApplication.mXiuren.
 */
package com.allebex.xiuren.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allebex.xiuren.BaseActivity;
import com.allebex.xiuren.BaseApplication;
import com.allebex.xiuren.R;
import com.allebex.xiuren.RequestListener;
import com.allebex.xiuren.XiurenData;
import com.allebex.xiuren.models.Member;
import com.allebex.xiuren.pay.PayIndexActivity;

public class UserInfoDetailActivity extends BaseActivity {
	private BaseApplication mApplication;

	/**
	 * initView only ever sets this to true and nothing resets it, so once a match is seen it stays
	 * true for this activity instance.
	 */
	private boolean isSelf = false;
	/**
	 * Nickname of the profile to show. It is null if the extra is absent, and it is sent with
	 * every request built in this activity.
	 */
	private String mNickname;

	private Button mBtnDetailBack;
	private Button mBtnProfileEdit;
	private TextView mTvMemberRole;
	private RelativeLayout mLyLogin;
	private TextView mTvLoginContent;
	private TextView mTvNickContent;
	private TextView mTvGenderContent;
	private TextView mTvAddressContent;
	private TextView mTvIntroContent;
	private TextView mTvDomainContent;
	private LinearLayout mLyModelInfo;
	private TextView mTvBWHContent;
	private TextView mTvHeightContent;
	private LinearLayout mLyFundInfo;
	private TextView mTvCreditsContent;
	private Button mBtnRefresh;
	private TextView mTvExtvantagesContent;
	private Button mBtnRefreshExt;
	private Button mBtnRecharge;
	
	private Member mMember;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_info_detail);

		mApplication = (BaseApplication) getApplication();
		mNickname = this.getIntent().getStringExtra("nickname");

		// findViewById must run before setListener and init, because both use the view fields it
		// fills.
		findViewById();
		setListener();
		init();
	}

	@Override
	protected void findViewById() {
		// 初始化
		mBtnDetailBack = (Button) findViewById(R.id.btn_detail_back);
		mBtnProfileEdit = (Button) findViewById(R.id.btn_profile_edit);
		// 详细信息
		mTvMemberRole = (TextView) findViewById(R.id.tvMemberRole);
		mLyLogin = (RelativeLayout) findViewById(R.id.lyLogin);
		mTvLoginContent = (TextView) findViewById(R.id.tvLoginContent);
		mTvNickContent = (TextView) findViewById(R.id.tvNickContent);
		mTvGenderContent = (TextView) findViewById(R.id.tvGenderContent);
		mTvAddressContent = (TextView) findViewById(R.id.tvAddressContent);
		mTvIntroContent = (TextView) findViewById(R.id.tvIntroContent);
		mTvDomainContent = (TextView) findViewById(R.id.tvDomainContent);
		// 模特详细信息
		mLyModelInfo = (LinearLayout) findViewById(R.id.lymodelInfo);
		mTvBWHContent = (TextView) findViewById(R.id.tvBWHContent);
		mTvHeightContent = (TextView) findViewById(R.id.tvHeightContent);
		// 资金信息
		mLyFundInfo = (LinearLayout) findViewById(R.id.lyFundInfo);
		mTvCreditsContent = (TextView) findViewById(R.id.tvCreditsContent);
		mTvExtvantagesContent = (TextView) findViewById(R.id.tvExtvantagesContent);
		// 按钮
		mBtnRecharge = (Button) findViewById(R.id.btnRecharge);
		mBtnRefresh = (Button) findViewById(R.id.btnRefresh);
		mBtnRefreshExt = (Button) findViewById(R.id.btnRefreshExt);
	}

	@Override
	protected void setListener() {
		// 返回上一个Activity
		mBtnDetailBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// 编辑个人信息
		mBtnProfileEdit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 进入个人信息编辑界面
				Intent intent = new Intent(UserInfoDetailActivity.this,
						EditUserInfoActivity.class);
				// Passes the shared detail object, so the editor gets whatever XiurenData held at
				// the time of the click.
				intent.putExtra("member", XiurenData.mUserDetailInfo);
				startActivity(intent);
			}
		});
		// 充值
		mBtnRecharge.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 进入充值界面
				Intent intent = new Intent(UserInfoDetailActivity.this,
						PayIndexActivity.class);
				startActivity(intent);
			}
		});
		// 刷新秀人币
		mBtnRefresh.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Placeholder shown until handler replaces it with the new amount or the
				// refresh-failed text.
				mTvCreditsContent.setText(R.string.refreshing);
				getCredits();
			}
		});
		// 刷新积分
		mBtnRefreshExt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mTvExtvantagesContent.setText(R.string.refreshing);
				getExtvantages();
			}
		});
	}

	@Override
	protected void init() {
		// Without a network no request is sent, so the views keep their layout defaults.
		if(isNetworkAvailable){
			startProgressDialog();
			getUserDetailInfo();
		}else{
			showShortToast(R.string.network_error);
		}
	}

	/**
	 * 给View设置初始值
	 * 
	 */
	private void initView() {
		// 初始化条件，根据个人信息确定身份
		if(XiurenData.mUserDetailInfo.getNickname().equals(mApplication.mXiuren.getNickname())){
			isSelf = true;
		}
		// 根据身份给View赋值
		if (!isSelf) {
			mBtnProfileEdit.setVisibility(View.GONE);
			mLyLogin.setVisibility(View.GONE);

		} else {
			mTvLoginContent.setText(mApplication.mXiuren.getEmail());
			mLyLogin.setVisibility(View.VISIBLE);
		}
		//"U" : "普通用户" ,"V" : "VIP用户"  ,"G" : "摄影机构","M" : "模特"
		if ("U".equals(XiurenData.mUserDetailInfo.getUserType())) {		// 	USER
			mTvMemberRole.setText(R.string.member_common);
		} else if("V".equals(XiurenData.mUserDetailInfo.getUserType())){
			mTvMemberRole.setText(R.string.member_vip);
		}else if ("G".equals(XiurenData.mUserDetailInfo.getUserType())) {
			mTvMemberRole.setText(R.string.member_photograph);
		} else if("M".equals(XiurenData.mUserDetailInfo.getUserType())){		//MODEL 
			mTvMemberRole.setText(R.string.member_model);
			//模特的数据
			String bwh = XiurenData.mUserDetailInfo.getBust()+"-"+XiurenData.mUserDetailInfo.getWaist()+"-"+XiurenData.mUserDetailInfo.getHips();
			mTvBWHContent.setText(bwh);
			// Appending "" makes the value a String, so setText shows it as text; a bare int would
			// select the resource-id overload instead.
			mTvHeightContent.setText(XiurenData.mUserDetailInfo.getHeight()+"");
			mLyModelInfo.setVisibility(View.VISIBLE);
		}else {	//ORGANIZATION
			mTvMemberRole.setText(R.string.member_organ);
		}
		
		mTvNickContent.setText(XiurenData.mUserDetailInfo.getNickname());
		
		// Only an exact "m" shows male; anything else, including null or "M", shows female.
		if("m".equals(XiurenData.mUserDetailInfo.getGender())){
			mTvGenderContent.setText(R.string.man);
		}else{
			mTvGenderContent.setText(R.string.female);
		}
		mTvAddressContent.setText(XiurenData.mUserDetailInfo.getProvince()+" "+XiurenData.mUserDetailInfo.getCity());
		mTvIntroContent.setText(XiurenData.mUserDetailInfo.getDescription());
		mTvDomainContent.setText("http://userhome.example/"+XiurenData.mUserDetailInfo.getUserDomain());
		
		//若是自己查看自己的信息，需要添加资金信息啊
		//UserDetailInfo不能修改，需要在XiurenData中获取Credits和Extvantages的信息
		if(isSelf){
			// The initial values come from the detail info. After a refresh, handler reads
			// mApplication.mXiuren instead and adds a " 积分" suffix to extvantages, which the
			// initial text lacks.
			mTvCreditsContent.setText(XiurenData.mUserDetailInfo.getCredits()+" 秀人币");
			mTvExtvantagesContent.setText(XiurenData.mUserDetailInfo.getExtvantages()+"");
			mLyFundInfo.setVisibility(View.VISIBLE);
		}
		
	}
	
	// 使者模式，不同状态时解决相应操作
	private static final int GET_CREDITS_SUCCESS = 1;
	/**
	 * The codes are only compared for equality in handleMessage, so they just need to be distinct.
	 */
	private static final int GET_CREDITS_FAIL = 2;
	private static final int GET_EXTVANTAGES_SUCCESS = 3;
	private static final int GET_EXTVANTAGES_FAIL = 4;

	private static final int ERROR = 100;
	private static final int SUCCESS = 6;

	/**
	 * 状态控制，使者模式
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message closes the dialog, including credit and extvantages refreshes, which
			// never opened one.
			stopProgressDialog();
			switch (msg.what) {
			case GET_CREDITS_SUCCESS:
				mTvCreditsContent.setText(mApplication.mXiuren.getCredits()+" 秀人币");
				break;
			case GET_CREDITS_FAIL:
				mTvCreditsContent.setText(R.string.refresh_false);
				break;
			case GET_EXTVANTAGES_SUCCESS:
				mTvExtvantagesContent.setText(mApplication.mXiuren.getExtvantages()+" 积分");
				break;
			case GET_EXTVANTAGES_FAIL:
				mTvExtvantagesContent.setText(R.string.refresh_false);
				break;
			case ERROR:
				// On ERROR only a toast is shown, and the views keep their previous contents.
				showShortToast(R.string.network_error);
				break;
			case SUCCESS:
				initView();
				break;
			}
		}
	};
	
	
	/**
	 * 请求获取详细信息接口
	 */
	private void getUserDetailInfo() {
		GetUserDetailInfoRequestParam param = new GetUserDetailInfoRequestParam(mApplication.mXiuren, mNickname);
		RequestListener<GetUserDetailInfoResponseBean> listener = new RequestListener<GetUserDetailInfoResponseBean>() {

			public void onStart() {  }

			public void onComplete(GetUserDetailInfoResponseBean bean) {

				// 1 is the only value treated as failure; any other value counts as success.
				if (bean.error == 1) {
					handler.sendEmptyMessage(ERROR);
				} else {
					Message msg = handler.obtainMessage();
					msg.what = SUCCESS;
					handler.sendMessage(msg);
				}
			}
		};
		// The listener does not touch views directly; it only posts messages, because its
		// callbacks may run off the main thread.
		mApplication.mAsyncRequest.getUserDetailInfo(param, listener);
	
	}
	/**
	 * 若是自己，查询秀人币信息
	 */
	private void getCredits() {
		GetCreditsRequestParam param = new GetCreditsRequestParam(mApplication.mXiuren, mNickname);
		RequestListener<GetCreditsResponseBean> listener = new RequestListener<GetCreditsResponseBean>() {

			public void onStart() {  }

			public void onComplete(GetCreditsResponseBean bean) {

				if (bean.error == 1) {
					handler.sendEmptyMessage(GET_CREDITS_FAIL);
				} else {
					// The new value is stored before the message is sent, so handleMessage reads
					// the updated amount from mXiuren.
					mApplication.mXiuren.setCredits(bean.credits);
					Message msg = handler.obtainMessage();
					msg.what = GET_CREDITS_SUCCESS;
					handler.sendMessage(msg);
				}
			}
		};
		mApplication.mAsyncRequest.getCredits(param, listener);
	}
	
	/**
	 * 若是自己，查询积分信息
	 */
	private void getExtvantages() {
		GetExtvantagesRequestParam param = new GetExtvantagesRequestParam(mApplication.mXiuren, mNickname);
		RequestListener<GetExtvantagesResponseBean> listener = new RequestListener<GetExtvantagesResponseBean>() {

			public void onStart() {  }

			public void onComplete(GetExtvantagesResponseBean bean) {

				if (bean.error == 1) {
					handler.sendEmptyMessage(GET_EXTVANTAGES_FAIL);
				} else {
					// Stored before posting, for the same reason as the credits value.
					mApplication.mXiuren.setExtvantages(bean.extvantages);
					Message msg = handler.obtainMessage();
					msg.what = GET_EXTVANTAGES_SUCCESS;
					handler.sendMessage(msg);
				}
			}
		};
		mApplication.mAsyncRequest.getExtvantages(param, listener);
	}

	@Override
	public void onResume() {
		// Closes any open dialog first, so the one init opened during onCreate, which runs just
		// before the first onResume, is not left under a second one. Returning from the edit or
		// recharge screens also passes through here, which reloads the profile.
		stopProgressDialog();
		if(isNetworkAvailable){
			startProgressDialog();
			getUserDetailInfo();
		}else{
			showShortToast(R.string.network_error);
		}
		super.onResume();
	}
	
	
}
