package com.allebex.xiuren;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.allebex.xiuren.net.HttpUtils;
import com.allebex.xiuren.server.XiurenServer;
import com.allebex.xiuren.ui.LoginActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The tests' common ground: the server stand-in behind the proxy setting, this test's own
 * application with its own token store, logging in through LoginActivity's form, and waiting
 * for the request pool while the main looper runs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected BaseApplication app;

	@Before
	public void startServerAndApplication() throws Exception {
		XiurenServer.start();
		// Xiuren keeps its token manager in a static field made on the first application of the
		// run: give this test's application its own.
		Field manager = Xiuren.class.getDeclaredField("mAccessTokenManager");
		manager.setAccessible(true);
		manager.set(null, null);
		app = (BaseApplication) RuntimeEnvironment.getApplication();
		// A new Xiuren makes the token manager on this test's application, now that the static
		// field is empty.
		app.mXiuren = new Xiuren(app);
	}

	/** Logs in with a seeded or registered user's e-mail (password 123456) through LoginActivity. */
	protected Intent login(String email) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.etLoginUsername)).setText(email);
		((EditText) login.findViewById(R.id.etPwd)).setText("123456");
		login.findViewById(R.id.bnLogin).performClick();
		// Waits both for a stored token and for the login screen to close, so the next screen has
		// been started.
		waitFor(() -> app.mXiuren.isAccessTokenExist() && login.isFinishing());
		// Null if the login started no screen.
		return shadowOf(login).getNextStartedActivity();
	}

	/** Runs the main looper until the condition holds (the request pool answers meanwhile). */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		// Gives up after 15 seconds.
		long end = System.currentTimeMillis() + 15000;
		ThreadPoolExecutor pool = pool();
		while (true) {
			// the home and album replies fill shared XiurenData lists on the pool: let none land
			// during a layout
			while (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) {
				Thread.sleep(5);
			}
			// The looper runs only once the pool is idle, so the replies' posted messages are
			// handled in one pass.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	/**
	 * Starts a screen as the intent asks and shows it once the loads it started are answered. The
	 * home and album replies fill the shared XiurenData lists on the request thread, and the local
	 * stand-in answers fast enough to land before a first layout (a list whose rows changed
	 * unannounced throws).
	 */
	protected <T extends Activity> ActivityController<T> show(Class<T> type, Intent intent) throws Exception {
		// postResume and visible are held back until the replies have landed, so the first layout
		// sees the filled lists.
		ActivityController<T> screen = Robolectric.buildActivity(type, intent).create().start().postCreate(null).resume();
		settle();
		return screen.postResume().visible();
	}

	/**
	 * Waits until the app's request pool has answered all it was sent and the answers are shown
	 * (screens that load in onCreate and again in onResume have two loads in flight).
	 */
	protected void settle() throws Exception {
		ThreadPoolExecutor pool = pool();
		// quiet on three polls in a row (20 ms apart, the main looper run between them), so an
		// answer's message and any request it sends have been seen too
		int[] quiet = {0};
		waitFor(() -> {
			quiet[0] = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? quiet[0] + 1 : 0;
			return quiet[0] == 3;
		});
	}

	/**
	 * Lays a list out as soon as the request pool has answered, before the main looper runs what
	 * the replies posted: a list whose rows changed without a notification throws here.
	 */
	protected void layOutOnReply(View list) throws Exception {
		ThreadPoolExecutor pool = pool();
		// The main looper does not run here, so the replies' posted notifications stay unhandled
		// when the layout happens.
		for (int quiet = 0; quiet < 3; Thread.sleep(20)) {
			quiet = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? quiet + 1 : 0;
		}
		// a layout pass with no measure first, as when the window shrinks (a measure would
		// recount the rows)
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom() - 1);
	}

	private ThreadPoolExecutor pool() throws Exception {
		// Read by reflection: renaming the pool field in AsyncRequest breaks every test that
		// waits.
		Field field = AsyncRequest.class.getDeclaredField("mPool");
		field.setAccessible(true);
		return (ThreadPoolExecutor) field.get(app.mAsyncRequest);
	}

	/** A signed call as the current user (key, value, ...); fails unless the server says ok. */
	protected JSONObject call(String controller, String action, Object... keyValues) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		// openid and from are always sent; the signature covers every pair put in before sign.
		map.put("openid", app.mXiuren.getOpenId());
		map.put("from", "android");
		// Arguments alternate key and value; values go through String.valueOf, so numbers may be
		// passed directly.
		for (int i = 0; i < keyValues.length; i += 2) {
			map.put((String) keyValues[i], String.valueOf(keyValues[i + 1]));
		}
		map.put("sign", app.mXiuren.getSignature(map));
		JSONObject r = new JSONObject(HttpUtils.getJson(controller, action, map));
		// o_code 0 is the server's success code.
		if (r.getInt("o_code") != 0) {
			throw new AssertionError(r.toString());
		}
		return r;
	}

	/**
	 * As the current user (whose e-mail is given): a forward of taotu 2, which has two
	 * thumbnails, then a share of album 2, which has three pictures. Returns the user's newest
	 * mblogs, the album share first.
	 */
	protected JSONArray shareTaotuAndAlbum(String email) throws Exception {
		call("taotu", "forward", "tid", 2, "content", "分享视频《海边私语》");
		XiurenServer.shareAlbum(email, 2, "分享相册");
		return call("mblog", "getMblogList", "sub_type", "self", "page", 1).getJSONArray("datas");
	}

	/** The screen's own adapter behind a list's header and footer. */
	protected static ListAdapter rows(AbsListView list) {
		ListAdapter adapter = list.getAdapter();
		// Unwraps the adapter a list makes once it has header or footer views.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	protected static View row(AbsListView list, int position) {
		// Each call builds a new row view, with no view to recycle.
		return rows(list).getView(position, null, list);
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		view.performClick();
	}

	protected static String latestToast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
