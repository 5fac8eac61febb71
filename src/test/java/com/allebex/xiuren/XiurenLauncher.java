package com.allebex.xiuren;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.allebex.xiuren.ui.LoginActivity;
import com.allebex.xiuren.ui.XiurenActivity;
import com.allebex.xiuren.ui.XiurenGuideActivity;
import com.allebex.xiuren.ui.personal.MblogActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts the app as the launcher does and prints each screen it reaches (not a test; run with
 * mvn -q test -Dtest=XiurenLauncher [-Demail=... -Dpassword=...]). With an e-mail and password it
 * logs in through the login form and shows the main tabs and the first tab's feed.
 */
public class XiurenLauncher extends AppTestBase {

	@Test
	public void start() throws Exception {
		String email = System.getProperty("email");
		// Opens the app through the same launch intent the launcher uses.
		Activity screen = show(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		while (!(screen instanceof XiurenActivity)) {
			if (screen instanceof LoginActivity) {
				if (email == null) {
					// Without an e-mail the walk stops at the login screen.
					return;
				}
				((EditText) screen.findViewById(R.id.etLoginUsername)).setText(email);
				((EditText) screen.findViewById(R.id.etPwd)).setText(System.getProperty("password", ""));
				click(screen, R.id.bnLogin);
			} else if (screen instanceof XiurenGuideActivity) {
				// 翻到最后一页 (点最后一个圆点，画出滚动到位的一帧)，再点"立即体验"
				ViewGroup dots = (ViewGroup) screen.findViewById(R.id.guide_view_layout);
				// Clicking the last dot scrolls the pager; a second of looper time and a
				// computeScroll bring it to the last page before skipButton is clicked.
				dots.getChildAt(dots.getChildCount() - 1).performClick();
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
				screen.findViewById(R.id.view_pager).computeScroll();
				click(screen, R.id.skipButton);
			}
			Activity from = screen;
			// A screen may end either by starting the next one or by showing a toast, as a failed
			// login does.
			waitFor(() -> shadowOf(from).peekNextStartedActivity() != null || latestToast() != null);
			if (shadowOf(from).peekNextStartedActivity() == null) {
				System.out.println("  (toast) " + latestToast());
				return;
			}
			screen = show(shadowOf(from).getNextStartedActivity());
		}
		// 第一个标签页的内容 (TabHost 的 Intent 所启动的)
		show(new Intent(screen, MblogActivity.class));
	}

	/** Starts the screen, lets the main looper run while its data arrives, and prints its visible texts. */
	private Activity show(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		// A fixed 1.5 seconds with the main looper running, to let the screen's data arrive before
		// printing.
		long end = System.currentTimeMillis() + 1500;
		waitFor(() -> System.currentTimeMillis() > end);
		System.out.println("== " + type.getSimpleName());
		print(activity.getWindow().getDecorView());
		return activity;
	}

	private static void print(View view) {
		// Hidden views and everything inside them are skipped.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// An empty EditText prints its hint.
			CharSequence shown = text.getText().length() == 0 && view instanceof EditText ? text.getHint() : text.getText();
			if (shown != null && shown.length() > 0) {
				System.out.println("  [" + view.getClass().getSimpleName() + "] " + shown.toString().replace("\n", " "));
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
