/*
 * Builds the signed query map for the album-photos request. The constructor fills openid, from and
 * aid and signs them through Xiuren, and getParams adds the result under "sign".
 */
package com.allebex.xiuren.ui.album;

import com.allebex.xiuren.RequestParam;
import com.allebex.xiuren.Xiuren;

import java.util.HashMap;
import java.util.Map;

public class GetAlbumPhotosRequestParam extends  RequestParam{
	private Xiuren mXiuren = null;
	private String mSign = null;
	private Map<String, String> mMap = null;
	private int mAid;
	

	public GetAlbumPhotosRequestParam(Xiuren xiuren, int aid) {
		// The map must exist, and mXiuren and mAid must be set, before getSignature runs, since it
		// writes to and reads them.
		mMap = new HashMap<String, String>();
		mXiuren = xiuren;
		mAid = aid;
		mSign = getSignature();
	}

	public Map<String, String> getParams() {
		mMap.put("sign", mSign);
		return mMap;
	}

	public String getSignature() {
		mMap.put("openid", mXiuren.getOpenId());
		mMap.put("from", "android");
		mMap.put("aid", String.valueOf(mAid));
		// Only openid, from and aid are in the map when it is signed; getParams adds sign
		// afterwards.
		return mXiuren.getSignature(mMap);
	}
}
