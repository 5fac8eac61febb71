package com.allebex.xiuren.ui.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.allebex.xiuren.BaseActivity;
import com.allebex.xiuren.BaseApplication;
import com.allebex.xiuren.R;
import com.allebex.xiuren.RequestListener;

/**
 * Free-text feedback form. Text is capped at EDIT_FEEDBACK_LIMIT characters and sent through the
 * application's async request object.
 */
public class FeedbackActivity extends BaseActivity {

	public static final int EDIT_FEEDBACK_LIMIT = 70;

	private Button mBtnFeedbackBack;
	private Button mBtnFeedbackSubmit;
	private EditText mEtFeedback;
	private TextView mTvTextLimit;

	private static final int SUCCESS = 1;
	private static final int FAIL = 100;
	private static final int ERROR = 110;

	private BaseApplication mApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_layout);
		mApplication = (BaseApplication) getApplication();
		findViewById();
		setListener();
		init();
	}

	@Override
	protected void findViewById() {
		mBtnFeedbackBack = (Button) findViewById(R.id.btn_feedback_back);
		mBtnFeedbackSubmit = (Button) findViewById(R.id.btn_edit_feedback_submit);
		mEtFeedback = (EditText) findViewById(R.id.etFeedback);
		mTvTextLimit = (TextView) findViewById(R.id.tvTextLimit);
	}

	@Override
	protected void setListener() {
		mBtnFeedbackBack.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
		mEtFeedback.addTextChangedListener(new TextWatcher() {

			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			// Trims an over-limit keystroke or paste by deleting the excess characters before the
			// cursor. temp is the live buffer, so it already has the new length. setText re-enters
			// this watcher before the cursor is restored after the kept text.
			public void afterTextChanged(Editable s) {
				selectionStart = mEtFeedback.getSelectionStart();
				selectionEnd = mEtFeedback.getSelectionEnd();
				if (temp.length() > EDIT_FEEDBACK_LIMIT) {
					// The delete re-enters this watcher and overwrites selectionStart, so the kept
					// cursor is taken first.
					int cursor = selectionStart - (temp.length() - EDIT_FEEDBACK_LIMIT);
					s.delete(cursor, selectionEnd);
					mEtFeedback.setText(s);
					mEtFeedback.setSelection(cursor);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				temp = s;
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				int remainLength = EDIT_FEEDBACK_LIMIT - s.length();
				mTvTextLimit.setText(String.valueOf(remainLength));
			}
		});
		mTvTextLimit.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				mEtFeedback.setText("");
				mTvTextLimit.setText(String.valueOf(EDIT_FEEDBACK_LIMIT));
			}
		});
		mBtnFeedbackSubmit.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				String input = mEtFeedback.getText().toString();
				if (input == null || "".equals(input)) {
					showShortToast(R.string.empty_input_notice);
				} else {
					// isNetworkAvailable comes from BaseActivity. When it is false, nothing is
					// sent.
					if (isNetworkAvailable) {
						submitFeedback(input);
					} else {
						showShortToast(R.string.network_error);
					}
				}
			}
		});
	}

	@Override
	protected void init() {

	}

	private void submitFeedback(String content) {
		SubmitFeedbackRequestParam param = new SubmitFeedbackRequestParam(mApplication.mXiuren, content);
		RequestListener<SubmitFeedbackResponseBean> listener = new RequestListener<SubmitFeedbackResponseBean>() {

			// The listener may run off the UI thread, so results go through the handler. What 0
			// means has no case below.
			@Override
			public void onStart() {
				handler.sendEmptyMessage(0);
			}

			@Override
			public void onComplete(SubmitFeedbackResponseBean bean) {
				// A code of 1 means accepted. Any other code shows the server's error_message.
				if (bean.code == 1) {
					handler.sendEmptyMessage(SUCCESS);
				} else {
					Message msg = handler.obtainMessage();
					msg.what = FAIL;
					msg.obj = bean.error_message;
					handler.sendMessage(msg);
				}
			}
		};
		mApplication.mAsyncRequest.submitFeedback(param, listener);
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case SUCCESS:
					showLongToast("提交成功");
					break;
				case FAIL:
					showLongToast((String) msg.obj);
					break;
				case ERROR:
					showLongToast(R.string.network_error);
					break;
				default:
					break;
			}
			// The text is cleared only once the feedback is accepted, so a failed submit keeps it.
			if (msg.what == SUCCESS) {
				mEtFeedback.setText("");
			}
		};
	};

}
