/*
 * Builds the signed parameters for one page of comments on the taotu with the given id. The
 * constructor signs openid, page, from and id, and getParams adds the result under "sign" and
 * returns the same map.
 */
package com.allebex.xiuren.ui.taotu;

import com.allebex.xiuren.RequestParam;
import com.allebex.xiuren.Xiuren;

import java.util.HashMap;
import java.util.Map;

public class GetTaotuCommentsRequestParam extends RequestParam {
	private Xiuren mXiuren = null;
	private int mPageId = 1;
	private String mSign = null;
	private Map<String, String> mMap = null;
	private int mId;
	
	public GetTaotuCommentsRequestParam(Xiuren xiuren, int id, int pageId) {
		super();
		mMap = new HashMap<String, String>();
		mXiuren = xiuren;
		mPageId = pageId;
		mId = id;
		mSign = this.getSignature();
	}
	
	@Override
	public Map<String, String> getParams() {
		mMap.put("sign", mSign);
		return mMap;
	}
	
	/**
	 * Called from the constructor before "sign" is present, so the signed input holds only these
	 * four keys.
	 */
	public String getSignature() {
		mMap.put("openid", mXiuren.getOpenId());
		mMap.put("page", String.valueOf(mPageId));
		mMap.put("from", "android");
		mMap.put("id", String.valueOf(mId));
		return mXiuren.getSignature(mMap);
	}
}
