/*
 * Builds one page of the favourite-taotu request: openid, page and from=android are signed in the
 * constructor, and getParams then adds that stored signature under sign.
 */
package com.allebex.xiuren.ui.meassage;

import com.allebex.xiuren.RequestParam;
import com.allebex.xiuren.Xiuren;

import java.util.HashMap;
import java.util.Map;

public class GetFavoriteTaotusRequestParam extends RequestParam {
	private Xiuren mXiuren = null;
	private int mPageId = 1;
	private int mLimit;
	private String mSign = null;
	private Map<String, String> mMap = null;

	public GetFavoriteTaotusRequestParam(Xiuren xiuren, int pageId) {
		mMap = new HashMap<String, String>();
		mXiuren = xiuren;
		mPageId = pageId;
		mSign = getSignature();
	}

	@Override
	public Map<String, String> getParams() {
		// Added after signing, so the signature was computed over the other three entries only.
		mMap.put("sign", mSign);
		return mMap;
	}

	public String getSignature() {
		mMap.put("openid", mXiuren.getOpenId());
		mMap.put("page", String.valueOf(mPageId));
		mMap.put("from", "android");
		return mXiuren.getSignature(mMap);
	}
}
