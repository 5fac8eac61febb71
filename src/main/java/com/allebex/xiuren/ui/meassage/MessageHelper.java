/*
 * Wraps the app's server calls for system messages, rewards, @-mentions, trade records and
 * feedback, each as a blocking method with an async twin. Each blocking method names a controller
 * and an action and sends the request's parameters through HttpUtils.getJson. It then hands the
 * raw response string to a response bean's constructor for parsing. Each async method posts one
 * task to the caller's executor, which calls onStart, runs the blocking method, then calls
 * onComplete with the bean. Both callbacks therefore run on the executor's thread, not the
 * caller's. The class holds no state of its own.
 */
package com.allebex.xiuren.ui.meassage;

import com.allebex.xiuren.RequestListener;
import com.allebex.xiuren.net.HttpUtils;
import com.allebex.xiuren.ui.user.SubmitFeedbackRequestParam;
import com.allebex.xiuren.ui.user.SubmitFeedbackResponseBean;

import java.util.concurrent.Executor;

public class MessageHelper {
	public void asyncGetSystemMessages(Executor pool, final GetSystemMessageRequestParam param,
			final RequestListener<GetSystemMessageResponseBean> listener){
		// If getSystemMessages throws, onComplete is not reached. Callers that touch views from
		// onComplete must switch to the main thread themselves, as the activities do with
		// runOnUiThread.
		pool.execute(new Runnable(){
			@Override
			public void run() {
				listener.onStart();
				GetSystemMessageResponseBean bean = getSystemMessages(param);
				listener.onComplete(bean);
			}});
	}
	public GetSystemMessageResponseBean getSystemMessages(GetSystemMessageRequestParam param){
		String controller = "message";
		String action = "getSystemMessages";
		// The bean is built from whatever string getJson returns, so parsing the reply and setting
		// its error flag are left to the bean.
		String response = HttpUtils.getJson(controller, action, param.getParams());
		return new GetSystemMessageResponseBean(response);
	}
	public void asyncGetRewards(Executor pool, final GetRewardsRequestParam param,
			final RequestListener<GetRewardsResponseBean> listener){
		pool.execute(new Runnable(){
			@Override
			public void run() {
				listener.onStart();
				GetRewardsResponseBean bean = getRewards(param);
				listener.onComplete(bean);
			}});
	}
	/**
	 * Rewards go to the "user" controller, while every other call in this class uses "message".
	 */
	public GetRewardsResponseBean getRewards(GetRewardsRequestParam param){
		String controller = "user";
		String action = "getRewards";
		String response = HttpUtils.getJson(controller, action, param.getParams());
		return new GetRewardsResponseBean(response);
	}
	
	public void asyncGetAtMeMblogs(Executor pool, final GetAtMeRequestParam param,
			final RequestListener<GetAtMeMblogResponseBean> listener){
		pool.execute(new Runnable(){
			@Override
			public void run() {
				listener.onStart();
				GetAtMeMblogResponseBean bean = getAtMeMblogs(param);
				listener.onComplete(bean);
			}});
	}
	/**
	 * The @-mention posts call and the comments call below take the same GetAtMeRequestParam. They
	 * differ only in the action name and the bean type that parses the reply.
	 */
	public GetAtMeMblogResponseBean getAtMeMblogs(GetAtMeRequestParam param){
		String controller = "message";
		String action = "getAtMeMblogList";
		String response = HttpUtils.getJson(controller, action, param.getParams());
		return new GetAtMeMblogResponseBean(response);
	}
	public void asyncGetAtMeComments(Executor pool, final GetAtMeRequestParam param,
			final RequestListener<GetAtMeCommentResponseBean> listener){
		pool.execute(new Runnable(){
			@Override
			public void run() {
				listener.onStart();
				GetAtMeCommentResponseBean bean = getAtMeComments(param);
				listener.onComplete(bean);
			}});
	}
	public GetAtMeCommentResponseBean getAtMeComments(GetAtMeRequestParam param){
		String controller = "message";
		String action = "getAtMeCommentList";
		String response = HttpUtils.getJson(controller, action, param.getParams());
		return new GetAtMeCommentResponseBean(response);
	}
	
	public void asyncGetPayRecordsList(Executor pool, final GetTradeRecordsRequestParam param,
			final RequestListener<GetTradeRecordsResponseBean> listener){
		pool.execute(new Runnable(){
			@Override
			public void run() {
				listener.onStart();
				GetTradeRecordsResponseBean bean = getPayRecordsList(param);
				listener.onComplete(bean);
			}});
	}
	/**
	 * Payment and income lists share one request type and one response type; only the action
	 * string, "getPayList" or "getIncomeList", differs between them.
	 */
	public GetTradeRecordsResponseBean getPayRecordsList(GetTradeRecordsRequestParam param){
		String controller = "message";
		String action = "getPayList";
		String response = HttpUtils.getJson(controller, action, param.getParams());
		return new GetTradeRecordsResponseBean(response);
	}
	public void asyncGetIncomeRecordsList(Executor pool, final GetTradeRecordsRequestParam param,
			final RequestListener<GetTradeRecordsResponseBean> listener){
		pool.execute(new Runnable(){
			@Override
			public void run() {
				listener.onStart();
				GetTradeRecordsResponseBean bean = getIncomeRecordsList(param);
				listener.onComplete(bean);
			}});
	}
	public GetTradeRecordsResponseBean getIncomeRecordsList(GetTradeRecordsRequestParam param){
		String controller = "message";
		String action = "getIncomeList";
		String response = HttpUtils.getJson(controller, action, param.getParams());
		return new GetTradeRecordsResponseBean(response);
	}
	
	public void asyncSubmitFeedback(Executor pool, final SubmitFeedbackRequestParam param,
			final RequestListener<SubmitFeedbackResponseBean> listener){
		pool.execute(new Runnable(){
			@Override
			public void run() {
				listener.onStart();
				SubmitFeedbackResponseBean bean = submitFeedback(param);
				listener.onComplete(bean);
			}});
	}
	/**
	 * Feedback uses request and response types from the user package but still posts to the
	 * "message" controller.
	 */
	public SubmitFeedbackResponseBean submitFeedback(SubmitFeedbackRequestParam param){
		String controller = "message";
		String action = "feedback";
		String response = HttpUtils.getJson(controller, action, param.getParams());
		return new SubmitFeedbackResponseBean(response);
	}
}
