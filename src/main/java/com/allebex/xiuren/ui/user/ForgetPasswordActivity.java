/*
 * Collects an email address and asks the server, through the application's shared async request
 * object, to send a password-recovery mail. A submit click checks the inherited network flag and
 * the trimmed input, then retrievePassword builds a RetrievePasswordParam and sends it. The
 * listener turns the reply into a message code and posts it to the handler, which writes the
 * outcome into the tip TextView.
 */
package com.allebex.xiuren.ui.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.allebex.xiuren.BaseActivity;
import com.allebex.xiuren.BaseApplication;
import com.allebex.xiuren.R;
import com.allebex.xiuren.RequestListener;

public class ForgetPasswordActivity extends BaseActivity {
	private static final int SUCCESS = 0;
	private static final int FAIL = 1;
	private static final int ERROR = 100;
	private BaseApplication mApplication;
	private EditText etForgetPassword;
	private Button btnSubmit;
	private TextView tvRetrievePwdTip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_password_layout);
		mApplication = (BaseApplication) getApplication();
		// Views must be looked up before setListener runs, because the click listener and the
		// handler read these fields.
		findViewById();
		setListener();
		init();
	}

	@Override
	protected void findViewById() {
		etForgetPassword = (EditText) findViewById(R.id.etForgetPassword);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		tvRetrievePwdTip = (TextView) findViewById(R.id.tvRetrievePwdTip);

	}

	@Override
	protected void setListener() {
		btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no network nothing is sent and only a toast appears.
				if (isNetworkAvailable) {
					String email = etForgetPassword.getText().toString().trim();
					if (email != null && !"".equals(email)) {
						tvRetrievePwdTip.setText("");
						retrievePassword(email);
					} else {
						tvRetrievePwdTip.setText("请填写邮箱信息！");
						tvRetrievePwdTip.setTextColor(getResources().getColor(R.color.common_red));
					}
				} else {
					showShortToast(R.string.network_error);
				}

			}
		});
	}

	@Override
	protected void init() {
	}

	/**
	 * The handler is created as a field along with the activity, so handleMessage runs on that
	 * thread's looper whichever thread calls onComplete.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS:
				tvRetrievePwdTip.setText("邮件已发送，邮箱验证码已经发送到您的邮箱！");
				break;

			case FAIL:
				tvRetrievePwdTip.setText("邮件发送失败！");
				break;
			case ERROR:
				showShortToast(R.string.network_error);
				break;
			default:
				break;
			}
		}
	};

	// 获取验证码
	private void retrievePassword(String email) {
		RetrievePasswordParam param = new RetrievePasswordParam(mApplication.mXiuren, email);
		RequestListener<RetrievePasswordResponseBean> listener = new RequestListener<RetrievePasswordResponseBean>() {

			@Override
			public void onStart() {

			}

			@Override
			public void onComplete(RetrievePasswordResponseBean bean) {
				// A nonzero error means the reply could not be used and is reported like a network
				// failure; otherwise code 1 means the mail was sent and any other code means the
				// server refused.
				if (bean.error == 0) {
					if (bean.code == 1) {
						handler.sendEmptyMessage(SUCCESS);
					} else {
						handler.sendEmptyMessage(FAIL);
					}
				} else {
					handler.sendEmptyMessage(ERROR);
				}
			}
		};
		mApplication.mAsyncRequest.retrievePassword(param, listener);
	}
}
