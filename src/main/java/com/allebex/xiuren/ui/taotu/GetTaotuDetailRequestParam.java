/*
 * Builds the signed parameters for fetching one taotu's detail. The map holds openid, the fixed
 * type "recommend", from, tid and title. The signature is computed over them in the constructor,
 * and getParams adds it under "sign".
 */
package com.allebex.xiuren.ui.taotu;

import com.allebex.xiuren.RequestParam;
import com.allebex.xiuren.Xiuren;

import java.util.HashMap;
import java.util.Map;

public class GetTaotuDetailRequestParam extends RequestParam {
	private Xiuren mXiuren = null;
	private String mSign = null;
	private Map<String, String> mMap = null;
	private String mTaotuTitle;
	private int mTid;
	
	public GetTaotuDetailRequestParam(Xiuren xiuren, int tid, String title) {
		super();
		mMap = new HashMap<String, String>();
		mXiuren = xiuren;
		mTid = tid;
		mTaotuTitle = title;
		mSign = this.getSignature();
	}
	
	@Override
	public Map<String, String> getParams() {
		mMap.put("sign", mSign);
		return mMap;
	}
	
	public String getSignature() {
		mMap.put("openid", mXiuren.getOpenId());
		mMap.put("type", "recommend");
		mMap.put("from", "android");
		mMap.put("tid", String.valueOf(mTid)); 
		// The title is part of the signed input, so the server-side signature must be built from
		// the same title text.
		mMap.put("title", mTaotuTitle);
		return mXiuren.getSignature(mMap);
	}
}
