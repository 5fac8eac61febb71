/*
 * Builds the signed map for forwarding an item with added text. The constructor signs openid,
 * page, from, tid and content, and page is always 1 because nothing in the class changes mPageId.
 * getParams adds the stored signature under "sign" after signing, so that key is not covered by
 * it.
 */
package com.allebex.xiuren.ui.taotu;

import com.allebex.xiuren.RequestParam;
import com.allebex.xiuren.Xiuren;

import java.util.HashMap;
import java.util.Map;

public class PublishTaotuForwardRequestParam extends RequestParam {

	private Xiuren mXiuren = null;
	private int mTid;
	private int mPageId = 1;
	private String mSign = null;
	private Map<String, String> mMap = null;
	private String mContent;

	public PublishTaotuForwardRequestParam(Xiuren xiuren, String content, int tid) {
		this.mMap = new HashMap<String, String>();
		this.mXiuren = xiuren;
		this.mContent = content;
		this.mTid = tid;
		this.mSign = this.getSignature();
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
		mMap.put("tid", String.valueOf(mTid));
		mMap.put("content", mContent);
		return mXiuren.getSignature(mMap);
	}
}
