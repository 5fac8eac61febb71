package com.allebex.xiuren.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.allebex.xiuren.AppTestBase;
import com.allebex.xiuren.R;
import com.allebex.xiuren.image.PhotosMutiSelectedActivity;
import com.allebex.xiuren.net.HttpUtils;
import com.allebex.xiuren.ui.home.PublicHomeActivity;
import com.allebex.xiuren.utils.MD5;
import com.allebex.xiuren.widget.PullDownView;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.robolectric.android.controller.ActivityController;

/**
 * What the people/message/profile tests share: setting things up on the server stand-in as a
 * given user (its own register, log-in and signed calls, like the app's), and reading a list.
 */
public abstract class PeopleTestBase extends AppTestBase {

	/**
	 * The nanoTime suffix keeps names and e-mails unique on the server, which keeps its data
	 * between tests.
	 */
	protected static String unique(String prefix) {
		return prefix + System.nanoTime();
	}

	/** Registers a user (a code makes a model), password 123456; returns the e-mail. */
	protected static String register(String nickname, String inviteCode) throws Exception {
		String email = unique("p") + "@xiuren.test";
		Map<String, String> map = new HashMap<String, String>();
		map.put("email", email);
		// The password is sent as its MD5 digest, as the app sends it, so the app's own login
		// accepts the account later.
		map.put("password", MD5.digest("123456"));
		map.put("nickname", nickname);
		// No code: regtype 1, type U and an empty invited_code; with a code: regtype 2 and type M.
		map.put("regtype", inviteCode == null ? "1" : "2");
		map.put("invited_code", inviteCode == null ? "" : inviteCode);
		map.put("user_type", inviteCode == null ? "U" : "M");
		map.put("from", "android");
		JSONObject r = new JSONObject(HttpUtils.getJson("user", "register", map));
		// Any o_code other than 0 is a refused registration; the whole reply goes into the error.
		if (r.getInt("o_code") != 0) {
			throw new AssertionError(r.toString());
		}
		return email;
	}

	/** Stores the user's token as LoginAsyncTask does, for the set-up calls that follow. */
	protected void as(String email) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		map.put("email", email);
		map.put("password", MD5.digest("123456"));
		map.put("from", "android");
		JSONObject d = new JSONObject(HttpUtils.getJson("user", "oauth", map)).getJSONObject("datas");
		app.mXiuren.storeAccessToken(d.getString("openid"), d.getString("access_token"), d.getString("secret"),
				d.getLong("expires"), d.getInt("uid"), d.getString("email"), d.getString("user_type"),
				d.getString("nickname"), (float) d.getDouble("credits"), d.getInt("extvantages"));
	}

	/** A home page, as an avatar or nickname tap (or the tab, with no nickname) opens it, loaded. */
	protected ActivityController<PublicHomeActivity> openHome(String nickname) throws Exception {
		Intent intent = new Intent(app, PublicHomeActivity.class);
		if (nickname != null) {
			intent.putExtra("nickname", nickname);
		}
		ActivityController<PublicHomeActivity> home = show(PublicHomeActivity.class, intent);
		// The nickname in the header shows that the page has loaded and that it belongs to the
		// right user.
		assertEquals(nickname != null ? nickname : app.mXiuren.getNickname(), header(R.id.tvNick));
		return home;
	}

	/** A text in the (latest) home page's header. */
	protected static String header(int id) {
		return text(PublicHomeActivity.mHead, id);
	}

	/** PullDownView's "更多" at the foot of its list (shown once a load has ended). */
	protected static TextView more(PullDownView pull) {
		ListView list = pull.getListView();
		ListAdapter adapter = list.getAdapter();
		// The footer is the adapter's last item, and its first child is the text.
		View footer = adapter.getView(adapter.getCount() - 1, null, list);
		return (TextView) ((ViewGroup) footer).getChildAt(0);
	}

	/** Answers the gallery pick a screen started with the one file given. */
	protected static void pick(Activity screen, File photo) {
		Intent pick = shadowOf(screen).getNextStartedActivity();
		assertEquals(PhotosMutiSelectedActivity.class.getName(), pick.getComponent().getClassName());
		ArrayList<String> picked = new ArrayList<String>();
		picked.add(photo.getAbsolutePath());
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selected_photos", picked));
	}

	/** Answers the avatar flow a screen started: the gallery pick (one file), then the crop with its bitmap. */
	protected static void pickAndCrop(Activity screen) throws Exception {
		pick(screen, File.createTempFile("pick", ".jpg"));
		Intent crop = shadowOf(screen).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data",
				Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888)));
	}

	/** Taps "更多" while the network is down (the proxy points at a port nobody listens on) and waits for the error toast. */
	protected void moreOffline(PullDownView pull) throws Exception {
		// The current port is kept so that the finally can put it back.
		String port = System.getProperty("http.proxyPort");
		// The socket is closed before the port is used, so nothing listens on it.
		try (ServerSocket socket = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(socket.getLocalPort()));
		}
		try {
			more(pull).performClick();
			waitFor(() -> pull.getContext().getString(R.string.network_error).equals(latestToast()));
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	/**
	 * On a screen whose list has 11 rows (two pages): a failed "更多" is asked for again, the
	 * refresh button on the last page reloads page 1, and after a pull-down reaching the end
	 * fetches page 2 again.
	 */
	protected void pagesAFailedMoreAndTheRefreshes(Activity screen, PullDownView pull) throws Exception {
		ListView list = pull.getListView();
		waitFor(() -> moreShown(pull));
		// The first page holds 10 of the 11 rows.
		assertEquals(10, rows(list).getCount());

		// 加载更多失败：页码退回，"更多"可再点
		moreOffline(pull);
		waitFor(() -> moreShown(pull));
		more(pull).performClick();
		layOutOnReply(list);
		waitFor(() -> moreShown(pull));
		// After the failure, the same "更多" fetches page 2, so the failed page was not counted.
		assertEquals(11, rows(list).getCount());

		// 到了最后一页再点更多，自动加载关掉；刷新按钮从第一页重新加载
		more(pull).performClick();
		screen.findViewById(R.id.btn_refresh).performClick();
		settle();
		assertEquals(10, rows(list).getCount());

		// 下拉刷新后，滚到底又自动加载下一页
		float pullDown = 400 * screen.getResources().getDisplayMetrics().density;
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10 + pullDown, 0));
		settle();
		// The whole list reported as visible means the end has been reached, which starts the
		// automatic load.
		pull.onScroll(list, 0, list.getCount(), list.getCount());
		settle();
		assertEquals(11, rows(list).getCount());
	}

	protected static boolean moreShown(PullDownView pull) {
		TextView more = more(pull);
		// getText returns a CharSequence, hence contentEquals rather than equals.
		return more.getVisibility() == View.VISIBLE && "更多".contentEquals(more.getText());
	}
}
