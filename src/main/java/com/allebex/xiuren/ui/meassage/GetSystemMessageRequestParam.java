/*
 * Builds the signed parameters for one page of system messages: openid, from=android and page are
 * signed once in the constructor, and getParams adds the stored signature as sign.
 */
package com.allebex.xiuren.ui.meassage;

import com.allebex.xiuren.RequestParam;
import com.allebex.xiuren.Xiuren;

import java.util.HashMap;
import java.util.Map;

public class GetSystemMessageRequestParam extends RequestParam {
	private Xiuren mXiuren = null;
	private String mSign = null;
	private int mPageId = 1;
	private Map<String, String> mMap = null;

	public GetSystemMessageRequestParam(Xiuren xiuren, int pageId) {
		mMap = new HashMap<String, String>();
		mXiuren = xiuren;
		mPageId = pageId;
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
