package com.allebex.xiuren.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.allebex.xiuren.BaseApplication;
import com.allebex.xiuren.R;
import com.allebex.xiuren.net.HttpUtils;
import com.allebex.xiuren.pay.raltator.RaltaTorActivity;
import com.allebex.xiuren.server.XiurenServer;
import com.allebex.xiuren.ui.meassage.TradeRecordsActivity;
import com.allebex.xiuren.utils.MD5;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Recharge: trade records' recharge button → pay index → RaltaTor, 10 yuan by the wallet app → unpaid. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

	@Test
	public void rechargeWithoutWalletIsNotPaid() throws Exception {
		XiurenServer.start();
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		login(app, "zhou@xiuren.test", "123456");
		float credits = app.mXiuren.getCredits();

		TradeRecordsActivity trades = Robolectric.buildActivity(TradeRecordsActivity.class).setup().get();
		trades.findViewById(R.id.btnTrRecharge).performClick();
		Intent next = shadowOf(trades).getNextStartedActivity();
		assertEquals(PayIndexActivity.class.getName(), next.getComponent().getClassName());

		PayIndexActivity index = Robolectric.buildActivity(PayIndexActivity.class, next).setup().get();
		ListView channels = (ListView) index.findViewById(R.id.lvPaySelectList);
		channels.performItemClick(channels.getAdapter().getView(0, null, channels), 0, 0);
		next = shadowOf(index).getNextStartedActivity();
		assertEquals(RaltaTorActivity.class.getName(), next.getComponent().getClassName());

		RaltaTorActivity pay = Robolectric.buildActivity(RaltaTorActivity.class, next).setup().get();
		((EditText) pay.findViewById(R.id.etRechargeMoney)).setText("10");
		pay.findViewById(R.id.btnRechargeSubmit).performClick();
		// 没有钱包客户端：先问下载客户端还是网页触屏版，选客户端
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		Dialog answer = ShadowDialog.getLatestDialog();
		assertEquals("网络连接错误", ((TextView) answer.findViewById(R.id.dialog_message)).getText().toString());
		assertNull(shadowOf(pay).getNextStartedActivity());
		assertEquals(credits, app.mXiuren.getCredits(), 0f);
	}

	/** 与 LoginAsyncTask 相同的请求和保存。 */
	private static void login(BaseApplication app, String email, String password) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		map.put("email", email);
		map.put("password", MD5.digest(password));
		map.put("from", "android");
		JSONObject d = new JSONObject(HttpUtils.getJson("user", "oauth", map)).getJSONObject("datas");
		app.mXiuren.storeAccessToken(d.getString("openid"), d.getString("access_token"), d.getString("secret"),
				d.getLong("expires"), d.getInt("uid"), d.getString("email"), d.getString("user_type"),
				d.getString("nickname"), (float) d.getDouble("credits"), d.getInt("extvantages"));
	}
}
