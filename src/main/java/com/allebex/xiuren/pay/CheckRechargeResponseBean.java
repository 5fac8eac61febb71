/*
 * Parses the reply to a recharge check: on o_code 0 it reads credits from the nested datas object,
 * otherwise it sets error to 1.
 */
package com.allebex.xiuren.pay;

import com.allebex.xiuren.ResponseBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值结果：成功时返回充值后的秀币
 * 
 */
public class CheckRechargeResponseBean extends ResponseBean {
	public int error = 0; // 出错标志，0表示无误，1表示有错
	public float credits = 0f;

	public CheckRechargeResponseBean(String responseString) {
		super(responseString);
		Resolve(responseString);
	}

	public void Resolve(String responseString) {
		try {
			// Null, empty, a non-zero o_code or malformed JSON all end with error 1 and credits
			// left at 0.
			if (responseString != null && !"".equals(responseString)) {
				JSONObject object = new JSONObject(responseString);
				if (object.getInt("o_code") == 0) {
					// datas is taken as a string and parsed a second time into its own object.
					JSONObject ob = new JSONObject(object.getString("datas"));
					credits = (float) ob.getDouble("credits");
				} else {
					// 充值未成功
					error = 1;
				}
			} else {
				error = 1;
			}
		} catch (JSONException e) {
			error = 1;
			e.printStackTrace();
		}
	}
}
