/*
 * Parses the reply to the request as soon as it is built: code becomes 1 when o_code is 0, and
 * otherwise datas is kept as error_message. error is 1 for a null reply or JSON that cannot be
 * parsed.
 */
package com.allebex.xiuren.ui.taotu;

import com.allebex.xiuren.ResponseBean;

import org.json.JSONException;
import org.json.JSONObject;

public class LoveTaotuResponseBean extends ResponseBean {

	public int error = 0;
	public int code = 0;
	public String error_message = "";

	public LoveTaotuResponseBean(String response) {
		super(response);
		Resolve(response);
	}

	public void Resolve(String response) {
		try {
			if (response != null) {
				this.error = 0;
				JSONObject jsonData = new JSONObject(response);
				if (0 == jsonData.getInt("o_code")) {
					this.code = 1;
				} else {
					this.error_message = jsonData.getString("datas");
				}
			} else {
				this.error = 1;
			}
		} catch (JSONException e) {
			this.error = 1;
			e.printStackTrace();
		}
	}

}
