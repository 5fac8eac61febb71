/*
 * Parses a reward response. An o_code of 0 sets code to 1 and reads credits, extvantages and
 * message from the datas object. Any other o_code sets code to 0 and takes datas itself as the
 * message text.
 */
package com.allebex.xiuren.ui.home;

import com.allebex.xiuren.ResponseBean;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardResponseBean extends ResponseBean {
	/**
	 * 1 only for empty input or a JSON failure; a refused reward is code 0 with error 0.
	 */
	public int error = 0;
	public int code = 0;
	public float credits = 0;
	public int extvantages = 0;
	public String message;

	public RewardResponseBean(String result) {
		super(result);
		Resolve(result);
	}

	public void Resolve(String result) {
		try {
			if (result == null || "".equals(result)) {
				error = 1;
				return;
			}
			error = 0;
			JSONObject responseRoot = new JSONObject(result);
			if (responseRoot.getInt("o_code") == 0) {
				code = 1;
				JSONObject datasObject = responseRoot.getJSONObject("datas");
				credits = (float) datasObject.getDouble("credits");
				extvantages = datasObject.getInt("extvantages");
				message = datasObject.getString("message");
			} else {
				code = 0;
				message = responseRoot.getString("datas");
			}
		} catch (JSONException e) {
			error = 1;
			e.printStackTrace();
		}
	}
}
