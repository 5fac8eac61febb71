/*
 * Runs the relation requests of the "user" service: getting follows, adding and cancelling a
 * follow, and getting fans. Each plain method calls HttpUtils.getJson with class "user" and its
 * own method name, then wraps the returned string in a response bean. Each async twin runs that
 * method on the given Executor between the listener's onStart and onComplete. Callers parse the
 * bean afterwards, for example through Resolve.
 */
package com.allebex.xiuren.ui.relation;

import com.allebex.xiuren.RequestListener;
import com.allebex.xiuren.net.HttpUtils;

import java.util.concurrent.Executor;

public class FollowsHelper {

    /**
     * onStart, the blocking request and onComplete all run on a pool thread in that order, so
     * listeners that touch views must switch to the main thread themselves.
     */
    public void asyncGetFollows(Executor pool,final GetFollowsRequestParam param,
            final RequestListener<GetFollowsResponseBean> listener) {
        // execute the task
        pool.execute(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
                // An exception thrown here is not caught, so onComplete is never called for this
                // request.
                GetFollowsResponseBean responseBean = getFollows(param);
                listener.onComplete(responseBean);
            }
        });
    }
    
    public GetFollowsResponseBean getFollows(GetFollowsRequestParam param){
        String className = "user";
        String methodName = "getFollows";
        
        // getParams adds the signature to the param's map before it is sent.
        String json = HttpUtils.getJson(className, methodName, param.getParams());
        GetFollowsResponseBean responseBean = new GetFollowsResponseBean(json);
        return responseBean;
    }
    
    /**
     * Same sequence as asyncGetFollows, for the add-follow call.
     */
    public void asyncAddFollow(Executor pool,final FollowRequestParam param,
            final RequestListener<FollowResponseBean> listener) {
        // execute the task
        pool.execute(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
                FollowResponseBean responseBean = addFollow(param);
                listener.onComplete(responseBean);
            }
        });
    }
    
    public FollowResponseBean addFollow(FollowRequestParam param){
        String className = "user";
        String methodName = "addFollow";
        
        String json = HttpUtils.getJson(className, methodName, param.getParams());
        FollowResponseBean responseBean = new FollowResponseBean(json);
        return responseBean;
    }
    
    /**
     * Same as asyncAddFollow but calls cancelFollow; both take a FollowRequestParam and hand over
     * a FollowResponseBean.
     */
    public void asyncCancelFollow(Executor pool,final FollowRequestParam param,
            final RequestListener<FollowResponseBean> listener) {
        // execute the task
        pool.execute(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
                FollowResponseBean responseBean = cancelFollow(param);
                listener.onComplete(responseBean);
            }
        });
    }
    
    public FollowResponseBean cancelFollow(FollowRequestParam param){
        String className = "user";
        String methodName = "cancelFollow";
        
        String json = HttpUtils.getJson(className, methodName, param.getParams());
        FollowResponseBean responseBean = new FollowResponseBean(json);
        return responseBean;
    }
    
    /**
     * Fans counterpart of asyncGetFollows; its bean is later parsed into XiurenData.mFans by
     * Resolve(boolean).
     */
    public void asyncGetFans(Executor pool,final GetFansRequestParam param,
            final RequestListener<GetFansResponseBean> listener) {
        // execute the task
        pool.execute(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
                GetFansResponseBean responseBean = getFans(param);
                listener.onComplete(responseBean);
            }
        });
    }
    
    public GetFansResponseBean getFans(GetFansRequestParam param){
        String className = "user";
        String methodName = "getFans";
        
        String json = HttpUtils.getJson(className, methodName, param.getParams());
        GetFansResponseBean responseBean = new GetFansResponseBean(json);
        return responseBean;
    }
}
