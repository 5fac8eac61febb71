/*
 * Wraps each server action of the "user" controller in two methods: a blocking one and an async
 * one that runs it on an Executor. Each blocking method passes the controller name "user", an
 * action name and the map from param.getParams() to HttpUtils.getJson. It then hands the returned
 * string to the matching response bean's constructor, which is where the reply is read. Each async
 * method submits one Runnable that calls listener.onStart, then the blocking method, then
 * listener.onComplete with the bean. The class has no fields, so it keeps nothing between calls.
 */
package com.allebex.xiuren.ui.user;

import com.allebex.xiuren.RequestListener;
import com.allebex.xiuren.net.HttpUtils;
import com.allebex.xiuren.pay.CheckRechargeRequestParam;
import com.allebex.xiuren.pay.CheckRechargeResponseBean;
import com.allebex.xiuren.ui.home.GetPublicHomeInfoRequestParam;
import com.allebex.xiuren.ui.home.GetPublicHomeInfoResponseBean;
import com.allebex.xiuren.ui.home.RewardRequestParam;
import com.allebex.xiuren.ui.home.RewardResponseBean;
import com.allebex.xiuren.ui.meassage.GetFavoriteMblogsRequestParam;
import com.allebex.xiuren.ui.meassage.GetFavoriteMblogsResponseBean;
import com.allebex.xiuren.ui.meassage.GetFavoriteTaotusRequestParam;
import com.allebex.xiuren.ui.meassage.GetFavoriteTaotusResponseBean;
import com.allebex.xiuren.ui.personal.GetUserInfoRequestParam;
import com.allebex.xiuren.ui.personal.GetUserInfoResponseBean;

import java.util.concurrent.Executor;

/**
 * Instances are interchangeable, since no method reads or writes instance state.
 */
public class UserHelper {

	/**
	 * Both listener callbacks run on the executor's thread, not the caller's, so a listener that
	 * touches Android views must pass its result to the UI thread itself. The method returns as
	 * soon as the task is queued. If getUserInfo throws, onComplete is never called and the
	 * exception ends up on the executor thread.
	 */
	public void asyncGetUserInfo(Executor pool,
			final GetUserInfoRequestParam param, final RequestListener<GetUserInfoResponseBean> listener) {
		pool.execute(new Runnable() {
			public void run() {
				listener.onStart();
				GetUserInfoResponseBean bean = getUserInfo(param);
				listener.onComplete(bean);
			}
		});
	}

	/**
	 * Blocking: the caller waits for getJson to return, so this must not be called on the UI
	 * thread.
	 */
	public GetUserInfoResponseBean getUserInfo(GetUserInfoRequestParam param) {
		String controller = "user";
		String action = "info";
		String response = HttpUtils.getJson(controller, action, param.getParams());
		return new GetUserInfoResponseBean(response);
	}

	public void asyncGetUserDetailInfo(Executor pool,
			final GetUserDetailInfoRequestParam param, final RequestListener<GetUserDetailInfoResponseBean> listener) {
		pool.execute(new Runnable() {
			public void run() {
				listener.onStart();
				GetUserDetailInfoResponseBean bean = getUserDetailInfo(param);
				listener.onComplete(bean);
			}
		});
	}

	/**
	 * Uses the same "user"/"info" pair as getUserInfo. Only the param class that builds the
	 * request map and the bean class that reads the reply differ.
	 */
	public GetUserDetailInfoResponseBean getUserDetailInfo(GetUserDetailInfoRequestParam param) {
		String controller = "user";
		String action = "info";
		String response = HttpUtils.getJson(controller, action, param.getParams());
		return new GetUserDetailInfoResponseBean(response);
	}

	public void asyncGetPublicHomeInfo(Executor pool,
			final GetPublicHomeInfoRequestParam param, final RequestListener<GetPublicHomeInfoResponseBean> listener) {
		// Same wrapper shape as asyncGetUserInfo: onStart, the blocking call and onComplete all
		// run in order inside one task on the pool.
		pool.execute(new Runnable() {
			public void run() {
				listener.onStart();
				GetPublicHomeInfoResponseBean bean = getPublicHomeInfo(param);
				listener.onComplete(bean);
			}
		});
	}

	/**
	 * Targets the "user" controller even though its param and bean types come from the home
	 * package.
	 */
	public GetPublicHomeInfoResponseBean getPublicHomeInfo(GetPublicHomeInfoRequestParam param) {
		String controller = "user";
		String action = "getPublicHomeInfo";
		String response = HttpUtils.getJson(controller, action, param.getParams());
		return new GetPublicHomeInfoResponseBean(response);
	}

	public void asyncRegist(Executor pool,
			final RegistRequestParam param, final RequestListener<RegistResponseBean> listener) {
		pool.execute(new Runnable() {
			public void run() {
				listener.onStart();
				RegistResponseBean bean = regist(param);
				listener.onComplete(bean);
			}
		});
	}

	/**
	 * The action string sent is "register"; all request fields come from
	 * RegistRequestParam.getParams().
	 */
	public RegistResponseBean regist(RegistRequestParam param) {
		String controller = "user";
		String action = "register";
		String response = HttpUtils.getJson(controller, action, param.getParams());
		return new RegistResponseBean(response);
	}

	public void asyncReward(Executor pool,
			final RewardRequestParam param, final RequestListener<RewardResponseBean> listener) {
		pool.execute(new Runnable() {
			public void run() {
				listener.onStart();
				RewardResponseBean bean = reward(param);
				listener.onComplete(bean);
			}
		});
	}

