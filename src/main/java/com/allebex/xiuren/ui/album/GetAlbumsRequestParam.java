/*
 * Builds the signed parameter map for an album request. The constructor puts openid, "from" and
 * nickname into one map and signs it through Xiuren, and getParams adds the stored signature under
 * "sign".
 */
package com.allebex.xiuren.ui.album;

import com.allebex.xiuren.RequestParam;
import com.allebex.xiuren.Xiuren;

import java.util.HashMap;
import java.util.Map;

public class GetAlbumsRequestParam extends RequestParam {
	
	private Xiuren mXiuren = null;
	private String mNickname;
	private String mSign = null;
	private Map<String, String> mMap = null;
	
	public GetAlbumsRequestParam(Xiuren xiuren, String nickname) {
		mMap = new HashMap<String, String>();
		mXiuren = xiuren;
		mNickname = nickname;
		// The signature is computed before "sign" is put, so the map it is computed from holds
		// only the three fields.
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
		mMap.put("nickname", mNickname);
		return mXiuren.getSignature(mMap);
	}
}
