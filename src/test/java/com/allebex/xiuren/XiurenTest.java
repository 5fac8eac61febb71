/*
 * Checks the login token at two levels. A request parameter object must sign its map from the
 * stored openid, token and secret. AccessTokenManager must persist a token so that a new manager
 * built on the same application reads it back, forgets it on clear and treats an expired one as
 * absent.
 */
package com.allebex.xiuren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.allebex.xiuren.ui.user.GetCreditsRequestParam;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The login token as the application keeps it, and the request signature made from it. */
@RunWith(RobolectricTestRunner.class)
public class XiurenTest {

	/**
	 * Lowercase hex of the UTF-8 MD5, padded to 32 digits so leading zero bytes are kept.
	 */
	private static String md5(String s) throws Exception {
		byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
		return String.format("%032x", new BigInteger(1, d));
	}

	@Test
	public void requestParamIsSignedWithSortedPairsTokenAndSecret() throws Exception {
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		app.mXiuren.storeAccessToken("oid9", "tok", "sec", 0L, 9, "a@b.c", "U", "me", 0f, 0);

		Map<String, String> params = new GetCreditsRequestParam(app.mXiuren, "Bob").getParams();

		assertEquals("oid9", params.get("openid"));
		// The expected input is the parameter pairs sorted by key (access_token, from, nickname,
		// openid), each written as key=value with no separators, followed by the secret.
		assertEquals(md5("access_token=tokfrom=androidnickname=Bobopenid=oid9sec"),
				params.get("sign"));
	}

	@Test
	public void tokenIsStoredAcrossRestartsAndCleared() throws Exception {
		// Xiuren keeps its manager in a static field, made on the first application of the run;
		// each test has a fresh application, so start this one's manager on it.
		Field manager = Xiuren.class.getDeclaredField("mAccessTokenManager");
		manager.setAccessible(true);
		manager.set(null, null);
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		Xiuren xiuren = new Xiuren(app);
		xiuren.storeAccessToken("oid", "tok", "sec", System.currentTimeMillis() + 60000, 7, "a@b.c", "M", "nick", 12.5f, 3);
		assertTrue(xiuren.isAccessTokenExist());

		AccessTokenManager reread = new AccessTokenManager(app);
		assertEquals("oid", reread.getmOpenId());
		assertEquals("tok", reread.getmAccessToken());
		assertEquals("sec", reread.getmSecret());
		assertEquals(7, reread.getmUid());
		assertEquals("nick", reread.getmNickname());
		assertEquals(12.5f, reread.getmCredits(), 0f);
		assertEquals(3, reread.getmExtvantages());

		xiuren.clearAccessToken();
		assertFalse(xiuren.isAccessTokenExist());
		assertNull(xiuren.getOpenId());
		// A manager read after clear still finds the nickname, so clearing removes the credentials
		// but keeps the profile name.
		reread = new AccessTokenManager(app);
		assertFalse(reread.isAccessTokenExist());
		assertNull(reread.getmSecret());
		assertEquals("nick", reread.getmNickname());

		// 过期的token：重新启动后不再算登录
		xiuren.storeAccessToken("oid", "tok", "sec", System.currentTimeMillis() - 1, 7, "a@b.c", "M", "nick", 12.5f, 3);
		assertFalse(new AccessTokenManager(app).isAccessTokenExist());
	}
}
