/*
 * Parses the purchase reply at construction. error is 1 for null, empty or unparseable text.
 * Otherwise code is 1 when o_code is 0; when it is not, code is 0 and error_message holds the
 * datas string.
 */
package com.allebex.xiuren.ui.taotu;

import com.allebex.xiuren.ResponseBean;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyTaotuResponseBean extends ResponseBean {
	// 错误信息
	public int error = 0;
	public int code = 0;
	public String error_message = "";
	
	public BuyTaotuResponseBean(String response) {
		super(response);
		Resolve(response);
	}

	public void Resolve(String response) {
		try {
			if (response != null && !"".equals(response)) {
				error = 0;
				JSONObject jobj = new JSONObject(response);
				if (jobj.getInt("o_code") == 0) {
					code = 1;
				} else {
					code = 0;
					error_message = jobj.getString("datas");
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
