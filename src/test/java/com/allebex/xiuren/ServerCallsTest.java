/*
 * Sends requests through the application's AsyncRequest to XiurenServer, which the base class
 * starts, and blocks on each with await so the assertions read the bean directly. One test
 * registers, logs in and makes a credits call, then breaks the signature. Another forwards an
 * mblog and reads it back from the timeline into XiurenData.mBlogs. A third has a purchase refused
 * at zero credits and accepted once credits are added on the server side.
 */
package com.allebex.xiuren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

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

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.junit.Test;

/** Server calls through AsyncRequest and the beans, against the server stand-in (stubs/server). */
public class ServerCallsTest extends AppTestBase {

	@Test
	public void registerThenLoginThenSignedCall() throws Exception {
		// nanoTime gives each run a fresh address and nickname to register.
		String email = "reg" + System.nanoTime() + "@xiuren.test";
		// The registration is sent with no stored token.
		app.mXiuren.clearAccessToken();
		RegistResponseBean reg = await(l -> app.mAsyncRequest.regist(
				new RegistRequestParam(app.mXiuren, 1, email, MD5.digest("123456"), "新人" + System.nanoTime(), "", "U"), l));
		assertEquals(0, reg.error);

		login(email);
		GetCreditsResponseBean credits = await(l -> app.mAsyncRequest.getCredits(
				new GetCreditsRequestParam(app.mXiuren, app.mXiuren.getNickname()), l));
		assertEquals(0, credits.error);
		// A freshly registered account is expected to hold zero credits.
		assertEquals(0f, credits.credits, 0f);

		// 签名不对时身份失效 (3000)
		app.mXiuren.storeAccessToken(app.mXiuren.getOpenId(), app.mXiuren.getAccessToken(), "wrong", 0,
				app.mXiuren.getUId(), email, "U", app.mXiuren.getNickname(), 0, 0);
		GetBlogsResponseBean blogs = await(l -> app.mAsyncRequest.getBlogs(
				new GetBlogsRequestParam(app.mXiuren, 1, "normal", app.mXiuren.getNickname()), l));
		// The assertion reads code only after Resolve has processed the reply.
		blogs.Resolve(false);
		assertEquals(3000, blogs.code);
	}

	@Test
	public void forwardThenTimeline() throws Exception {
		login("alin@xiuren.test");
		String text = "//@光影工作室:好看 " + System.nanoTime();
		PublishBlogForwardResponseBean fwd = await(l -> app.mAsyncRequest.addMblogFoward(
				new PublishBlogForwardRequestParam(app.mXiuren, text, 3), l));
		// For this bean success is code 1, unlike the error 0 checked on the credits and detail
		// beans.
		assertEquals(1, fwd.code);

		GetBlogsResponseBean blogs = await(l -> app.mAsyncRequest.getBlogs(
				new GetBlogsRequestParam(app.mXiuren, 1, "normal", app.mXiuren.getNickname()), l));
		blogs.Resolve(false);
		// Resolve leaves the parsed list in the static XiurenData.mBlogs, so index 0, the newest
		// entry, must be the forward just made, and its forwarded mblog carries the taotu titled
		// 夏日花园.
		assertEquals(text, XiurenData.mBlogs.get(0).getContent());
		assertEquals("夏日花园", XiurenData.mBlogs.get(0).getForwardMblog().getTaotu().getTitle());
	}

	@Test
	public void purchaseRefusedAtZeroCreditsThenMadeAfterRecharge() throws Exception {
		login("zhou@xiuren.test");
		BuyTaotuResponseBean refused = await(l -> app.mAsyncRequest.buyTaotu(new BuyTaotuRequestParam(app.mXiuren, 1), l));
		// A refusal arrives as code 0 with the message, and the detail still reports isBuy 0.
		assertEquals(0, refused.code);
		assertEquals("秀人币不足", refused.error_message);
		assertEquals(0, detail("夏日花园").isBuy);

		// After the purchase the detail is expected to show 0 credits, so the whole 30 added here
		// is expected to be spent.
		XiurenServer.addCredits("zhou@xiuren.test", 30);
		BuyTaotuResponseBean bought = await(l -> app.mAsyncRequest.buyTaotu(new BuyTaotuRequestParam(app.mXiuren, 1), l));
		assertEquals(1, bought.code);
		GetTaotuDetailResponseBean detail = detail("夏日花园");
		assertEquals(1, detail.isBuy);
		assertEquals(0f, detail.credits, 0f);
	}

	/**
	 * Fetches a taotu's detail by title and fails the test unless error is 0.
	 */
	private GetTaotuDetailResponseBean detail(String title) throws Exception {
		GetTaotuDetailResponseBean bean = await(l -> app.mAsyncRequest.getTaotuDetail(
				new GetTaotuDetailRequestParam(app.mXiuren, 0, title), l));
		assertEquals(0, bean.error);
		return bean;
	}

	/**
	 * Turns a callback request into a blocking one. The listener stores the bean and counts down a
	 * latch, and the caller waits up to 20 seconds. A timeout does not throw from await;
	 * assertNotNull fails instead. onStart is ignored.
	 */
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
