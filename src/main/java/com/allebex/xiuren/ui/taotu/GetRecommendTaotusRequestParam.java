/*
 * Builds the signed parameters for one page of recommended taotus. page and limit are set by the
 * caller, and type is always "all". getSignature fills the map and signs it in the constructor,
 * and getParams adds the signature under "sign" and returns that map.
 */
package com.allebex.xiuren.ui.taotu;

import com.allebex.xiuren.RequestParam;
import com.allebex.xiuren.Xiuren;

import java.util.HashMap;
import java.util.Map;

public class GetRecommendTaotusRequestParam extends RequestParam {
	private Xiuren mXiuren = null;
	private int mPage = 1;
	private int mLimit;
	private String mSign = null;
	private Map<String, String> mMap = null;
	
	public GetRecommendTaotusRequestParam(Xiuren xiuren, int page, int limit) {
		super();
		mMap = new HashMap<String, String>();
		mXiuren = xiuren;
		mPage = page;
		mLimit = limit;
		mSign = this.getSignature();
	}
	
	@Override
	public Map<String, String> getParams() {
		mMap.put("sign", mSign);
		return mMap;
	}
	
	/**
	 * The signature is taken over openid, type, from, page and limit only, because "sign" is added
	 * later.
	 */
	public String getSignature() {
		mMap.put("openid", mXiuren.getOpenId());
		mMap.put("type", "all");
		mMap.put("from", "android");
		mMap.put("page", String.valueOf(mPage));
		mMap.put("limit", String.valueOf(mLimit));
		
		return mXiuren.getSignature(mMap);
	}
}
