/*
 * Builds signed parameters for a reward request. The constructor puts openid, source "android",
 * the amount as money and the recipient uid into a map, then asks Xiuren for a signature over it.
 * getParams adds that signature under "sign".
 */
package com.allebex.xiuren.ui.home;

import com.allebex.xiuren.RequestParam;
import com.allebex.xiuren.Xiuren;

import java.util.HashMap;
import java.util.Map;

public class RewardRequestParam extends RequestParam {
	private Xiuren mXiuren = null;
	private float mCredits = (float) 0.00;
	private int mToUid = 0;
	private String mSign = null;
	private Map<String, String> mMap = null;

	public RewardRequestParam(Xiuren xiuren, float credits, int to_uid) {
		mMap = new HashMap<String, String>();
		mXiuren = xiuren;
		mCredits = credits;
		mToUid = to_uid;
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
		// String.valueOf on a float, so an amount of 5 is sent as "5.0".
		mMap.put("money", String.valueOf(mCredits));
		mMap.put("to_uid", String.valueOf(mToUid));
		return mXiuren.getSignature(mMap);
	}
}
