/*
 * Builds the signed map for posting a comment, where the single id argument goes to to_tid or to
 * cid depending on type. Both keys are always sent, and the unused one stays 0.
 */
package com.allebex.xiuren.ui.taotu;

import com.allebex.xiuren.RequestParam;
import com.allebex.xiuren.Xiuren;

import java.util.HashMap;
import java.util.Map;

public class PublishTaotuCommentRequestParam extends RequestParam {

	private Xiuren mXiuren = null;
	private int mId = 0;
	private int mCid = 0;
	private String mType;
	private String mSign = null;
	private Map<String, String> mMap = null;
	private String mContent;

	public PublishTaotuCommentRequestParam(Xiuren xiuren, String type, String content, int id) {
		this.mMap = new HashMap<String, String>();
		this.mXiuren = xiuren;
		this.mType = type;
		this.mContent = content;
		// With type "taotuComment" and id 42 the map gets to_tid 42 and cid 0; any other type
		// gives to_tid 0 and cid 42.
		if(type.equals("taotuComment")){
			mId = id;
		} else {
			mCid = id;
		}
		this.mSign = this.getSignature();
	}

	@Override
	public Map<String, String> getParams() {
		mMap.put("sign", mSign);
		return mMap;
	}

	public String getSignature() {
		mMap.put("openid", mXiuren.getOpenId());
		mMap.put("to_tid", String.valueOf(mId));
		mMap.put("cid", String.valueOf(mCid));
		mMap.put("type", mType);
		mMap.put("from", "android");
		mMap.put("commentContent", mContent);
		return mXiuren.getSignature(mMap);
	}
}
