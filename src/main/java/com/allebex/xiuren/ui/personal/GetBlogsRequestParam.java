/*
 * Builds the signed parameter map for one page of posts. The constructor puts openid, page, from,
 * sub_type and nickname into one map and signs it, and getParams later adds that signature under
 * "sign".
 */
package com.allebex.xiuren.ui.personal;

import com.allebex.xiuren.RequestParam;
import com.allebex.xiuren.Xiuren;

import java.util.HashMap;
import java.util.Map;

public class GetBlogsRequestParam extends RequestParam{

	private Xiuren mXiuren = null;
	// openid 需要加入签名
	
	private int mPageId = 1;
	private String mSign = null;
	
	private String mSubType = null;
	
	private String mNickname = null;
	
	private Map<String, String> mMap = null;
	
	public GetBlogsRequestParam(Xiuren mXiuren, int mPageId, String mSubType, String mNickname) {
		mMap = new HashMap<String, String>();
		this.mXiuren = mXiuren;
		this.mPageId = mPageId;
		this.mSubType = mSubType;
		this.mNickname = mNickname;		
		this.mSign = this.getSignature();
	}

	@Override
	public Map<String, String> getParams() {
		
		mMap.put("sign", mSign);
		return mMap;
	}

	/**
	 * Signs the map before "sign" is added to it; calling this after getParams would sign a map
	 * that already holds "sign".
	 */
	public String getSignature() {
		mMap.put("openid", mXiuren.getOpenId());
		mMap.put("page", String.valueOf(mPageId));
		mMap.put("from", "android");
		mMap.put("sub_type", mSubType); 
		mMap.put("nickname", mNickname); 
		return mXiuren.getSignature(mMap);
	}

}
