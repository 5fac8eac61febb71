/*
 * Tests TaotuDetailActivity opened by title through the "taotu_titile" extra. open() waits until
 * the title shows, and text() reads any TextView. Buying goes through confirmBuy(), which taps buy
 * and the dialog's positive button. bought() then waits for the success toast and for the buy
 * button to give way to download. newUser() registers a user with empty balances, XiurenServer
 * tops balances up directly, and newBuyerOf() buys over HTTP so the download tests start from an
 * owned taotu. Downloads are expected under XiurenForAndroid/taotu on external storage, with the
 * zip's entry count checked.
 */
package com.allebex.xiuren.ui.taotu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.allebex.xiuren.AppTestBase;
import com.allebex.xiuren.R;
import com.allebex.xiuren.net.HttpUtils;
import com.allebex.xiuren.server.XiurenServer;
import com.allebex.xiuren.service.DownloadTaotuService;
import com.allebex.xiuren.ui.personal.EditActivity;
import com.allebex.xiuren.ui.user.RegistRequestParam;
import com.allebex.xiuren.utils.MD5;

import java.io.File;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** A taotu/video detail: what it shows, buying, downloading, like, favourite and share. */
public class TaotuDetailActivityTest extends AppTestBase {

	@Test
	public void videoDetailShowsPriceCountersAndBuyButtons() throws Exception {
		login("alin@xiuren.test");
		TaotuDetailActivity detail = open("海边私语");
		assertEquals("视频详情", text(detail, R.id.tv_taotu_detail_title));
		assertEquals("50 XB", text(detail, R.id.tv_taotu_sale_money));
		assertEquals("优惠价35秀人币", text(detail, R.id.tv_detail_item2));
		assertEquals("北岸摄影", text(detail, R.id.tv_cameraman_name));
		assertEquals("Kiki", text(detail, R.id.tv_model_name));
		assertEquals("05:32", text(detail, R.id.tv_video_duration_content));
		assertEquals("| 评论(2)", text(detail, R.id.tv_taotu_comment_count));
		// 海边私语 is a video that this user has not bought, so buy is shown and download hidden.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_buy).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.btn_download).getVisibility());
	}

