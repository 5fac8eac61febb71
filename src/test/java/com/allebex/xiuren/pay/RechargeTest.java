/*
 * Drives the recharge flow through Robolectric. A click on the trade records screen starts
 * PayIndexActivity, the first pay channel starts RaltaTorActivity, and submitting an amount
 * without the wallet client ends in an error dialog, with no further activity and unchanged
 * credits. The second test reports an upgrade status to RaltaTorActivity directly. It then follows
 * the started UpgradeActivity until it finishes and checks that the downloaded plug-in sits on
 * external storage and is handed to the package installer. Both tests log in first, because both
 * flows read the current account from app.mXiuren.
 */
package com.allebex.xiuren.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.allebex.xiuren.AppTestBase;
import com.allebex.xiuren.R;
import com.allebex.xiuren.pay.raltator.RaltaTorActivity;
import com.allebex.xiuren.pay.raltator.UpgradeActivity;
import com.allebex.xiuren.ui.meassage.TradeRecordsActivity;
import com.raltator.impl.SdkMinRes;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** Recharge: trade records' recharge button → pay index → RaltaTor → unpaid; the wallet plug-in upgrade. */
public class RechargeTest extends AppTestBase {

	@Test
	public void rechargeWithoutWalletIsNotPaid() throws Exception {
		login("zhou@xiuren.test");
		// Credits are read before the flow so the last assertion can show that the failed payment
		// left the balance untouched.
		float credits = app.mXiuren.getCredits();

		TradeRecordsActivity trades = show(TradeRecordsActivity.class, null).get();
		trades.findViewById(R.id.btnTrRecharge).performClick();
		Intent next = shadowOf(trades).getNextStartedActivity();
		assertEquals(PayIndexActivity.class.getName(), next.getComponent().getClassName());

		PayIndexActivity index = show(PayIndexActivity.class, next).get();
		ListView channels = (ListView) index.findViewById(R.id.lvPaySelectList);
		// performItemClick needs a row view, and asking the adapter for position 0 builds one
		// without laying the list out, so the first channel is chosen.
		channels.performItemClick(channels.getAdapter().getView(0, null, channels), 0, 0);
		next = shadowOf(index).getNextStartedActivity();
		assertEquals(RaltaTorActivity.class.getName(), next.getComponent().getClassName());

		RaltaTorActivity pay = show(RaltaTorActivity.class, next).get();
		((EditText) pay.findViewById(R.id.etRechargeMoney)).setText("10");
		pay.findViewById(R.id.btnRechargeSubmit).performClick();
		// 没有钱包客户端：先问下载客户端还是网页触屏版，选客户端
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work queued by the positive button, so the error dialog
		// exists before it is looked up.
		shadowOf(Looper.getMainLooper()).idle();

		Dialog answer = ShadowDialog.getLatestDialog();
		assertEquals("网络连接错误", ((TextView) answer.findViewById(R.id.dialog_message)).getText().toString());
		// A null next activity shows that the failed payment did not move on to any other screen.
		assertNull(shadowOf(pay).getNextStartedActivity());
		assertEquals(credits, app.mXiuren.getCredits(), 0f);
	}

	@Test
	public void walletPluginUpgradeDownloadsAndOpensTheInstaller() throws Exception {
		login("zhou@xiuren.test");
		// 手机上插着SD卡，还有 64 MB 空间
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The three counts are total, free and available blocks, so the download sees the whole
		// card as free.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 16384, 16384, 16384);
		RaltaTorActivity pay = show(RaltaTorActivity.class, null).get();
		// 支付SDK的替身从不要求升级(代码 5)：由测试自己报告
		SdkMinRes.Body body = new SdkMinRes.Body();
		body.url = "http://wallet.example/apk/wallet_plugin.apk";
		pay.prepareStatus(5, body);
		Intent next = shadowOf(pay).getNextStartedActivity();
		assertEquals(body.url, next.getStringExtra(UpgradeActivity.UPGRADE_ACTIVITY_URL));

		UpgradeActivity upgrade = show(UpgradeActivity.class, next).get();
		// UpgradeActivity finishes itself once the download is done, so isFinishing marks the
		// point where the installer intent has been started.
		waitFor(() -> upgrade.isFinishing());
		Intent install = shadowOf(upgrade).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(Environment.getExternalStorageDirectory(), "raltator/apk/wallet_plugin.apk");
		// The installer URI must point at raltator/apk under external storage, using the file name
		// from body.url, and the file written there must be non-empty.
		assertEquals(apk.getAbsolutePath(), install.getData().getPath());
		assertTrue(apk.length() > 0);
	}
}
