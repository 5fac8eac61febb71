/*
 * Lets the user top up their account through a wallet payment service, either via a cashier app
 * launched by the service's library or via a mobile web page shown in WebViewActivity. On submit,
 * the amount is checked and turned into a signed order. For the app path, startSdk and PreparePay
 * call back prepareStatus, which starts the cashier for request code 3. onActivityResult then
 * checks the result's signature and asks the server for the new credit balance, whose reply
 * reaches the Handler. The orderId and orderInfo fields carry state between these asynchronous
 * steps.
 */
package com.allebex.xiuren.pay.raltator;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.raltator.impl.OrderInfo;
import com.raltator.impl.PreparePay;
import com.raltator.impl.SdkMinRes;
import com.raltator.impl.Tools;
import com.allebex.xiuren.BaseActivity;
import com.allebex.xiuren.BaseApplication;
import com.allebex.xiuren.R;
import com.allebex.xiuren.RequestListener;
import com.allebex.xiuren.pay.CheckRechargeRequestParam;
import com.allebex.xiuren.pay.CheckRechargeResponseBean;
import com.allebex.xiuren.pay.WebViewActivity;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Random;

public class RaltaTorActivity extends BaseActivity implements PreparePay.PreparePayListen, AdapterView.OnItemClickListener, View.OnClickListener {
	public static final int SUCCESS = 0;
	public static final int FAIL = 100;

	private BaseApplication mApplication;

	private Button mBtnRechargeBack;
	private EditText mEtRechargeMoney;
	private Button mBtnRechargeSubmit;
	private TextView mTvName;
	private TextView mTvRechargeNotice;

