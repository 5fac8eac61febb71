/*
 * Builds the signed request map for following the user uid. The constructor has Xiuren sign
 * openid, the "android" source and uid, and getParams later adds that signature as "sign".
 */
package com.allebex.xiuren.ui.relation;

import com.allebex.xiuren.RequestParam;
import com.allebex.xiuren.Xiuren;

import java.util.HashMap;
import java.util.Map;

public class FollowRequestParam extends RequestParam{
	private Xiuren mXiuren = null;// 初始化一个Xiuren
	private String mSign = null;// 签名
	private int mUid=0;
	private Map<String, String> mMap = null;// kv对
	
	public FollowRequestParam(Xiuren xiuren, int uid) {
		mMap = new HashMap<String, String>();
		mXiuren = xiuren;
		mUid = uid;
		mSign = getSignature();
	}
	
	@Override
	public Map<String, String> getParams() {
		// Added after signing, so the signature covers only the other three keys.
		mMap.put("sign", mSign);
		return mMap;
	}
	
	/**
	 * 获取签名
	 * 
	 * @return 签名
	 */
	public String getSignature() {		
		mMap.put("openid", mXiuren.getOpenId());
		mMap.put("from", "android");
		mMap.put("uid", String.valueOf(mUid));	
		return mXiuren.getSignature(mMap);
	}
}
