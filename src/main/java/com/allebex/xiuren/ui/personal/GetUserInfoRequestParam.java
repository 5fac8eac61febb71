/*
 * Builds the signed parameters for a user lookup. openid, nickname and from go into one map, which
 * is signed in the constructor, and getParams adds that signature under "sign".
 */
package com.allebex.xiuren.ui.personal;

import com.allebex.xiuren.RequestParam;
import com.allebex.xiuren.Xiuren;

import java.util.HashMap;
import java.util.Map;

public class GetUserInfoRequestParam extends RequestParam {
	
	private Xiuren mXiuren = null;
	private String mSign = null;
	private Map<String, String> mMap = null;
	private String mNickname;

	public GetUserInfoRequestParam(Xiuren mXiuren, String nickname) {
		mMap = new HashMap<String, String>();
		this.mXiuren = mXiuren;
		this.mNickname = nickname;
		this.mSign = this.getSignature();
	}

	@Override
	public Map<String, String> getParams() {
		mMap.put("sign", mSign);
		return mMap;
	}

	/**
	 * Must run before "sign" is in the map, which the constructor ensures.
	 */
	public String getSignature() {
		mMap.put("openid", mXiuren.getOpenId());
		mMap.put("nickname", mNickname);
		mMap.put("from", "android");
		return mXiuren.getSignature(mMap);
	}

}
