/*
 * Wraps the taotu server calls in pairs. Each blocking method calls HttpUtils.getJson with a fixed
 * controller and action plus the param's getParams(), then wraps the raw response string in a
 * response bean that parses it. Its async twin queues that method on the caller's Executor and
 * calls listener.onStart and then onComplete from the pool thread. The class holds no state, so
 * one instance can serve any number of concurrent requests.
 */
package com.allebex.xiuren.ui.taotu;

import com.allebex.xiuren.RequestListener;
import com.allebex.xiuren.net.HttpUtils;

import java.util.concurrent.Executor;

public class TaotuHelper {

	// Recommend
	public void asyncGetRecommendTaotus(Executor pool,
			final GetRecommendTaotusRequestParam param,
			final RequestListener<GetRecommendTaotusResponseBean> listener) {
		// The task is queued and this method returns at once. onStart and onComplete both run
		// later on whichever pool thread takes the task, never on the caller's thread.
		pool.execute(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				GetRecommendTaotusResponseBean bean = getRecommendTaotus(param);
				// If getRecommendTaotus throws, the exception ends the task and onComplete never
				// runs. The same holds for every async method here.
				listener.onComplete(bean);
			}
		});
	}

	/**
	 * Uses the same controller and action as getTaotus; the two differ only in the param's values
	 * and the bean class that parses the reply.
	 */
	public GetRecommendTaotusResponseBean getRecommendTaotus(
			GetRecommendTaotusRequestParam param) {
		String controller = "taotu";
		String action = "getTaotuList";
		String response = HttpUtils.getJson(controller, action, param.getParams());
		return new GetRecommendTaotusResponseBean(response);
	}

	public void asyncGetTaotus(Executor pool, final GetTaotusRequestParam param,
			final RequestListener<GetTaotusResponseBean> listener) {
		pool.execute(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				GetTaotusResponseBean bean = getTaotus(param);
				listener.onComplete(bean);
			}
		});
	}

	public GetTaotusResponseBean getTaotus(GetTaotusRequestParam param) {
		String controller = "taotu";
		String action = "getTaotuList";
		String response = HttpUtils.getJson(controller, action, param.getParams());
		return new GetTaotusResponseBean(response);
	}

	// TaotuDetail
	public void asyncGetTaotuDetail(Executor pool, final GetTaotuDetailRequestParam param,
			final RequestListener<GetTaotuDetailResponseBean> listener) {
		pool.execute(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				GetTaotuDetailResponseBean bean = getTaotuDetail(param);
				listener.onComplete(bean);
			}
		});
	}

	public GetTaotuDetailResponseBean getTaotuDetail(GetTaotuDetailRequestParam param) {
		String controller = "taotu";
		String action = "taotuDetail";
		String response = HttpUtils.getJson(controller, action, param.getParams());
		return new GetTaotuDetailResponseBean(response);
	}

	// buy
	public void asyncBuyTaotu(Executor pool, final BuyTaotuRequestParam param,
			final RequestListener<BuyTaotuResponseBean> listener) {
		pool.execute(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				BuyTaotuResponseBean bean = buyTaotu(param);
				listener.onComplete(bean);
			}
		});
	}

	public BuyTaotuResponseBean buyTaotu(BuyTaotuRequestParam param) {
		// Buying is the one request here sent to the user controller rather than taotu.
		String controller = "user";
		String action = "buyTaotu";
		String response = HttpUtils.getJson(controller, action, param.getParams());
		return new BuyTaotuResponseBean(response);
	}

	// favorite
	public void asyncFavoriteTaotu(Executor pool, final FavoriteTaotuRequestParam param,
			final RequestListener<FavoriteTaotuResponseBean> listener) {
		pool.execute(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				FavoriteTaotuResponseBean bean = favoriteTaotu(param);
				listener.onComplete(bean);
			}
		});
	}

	public FavoriteTaotuResponseBean favoriteTaotu(FavoriteTaotuRequestParam param) {
		String controller = "taotu";
		String action = "favorite";
		String response = HttpUtils.getJson(controller, action, param.getParams());
		return new FavoriteTaotuResponseBean(response);
	}

	// GetTaotuComments
	public void asyncGetTaotuComments(Executor pool,
			final GetTaotuCommentsRequestParam param,
			final RequestListener<GetTaotuCommentsResponseBean> listener) {
		// onComplete arrives on the pool thread, so a listener that updates views or adapter data
		// has to move that work to the UI thread itself.
		pool.execute(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				GetTaotuCommentsResponseBean bean = getTaotuComments(param);
				listener.onComplete(bean);
			}
		});
	}

	public GetTaotuCommentsResponseBean getTaotuComments(GetTaotuCommentsRequestParam param) {
		String controller = "taotu";
		String action = "getTaotuComments";
		String response = HttpUtils.getJson(controller, action, param.getParams());
		return new GetTaotuCommentsResponseBean(response);
	}
	
	//LoveTaotu
	public void asyncLoveTaotu(Executor pool,
			final LoveTaotuRequestParam param,
			final RequestListener<LoveTaotuResponseBean> listener) {
		pool.execute(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				LoveTaotuResponseBean bean = loveTaotu(param);
				listener.onComplete(bean);
			}
		});
	}

	/**
	 * Liking and cancelling share the love action; which of the two is meant travels inside the
	 * param.
	 */
	public LoveTaotuResponseBean loveTaotu(LoveTaotuRequestParam param) {
		String controller = "taotu";
		String action = "love";
		String response = HttpUtils.getJson(controller, action, param.getParams());
		return new LoveTaotuResponseBean(response);
	}

	public void asyncPublishTaotuComment(Executor pool,
			final PublishTaotuCommentRequestParam param,
			final RequestListener<PublishTaotuCommentResponseBean> listener) {
		pool.execute(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				PublishTaotuCommentResponseBean bean = publishTaotuComment(param);
				listener.onComplete(bean);
			}
		});
	}

	public PublishTaotuCommentResponseBean publishTaotuComment(PublishTaotuCommentRequestParam param) {
		String controller = "taotu";
		String action = "addTaotuComment";
		String response = HttpUtils.getJson(controller, action, param.getParams());
		return new PublishTaotuCommentResponseBean(response);
	}
	
	public void asyncAddTaotuFoward(Executor pool,
			final PublishTaotuForwardRequestParam param,
			final RequestListener<PublishTaotuForwardResponseBean> listener) {
		pool.execute(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				PublishTaotuForwardResponseBean bean = addTaotuFoward(param);
				listener.onComplete(bean);
			}
		});
	}

	/**
	 * This blocks the calling thread on the HTTP request.
	 */
	public PublishTaotuForwardResponseBean addTaotuFoward(PublishTaotuForwardRequestParam param) {
		// Sent to the taotu controller's forward action. asyncAddTaotuFoward runs this same call
		// on an executor instead.
		String controller = "taotu";
		String action = "forward";
		String response = HttpUtils.getJson(controller, action, param.getParams());
		return new PublishTaotuForwardResponseBean(response);
	}
}
