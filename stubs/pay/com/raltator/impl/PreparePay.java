/*
 * 计费SDK（com.raltator.impl）的替身：真正的第三方支付SDK无法获得，这里只写应用调用到的成员。
 * Stand-in for the third-party billing SDK. It answers "unpaid": the wallet cashier counts as
 * installed only when some app handles its action (none does unless a test registers one), and
 * with no wallet it reports a network error (code 4), so no payment is ever made here.
 */
package com.raltator.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class PreparePay {
	// 钱包收银台的action
	private static final String CASHIER_ACTION = "com.raltator.android.app.Cashier";
	// 1：启动收银台；4：网络连接错误
	private static final int STATUS_CASHIER = 1;
	private static final int STATUS_NET_ERROR = 4;

	private Context context;
	private PreparePayListen listen;

	public interface PreparePayListen {
		void prepareStatus(int code, SdkMinRes.Body res);
	}

	public PreparePay(Context context, PreparePayListen listen, int mode) {
		this.context = context;
		this.listen = listen;
	}

	/** 是否安装了钱包客户端 */
	public static boolean checkSdkInst(Context context) {
		return !context.getPackageManager().queryIntentActivities(new Intent(CASHIER_ACTION), 0).isEmpty();
	}

	/** 检查支付工具，结果在主线程回调 prepareStatus */
	public void checkPayTool() {
		final int code = checkSdkInst(context) ? STATUS_CASHIER : STATUS_NET_ERROR;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listen.prepareStatus(code, null);
			}
		});
	}
}
