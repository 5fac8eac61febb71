/*
 * Builds the signed parameters for one page of the mentions request. The constructor fills openid,
 * from=android and page, then signs that map with the Xiuren object. getParams adds the stored
 * signature under "sign" and returns the same map.
 */
package com.allebex.xiuren.ui.meassage;

import com.allebex.xiuren.RequestParam;
import com.allebex.xiuren.Xiuren;

import java.util.HashMap;
import java.util.Map;

public class GetAtMeRequestParam extends RequestParam {
	private Xiuren mXiuren = null;
	private String mSign = null;
	private int mPageId = 1;
	private Map<String, String> mMap = null;

	public GetAtMeRequestParam(Xiuren xiuren, int pageId) {
		mMap = new HashMap<String, String>();
		mXiuren = xiuren;
		mPageId = pageId;
		// getSignature must run before "sign" is put into the map, so that the signature covers
		// only the other three entries.
		mSign = getSignature();
	}

	@Override
	public Map<String, String> getParams() {
		mMap.put("sign", mSign);
		return mMap;
	}

	public String getSignature() {
		mMap.put("openid", mXiuren.getOpenId());
		mMap.put("from", "android");
		mMap.put("page", String.valueOf(mPageId));
		return mXiuren.getSignature(mMap);
	}
}
