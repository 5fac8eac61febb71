/*
 * Assembles the signed request for the extvantages query: the constructor fills in openid,
 * "android" and the nickname, asks Xiuren for a signature over them, and getParams appends that
 * signature as "sign".
 */
package com.allebex.xiuren.ui.user;

import com.allebex.xiuren.RequestParam;
import com.allebex.xiuren.Xiuren;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取用户贡献值信息
 * 
 */
public class GetExtvantagesRequestParam extends RequestParam {
	private Xiuren mXiuren = null;
	private String mSign = null;
	private Map<String, String> mMap = null;
	private String mNickname;

	public GetExtvantagesRequestParam(Xiuren xiuren, String nickname) {
		mMap = new HashMap<String, String>();
		mXiuren = xiuren;
		mNickname = nickname;
		mSign = getSignature();
	}

	/**
	 * 返回接口URL请求参数Map
	 */
	@Override
	public Map<String, String> getParams() {
		mMap.put("sign", mSign);
		return mMap;
	}

	public String getSignature() {

		mMap.put("openid", mXiuren.getOpenId());
		mMap.put("from", "android");
		// A null nickname is stored as a null value, since HashMap accepts nulls.
		mMap.put("nickname", mNickname);
		return mXiuren.getSignature(mMap);
	}
}
