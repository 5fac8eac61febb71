/*
 * Holds the signed parameters for the user-detail request: openid, platform "android" and nickname
 * go into the map, Xiuren signs them in the constructor, and getParams adds the result as "sign".
 */
package com.allebex.xiuren.ui.user;

import com.allebex.xiuren.RequestParam;
import com.allebex.xiuren.Xiuren;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户详细信息Request
 * 
 */

public class GetUserDetailInfoRequestParam extends RequestParam {
	private Xiuren mXiuren = null;
	private String mSign = null;
	private Map<String, String> mMap = null;
	private String mNickname;

	public GetUserDetailInfoRequestParam(Xiuren xiuren, String nickname) {
		mMap = new HashMap<String, String>();
		mXiuren = xiuren;
		mNickname = nickname;
		mSign = getSignature();
	}

	/**
	 * 返回用户信息接口URL请求参数Map
	 */
	@Override
	public Map<String, String> getParams() {
		// Repeated calls overwrite the same key, so the map does not change after the first call.
		mMap.put("sign", mSign);
		return mMap;
	}

	public String getSignature() {
		mMap.put("openid", mXiuren.getOpenId());
		mMap.put("from", "android");
		mMap.put("nickname", mNickname);
		return mXiuren.getSignature(mMap);
	}
}
