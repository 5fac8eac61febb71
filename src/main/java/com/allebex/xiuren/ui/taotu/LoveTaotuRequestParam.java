/*
 * Builds the signed parameter map for a request about one item, identified by its tid and a type
 * string. The constructor signs openid, id, from and type through getSignature, and getParams then
 * adds the stored signature under "sign" after the signed keys.
 */
package com.allebex.xiuren.ui.taotu;

import com.allebex.xiuren.RequestParam;
import com.allebex.xiuren.Xiuren;

import java.util.HashMap;
import java.util.Map;

public class LoveTaotuRequestParam extends RequestParam {

	private Xiuren mXiuren = null;
	private int mTid;
	private String mType;
	private String mSign = null;
	private Map<String, String> mMap = null;

	public LoveTaotuRequestParam(Xiuren xiuren, int tid, String type) {
		mMap = new HashMap<String, String>();
		this.mXiuren = xiuren;
		this.mTid = tid;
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
		mMap.put("id", String.valueOf(mTid));
		mMap.put("from", "android");
		mMap.put("type", mType);
		return mXiuren.getSignature(mMap);
	}

}
