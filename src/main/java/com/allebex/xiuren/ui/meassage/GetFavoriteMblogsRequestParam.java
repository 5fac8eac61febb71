/*
 * Builds the signed parameters for one page of favourite mblogs. The constructor puts openid,
 * from=android and page into the map and signs it with the Xiuren object. getParams then adds the
 * saved signature as "sign" and returns the map.
 */
package com.allebex.xiuren.ui.meassage;

import com.allebex.xiuren.RequestParam;
import com.allebex.xiuren.Xiuren;

import java.util.HashMap;
import java.util.Map;

public class GetFavoriteMblogsRequestParam extends RequestParam{
	private Xiuren mXiuren = null;
	private int mPage = 0;
	private String mSign = null;
	private Map<String, String> mMap = null;

	public GetFavoriteMblogsRequestParam(Xiuren xiuren, int page) {
		mMap = new HashMap<String, String>();
		mXiuren = xiuren;
		mPage = page;
		// Signing happens here, before getParams adds "sign", so the signature is computed over
		// openid, from and page only.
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
		mMap.put("page", String.valueOf(mPage));
		return mXiuren.getSignature(mMap);
	}
}
