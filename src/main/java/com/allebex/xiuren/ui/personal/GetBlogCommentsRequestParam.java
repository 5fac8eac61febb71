/*
 * Builds the signed parameters for one page of a blog's comments: openid, page, from and mid are
 * signed in the constructor, and getParams adds the resulting sign entry.
 */
package com.allebex.xiuren.ui.personal;

import com.allebex.xiuren.RequestParam;
import com.allebex.xiuren.Xiuren;

import java.util.HashMap;
import java.util.Map;

public class GetBlogCommentsRequestParam extends RequestParam {
	private Xiuren mXiuren = null;
	/**
	 * The default of 1 is always replaced by the constructor's pageId.
	 */
	private int mPageId = 1;
	private String mSign = null;
	private Map<String, String> mMap = null;
	private int mMid;
	
	public GetBlogCommentsRequestParam(Xiuren xiuren,int mid, int pageId) {
		mMap = new HashMap<String, String>();
		mXiuren = xiuren;
		mPageId = pageId;
		mMid = mid;
		mSign = getSignature();
	}

	public Map<String, String> getParams() {
		mMap.put("sign", mSign);
		return mMap;
	}

	public String getSignature() {
		mMap.put("openid", mXiuren.getOpenId());
		mMap.put("page", String.valueOf(mPageId));
		mMap.put("from", "android");
		mMap.put("mid", String.valueOf(mMid));
		
		return mXiuren.getSignature(mMap);
	}
}
