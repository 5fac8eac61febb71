/*
 * Builds the signed request map for marking the item mid as loved or not. The constructor puts
 * openid, mid, the "android" source and isLove into the map and has Xiuren sign them.
 */
package com.allebex.xiuren.ui.personal;

import com.allebex.xiuren.RequestParam;
import com.allebex.xiuren.Xiuren;

import java.util.HashMap;
import java.util.Map;

public class LoveBlogRequestParam extends RequestParam {
	private Xiuren mXiuren = null;// 初始化一个Xiuren
	private int mid;
	private boolean mIsLove;
	private String mSign = null;// 签名
	private Map<String, String> mMap = null;// kv对
	public LoveBlogRequestParam(Xiuren xiuren, int mid, boolean isLove) {
		mMap = new HashMap<String, String>();
		mXiuren = xiuren;		
		this.mid = mid;	
		this.mIsLove = isLove;
		mSign = getSignature();
	}
	
	@Override 
	public Map<String, String> getParams() {
		// "sign" is added only here, after signing, so the signature covers the other four keys
		// but not itself.
		mMap.put("sign", mSign);
		return mMap;
	}
	
	public String getSignature() {
		mMap.put("openid", mXiuren.getOpenId());
		mMap.put("mid", String.valueOf(mid));		
		mMap.put("from", "android");
		mMap.put("isLove", String.valueOf(mIsLove));
		return mXiuren.getSignature(mMap);
	}
}
