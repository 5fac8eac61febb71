/*
 * Wraps each blog request to the server as a pair of methods. The blocking one calls
 * HttpUtils.getJson with controller "mblog" and a fixed action name, then hands the raw JSON
 * string to the constructor of the matching response bean. The async one runs that blocking call
 * on the given Executor, calling listener.onStart before the request and listener.onComplete with
 * the bean after it. Both callbacks run on the executor's thread, not the caller's. No state is
 * kept between calls, so one instance can serve any number of requests.
 */
package com.allebex.xiuren.ui.personal;

import com.allebex.xiuren.RequestListener;
import com.allebex.xiuren.net.HttpUtils;

import java.util.concurrent.Executor;

public class BlogHelper {

	/**
	 * Returns at once; the pool thread runs onStart, then the request, then onComplete, in that
	 * order.
	 */
	public void asyncGetBlogs(Executor pool,
			final GetBlogsRequestParam param,
			final RequestListener<GetBlogsResponseBean> listener) {
		pool.execute(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				GetBlogsResponseBean getBlogsResponseBean = getBlogs(param);
				listener.onComplete(getBlogsResponseBean);
			}
		});
	}

	/**
	 * Runs the request on the calling thread; asyncGetBlogs is the way to keep it off the caller's
	 * thread.
	 */
	public GetBlogsResponseBean getBlogs(GetBlogsRequestParam param) {
		String controller = "mblog";
		String action = "getMblogList";
		
		String jsonStr = HttpUtils.getJson(controller, action, param.getParams());
		return new GetBlogsResponseBean(
				jsonStr);
	}
	
	public void asyncGetBlog(Executor pool,
			final GetBlogRequestParam param,
			final RequestListener<GetBlogResponseBean> listener) {
		pool.execute(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				GetBlogResponseBean getBlogResponseBean = getBlog(param);
				listener.onComplete(getBlogResponseBean);
			}
		});
	}
	
	/**
	 * Fetches a single blog by the mid string carried in GetBlogRequestParam.
	 */
	public GetBlogResponseBean getBlog(GetBlogRequestParam param) {
		String controller = "mblog";
		String action = "getMblog";
		
		String jsonStr = HttpUtils.getJson(controller, action, param.getParams());
		return new GetBlogResponseBean(
				jsonStr);
	}
	
	public void asyncGetBlogComments(Executor pool,
			final GetBlogCommentsRequestParam param,
			final RequestListener<GetBlogCommentsResponseBean> listener) {
		pool.execute(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				GetBlogCommentsResponseBean getBlogCommentsResponseBean = getBlogComments(param);
				listener.onComplete(getBlogCommentsResponseBean);
			}
		});
	}

	/**
	 * The bean only stores the JSON here; its Resolve has to be called afterwards to fill
	 * XiurenData.mBlogComments.
	 */
	public GetBlogCommentsResponseBean getBlogComments(GetBlogCommentsRequestParam param) {
		String controller = "mblog";
		String action = "getMblogComments";
		
		String jsonStr = HttpUtils.getJson(controller, action, param.getParams());
		return new GetBlogCommentsResponseBean(
				jsonStr);
	}
	
	public void asyncPublishBlogComment(Executor pool,
			final PublishBlogCommentRequestParam param,
			final RequestListener<PublishBlogCommentResponseBean> listener) {
		pool.execute(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				PublishBlogCommentResponseBean publishBlogCommentResponseBean = publishBlogComment(param);
				listener.onComplete(publishBlogCommentResponseBean);
			}
		});
	}

	/**
	 * Uses action addMblogComment, the same one publishBlogCommentReply sends; the two differ only
	 * in their param and bean types.
	 */
	public PublishBlogCommentResponseBean publishBlogComment(PublishBlogCommentRequestParam param) {
		String controller = "mblog";
		String action = "addMblogComment";
		
		String jsonStr = HttpUtils.getJson(controller, action, param.getParams());
		return new PublishBlogCommentResponseBean(
				jsonStr);
	}
	
	public void asyncLoveBlog(Executor pool,
			final LoveBlogRequestParam param,
			final RequestListener<LoveBlogResponseBean> listener) {
		pool.execute(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				LoveBlogResponseBean loveBlogResponseBean = loveBlog(param);
				listener.onComplete(loveBlogResponseBean);
			}
		});
	}

	public LoveBlogResponseBean loveBlog(LoveBlogRequestParam param) {
		String controller = "mblog";
		String action = "love";
		
		String jsonStr = HttpUtils.getJson(controller, action, param.getParams());
		return new LoveBlogResponseBean(
				jsonStr);
	}
	
	public void asyncFavoriteBlog(Executor pool,
			final FavoriteRequestParam param,
			final RequestListener<FavoriteResponseBean> listener) {
		pool.execute(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				FavoriteResponseBean favoriteResponseBean = favoriteBlog(param);
				listener.onComplete(favoriteResponseBean);
			}
		});
	}

	/**
	 * The type field from FavoriteRequestParam is part of the signed parameters sent with this
	 * action.
	 */
	public FavoriteResponseBean favoriteBlog(FavoriteRequestParam param) {
		String controller = "mblog";
		String action = "favorite";
		
		String jsonStr = HttpUtils.getJson(controller, action, param.getParams());
		return new FavoriteResponseBean(
				jsonStr);
	}
	
	public void asyncDeleteBlog(Executor pool,
			final DeleteMblogRequestParam param,
			final RequestListener<DeleteMblogResponseBean> listener) {
		pool.execute(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				DeleteMblogResponseBean deleteMblogResponseBean = deleteBlog(param);
				listener.onComplete(deleteMblogResponseBean);
			}
		});
	}

	/**
	 * In the returned DeleteMblogResponseBean, code is 1 only when the server answered with o_code
	 * 0.
	 */
	public DeleteMblogResponseBean deleteBlog(DeleteMblogRequestParam param) {
		String controller = "mblog";
		String action = "deleteMblog";
		
		String jsonStr = HttpUtils.getJson(controller, action, param.getParams());
		return new DeleteMblogResponseBean(
				jsonStr);
	}

	public void asyncAddMblogFoward(Executor pool,
			final PublishBlogForwardRequestParam param,
			final RequestListener<PublishBlogForwardResponseBean> listener) {
		pool.execute(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				PublishBlogForwardResponseBean publishBlogForwardResponseBean = addMblogFoward(param);
				listener.onComplete(publishBlogForwardResponseBean);
			}
		});
	}

	public PublishBlogForwardResponseBean addMblogFoward(PublishBlogForwardRequestParam param) {
		String controller = "mblog";
		String action = "addMblogForward";
		
		String jsonStr = HttpUtils.getJson(controller, action, param.getParams());
		return new PublishBlogForwardResponseBean(
				jsonStr);
	}

	public void asyncPublishBlogCommentReply(Executor pool,
			final PublishBlogCommentReplyRequestParam param,
			final RequestListener<PublishBlogCommentReplyResponseBean> listener) {
		pool.execute(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				PublishBlogCommentReplyResponseBean publishBlogCommentReplyResponseBean = publishBlogCommentReply(param);
				listener.onComplete(publishBlogCommentReplyResponseBean);
			}
		});
	}

	/**
	 * Same action as publishBlogComment, so any change in how the server treats a reply comes from
	 * the fields that PublishBlogCommentReplyRequestParam sends.
	 */
	public PublishBlogCommentReplyResponseBean publishBlogCommentReply(PublishBlogCommentReplyRequestParam param) {
		String controller = "mblog";
		String action = "addMblogComment";
		
		String jsonStr = HttpUtils.getJson(controller, action, param.getParams());
		return new PublishBlogCommentReplyResponseBean(
				jsonStr);
	}
}
