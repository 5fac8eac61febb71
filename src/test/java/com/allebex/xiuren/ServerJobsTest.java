package com.allebex.xiuren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.allebex.xiuren.net.HttpUtils;
import com.allebex.xiuren.server.XiurenServer;
import com.allebex.xiuren.ui.personal.GetBlogsRequestParam;
import com.allebex.xiuren.ui.personal.GetBlogsResponseBean;
import com.allebex.xiuren.ui.personal.PublishBlogForwardRequestParam;
import com.allebex.xiuren.ui.personal.PublishBlogForwardResponseBean;
import com.allebex.xiuren.ui.taotu.BuyTaotuRequestParam;
import com.allebex.xiuren.ui.taotu.BuyTaotuResponseBean;
import com.allebex.xiuren.ui.taotu.GetTaotuDetailRequestParam;
import com.allebex.xiuren.ui.taotu.GetTaotuDetailResponseBean;
import com.allebex.xiuren.ui.user.GetCreditsRequestParam;
import com.allebex.xiuren.ui.user.GetCreditsResponseBean;
import com.allebex.xiuren.ui.user.RegistRequestParam;
import com.allebex.xiuren.ui.user.RegistResponseBean;
import com.allebex.xiuren.utils.MD5;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Server jobs through AsyncRequest and the beans, against the server stand-in (stubs/server). */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
	private BaseApplication app;

	@Before
	public void setUp() {
		XiurenServer.start();
		app = (BaseApplication) RuntimeEnvironment.getApplication();
	}

	@Test
	public void registerThenLoginThenSignedCall() throws Exception {
		String email = "reg" + System.nanoTime() + "@xiuren.test";
		app.mXiuren.clearAccessToken();
		RegistResponseBean reg = await(l -> app.mAsyncRequest.regist(
				new RegistRequestParam(app.mXiuren, 1, email, MD5.digest("secret1"), "新人" + System.nanoTime(), "", "U"), l));
		assertEquals(0, reg.error);

		login(email, "secret1");
		GetCreditsResponseBean credits = await(l -> app.mAsyncRequest.getCredits(
				new GetCreditsRequestParam(app.mXiuren, app.mXiuren.getNickname()), l));
		assertEquals(0, credits.error);
		assertEquals(0f, credits.credits, 0f);

		// 签名不对时身份失效 (3000)
		app.mXiuren.storeAccessToken(app.mXiuren.getOpenId(), app.mXiuren.getAccessToken(), "wrong", 0,
				app.mXiuren.getUId(), email, "U", app.mXiuren.getNickname(), 0, 0);
		GetBlogsResponseBean blogs = await(l -> app.mAsyncRequest.getBlogs(
				new GetBlogsRequestParam(app.mXiuren, 1, "normal", app.mXiuren.getNickname()), l));
		blogs.Resolve(false);
		assertEquals(3000, blogs.code);
	}

	@Test
	public void forwardThenTimeline() throws Exception {
		login("alin@xiuren.test", "123456");
		String text = "//@光影工作室:好看 " + System.nanoTime();
		PublishBlogForwardResponseBean fwd = await(l -> app.mAsyncRequest.addMblogFoward(
				new PublishBlogForwardRequestParam(app.mXiuren, text, 3), l));
		assertEquals(1, fwd.code);

		GetBlogsResponseBean blogs = await(l -> app.mAsyncRequest.getBlogs(
				new GetBlogsRequestParam(app.mXiuren, 1, "normal", app.mXiuren.getNickname()), l));
		blogs.Resolve(false);
		assertEquals(text, XiurenData.mBlogs.get(0).getContent());
		assertEquals("夏日花园", XiurenData.mBlogs.get(0).getForwardMblog().getTaotu().getTitle());
	}

	@Test
	public void purchaseRefusedAtZeroCreditsThenMadeAfterRecharge() throws Exception {
		login("zhou@xiuren.test", "123456");
		BuyTaotuResponseBean refused = await(l -> app.mAsyncRequest.buyTaotu(new BuyTaotuRequestParam(app.mXiuren, 1), l));
		assertEquals(0, refused.code);
		assertEquals("秀人币不足", refused.error_message);
		assertEquals(0, detail("夏日花园").isBuy);

		XiurenServer.addCredits("zhou@xiuren.test", 30);
		BuyTaotuResponseBean bought = await(l -> app.mAsyncRequest.buyTaotu(new BuyTaotuRequestParam(app.mXiuren, 1), l));
		assertEquals(1, bought.code);
		GetTaotuDetailResponseBean detail = detail("夏日花园");
		assertEquals(1, detail.isBuy);
		assertEquals(0f, detail.credits, 0f);
	}

	private GetTaotuDetailResponseBean detail(String title) throws Exception {
		GetTaotuDetailResponseBean bean = await(l -> app.mAsyncRequest.getTaotuDetail(
				new GetTaotuDetailRequestParam(app.mXiuren, 0, title), l));
		assertEquals(0, bean.error);
		return bean;
	}

	/** 与 LoginAsyncTask 相同的请求和保存 (LoginAsyncTask 随 LoginActivity 进入构建)。 */
	private void login(String email, String password) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		map.put("email", email);
		map.put("password", MD5.digest(password));
		map.put("from", "android");
		JSONObject d = new JSONObject(HttpUtils.getJson("user", "oauth", map)).getJSONObject("datas");
		app.mXiuren.storeAccessToken(d.getString("openid"), d.getString("access_token"), d.getString("secret"),
				d.getLong("expires"), d.getInt("uid"), d.getString("email"), d.getString("user_type"),
				d.getString("nickname"), (float) d.getDouble("credits"), d.getInt("extvantages"));
	}

	private static <T extends ResponseBean> T await(Consumer<RequestListener<T>> call) throws Exception {
		final Object[] result = new Object[1];
		final CountDownLatch done = new CountDownLatch(1);
		call.accept(new RequestListener<T>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(T t) {
				result[0] = t;
				done.countDown();
			}
		});
		done.await(20, TimeUnit.SECONDS);
		assertNotNull(result[0]);
		@SuppressWarnings("unchecked")
		T t = (T) result[0];
		return t;
	}
}
