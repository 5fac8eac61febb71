/*
 * Builds the signed parameter map for a favorite request: openid, mid, from and the given type are
 * signed in the constructor, and getParams adds the sign entry before returning the same map.
 */
package com.allebex.xiuren.ui.personal;

import com.allebex.xiuren.RequestParam;
import com.allebex.xiuren.Xiuren;

import java.util.HashMap;
import java.util.Map;

public class FavoriteRequestParam extends RequestParam {
	private Xiuren mXiuren = null;
	private String mSign = null;
	private String mActionType = null;
	private Map<String, String> mMap = null;
	private int mid;

	public FavoriteRequestParam(Xiuren xiuren, String action_type,int midi) {
		mMap = new HashMap<String, String>();
		mXiuren = xiuren;
		mid = midi;
		// Set before getSignature runs, so the type is inside the signed map; set after it, a null
		// type would be signed.
		mActionType = action_type;
		mSign = getSignature();
	}

	public Map<String, String> getParams() {
		mMap.put("sign", mSign);
		return mMap;
	}

	public String getSignature() {
		mMap.put("openid", mXiuren.getOpenId());
		mMap.put("mid", String.valueOf(mid));
		mMap.put("from", "android");
		mMap.put("type", mActionType);
		
		return mXiuren.getSignature(mMap);
	}
}
