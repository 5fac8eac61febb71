/*
 * Builds the signed parameter map for buying the taotu with id tid. The constructor fills openid,
 * from and tid and signs them through Xiuren. getParams then adds that signature under "sign" and
 * returns the same map.
 */
package com.allebex.xiuren.ui.taotu;

import com.allebex.xiuren.RequestParam;
import com.allebex.xiuren.Xiuren;

import java.util.HashMap;
import java.util.Map;

public class BuyTaotuRequestParam extends RequestParam {
	private Xiuren mXiuren = null;
	private String mSign = null;
	private Map<String, String> mMap = null;
	private int mTid;
	
	public BuyTaotuRequestParam(Xiuren xiuren, int tid) {
		super();
		mMap = new HashMap<String, String>();
		mXiuren = xiuren;
		mTid = tid;
		mSign = this.getSignature();
	}
	
	@Override
	public Map<String, String> getParams() {
		mMap.put("sign", mSign);
		return mMap;
	}
	
	public String getSignature() {
		mMap.put("openid", mXiuren.getOpenId());
		mMap.put("from", "android");
		mMap.put("tid", String.valueOf(mTid));
		return mXiuren.getSignature(mMap);
	}
}
