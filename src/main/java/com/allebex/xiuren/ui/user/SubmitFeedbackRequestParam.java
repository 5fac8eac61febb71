/*
 * Builds a signed feedback request: the constructor puts openid, content and from into the map and
 * signs them through Xiuren.getSignature, and getParams then adds sign to that same map.
 */
package com.allebex.xiuren.ui.user;

import com.allebex.xiuren.RequestParam;
import com.allebex.xiuren.Xiuren;

import java.util.HashMap;
import java.util.Map;

public class SubmitFeedbackRequestParam extends RequestParam {

	private Xiuren mXiuren = null;
	private int mPageId = 1;
	private String mSign  = null;
	private  Map<String, String> mMap = null;

	private String mContent = "";

	public SubmitFeedbackRequestParam(Xiuren xiuren, String content) {
		mMap = new HashMap<String, String>();
		mXiuren = xiuren;
		mContent = content;
		// Runs last, so the content field is already set when it is signed.
		mSign = getSignature();
	}

	@Override
	public Map<String, String> getParams() {
		mMap.put("sign",mSign);
		return mMap;
	}

	public String getSignature(){
		mMap.put("openid",mXiuren.getOpenId() );
		mMap.put("content",mContent);
		mMap.put("from","android");
		return mXiuren.getSignature(mMap);
	}
}
