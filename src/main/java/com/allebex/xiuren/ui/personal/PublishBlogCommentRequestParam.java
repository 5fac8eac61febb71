/*
 * Builds the signed request map for a comment on item id, which is sent under the key "mid".
 * Openid, the "android" source, type and content go in with it, and the signature is computed once
 * in the constructor.
 */
package com.allebex.xiuren.ui.personal;

import com.allebex.xiuren.RequestParam;
import com.allebex.xiuren.Xiuren;

import java.util.HashMap;
import java.util.Map;

public class PublishBlogCommentRequestParam extends RequestParam {
	private Xiuren mXiuren = null;// 初始化一个Xiuren	
	private String mType;	
	private int mId = 1;
	private String mContent;
	private String mSign = null;// 签名
	private Map<String, String> mMap = null;// kv对
	public PublishBlogCommentRequestParam(Xiuren xiuren, String type,
			String content, int id) {
		mMap = new HashMap<String, String>();
		mXiuren = xiuren;
		mType = type;
		mContent = content;
		mId = id;
		mSign = getSignature();
	}
	
	@Override 
	public Map<String, String> getParams() {
		// "sign" joins the map only after the signature has been taken over the other five keys.
		mMap.put("sign", mSign);
		return mMap;
	}
	
	public String getSignature() {
		mMap.put("openid", mXiuren.getOpenId());		
		mMap.put("mid", String.valueOf(mId));
		mMap.put("from", "android");
		mMap.put("type", mType);
		mMap.put("content", mContent);
		return mXiuren.getSignature(mMap);
	}
}
