package com.allebex.xiuren.ui.taotu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.allebex.xiuren.JobTestBase;
import com.allebex.xiuren.R;
import com.allebex.xiuren.net.HttpUtils;
import com.allebex.xiuren.server.XiurenServer;
import com.allebex.xiuren.ui.user.RegistRequestParam;
import com.allebex.xiuren.utils.MD5;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** A taotu/video detail: what it shows, buying it with credits or extvantages. */
public class TaotuDetailActivityTest extends JobTestBase {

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
		assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_buy).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.btn_download).getVisibility());
	}

	@Test
	public void buyWithCreditsOnlyOnceTheBalanceIsThere() throws Exception {
		String email = newUser();
		TaotuDetailActivity detail = open("夏日花园");
		confirmBuy(detail);
		assertEquals("秀人币不足，请先充值", latestToast());

		XiurenServer.addCredits(email, 30);
		detail = open("夏日花园");
		assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_buy).getVisibility());
		assertEquals("秀人币：30.0", text(detail, R.id.tv_detail_item5));
		bought(detail);
		assertEquals("秀人币：0.0", text(detail, R.id.tv_detail_item5));
	}

	@Test
	public void buyWithExtvantagesOnlyOnceTheBalanceIsThere() throws Exception {
		String email = newUser();
		TaotuDetailActivity detail = open("雨巷");
		confirmBuy(detail);
		assertEquals("积分不足", latestToast());

		XiurenServer.addExtvantages(email, 25);
		detail = open("雨巷");
		assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_buy).getVisibility());
		bought(detail);
		assertEquals("积分：5", text(detail, R.id.tv_detail_item6));
	}

	/** Confirms the purchase and waits for the toast and the reloaded detail with the download button. */
	private void bought(TaotuDetailActivity detail) throws Exception {
		confirmBuy(detail);
		waitFor(() -> "购买成功".equals(latestToast()) && detail.findViewById(R.id.btn_download).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, detail.findViewById(R.id.btn_buy).getVisibility());
		// the "buying" dialog is gone
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	private static void confirmBuy(TaotuDetailActivity detail) {
		detail.findViewById(R.id.btn_buy).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
	}

	/** A new ordinary user (0 credits, 0 extvantages), logged in. */
	private String newUser() throws Exception {
		String email = "buyer" + System.nanoTime() + "@xiuren.test";
		HttpUtils.getJson("user", "register", new RegistRequestParam(app.mXiuren, 1, email, MD5.digest("123456"),
				"买家" + System.nanoTime(), "", "U").getParams());
		login(email);
		return email;
	}

	private TaotuDetailActivity open(String title) throws Exception {
		Intent intent = new Intent().putExtra("taotu_titile", title);
		TaotuDetailActivity detail = Robolectric.buildActivity(TaotuDetailActivity.class, intent).setup().get();
		waitFor(() -> title.equals(text(detail, R.id.tv_taotu_title)));
		return detail;
	}

	static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
