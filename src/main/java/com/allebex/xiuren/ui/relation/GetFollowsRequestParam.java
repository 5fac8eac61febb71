/*
 * Builds the signed parameters for one page of follows. The constructor signs openid, from,
 * nickname and page, and getParams returns the same map with "sign" added.
 */
package com.allebex.xiuren.ui.relation;

import com.allebex.xiuren.RequestParam;
import com.allebex.xiuren.Xiuren;

import java.util.HashMap;
import java.util.Map;

public class GetFollowsRequestParam extends RequestParam {

    private Xiuren mXiuren = null;
    private String mSign = null;
    private int mPageId = 1;
    private Map<String,String> mMap = null;
    private String mNickname;
    
    public GetFollowsRequestParam(Xiuren xiuren,String nickname,int pageId){
    	mMap = new HashMap<String, String>();
    	mXiuren = xiuren;
    	mPageId = pageId;
        mNickname = nickname;
        // Runs last in the constructor because the signature reads the nickname and page already
        // stored.
        mSign = getSignature();
    }
    @Override
    public Map<String, String> getParams() {
        // Putting "sign" again on later calls stores the same value, so repeated calls return the
        // same map contents.
        mMap.put("sign",mSign);
        return mMap;
    }
    
    public String getSignature(){
        mMap.put("openid",mXiuren.getOpenId());
        mMap.put("from","android");
        mMap.put("nickname",mNickname);
        mMap.put("page", String.valueOf(mPageId));
        return mXiuren.getSignature(mMap);
    }
}
