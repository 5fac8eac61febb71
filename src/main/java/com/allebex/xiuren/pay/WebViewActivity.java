/*
 * Opens a payment page in a WebView by posting order data as a form. init reads the intent's
 * message, mode and info extras, picks the page URL for the mode through PartnerConfig.htmlUrl,
 * and posts the bytes built by getPostData.
 */
package com.allebex.xiuren.pay;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.allebex.xiuren.BaseActivity;
import com.allebex.xiuren.R;
import com.allebex.xiuren.pay.raltator.PartnerConfig;
import com.allebex.xiuren.pay.raltator.RaltaTorActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

/**
 * 网页触屏版支付：把订单（"info"，JSON）以表单提交到对应环境（"mode"）的支付页面。
 */
public class WebViewActivity extends BaseActivity {

	private Button mBtnWebviewBack;
	private TextView mTvWebviewTitle;
	private WebView mWebView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_layout);

		findViewById();
		setListener();
		init();
	}

	@Override
	protected void findViewById() {
		mBtnWebviewBack = (Button) findViewById(R.id.btn_webview_back);
		mTvWebviewTitle = (TextView) findViewById(R.id.tv_webview_title);
		mWebView = (WebView) findViewById(R.id.webview);
	}

	@Override
	protected void setListener() {
		mBtnWebviewBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void init() {
		// Only the raltator message changes the title; any other value leaves the layout's default
		// text.
		if ("raltator".equals(getIntent().getStringExtra("message")))
			mTvWebviewTitle.setText(R.string.raltator);
		// Without a mode extra the online environment is used.
		int mode = getIntent().getIntExtra("mode", RaltaTorActivity.MODE_ONLINE);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps links and redirects loading inside this WebView instead of
		// handing them to a browser.
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.postUrl(PartnerConfig.htmlUrl(mode), getPostData(getIntent().getStringExtra("info")));
	}

	// 把订单JSON转成 "键=值&键=值" 的表单数据
	private byte[] getPostData(String info) {
		StringBuilder sb = new StringBuilder();
		try {
			JSONObject json = new JSONObject(info);
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				if (sb.length() > 0)
					sb.append("&");
				// Only values are URL-encoded; keys are appended as they are, so {orderId: "A 1"}
				// gives orderId=A+1.
				sb.append(key).append("=").append(URLEncoder.encode(json.getString(key), "UTF-8"));
			}
			return sb.toString().getBytes("UTF-8");
		} catch (JSONException e) {
			return new byte[0];
		} catch (UnsupportedEncodingException e) {
			return new byte[0];
		}
	}
}