	/**
	 * Like every blocking method here, it adds nothing to the params and does no error checking.
	 * Any failure has to be read from the returned bean.
	 */
	public RewardResponseBean reward(RewardRequestParam param) {
		String controller = "user";
		String action = "reward";
		String response = HttpUtils.getJson(controller, action, param.getParams());
		return new RewardResponseBean(response);
	}

	public void asyncGetFavoriteMblogs(Executor pool,
			final GetFavoriteMblogsRequestParam param, final RequestListener<GetFavoriteMblogsResponseBean> listener) {
		pool.execute(new Runnable() {
			public void run() {
				listener.onStart();
				GetFavoriteMblogsResponseBean bean = getFavoriteMblogs(param);
				listener.onComplete(bean);
			}
		});
	}

	/**
	 * The favourites calls take their param and bean types from the meassage package but still go
	 * to the "user" controller.
	 */
	public GetFavoriteMblogsResponseBean getFavoriteMblogs(GetFavoriteMblogsRequestParam param) {
		String controller = "user";
		String action = "getFavoriteMblogs";
		String response = HttpUtils.getJson(controller, action, param.getParams());
		return new GetFavoriteMblogsResponseBean(response);
	}

	public void asyncGetFavoriteTaotus(Executor pool,
			final GetFavoriteTaotusRequestParam param, final RequestListener<GetFavoriteTaotusResponseBean> listener) {
		pool.execute(new Runnable() {
			public void run() {
				listener.onStart();
				GetFavoriteTaotusResponseBean bean = getFavoriteTaotus(param);
				listener.onComplete(bean);
			}
		});
	}

	public GetFavoriteTaotusResponseBean getFavoriteTaotus(GetFavoriteTaotusRequestParam param) {
		String controller = "user";
		String action = "getFavoriteTaotus";
		String response = HttpUtils.getJson(controller, action, param.getParams());
		return new GetFavoriteTaotusResponseBean(response);
	}
	
	public void asyncModifyProfile(Executor pool,
			final ModifyProfileRequestParam param, final RequestListener<ModifyProfileResponseBean> listener) {
		pool.execute(new Runnable() {
			public void run() {
				listener.onStart();
				ModifyProfileResponseBean bean = modifyProfile(param);
				listener.onComplete(bean);
			}
		});
	}

	/**
	 * The request carries only what ModifyProfileRequestParam.getParams() returns; this method
	 * adds no fields of its own.
	 */
	public ModifyProfileResponseBean modifyProfile(ModifyProfileRequestParam param) {
		String controller = "user";
		String action = "modifyProfile";
		String response = HttpUtils.getJson(controller, action, param.getParams());
		return new ModifyProfileResponseBean(response);
	}

	/**
	 * With a single-thread executor, queued requests finish in submission order. With a larger
	 * pool they may complete in any order, so callers should not rely on the order of onComplete
	 * calls across requests.
	 */
	public void asyncCheckRecharge(Executor pool,
			final CheckRechargeRequestParam param, final RequestListener<CheckRechargeResponseBean> listener) {
		pool.execute(new Runnable() {
			public void run() {
				listener.onStart();
				CheckRechargeResponseBean bean = checkRecharge(param);
				listener.onComplete(bean);
			}
		});
	}

	public CheckRechargeResponseBean checkRecharge(CheckRechargeRequestParam param) {
		String controller = "user";
		String action = "checkRecharge";
		String response = HttpUtils.getJson(controller, action, param.getParams());
		return new CheckRechargeResponseBean(response);
	}

	public void asyncGetCredits(Executor pool,
			final GetCreditsRequestParam param, final RequestListener<GetCreditsResponseBean> listener) {
		pool.execute(new Runnable() {
			public void run() {
				listener.onStart();
				GetCreditsResponseBean bean = getCredits(param);
				listener.onComplete(bean);
			}
		});
	}

	/**
	 * Sends action "getCredits"; the response bean is built from the raw reply string, as in the
	 * other methods.
	 */
	public GetCreditsResponseBean getCredits(GetCreditsRequestParam param) {
		String controller = "user";
		String action = "getCredits";
		String response = HttpUtils.getJson(controller, action, param.getParams());
		return new GetCreditsResponseBean(response);
	}

	public void asyncGetExtvantages(Executor pool,
			final GetExtvantagesRequestParam param, final RequestListener<GetExtvantagesResponseBean> listener) {
		pool.execute(new Runnable() {
			public void run() {
				listener.onStart();
				GetExtvantagesResponseBean bean = getExtvantages(param);
				listener.onComplete(bean);
			}
		});
	}

	public GetExtvantagesResponseBean getExtvantages(GetExtvantagesRequestParam param) {
		String controller = "user";
		String action = "getExtvantages";
		String response = HttpUtils.getJson(controller, action, param.getParams());
		return new GetExtvantagesResponseBean(response);
	}
	
	public void asyncRetrievePassword(Executor pool,
			final RetrievePasswordParam param, final RequestListener<RetrievePasswordResponseBean> listener) {
		pool.execute(new Runnable() {
			public void run() {
				listener.onStart();
				RetrievePasswordResponseBean bean = retrievePassword(param);
				listener.onComplete(bean);
			}
		});
	}

	/**
	 * On every normal return this gives a newly built bean, never null.
	 */
	public RetrievePasswordResponseBean retrievePassword(RetrievePasswordParam param) {
		String controller = "user";
		String action = "retrievePassword";
		String response = HttpUtils.getJson(controller, action, param.getParams());
		return new RetrievePasswordResponseBean(response);
	}
}
