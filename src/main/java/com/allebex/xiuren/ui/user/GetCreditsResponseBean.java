/*
 * Parses the credits reply: the outer JSON must have o_code 0 and a non-empty datas, which is
 * reparsed as JSON for credits and extvantages; any other outcome sets error to 1.
 */
package com.allebex.xiuren.ui.user;

import com.allebex.xiuren.ResponseBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获得贡献值和秀币
 * 
 */
public class GetCreditsResponseBean extends ResponseBean {
	public int error = 0; // 出错标志，0表示无误，1表示有错
	public float credits = 0f;
	public int extvantages = 0;

	public GetCreditsResponseBean(String responseString) {

		super(responseString);
		Resolve(responseString);

	}

	public void Resolve(String responseString) {
		try {
			if (responseString != null && !"".equals(responseString)) {
				JSONObject object = new JSONObject(responseString);
				int o_code = object.getInt("o_code");
				// Any nonzero o_code is an error, so callers do not take the zero values as a
				// real result.
				if (o_code == 0) {
					String datas = object.getString("datas");

					if (datas != null && !"".equals(datas)) {
						error = 0;
						JSONObject ob = new JSONObject(datas);
						// getDouble is narrowed to float. For example
						// {"o_code":0,"datas":{"credits":2.5,"extvantages":7}} gives credits 2.5f,
						// extvantages 7 and error 0; if extvantages is missing, credits keeps its
						// new value while the catch sets error to 1.
						credits = (float) ob.getDouble("credits");
						extvantages = ob.getInt("extvantages");
					} else {
						error = 1;
					}
				} else {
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
