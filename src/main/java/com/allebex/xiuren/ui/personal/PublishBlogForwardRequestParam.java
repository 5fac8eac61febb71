/*
 * Builds the signed request map for forwarding item mid with a message. The constructor has Xiuren
 * sign openid, a fixed page of 1, the "android" source, the id and the message text.
 */
package com.allebex.xiuren.ui.personal;

import com.allebex.xiuren.RequestParam;
import com.allebex.xiuren.Xiuren;

import java.util.HashMap;
import java.util.Map;

public class PublishBlogForwardRequestParam extends RequestParam {
	private Xiuren mXiuren = null;// 初始化一个Xiuren	
	private int mMid;
	/**
	 * Never changed after construction, so every forward request sends page 1.
	 */
	private int mPageId = 1;
	private String mContent;
	private String mSign = null;// 签名
	private Map<String, String> mMap = null;// kv对
	public PublishBlogForwardRequestParam(Xiuren xiuren, String content,
			int mid) {
		mMap = new HashMap<String, String>();
		mXiuren = xiuren;
		mContent = content;
		mMid = mid;
		mSign = getSignature();
	}
	
	@Override 
	public Map<String, String> getParams() {
		mMap.put("sign", mSign);
		return mMap;
	}
	
	public String getSignature() {
		mMap.put("openid", mXiuren.getOpenId());		
		mMap.put("page", String.valueOf(mPageId));
		mMap.put("from", "android");
		mMap.put("id", String.valueOf(mMid));
		mMap.put("message", mContent);	
		return mXiuren.getSignature(mMap);
	}
}
