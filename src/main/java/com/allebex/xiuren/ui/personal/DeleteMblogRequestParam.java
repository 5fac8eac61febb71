/*
 * Builds the signed parameter map for deleting one blog. The constructor puts openid, mid and from
 * into the map and signs it through Xiuren.getSignature, and getParams adds the sign entry
 * afterwards, so the signature covers the other fields but not itself.
 */
package com.allebex.xiuren.ui.personal;

import com.allebex.xiuren.RequestParam;
import com.allebex.xiuren.Xiuren;

import java.util.HashMap;
import java.util.Map;

public class DeleteMblogRequestParam extends RequestParam {
	private Xiuren mXiuren = null;
	private String mSign = null;
	private Map<String, String> mMap = null;
	private int mid;

	public DeleteMblogRequestParam(Xiuren xiuren,int midi) {
		mMap = new HashMap<String, String>();
		mXiuren = xiuren;
		mid = midi;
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
		
		return mXiuren.getSignature(mMap);
	}
}
