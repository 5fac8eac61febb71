/*
 * Builds the signed request map for replying to the comment cid. The constructor puts openid, cid,
 * the "android" source, type and content into the map and has Xiuren sign them.
 */
package com.allebex.xiuren.ui.personal;

import com.allebex.xiuren.RequestParam;
import com.allebex.xiuren.Xiuren;

import java.util.HashMap;
import java.util.Map;

public class PublishBlogCommentReplyRequestParam extends RequestParam {
	private Xiuren mXiuren = null;// 初始化一个Xiuren	
	private String mType;	
	private int mCid = 1;
	private String mContent;
	private String mSign = null;// 签名
	private Map<String, String> mMap = null;// kv对
	public PublishBlogCommentReplyRequestParam(Xiuren xiuren, String type,
			String content, int cid) {
		mMap = new HashMap<String, String>();
		mXiuren = xiuren;
		mType = type;
		mContent = content;
		mCid = cid;
		mSign = getSignature();
	}
	
	@Override 
	public Map<String, String> getParams() {
		// "sign" is put in after signing, so it is not part of the signed data; repeated calls
		// just overwrite the same key.
		mMap.put("sign", mSign);
		return mMap;
	}
	
	public String getSignature() {
		mMap.put("openid", mXiuren.getOpenId());		
		mMap.put("cid", String.valueOf(mCid));
		mMap.put("from", "android");
		mMap.put("type", mType);
		mMap.put("content", mContent);
		return mXiuren.getSignature(mMap);
	}
}
