/*
 * Covers start-up and the account screens: SplashActivity's routing with and without a stored
 * token or network, the version check dialog driven by XiurenServer.setVersion, login, the
 * first-login guide, registering both account kinds, password recovery, the tab bar, and the More
 * tab's feedback, update check, cache cleaning and logout. Each test builds activities with show,
 * waits for asynchronous work by polling waitFor, and reads the next started intent from the
 * Robolectric shadow instead of launching it. Tests that change XiurenServer's version or running
 * state, or the HTTP proxy port, restore the server in a finally block so later tests start from
 * the version 1 answer.
 */
package com.allebex.xiuren.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.allebex.xiuren.BaseApplication;
import com.allebex.xiuren.AppTestBase;
import com.allebex.xiuren.R;
import com.allebex.xiuren.server.XiurenServer;
import com.allebex.xiuren.task.UpdateVersionAsyncTask;
import com.allebex.xiuren.ui.personal.MoreActivity;
import com.allebex.xiuren.ui.user.FeedbackActivity;
import com.allebex.xiuren.ui.user.ForgetPasswordActivity;
import com.allebex.xiuren.ui.user.RegistHomeActivity;
import com.allebex.xiuren.utils.ShortCutUtil;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.ServerSocket;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Starting the app, logging in, registering, the guide, the main tabs and the More tab. */
public class AppStartTest extends AppTestBase {

	@Test
	public void splashMakesShortcutCountsStartsAndOpensLoginThenTabsWithToken() throws Exception {
		// With no token stored the splash routes to login, and this first start also broadcasts
		// the launcher's install-shortcut action and records hasShortCut in the shortcut
		// preferences.
		Intent next = splash();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shadowOf(app).getBroadcastIntents().get(0).getAction());
		assertTrue(app.getSharedPreferences("shortcut", Context.MODE_PRIVATE).getBoolean("hasShortCut", false));

		login("alin@xiuren.test");
		// After login the same splash routes to the tabs; open_count is 2 after the two splash
		// runs, and the broadcast count staying at 1 shows the second start did not ask for the
		// shortcut again.
		next = splash();
		assertEquals(XiurenActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(2, app.getSharedPreferences(UpdateVersionAsyncTask.PREFS_NAME, 0).getInt("open_count", 0));
		assertEquals(1, shadowOf(app).getBroadcastIntents().size());

		// 安装更新前删除快捷方式：桌面按 Intent 匹配，删除请求要带上建立时的 Intent
		ShortCutUtil.delShortcut(app);
		// filterEquals compares action, data, type, component and categories but ignores extras,
		// so the removal request names the same target as the creation request.
		Intent made = shadowOf(app).getBroadcastIntents().get(0).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		Intent removed = shadowOf(app).getBroadcastIntents().get(1).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertTrue(made.filterEquals(removed));
	}