	private WeiBoRequest weiBoRequest;
	private PreparePay preparePay;
	/**
	 * Stored by startSdk so that prepareStatus, called back later by PreparePay, can hand it to
	 * the cashier.
	 */
	private OrderInfo orderInfo;
	/**
	 * Replaced at the start of each payment and read again in onActivityResult to query that
	 * order's recharge status.
	 */
	private String orderId;// 订单号
	private ProgressDialog progressDialog;
	/**
	 * Sent as the sign type and also picks the check on the cashier's result: odd uses
	 * checkMd5Sign, even uses checkSign with getPublicKey; with 1 the MD5 check runs.
	 */
	private int selectP = 1;
	/**
	 * Nothing in this class reassigns it, so it stays MODE_ONLINE and selects the online account
	 * id, pid and public key.
	 */
	private int mode = 0;
	private String orderOut = "";
	public static final int MODE_ONLINE = 0;// 上线
	public static final int MODE_DEBUG = 1;// 调试
	public static final int MODE_TEST = 2;// 测试

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = (BaseApplication) getApplication();
		setContentView(R.layout.recharge_layout);
		progressDialog = new ProgressDialog(RaltaTorActivity.this);
		findViewById();
		setListener();
		init();
	}

	@Override
	protected void findViewById() {
		mBtnRechargeBack = (Button) findViewById(R.id.btn_recharge_back);
		mEtRechargeMoney = (EditText) findViewById(R.id.etRechargeMoney);
		mBtnRechargeSubmit = (Button) findViewById(R.id.btnRechargeSubmit);

		mTvName = (TextView) findViewById(R.id.tv_name);
		mTvRechargeNotice = (TextView) findViewById(R.id.tvRechargeNotice);
	}

	@Override
	protected void setListener() {
		mBtnRechargeBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mBtnRechargeSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty field shows a toast; amounts below 10 are refused before any order is
				// built.
				String inputMoney = mEtRechargeMoney.getText().toString();
				if (inputMoney != null && !"".equals(inputMoney)) {
					float money = Float.parseFloat(inputMoney);
					if (money < 10)
						showShortToast(R.string.small_input_recharge_money);
					else {
						// If checkSdkInst reports true, the app flow starts at once; otherwise the
						// user picks between the app flow and the web page.
						if (PreparePay.checkSdkInst(RaltaTorActivity.this))
							startAppPay(money);
						else
							selectPay(money);
					}
				} else {
					showShortToast(R.string.empty_input_recharge_money);
				}
			}
		});
	}

	@Override
	protected void init() {
		mTvName.setText(R.string.raltator);
		mTvRechargeNotice.setText(R.string.raltator_recharge_notice);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}

	/**
	 * Both buttons reuse the amount already validated in the submit handler.
	 */
	private void selectPay(final float money) {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this).setTitle("温馨提示")
				.setMessage("你可以下载微博钱包客户端或者使用微博钱包网页触屏版进行支付")
				.setPositiveButton("下载客户端", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startAppPay(money);
					}
				}).setNegativeButton("网页触屏版", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startHtml5(money);
					}
				});
		dialogBuilder.show();
	}

	@Override
	public void onResume() {
		// Hides the "starting plugin" progress dialog left open by recvMerchantInfo when the user
		// returns from another screen.
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.hide();
		super.onResume();
	}

	/**
	 * Fills the request, signs its sign content with the chosen sign type, then passes content and
	 * signature to recvMerchantInfo, which starts the SDK.
	 */
	private void startAppPay(float money) {
		orderId = createMerchantOrderId();
		weiBoRequest = new WeiBoRequest();
		weiBoRequest.setInputCharset("1");
		weiBoRequest.setBgUrl("http://app.payhost.example/pay/raltaTorNotifyurl");
		weiBoRequest.setVersion("v2.3");
		weiBoRequest.setLanguage("1");
		weiBoRequest.setSignType(String.valueOf(selectP));
		weiBoRequest.setMerchantAcctId(PartnerConfig.getAcctId(mode));
		weiBoRequest.setPid(PartnerConfig.getPid(mode));
		weiBoRequest.setOrderId(orderId);
		// 注意：1元=100分
		weiBoRequest.setOrderAmount(String.format("%.0f", Float.valueOf(100.0F * money)));
		weiBoRequest.setOrderTime(createMerchantOrderTime());
		weiBoRequest.setRedoFlag("0");
		weiBoRequest.setProductName("充值");
		weiBoRequest.setProductNum("");
		weiBoRequest.setProductId("");
		weiBoRequest.setProductDesc(String.valueOf(mApplication.mXiuren.getUId()));
		// An empty MAC string yields an empty device id, because mask returns an empty string for
		// empty input.
		weiBoRequest.setDeviceId(mask(getLocalMacAddress()));

		Log.e("加签数据", Tools.toJson(weiBoRequest));

		String signMsg = "";
		signMsg = RequestParameterUtil.getSign(weiBoRequest.getSignContent(), weiBoRequest.getSignType());
		recvMerchantInfo(weiBoRequest.getSignContent(), signMsg);
	}

	/**
	 * Builds the same order fields as startAppPay plus payType and IP, signs them, and hands the
	 * JSON to WebViewActivity instead of the SDK.
	 */
	private void startHtml5(float money) {
		orderId = createMerchantOrderId();
		HtmlPayData payData = new HtmlPayData();
		payData.bgUrl = "http://app.payhost.example/pay/raltaTorNotifyurl";
		payData.inputCharset = "1";
		payData.version = "v2.3";
		payData.language = "1";
		payData.signType = String.valueOf(selectP);
		payData.merchantAcctId = PartnerConfig.getAcctId(mode);
		payData.orderId = orderId;
		payData.orderAmount = String.format("%.0f", Float.valueOf(100.0F * money));
		payData.orderTime = createMerchantOrderTime();
		payData.productName = "充值";
		payData.productNum = "";
		payData.productId = "";
		payData.productDesc = String.valueOf(mApplication.mXiuren.getUId());
		payData.payType = "10"; // 10为支付方式为移动钱包网页触屏版支付
		payData.pid = PartnerConfig.getPid(mode);
		// May be null when no non-loopback address is found or the interface lookup fails.
		payData.ip = getLocalIpAddress();
		payData.signMsg = RequestParameterUtil.getSign(payData.getSignContent(), payData.signType);
		String info = Tools.toJson(payData);

		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("message", "raltator");
		intent.putExtra("info", info);
		intent.putExtra("mode", mode);

		startActivity(intent);
	}

	/**
	 * Gets local mac address.
	 */

	public String getLocalMacAddress() {
		// Stays empty when the connection info reports no MAC address.
		String macAddr = "";
		WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		if (info.getMacAddress() != null && info.getMacAddress() != null)
			macAddr = info.getMacAddress();
		return macAddr;
	}

	/**
	 * Uppercases the MAC, drops colons, shifts each hex character, then swaps the first three
	 * characters with characters near the end.
	 */
	public String mask(String macAddr) {
		String macHex = macAddr.toUpperCase().replace(":", "");
		System.out.println(macHex);
		char[] macAddrArray = macHex.toCharArray();
		int length = macAddrArray.length;
		char[] newMacAddrArray = new char[length];
		for (int i = 0; i < length; i++) {
			// Digits move up by 52 and A to F by 5, so '0' becomes 'd' and 'A' becomes 'F'; any
			// other character leaves the default char value.
			if (macAddrArray[i] >= '0' && macAddrArray[i] <= '9')
				newMacAddrArray[i] = (char) (macAddrArray[i] + 52);
			else if (macAddrArray[i] >= 'A' && macAddrArray[i] <= 'F')
				newMacAddrArray[i] = (char) (macAddrArray[i] + 5);
		}
		// Swaps index 0 with the last index, 1 with length-3 and 2 with length-2; for a
		// 12-character MAC that is 0↔11, 1↔9 and 2↔10.
		if (length >= 3) {
			char tmp = newMacAddrArray[0];
			newMacAddrArray[0] = newMacAddrArray[length - 1];
			newMacAddrArray[length - 1] = tmp;

			tmp = newMacAddrArray[1];
			newMacAddrArray[1] = newMacAddrArray[length - 3];
			newMacAddrArray[length - 3] = tmp;

			tmp = newMacAddrArray[2];
			newMacAddrArray[2] = newMacAddrArray[length - 2];
			newMacAddrArray[length - 2] = tmp;
		}
		return new String(newMacAddrArray);
	}

	/**
	 * 组装订单串并启动支付插件
	 * 
	 * @param info
	 *            待签名的订单串
	 * @param signMsg
	 *            订单串的签名
	 * */
	private void recvMerchantInfo(String info, String signMsg) {
		// Shown before the SDK check and hidden again in onResume or onActivityResult.
		progressDialog.setMessage("正在启动安全支付插件...");
		progressDialog.show();
		OrderInfo orderInfo = new OrderInfo();
		orderInfo.type = 2;
		// The cashier receives the signed content and its signature as one query-style string
		// joined by "&signMsg=".
		orderInfo.signMsg = info + "&" + "signMsg=" + signMsg;
		Log.e("orderInfo", orderInfo.signMsg);
		startSdk(orderInfo);
	}

	/**
	 * 创建商户订单号，每次重新支付前都需要重新取一个商户订单号 商户订单号需要自行维护，保证其不重复
	 */
	public String createMerchantOrderId() {
		// Takes the string form of a random double and keeps the eight characters from index 3,
		// after "0." and the first digit.
		Random r = new Random();
		Double d = r.nextDouble();
		String s = d + "";
		// For example, 0.7345912384 gives "34591238", so uid 42 gives
		// "raltator_android_42_34591238".
		s = "raltator_android_" + mApplication.mXiuren.getUId() + "_" + s.substring(3, 11);
		Log.e("OrderId:",s);
		return s;
	}

	/**
	 * 创建商户订单时间，每次重新支付前都需要重新获取格式化的时间字符串
	 */
	public String createMerchantOrderTime() {
		// Produces a 14-digit year-to-second timestamp in the device's local time.
		String merchantOrderTime = DateFormat.format("yyyyMMddkkmmss", new Date()).toString();
		return merchantOrderTime;
	}

	public String getLocalIpAddress() {
		try {
			// Returns the first non-loopback address in interface order, which can be an IPv6
			// address; SocketException falls through to null.
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress())
						return inetAddress.getHostAddress().toString();
				}
			}
		} catch (SocketException ex) {
		}
		return null;
	}

	public void startSdk(OrderInfo orderInfo) {
		this.orderInfo = orderInfo;
		// PreparePay reports through this activity's prepareStatus; orderInfo must be stored
		// first, because that callback reads it.
		preparePay = new PreparePay(this, this, mode);
		preparePay.checkPayTool();
	}

	public String getPublicKey() {
		String key = "";
		// Only MODE_TEST gets the first key; every other mode gets the second.
		if (mode == MODE_TEST)
			key = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDKmycDsIIPK5/lNcNpSB2zY3Rej8lVDoARuAUCbGmxnL0Z5EmtVtvwcRJLYAZ6XR1TFXLOf367H6lN4cpaT+mDFaEU6zEI9IGaLePtEhlgfFj4lBrwnyhCNsg3CXl4h3MZc+Ookwo/ijzTSIeZ8r+aoL7SHeK8LPairChDAjDoDQIDAQAB";
		else
			key = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQClu4oOmzXb5nMtkNOkI+YGLb0Zkox3ZlWOw2I2HlZQS423///5OzmjCRNpxX361vhwqqtDfZn5jvH6yCWVggWxevuYA7VUvdxxlvo7OBV0ZgaAdPZSj0+BSJZZYRlf552MXNi8nMGTNtmpmFiP3tTRGzBdWPxPL57+4KdCKr2nawIDAQAB";
		return key;
	}

	@Override
	public void prepareStatus(int code, SdkMinRes.Body res) {
		// Code 1 opens the cashier, 4 reports a network error, and 5 opens UpgradeActivity with
		// the URL from the response; other codes do nothing.
		switch (code) {
		case 1:
			// 启动收银台
			Intent intent = new Intent();
			intent.setAction("com.raltator.android.app.Cashier");
			Bundle bundle = new Bundle();
			bundle.putString("first", Tools.toJson(orderInfo));
			bundle.putString("packageName", getPackageName());
			intent.putExtras(bundle);
			// Request code 3 is the only one onActivityResult handles.
			startActivityForResult(intent, 3);
			break;
		case 4:
			showCustomDialog("提示", "网络连接错误");
			break;
		case 5:
			Intent upgradeIntent = new Intent(RaltaTorActivity.this, UpgradeActivity.class);
			upgradeIntent.putExtra("upgrade_activity_url", res.url);
			startActivity(upgradeIntent);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Clears the progress dialog whatever the request code or result.
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.hide();
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// 结果回调
		case 3:
			Log.e("resCode", "onActivityResult" + resultCode);
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				Log.e("", bundle.getString("result"));
				SdkRes res = (SdkRes) Tools.parserJson(bundle.getString("result"), SdkRes.class);
				// Only head code 100000 counts as success; any other code shows the response
				// message.
				if (res.head.code == 100000) {
					boolean checkSign = false;
					// The result is trusted only after its signature over signContent verifies
					// under the scheme chosen by selectP.
					if (selectP % 2 == 0)
						checkSign = RequestParameterUtil.checkSign(
								res.signContent, res.signature,
								getPublicKey());
					else
						checkSign = RequestParameterUtil.checkMd5Sign(res.signContent, res.signature);
					if (checkSign) {
						showCustomDialog("提示", res.head.msg);
						// Uses the orderId field set when this payment started, so a new payment
						// begun before the result arrives would replace it.
						checkRecharge(orderId);
					} else {
						showCustomDialog("提示", "信息来源不明");
					}
				} else {
					showCustomDialog("提示", res.head.msg);
				}
			} else {
				showCustomDialog("提示", "支付失败");
			}
			break;
		}
	}

	private void checkRecharge(String orderId) {
		CheckRechargeRequestParam param = new CheckRechargeRequestParam(mApplication.mXiuren, orderId);
		RequestListener<CheckRechargeResponseBean> listener = new RequestListener<CheckRechargeResponseBean>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(CheckRechargeResponseBean bean) {
				// error 1 sends FAIL; any other value stores the returned credits on the user
				// object before sending SUCCESS.
				if (bean.error == 1) {
					handler.sendEmptyMessage(FAIL);
				} else {
					mApplication.mXiuren.setCredits(bean.credits);
					Message msg = handler.obtainMessage();
					msg.what = SUCCESS;
					handler.sendMessage(msg);
				}
			}

		};
		mApplication.mAsyncRequest.checkRecharge(param, listener);
	}

	/**
	 * Created with the no-argument constructor on the activity's thread, so the recharge
	 * callback's messages are handled there; SUCCESS falls to default and shows nothing.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case FAIL:
				showShortToast(R.string.recharge_fail);
				break;
			default:
				break;
			}
		}
	};
}
