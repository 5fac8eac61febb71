/*
 * Builds the parameters for a public home info request by nickname. The constructor fills one map
 * with openid, a fixed "android" source and the nickname, then asks Xiuren for a signature over
 * that map. getParams later adds the signature under "sign" and returns the same map.
 */
package com.allebex.xiuren.ui.home;

import com.allebex.xiuren.RequestParam;
import com.allebex.xiuren.Xiuren;

import java.util.HashMap;
import java.util.Map;

public class GetPublicHomeInfoRequestParam extends RequestParam {
	private Xiuren mXiuren = null;
	private String mNickname = null;
	private String mSign = null;
	private Map<String, String> mMap = null;

	public GetPublicHomeInfoRequestParam(Xiuren xiuren, String nickName) {
		mMap = new HashMap<String, String>();
		mXiuren = xiuren;
		mNickname = nickName;
		// The signature is computed before "sign" is put, so the map it is given holds only the
		// three request fields.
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