	@Test
	public void splashWithoutNetworkOpensLoginOrTabs() throws Exception {
		login("zhou@xiuren.test");
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the splash is already finishing right after creation, so no
		// waitFor is needed, and the target depends only on whether a token is stored.
		shadowOf(cm).setActiveNetworkInfo(null);
		SplashActivity splash = show(SplashActivity.class, null).get();
		assertTrue(splash.isFinishing());
		assertEquals(XiurenActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

		// Clearing the token turns the same offline start into a route to login.
		app.mXiuren.clearAccessToken();
		splash = show(SplashActivity.class, null).get();
		assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void newerVersionShowsUpdateDialogAndLaterGoesOn() throws Exception {
		// nanoTime makes the dialog text unique, so the assertion cannot pass on a message left
		// over from an earlier test.
		String content = "新版本 " + System.nanoTime();
		XiurenServer.setVersion(2, "2.0", content);
		try {
			SplashActivity splash = show(SplashActivity.class, null).get();
			// The version check answers asynchronously, so the test polls until a dialog has been
			// shown.
			waitFor(() -> ShadowDialog.getLatestDialog() != null);
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertEquals(content, ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
			// 以后再说 (不下载，不安装)
			dialog.findViewById(R.id.negativeButton).performClick();
			// After the negative choice the splash goes on to login as if no update had been
			// offered.
			waitFor(() -> splash.isFinishing());
			assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		} finally {
			// Restores the version 1 answer so the following tests do not get the update dialog.
			XiurenServer.setVersion(1, "1.0", "修复若干问题");
		}
	}

	@Test
	public void updateWhoseDownloadFailsGoesOnOnce() throws Exception {
		XiurenServer.setVersion(2, "2.0", "新版本");
		try {
			SplashActivity splash = show(SplashActivity.class, null).get();
			waitFor(() -> ShadowDialog.getLatestDialog() != null);
			// 立即更新，下载时断网
			XiurenServer.stop();
			ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
			waitFor(() -> splash.isFinishing());
			assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
			// The second null shows that the failed download led to exactly one navigation, to
			// login, and not a second one.
			assertNull(shadowOf(splash).getNextStartedActivity());
		} finally {
			// The server is restarted before its version is reset, because setVersion comes after
			// start here.
			XiurenServer.start();
			XiurenServer.setVersion(1, "1.0", "修复若干问题");
		}
	}

	@Test
	public void loginRefusesEmptyEmailAndWrongPassword() throws Exception {
		LoginActivity login = show(LoginActivity.class, null).get();
		// Clicking with the fields empty gives the empty-name toast at once, without waitFor, so
		// that check happens on the click itself.
		click(login, R.id.bnLogin);
		assertEquals(login.getString(R.string.login_name_empty), latestToast());

		((EditText) login.findViewById(R.id.etLoginUsername)).setText("alin@xiuren.test");
		((EditText) login.findViewById(R.id.etPwd)).setText("654321");
		click(login, R.id.bnLogin);
		// A wrong password is only known once the server answers, so the toast is awaited;
		// afterwards no token is stored and the login screen stays open.
		waitFor(() -> login.getString(R.string.login_error).equals(latestToast()));
		assertFalse(app.mXiuren.isAccessTokenExist());
		assertFalse(login.isFinishing());
	}

	@Test
	public void firstLoginShowsGuideWhoseSkipOpensTabsLaterLoginsOpenTabs() throws Exception {
		// login returns the intent the login screen started, and this account's first login goes
		// to the guide rather than the tabs.
		Intent next = login("kiki@xiuren.test");
		assertEquals(XiurenGuideActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("kiki@xiuren.test", app.mXiuren.getEmail());

		XiurenGuideActivity guide = show(XiurenGuideActivity.class, next).get();
		// 点最后一个圆点翻到最后一页，滚动到位的那一帧让"立即体验"出现
		((ViewGroup) guide.findViewById(R.id.guide_view_layout)).getChildAt(XiurenGuideActivity.pics.length - 1).performClick();
		// Idling one second of main looper time lets the pager's smooth scroll run, and
		// computeScroll then applies its final frame so the skip button shows.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		guide.findViewById(R.id.view_pager).computeScroll();
		assertTrue(guide.findViewById(R.id.skipButton).isShown());
		click(guide, R.id.skipButton);
		assertEquals(XiurenActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

		// A second login to the same account goes straight to the tabs.
		next = login("kiki@xiuren.test");
		assertEquals(XiurenActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void registerUserThenPhotographerWithInviteCode() throws Exception {
		// nanoTime in the e-mail and nickname keeps each run from colliding with accounts the
		// server already holds.
		String email = "u" + System.nanoTime() + "@xiuren.test";
		RegistHomeActivity regist = show(RegistHomeActivity.class, null).get();
		// false selects the page without an invite code field, which is the normal user's page.
		View page = registPage(regist, false);
		fill(page, email, "新人" + System.nanoTime(), null);
		waitFor(() -> regist.isFinishing());
		assertEquals(regist.getString(R.string.regist_success), latestToast());
		login(email);
		// A plain registration gives user type U.
		assertEquals("U", app.mXiuren.getUserType());

		String email2 = "g" + System.nanoTime() + "@xiuren.test";
		RegistHomeActivity regist2 = show(RegistHomeActivity.class, null).get();
		View gm = registPage(regist2, true);
		gm.findViewById(R.id.radioPhotograph).performClick();
		// An empty invite code, passed as "" so that the field is actually set, is refused with a
		// toast and the screen stays open; the second fill, with a code, completes the
		// registration.
		fill(gm, email2, "摄影" + System.nanoTime(), "");
		assertEquals(regist2.getString(R.string.regist_invited_code_empty), latestToast());
		fill(gm, email2, "摄影" + System.nanoTime(), "XR-PHOTO-02");
		waitFor(() -> regist2.isFinishing());
		login(email2);
		// With the photographer radio chosen and a code given, the new account logs in as type G.
		assertEquals("G", app.mXiuren.getUserType());
	}

	@Test
	public void forgotPasswordTipsForRegisteredAndUnknownEmail() throws Exception {
		ForgetPasswordActivity forget = show(ForgetPasswordActivity.class, null).get();
		TextView tip = (TextView) forget.findViewById(R.id.tvRetrievePwdTip);
		((EditText) forget.findViewById(R.id.etForgetPassword)).setText("tangtang@xiuren.test");
		click(forget, R.id.btnSubmit);
		// The tip stays empty until the server answers, so non-empty text marks the reply.
		waitFor(() -> tip.getText().length() > 0);
		assertEquals("邮件已发送，邮箱验证码已经发送到您的邮箱！", tip.getText().toString());

		((EditText) forget.findViewById(R.id.etForgetPassword)).setText("nobody" + System.nanoTime() + "@xiuren.test");
		click(forget, R.id.btnSubmit);
		waitFor(() -> tip.getText().length() > 0);
		assertEquals("邮件发送失败！", tip.getText().toString());
	}

	@Test
	public void tabButtonsSwitchTabs() throws Exception {
		login("alin@xiuren.test");
		XiurenActivity tabs = show(XiurenActivity.class, null).get();
		// The tabs open on Mblog; the loop below clicks each button in turn and expects the tag at
		// the same index, ending back on Mblog.
		assertEquals("Mblog", tabs.getTabHost().getCurrentTabTag());
		int[] buttons = { R.id.tab_spec_meassage_btn, R.id.tab_spec_profile_btn, R.id.tab_spec_taotu_btn,
				R.id.tab_spec_more_btn, R.id.tab_spec_home_btn };
		String[] tags = { "Meassage", "PublicHome", "Taotu", "More", "Mblog" };
		for (int i = 0; i < buttons.length; i++) {
			click(tabs, buttons[i]);
			assertEquals(tags[i], tabs.getTabHost().getCurrentTabTag());
		}
		// 键盘：焦点在按钮上按确定键
		assertTrue(tabs.findViewById(R.id.tab_spec_taotu_btn).requestFocus());
		tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		assertEquals("Taotu", tabs.getTabHost().getCurrentTabTag());
	}

	@Test
	public void moreOpensFeedbackThatReachesServerAndAbout() throws Exception {
		login("beian@xiuren.test");
		MoreActivity more = show(MoreActivity.class, null).get();
		click(more, R.id.feedBackLayout);
		Intent next = shadowOf(more).getNextStartedActivity();
		assertEquals(FeedbackActivity.class.getName(), next.getComponent().getClassName());
		FeedbackActivity feedback = show(FeedbackActivity.class, next).get();
		((EditText) feedback.findViewById(R.id.etFeedback)).setText("希望增加夜间模式 " + System.nanoTime());
		click(feedback, R.id.btn_edit_feedback_submit);
		// The success toast is awaited because the submission goes to the server asynchronously.
		waitFor(() -> "提交成功".equals(latestToast()));

		click(more, R.id.moreAboutLayout);
		next = shadowOf(more).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), next.getComponent().getClassName());
		Activity about = show(AboutActivity.class, next).get();
		click(about, R.id.btn_title_back);
		// The title's back button finishes AboutActivity.
		assertTrue(about.isFinishing());
	}

	@Test
	public void moreChecksForUpdateAndStaysPut() throws Exception {
		login("alin@xiuren.test");
		MoreActivity more = show(MoreActivity.class, null).get();
		click(more, R.id.updateLayout);
		// With the server still on version 1 the manual check only shows a toast and starts
		// nothing.
		waitFor(() -> "您的版本已经是最新的".equals(latestToast()));
		assertNull(shadowOf(more).getNextStartedActivity());

		// 服务器连不上：手动检查什么都不做 (不跳转，不把 MoreActivity 当作 SplashActivity)
		int closed;
		// Binding port 0 takes a free port, and closing the socket leaves a port nothing listens
		// on; pointing http.proxyPort at it makes each request fail to connect.
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		System.setProperty("http.proxyPort", String.valueOf(closed));
		try {
			click(more, R.id.updateLayout);
			// A failed check gives no event to wait for, so the test waits a fixed two seconds
			// before checking that nothing happened.
			long end = System.currentTimeMillis() + 2000;
			waitFor(() -> System.currentTimeMillis() > end);
		} finally {
			// XiurenServer.start runs even if the click throws.
			XiurenServer.start();
		}
		assertNull(shadowOf(more).getNextStartedActivity());
		assertFalse(more.isFinishing());
	}

	@Test
	public void moreLogsOutAndCleansImageCache() throws Exception {
		login("alin@xiuren.test");
		MoreActivity more = show(MoreActivity.class, null).get();
		// A file put straight into mCacheDir stands for a cached image, and cleaning the cache
		// must leave the directory empty.
		File cached = new File(BaseApplication.mCacheDir, "cached-image");
		assertTrue(cached.createNewFile());
		click(more, R.id.ly_clean_cache);
		assertEquals(0, BaseApplication.mCacheDir.listFiles().length);

		click(more, R.id.exitAccountLayout);
		// Logout asks for confirmation; its positive button clears the token and starts login.
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		assertFalse(app.mXiuren.isAccessTokenExist());
		assertEquals(LoginActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void imageDiscCacheKeepsToItsFileCount() throws Exception {
		// 这个应用自己的图片加载配置 (单例在本次运行的第一个应用上初始化过)
		ImageLoader.getInstance().destroy();
		BaseApplication.initImageLoader(app);
		DiskCache cache = ImageLoader.getInstance().getDiskCache();
		// The bound is inclusive, so 1001 one-byte entries are saved, from 0.jpg to 1000.jpg.
		for (int i = 0; i <= 1000; i++) {
			cache.save("http://photoshare.example/" + i + ".jpg", new ByteArrayInputStream(new byte[] { 1 }), null);
		}
		// 第 1001 张挤掉最早的一张
		waitFor(() -> cache.getDirectory().list((dir, name) -> !name.startsWith("journal")).length == 1000);
		assertNull(cache.get("http://photoshare.example/0.jpg"));
	}

	/**
	 * Shows the splash, waits until it has finished routing, and returns the intent it started.
	 */
	private Intent splash() throws Exception {
		SplashActivity splash = show(SplashActivity.class, null).get();
		waitFor(() -> splash.isFinishing());
		return shadowOf(splash).getNextStartedActivity();
	}

	/** The register pager's page: the normal user's or the model/photographer's (the one with an invite code). */
	private static View registPage(RegistHomeActivity regist, boolean gm) {
		// Pages are matched by content rather than by position: a page qualifies when it has a
		// register button and the presence of invited_code equals gm, so gm true matches only the
		// page with the invite code field.
		ViewGroup pager = (ViewGroup) regist.findViewById(R.id.vPager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if (page.findViewById(R.id.btnRegist) != null && (page.findViewById(R.id.invited_code) != null) == gm) {
				return page;
			}
		}
		// Reached only when no child of the pager matches.
		throw new AssertionError("no register page");
	}

	/**
	 * Fills a register page with the fixed password 123456 and clicks register. A null code leaves
	 * the invite field untouched, so the page without that field works too, while "" sets it to
	 * empty.
	 */
	private static void fill(View page, String email, String nickname, String code) {
		((EditText) page.findViewById(R.id.email)).setText(email);
		((EditText) page.findViewById(R.id.password)).setText("123456");
		((EditText) page.findViewById(R.id.regist_nickname)).setText(nickname);
		if (code != null) {
			((EditText) page.findViewById(R.id.invited_code)).setText(code);
		}
		page.findViewById(R.id.btnRegist).performClick();
	}
}
