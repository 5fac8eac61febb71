package com.allebex.xiuren.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.allebex.xiuren.JobTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Starting the app: the splash screen, the update check and the next screen. */
public class StartJobsTest extends JobTestBase {

	@Test
	public void splashChecksVersionThenOpensLogin() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		waitFor(() -> splash.isFinishing());
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}
}
