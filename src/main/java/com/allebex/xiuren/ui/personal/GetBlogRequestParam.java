/*
 * Builds the signed parameters for fetching one blog: openid, from and the mid string are signed
 * in the constructor, and getParams adds the sign entry; the mid is taken as a String and stored
 * unchanged.
 */
package com.allebex.xiuren.ui.personal;

import com.allebex.xiuren.RequestParam;
import com.allebex.xiuren.Xiuren;

import java.util.HashMap;
import java.util.Map;

public class GetBlogRequestParam extends RequestParam {
	private Xiuren mXiuren = null;
	private String mSign = null;
	private Map<String, String> mMap = null;
	private String mMid;

	public GetBlogRequestParam(Xiuren xiuren,String mid) {
		mMap = new HashMap<String, String>();
		mXiuren = xiuren;
		mMid = mid;
		mSign = getSignature();
	}

	public Map<String, String> getParams() {
		mMap.put("sign", mSign);
		return mMap;
	}

	public String getSignature() {
		mMap.put("openid", mXiuren.getOpenId());
		mMap.put("from", "android");
		mMap.put("mid", mMid);
		
		return mXiuren.getSignature(mMap);
	}
}
