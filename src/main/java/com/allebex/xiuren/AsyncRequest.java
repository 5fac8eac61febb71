/*
 * Offers one entry point for the app's remote calls. Each public method takes a typed request
 * parameter and a RequestListener for the matching response bean, and passes both, with one shared
 * thread pool, to a helper for its area. Six helpers split the work: blogs, users, follows, taotu,
 * albums and messages. Each is created once in the constructor and reused for every call. This
 * class does no work of its own and keeps no per-call state, so calls may come in any order. How
 * and on which thread a listener is called back is left to the helpers.
 */
package com.allebex.xiuren;

import com.allebex.xiuren.pay.CheckRechargeRequestParam;
import com.allebex.xiuren.pay.CheckRechargeResponseBean;
import com.allebex.xiuren.ui.album.AlbumHelper;
import com.allebex.xiuren.ui.album.GetAlbumPhotosRequestParam;
import com.allebex.xiuren.ui.album.GetAlbumPhotosResponseBean;
import com.allebex.xiuren.ui.album.GetAlbumsRequestParam;
import com.allebex.xiuren.ui.album.GetAlbumsResponseBean;
import com.allebex.xiuren.ui.home.GetPublicHomeInfoRequestParam;
import com.allebex.xiuren.ui.home.GetPublicHomeInfoResponseBean;
import com.allebex.xiuren.ui.home.RewardRequestParam;
import com.allebex.xiuren.ui.home.RewardResponseBean;
import com.allebex.xiuren.ui.meassage.GetAtMeCommentResponseBean;
import com.allebex.xiuren.ui.meassage.GetAtMeMblogResponseBean;
import com.allebex.xiuren.ui.meassage.GetAtMeRequestParam;
import com.allebex.xiuren.ui.meassage.GetFavoriteMblogsRequestParam;
import com.allebex.xiuren.ui.meassage.GetFavoriteMblogsResponseBean;
import com.allebex.xiuren.ui.meassage.GetFavoriteTaotusRequestParam;
import com.allebex.xiuren.ui.meassage.GetFavoriteTaotusResponseBean;
import com.allebex.xiuren.ui.meassage.GetRewardsRequestParam;
import com.allebex.xiuren.ui.meassage.GetRewardsResponseBean;
import com.allebex.xiuren.ui.meassage.GetSystemMessageRequestParam;
import com.allebex.xiuren.ui.meassage.GetSystemMessageResponseBean;
import com.allebex.xiuren.ui.meassage.GetTradeRecordsRequestParam;
import com.allebex.xiuren.ui.meassage.GetTradeRecordsResponseBean;
import com.allebex.xiuren.ui.meassage.MessageHelper;
import com.allebex.xiuren.ui.personal.BlogHelper;
import com.allebex.xiuren.ui.personal.DeleteMblogRequestParam;
import com.allebex.xiuren.ui.personal.DeleteMblogResponseBean;
import com.allebex.xiuren.ui.personal.FavoriteRequestParam;
import com.allebex.xiuren.ui.personal.FavoriteResponseBean;
import com.allebex.xiuren.ui.personal.GetBlogCommentsRequestParam;
import com.allebex.xiuren.ui.personal.GetBlogCommentsResponseBean;
import com.allebex.xiuren.ui.personal.GetBlogRequestParam;
import com.allebex.xiuren.ui.personal.GetBlogResponseBean;
import com.allebex.xiuren.ui.personal.GetBlogsRequestParam;
import com.allebex.xiuren.ui.personal.GetBlogsResponseBean;
import com.allebex.xiuren.ui.personal.GetUserInfoRequestParam;
import com.allebex.xiuren.ui.personal.GetUserInfoResponseBean;
import com.allebex.xiuren.ui.personal.LoveBlogRequestParam;
import com.allebex.xiuren.ui.personal.LoveBlogResponseBean;
import com.allebex.xiuren.ui.personal.PublishBlogCommentReplyRequestParam;
import com.allebex.xiuren.ui.personal.PublishBlogCommentReplyResponseBean;
import com.allebex.xiuren.ui.personal.PublishBlogCommentRequestParam;
import com.allebex.xiuren.ui.personal.PublishBlogCommentResponseBean;
import com.allebex.xiuren.ui.personal.PublishBlogForwardRequestParam;
import com.allebex.xiuren.ui.personal.PublishBlogForwardResponseBean;
import com.allebex.xiuren.ui.relation.FollowRequestParam;
import com.allebex.xiuren.ui.relation.FollowResponseBean;
import com.allebex.xiuren.ui.relation.FollowsHelper;
import com.allebex.xiuren.ui.relation.GetFansRequestParam;
import com.allebex.xiuren.ui.relation.GetFansResponseBean;
import com.allebex.xiuren.ui.relation.GetFollowsRequestParam;
import com.allebex.xiuren.ui.relation.GetFollowsResponseBean;
import com.allebex.xiuren.ui.taotu.BuyTaotuRequestParam;
import com.allebex.xiuren.ui.taotu.BuyTaotuResponseBean;
import com.allebex.xiuren.ui.taotu.FavoriteTaotuRequestParam;
import com.allebex.xiuren.ui.taotu.FavoriteTaotuResponseBean;
import com.allebex.xiuren.ui.taotu.GetRecommendTaotusRequestParam;
import com.allebex.xiuren.ui.taotu.GetRecommendTaotusResponseBean;
import com.allebex.xiuren.ui.taotu.GetTaotuCommentsRequestParam;
import com.allebex.xiuren.ui.taotu.GetTaotuCommentsResponseBean;
import com.allebex.xiuren.ui.taotu.GetTaotuDetailRequestParam;
import com.allebex.xiuren.ui.taotu.GetTaotuDetailResponseBean;
import com.allebex.xiuren.ui.taotu.GetTaotusRequestParam;
import com.allebex.xiuren.ui.taotu.GetTaotusResponseBean;
import com.allebex.xiuren.ui.taotu.LoveTaotuRequestParam;
import com.allebex.xiuren.ui.taotu.LoveTaotuResponseBean;
import com.allebex.xiuren.ui.taotu.PublishTaotuCommentRequestParam;
import com.allebex.xiuren.ui.taotu.PublishTaotuCommentResponseBean;
import com.allebex.xiuren.ui.taotu.PublishTaotuForwardRequestParam;
import com.allebex.xiuren.ui.taotu.PublishTaotuForwardResponseBean;
import com.allebex.xiuren.ui.taotu.TaotuHelper;
import com.allebex.xiuren.ui.user.GetCreditsRequestParam;
import com.allebex.xiuren.ui.user.GetCreditsResponseBean;
import com.allebex.xiuren.ui.user.GetExtvantagesRequestParam;
import com.allebex.xiuren.ui.user.GetExtvantagesResponseBean;
import com.allebex.xiuren.ui.user.GetUserDetailInfoRequestParam;
import com.allebex.xiuren.ui.user.GetUserDetailInfoResponseBean;
import com.allebex.xiuren.ui.user.ModifyProfileRequestParam;
import com.allebex.xiuren.ui.user.ModifyProfileResponseBean;
import com.allebex.xiuren.ui.user.RegistRequestParam;
import com.allebex.xiuren.ui.user.RegistResponseBean;
import com.allebex.xiuren.ui.user.RetrievePasswordParam;
import com.allebex.xiuren.ui.user.RetrievePasswordResponseBean;
import com.allebex.xiuren.ui.user.SubmitFeedbackRequestParam;
import com.allebex.xiuren.ui.user.SubmitFeedbackResponseBean;
import com.allebex.xiuren.ui.user.UserHelper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AsyncRequest {
	/**
	 * The one pool given to every helper call, so all requests of one AsyncRequest compete for the
	 * same workers.
	 */
	private Executor mPool;
	private BlogHelper mBlogHelper;
	private UserHelper mUserHelper ;
	private FollowsHelper mFollowsHelper;
	private TaotuHelper mTaotuHelper;
	private AlbumHelper mAlbumHelper;
	private MessageHelper mMessageHelper;


	public AsyncRequest() {
		// Executors.newFixedThreadPool keeps at most THREADPOOLCOUNT threads and queues further
		// tasks without bound. With a count of 3, a fourth request started while three are running
		// waits for a free worker. Each new AsyncRequest builds its own separate pool, so several
		// instances multiply the threads.
		mPool = Executors.newFixedThreadPool(Constants.THREADPOOLCOUNT);
		// Helpers are made once here and live as long as this object, so any state they keep is
		// shared by all later calls.
		mBlogHelper = new BlogHelper();
		mUserHelper = new UserHelper();
		mFollowsHelper = new FollowsHelper();
		mTaotuHelper = new TaotuHelper();
		mAlbumHelper = new AlbumHelper();
		mMessageHelper = new MessageHelper();
	}

	// 文章列表
	public void getBlogs(GetBlogsRequestParam param,
			final RequestListener<GetBlogsResponseBean> listener) {
		// Param and listener pass through unchanged; the final modifier on listener has no effect
		// here, since no inner class captures it.
		mBlogHelper.asyncGetBlogs(mPool,param, listener);
	}

	// 文章详情
	public void getBlog(GetBlogRequestParam param,
			final RequestListener<GetBlogResponseBean> listener) {
		mBlogHelper.asyncGetBlog(mPool,param, listener);
	}
	
	// 用户中心-公共信息
	public void getPublicHomeInfo(GetPublicHomeInfoRequestParam param,
			final RequestListener<GetPublicHomeInfoResponseBean> listener) {
		// Public home info goes to the user helper, although its param and response types come
		// from the home package.
		mUserHelper.asyncGetPublicHomeInfo(mPool,param, listener);
	}
	
	//用户获取自已信息
	public void getUserInfo(GetUserInfoRequestParam param,
			final RequestListener<GetUserInfoResponseBean> listener) {
		// Own info, detailed info, registration, credits and extvantages all go to the same user
		// helper with the same pool.
		mUserHelper .asyncGetUserInfo(mPool,param, listener);
	}
	
	//用户获取自已详细信息
	public void getUserDetailInfo(GetUserDetailInfoRequestParam param,
			final RequestListener<GetUserDetailInfoResponseBean> listener) {
		mUserHelper .asyncGetUserDetailInfo(mPool,param, listener);
	}
	
	//注册
	public void regist(RegistRequestParam param,
			final RequestListener<RegistResponseBean> listener) {
		// Registration shares the pool with the data requests, so when every worker is busy it
		// waits in the same queue.
		mUserHelper .asyncRegist(mPool,param, listener);
	}
	
	//查看积分
	public void getCredits(GetCreditsRequestParam param,
			final RequestListener<GetCreditsResponseBean> listener) {
		mUserHelper .asyncGetCredits(mPool, param, listener);
	}
	
	//用户特权
	public void getExtvantages(GetExtvantagesRequestParam param,
			final RequestListener<GetExtvantagesResponseBean> listener) {
		mUserHelper .asyncGetExtvantages(mPool,param, listener);
	}	
	
	//关注列表
	public void getFollows(GetFollowsRequestParam param,
			final RequestListener<GetFollowsResponseBean> listener) {
		// Follow lists, fan lists and the follow changes below all go to the follows helper.
		mFollowsHelper.asyncGetFollows(mPool,param,listener);
	}
	
	//粉丝列表
	public void getFans(GetFansRequestParam param,
			final RequestListener<GetFansResponseBean> listener) {
		mFollowsHelper.asyncGetFans(mPool,param,listener);
	}
	
	//添加关注
	public void addFollow(FollowRequestParam param,
			final RequestListener<FollowResponseBean> listener) {
		// addFollow and cancelFollow take the same FollowRequestParam and response type; only the
		// helper method chosen tells the two apart.
		mFollowsHelper.asyncAddFollow(mPool,param, listener);
	}
	
	//取消关注
	public void cancelFollow(FollowRequestParam param,
			final RequestListener<FollowResponseBean> listener) {
		mFollowsHelper.asyncCancelFollow(mPool,param, listener);
	}	
	
	//用户文章喜欢
	public void loveMblog(LoveBlogRequestParam param,
			final RequestListener<LoveBlogResponseBean> listener) {
		// Liking, favouriting and deleting a blog post go through the blog helper, like the blog
		// reads above.
		mBlogHelper.asyncLoveBlog(mPool,param, listener);
	}
	
	//收藏文章
	public void favoriteMblog(FavoriteRequestParam param,
			final RequestListener<FavoriteResponseBean> listener) {
		mBlogHelper.asyncFavoriteBlog(mPool,param, listener);
	}
	
	//删除文章
	public void deleteMblog(DeleteMblogRequestParam param,
			final RequestListener<DeleteMblogResponseBean> listener) {
		// Nothing in this class changes after a delete; the outcome reaches the caller only
		// through the listener.
		mBlogHelper.asyncDeleteBlog(mPool, param, listener);
	}
	
	//文章评论
	public void getBlogComments(GetBlogCommentsRequestParam param,
			final RequestListener<GetBlogCommentsResponseBean> listener) {
		// Comment reads and the three publishing calls below also use the blog helper.
		mBlogHelper.asyncGetBlogComments(mPool, param, listener);
	}
	
	//发表文章评论
	public void publishBlogComment(PublishBlogCommentRequestParam param,
			final RequestListener<PublishBlogCommentResponseBean> listener) {
		mBlogHelper.asyncPublishBlogComment(mPool, param, listener);
	}	
	
	//发表文章转播
	public void addMblogFoward(PublishBlogForwardRequestParam param,
			final RequestListener<PublishBlogForwardResponseBean> listener) {
		mBlogHelper.asyncAddMblogFoward(mPool, param, listener);
	}
	
	//发表文章评论 的评论
	public void publishBlogCommentReply(PublishBlogCommentReplyRequestParam param,
			final RequestListener<PublishBlogCommentReplyResponseBean> listener) {
		// Replies to a comment have their own param and response types, separate from those of
		// publishBlogComment.
		mBlogHelper.asyncPublishBlogCommentReply(mPool, param, listener);
	}
	
	// 淘图推荐图片
	public void getRecommendTaotus(GetRecommendTaotusRequestParam param,
			final RequestListener<GetRecommendTaotusResponseBean> listener) {
		// Every taotu call from here to addTaotuFoward goes to the taotu helper.
		mTaotuHelper.asyncGetRecommendTaotus(mPool, param, listener);
	}
	
	//淘图详细图片
	public void getTaotuDetail(GetTaotuDetailRequestParam param,
			final RequestListener<GetTaotuDetailResponseBean> listener) {
		// Detail and list requests differ only in param and response types and the helper method
		// picked.
		mTaotuHelper.asyncGetTaotuDetail(mPool, param, listener);
	}
	
	//淘图列表图片
	public void getTaotus(GetTaotusRequestParam param,
			final RequestListener<GetTaotusResponseBean> listener) {
		mTaotuHelper.asyncGetTaotus(mPool, param, listener);
	}
	
	//购买淘图
	public void buyTaotu(BuyTaotuRequestParam param,
			final RequestListener<BuyTaotuResponseBean> listener) {
		// Buying goes through the same pool and helper as the taotu reads.
		mTaotuHelper.asyncBuyTaotu(mPool, param, listener);
	}
	
	//收藏淘图
	public void favoriteTaotu(FavoriteTaotuRequestParam param,
			final RequestListener<FavoriteTaotuResponseBean> listener) {
		// Favouriting and liking a taotu each have their own param and response types and helper
		// methods.
		mTaotuHelper.asyncFavoriteTaotu(mPool, param, listener);
	}
	
	//点赞淘图
	public void loveTaotu(LoveTaotuRequestParam param,
			final RequestListener<LoveTaotuResponseBean> listener) {
		mTaotuHelper.asyncLoveTaotu(mPool, param, listener);
	}	
	
	//淘图评论
	public void getTaotuComments(GetTaotuCommentsRequestParam param,
			final RequestListener<GetTaotuCommentsResponseBean> listener) {
		mTaotuHelper.asyncGetTaotuComments(mPool, param, listener);
	}
	
	//发表淘图评论
	public void publishTaotuComment(PublishTaotuCommentRequestParam param,
			final RequestListener<PublishTaotuCommentResponseBean> listener) {
		// Publishing a taotu comment and forwarding a taotu mirror the blog versions but use the
		// taotu types and helper.
		mTaotuHelper.asyncPublishTaotuComment(mPool, param, listener);
	}
	
	//发表淘图转播
	public void addTaotuFoward(PublishTaotuForwardRequestParam param,
			final RequestListener<PublishTaotuForwardResponseBean> listener) {
		mTaotuHelper.asyncAddTaotuFoward(mPool, param, listener);
	}	
	
	//获取图片分组
	public void getAlbums(GetAlbumsRequestParam param,
			final RequestListener<GetAlbumsResponseBean> listener) {
		// Album groups and the photos inside a group both go to the album helper; each call takes
		// its own param type.
		mAlbumHelper.asyncGetAlbums(mPool, param, listener);
	}
	
	//获取分组中的图片
	public void getAlbumPhotos(GetAlbumPhotosRequestParam param,
			final RequestListener<GetAlbumPhotosResponseBean> listener) {
		mAlbumHelper.asyncGetAlbumPhotos(mPool, param, listener);
	}
	
	/**
	 * System messages, rewards, mentions, trade records and feedback all go to the message helper.
	 */
	public void getSystemMessages(GetSystemMessageRequestParam param,
			final RequestListener<GetSystemMessageResponseBean> listener) {
		mMessageHelper.asyncGetSystemMessages(mPool, param, listener);
	}

	public void getRewards(GetRewardsRequestParam param,
			final RequestListener<GetRewardsResponseBean> listener) {
		mMessageHelper.asyncGetRewards(mPool, param, listener);
	}

	/**
	 * Mentioned posts and mentioned comments take the same GetAtMeRequestParam but use different
	 * response beans and helper methods.
	 */
	public void getAtMeMblogs(GetAtMeRequestParam param,
			final RequestListener<GetAtMeMblogResponseBean> listener) {
		mMessageHelper.asyncGetAtMeMblogs(mPool, param, listener);
	}

	/**
	 * Pay and income records share GetTradeRecordsRequestParam and response type; the helper
	 * method picked decides which list is fetched.
	 */
	public void getPayRecordsList(GetTradeRecordsRequestParam param,
			final RequestListener<GetTradeRecordsResponseBean> listener) {
		mMessageHelper.asyncGetPayRecordsList(mPool, param, listener);
	}

	public void getIncomeRecordsList(GetTradeRecordsRequestParam param,
			final RequestListener<GetTradeRecordsResponseBean> listener) {
		mMessageHelper.asyncGetIncomeRecordsList(mPool, param, listener);
	}

	public void getAtMeComments(GetAtMeRequestParam param,
			final RequestListener<GetAtMeCommentResponseBean> listener) {
		mMessageHelper.asyncGetAtMeComments(mPool, param, listener);
	}
	
	//意见
	public void submitFeedback(SubmitFeedbackRequestParam param,
			final RequestListener<SubmitFeedbackResponseBean> listener) {
		// Feedback takes a param type from the user package yet goes to the message helper.
		mMessageHelper.asyncSubmitFeedback(mPool, param, listener);
	}
	
	//收藏文章列表
	public void getFavoriteMblogs(GetFavoriteMblogsRequestParam param,
			final RequestListener<GetFavoriteMblogsResponseBean> listener) {
		// Favourite posts use a param type from the message package but go to the user helper, as
		// the favourite taotu list below does.
		mUserHelper.asyncGetFavoriteMblogs(mPool, param, listener);
	}

	//收藏淘图列表
	public void getFavoriteTaotus(GetFavoriteTaotusRequestParam param,
			final RequestListener<GetFavoriteTaotusResponseBean> listener) {
		mUserHelper.asyncGetFavoriteTaotus(mPool, param, listener);
	}
	
	//打赏
	public void reward(RewardRequestParam param,
			final RequestListener<RewardResponseBean> listener) {
		// Sending a reward goes to the user helper, while reading the reward list is done by
		// getRewards on the message helper.
		mUserHelper.asyncReward(mPool, param, listener);
	}
	
	//修改用户信息
	public void modifyProfile(ModifyProfileRequestParam param,
			final RequestListener<ModifyProfileResponseBean> listener) {
		mUserHelper.asyncModifyProfile(mPool, param, listener);
	}
	
	//检查订单是否成功
	public void checkRecharge(CheckRechargeRequestParam param,
			final RequestListener<CheckRechargeResponseBean> listener) {
		// The recharge check's param and response types come from the pay package, but the call
		// goes to the user helper.
		mUserHelper.asyncCheckRecharge(mPool, param, listener);
	}
	
	//找回密码
	public void retrievePassword(RetrievePasswordParam param,
			final RequestListener<RetrievePasswordResponseBean> listener) {
		// Password retrieval takes RetrievePasswordParam, which lacks the RequestParam suffix the
		// other param types carry, and is sent through the user helper like registration.
		mUserHelper.asyncRetrievePassword(mPool, param, listener);
	}
}
