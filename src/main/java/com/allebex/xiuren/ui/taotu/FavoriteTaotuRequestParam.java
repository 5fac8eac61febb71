/*
 * Builds the signed parameters for a favorite action of type action_type on item id. The
 * constructor signs openid, id, from and type, and getParams adds the signature under "sign".
 */
package com.allebex.xiuren.ui.taotu;

import com.allebex.xiuren.RequestParam;
import com.allebex.xiuren.Xiuren;

import java.util.HashMap;
import java.util.Map;

public class FavoriteTaotuRequestParam extends RequestParam {
	private Xiuren mXiuren = null;
	private String mSign = null;
	private String mActionType = null;
	private Map<String, String> mMap = null;
	private int mid;
	
	public FavoriteTaotuRequestParam(Xiuren xiuren, String action_type, int id) {
		super();
		mMap = new HashMap<String, String>();
		mXiuren = xiuren;
		mid = id;
		mActionType = action_type;
		mSign = this.getSignature();
	}
	
	@Override
	public Map<String, String> getParams() {
		mMap.put("sign", mSign);
		return mMap;
	}
	
	/**
	 * Runs in the constructor before "sign" is in the map, so the signature covers only these four
	 * keys; calling it after getParams would sign a map that already holds "sign".
	 */
	public String getSignature() {
		mMap.put("openid", mXiuren.getOpenId());
		mMap.put("id", String.valueOf(mid));
		mMap.put("from", "android");
		mMap.put("type", mActionType);
		
		return mXiuren.getSignature(mMap);
	}
}
