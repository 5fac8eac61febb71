package com.allebex.xiuren;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.allebex.xiuren.server.XiurenServer;
import com.allebex.xiuren.ui.LoginActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * The job tests' common ground: the server stand-in behind the proxy setting, this test's own
 * application with its own token store, logging in through LoginActivity's form, and waiting
 * for the request pool while the main looper runs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {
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
		app.mXiuren = new Xiuren(app);
	}

	/** Logs in with a seeded or registered user's e-mail (password 123456) through LoginActivity. */
	protected Intent login(String email) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.etLoginUsername)).setText(email);
		((EditText) login.findViewById(R.id.etPwd)).setText("123456");
		login.findViewById(R.id.bnLogin).performClick();
		waitFor(() -> app.mXiuren.isAccessTokenExist() && login.isFinishing());
		return shadowOf(login).getNextStartedActivity();
	}

	/** Runs the main looper until the condition holds (the request pool answers meanwhile). */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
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

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		view.performClick();
	}

	protected static String latestToast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
