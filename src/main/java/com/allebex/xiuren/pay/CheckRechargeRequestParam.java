/*
 * Builds the signed parameter map for checking a recharge order's result. The constructor fills
 * openid, from and order_id and signs them at once; getParams then adds the stored sign to the
 * same map.
 */
package com.allebex.xiuren.pay;

import com.allebex.xiuren.RequestParam;
import com.allebex.xiuren.Xiuren;

import java.util.HashMap;
import java.util.Map;

/**
 * 查询充值订单的结果
 * 
 */
public class CheckRechargeRequestParam extends RequestParam {
	private Xiuren mXiuren = null;
	private String mSign = null;
	private Map<String, String> mMap = null;
	private String mOrderId;

	public CheckRechargeRequestParam(Xiuren xiuren, String orderId) {
		mMap = new HashMap<String, String>();
		mXiuren = xiuren;
		mOrderId = orderId;
		// The signature covers only the three fields getSignature puts in, because sign is added
		// later in getParams.
		mSign = getSignature();
	}

	/**
	 * 返回接口URL请求参数Map
	 */
	@Override
	public Map<String, String> getParams() {
		mMap.put("sign", mSign);
		return mMap;
	}

	/**
	 * Calling this again re-puts the same keys and returns a fresh signature, but does not change
	 * mSign.
	 */
	public String getSignature() {
		mMap.put("openid", mXiuren.getOpenId());
		mMap.put("from", "android");
		mMap.put("order_id", mOrderId);
		return mXiuren.getSignature(mMap);
	}
}