	@Test
	public void buyWithCreditsOnlyOnceTheBalanceIsThere() throws Exception {
		String email = newUser();
		TaotuDetailActivity detail = open("夏日花园");
		confirmBuy(detail);
		// A new user has 0 credits, so the buy is refused with the recharge toast.
		assertEquals("秀人币不足，请先充值", latestToast());

		XiurenServer.addCredits(email, 30);
		// The detail is reopened after the top-up so it shows the new balance of 30.0.
		detail = open("夏日花园");
		assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_buy).getVisibility());
		assertEquals("秀人币：30.0", text(detail, R.id.tv_detail_item5));
		bought(detail);
		// The balance goes from 30.0 to 0.0, so 夏日花园 costs 30 credits.
		assertEquals("秀人币：0.0", text(detail, R.id.tv_detail_item5));
	}

	@Test
	public void buyWithExtvantagesOnlyOnceTheBalanceIsThere() throws Exception {
		String email = newUser();
		TaotuDetailActivity detail = open("雨巷");
		confirmBuy(detail);
		// 雨巷 is paid in 积分, which a new user lacks.
		assertEquals("积分不足", latestToast());

		XiurenServer.addExtvantages(email, 25);
		detail = open("雨巷");
		assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_buy).getVisibility());
		bought(detail);
		// 25 added and 5 left means the purchase took 20.
		assertEquals("积分：5", text(detail, R.id.tv_detail_item6));
	}

	@Test
	public void likeAndFavouriteThenUndoBoth() throws Exception {
		login("alin@xiuren.test");
		TaotuDetailActivity detail = open("晨光");
		String loves = text(detail, R.id.iv_taotu_love_count);
		// The count is shown wrapped in parentheses. Stripping the first and last character turns
		// "(7)" into 7.
		int n = Integer.parseInt(loves.substring(1, loves.length() - 1));
		detail.findViewById(R.id.ly_taotu_love).performClick();
		detail.findViewById(R.id.tv_taotu_favorite).performClick();
		// Both taps are made before waiting, and the wait needs both the count and the favourite
		// label updated.
		waitFor(() -> ("(" + (n + 1) + ")").equals(text(detail, R.id.iv_taotu_love_count))
				&& "| 取消收藏".equals(text(detail, R.id.tv_taotu_favorite)));

		// 服务器记下了：重新打开仍是喜欢、已收藏
		TaotuDetailActivity again = open("晨光");
		assertEquals("(" + (n + 1) + ")", text(again, R.id.iv_taotu_love_count));
		assertEquals("| 取消收藏", text(again, R.id.tv_taotu_favorite));
		again.findViewById(R.id.ly_taotu_love).performClick();
		again.findViewById(R.id.tv_taotu_favorite).performClick();
		waitFor(() -> ("(" + n + ")").equals(text(again, R.id.iv_taotu_love_count))
				&& "| 收藏".equals(text(again, R.id.tv_taotu_favorite)));
	}

	@Test
	public void shareAsMblogRaisesTheForwardCount() throws Exception {
		login("zhou@xiuren.test");
		TaotuDetailActivity detail = open("晨光");
		String forwards = text(detail, R.id.tv_taotu_reweet_count);
		// Removing every non-digit turns "| 转发(3)" into 3.
		int n = Integer.parseInt(forwards.replaceAll("\\D", ""));
		detail.findViewById(R.id.tv_taotu_reweet_count).performClick();
		Intent share = shadowOf(detail).getNextStartedActivityForResult().intent;
		assertEquals("shareTaotu", share.getStringExtra("type"));

		EditActivity edit = show(EditActivity.class, share).get();
		((EditText) edit.findViewById(R.id.et_mblog)).setText("清晨真美 " + System.nanoTime());
		edit.findViewById(R.id.btn_publish).performClick();
		waitFor(() -> edit.isFinishing());
		assertEquals("转发成功", latestToast());
		// Handing the editor's result back bumps the count on this screen. The reopened detail at
		// 799 shows the server has the same count.
		shadowOf(detail).receiveResult(share, shadowOf(edit).getResultCode(), null);
		assertEquals("| 转发(" + (n + 1) + ")", text(detail, R.id.tv_taotu_reweet_count));
		assertEquals("| 转发(" + (n + 1) + ")", text(open("晨光"), R.id.tv_taotu_reweet_count));
	}

	@Test
	public void downloadBoughtTaotuIntoTheTaotuFolder() throws Exception {
		// Taotu 1 is 夏日花园, saved as xr_0001.zip.
		TaotuDetailActivity detail = open(newBuyerOf(1, "夏日花园"));
		detail.findViewById(R.id.btn_download).performClick();
		// The latest dialog is the download progress dialog, dismissed in finally whatever
		// happens.
		Dialog progress = ShadowDialog.getLatestDialog();
		try {
			File file = new File(Environment.getExternalStorageDirectory(), "XiurenForAndroid/taotu/xr_0001.zip");
			waitFor(() -> ("下载成功,套图已保存在 " + file.getAbsolutePath() + " 路径下").equals(latestToast()));
			// The finished zip holds 24 entries, and the progress dialog closes on success.
			assertEquals(24, zipEntries(file));
			assertFalse(progress.isShowing());
		} finally {
			// 下载线程出错时 DownloadTask 会一直等，直到对话框关闭
			progress.dismiss();
		}
	}

	@Test
	public void downloadContinuesInTheBackgroundService() throws Exception {
		TaotuDetailActivity detail = open(newBuyerOf(3, "雨巷"));
		File file = new File(Environment.getExternalStorageDirectory(), "XiurenForAndroid/taotu/xr_0003.zip");
		detail.findViewById(R.id.btn_download).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		try {
			// 下载开始后转入后台
			waitFor(() -> file.exists());
			progress.findViewById(R.id.bt_bgdl).performClick();
			assertFalse(progress.isShowing());
		} finally {
			progress.dismiss();
		}
		Intent intent;
		// Skips any started service whose "url" extra is "stop" and takes the first other one.
		do {
			intent = shadowOf(app).getNextStartedService();
		} while ("stop".equals(intent.getStringExtra("url")));
		assertEquals("xr_0003.zip", intent.getStringExtra("filename"));
		// The service is built from that intent and given a start command, as the system would do.
		Robolectric.buildService(DownloadTaotuService.class, intent).create().startCommand(0, 1);
		waitFor(() -> ("下载成功,套图已保存在 " + file.getAbsolutePath() + " 路径下").equals(latestToast()));
		// 雨巷's zip holds 18 entries, and one notification remains.
		assertEquals(18, zipEntries(file));
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(notifications).size());
	}

	/** A new user who has bought the taotu (the purchase itself is the buy tests' job); returns its title. */
	private String newBuyerOf(int tid, String title) throws Exception {
		// 手机上插着SD卡
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String email = newUser();
		// 50 of each currency covers the price of either kind of taotu.
		XiurenServer.addCredits(email, 50);
		XiurenServer.addExtvantages(email, 50);
		// The purchase goes straight to the server as the newly logged-in user.
		HttpUtils.getJson("user", "buyTaotu", new BuyTaotuRequestParam(app.mXiuren, tid).getParams());
		return title;
	}

	private static int zipEntries(File file) throws Exception {
		// try-with-resources closes the zip after its entries are counted.
		try (ZipFile zip = new ZipFile(file)) {
			return zip.size();
		}
	}

	/** Confirms the purchase and waits for the toast and the reloaded detail with the download button. */
	private void bought(TaotuDetailActivity detail) throws Exception {
		confirmBuy(detail);
		// The wait needs both the toast and the swapped buttons, because the detail reloads after
		// buying.
		waitFor(() -> "购买成功".equals(latestToast()) && detail.findViewById(R.id.btn_download).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, detail.findViewById(R.id.btn_buy).getVisibility());
		// "正在购买"对话框已关闭
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	private static void confirmBuy(TaotuDetailActivity detail) {
		detail.findViewById(R.id.btn_buy).performClick();
		// The confirm dialog has its own positiveButton view, found in the latest dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
	}

	/** A new ordinary user (0 credits, 0 extvantages), logged in. */
	private String newUser() throws Exception {
		// nanoTime keeps both the email and the nickname new on each run.
		String email = "buyer" + System.nanoTime() + "@xiuren.test";
		HttpUtils.getJson("user", "register", new RegistRequestParam(app.mXiuren, 1, email, MD5.digest("123456"),
				"买家" + System.nanoTime(), "", "U").getParams());
		login(email);
		return email;
	}

	private TaotuDetailActivity open(String title) throws Exception {
		Intent intent = new Intent().putExtra("taotu_titile", title);
		TaotuDetailActivity detail = show(TaotuDetailActivity.class, intent).get();
		// The screen counts as loaded once its title view shows the requested title.
		waitFor(() -> title.equals(text(detail, R.id.tv_taotu_title)));
		return detail;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
