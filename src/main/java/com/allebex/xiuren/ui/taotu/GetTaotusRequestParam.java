/*
 * Builds the signed parameter map for a paged list request: the constructor fills the shared map
 * through getSignature and stores the signature, and getParams later adds it under "sign". The
 * signature covers only the keys present at construction, so "sign" itself is not part of the
 * signed data.
 */
package com.allebex.xiuren.ui.taotu;

import com.allebex.xiuren.RequestParam;
import com.allebex.xiuren.Xiuren;

import java.util.HashMap;
import java.util.Map;

public class GetTaotusRequestParam extends RequestParam {

	private Xiuren mXiuren = null;
	private String mType;
	private int mPageId = 1;
	private String mNickname;
	private String mSign = null;
	private Map<String, String> mMap = null;
	private int mLimit;

	public GetTaotusRequestParam(Xiuren xiuren,int pageId, String type, String nickname) {
		mMap = new HashMap<String, String>();
		this.mXiuren = xiuren;
		this.mPageId = pageId;
		this.mNickname = nickname;
		this.mType = type;
		this.mSign = this.getSignature();
	}

	@Override
	public Map<String, String> getParams() {
		mMap.put("sign", mSign);
		return mMap;
	}

	public String getSignature() {
		mMap.put("openid", mXiuren.getOpenId());
		mMap.put("type", mType);
		mMap.put("page", String.valueOf(mPageId));
		// Only type "taotu" sends a nickname; other types leave the key out, so it is not signed
		// either.
		if(mType.equals("taotu")){
			mMap.put("nickname", mNickname);
		}
		mMap.put("from", "android");
		return mXiuren.getSignature(mMap);
	}
}
