/*
 * Parses a forward reply on construction: code is 1 when o_code is 0 and 0 otherwise, with datas
 * kept as error_message. Unlike the other reply parsers here, an empty string also sets error to
 * 1, as do null and bad JSON.
 */
package com.allebex.xiuren.ui.taotu;

import com.allebex.xiuren.ResponseBean;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishTaotuForwardResponseBean extends ResponseBean {

	public int error = 0;
	public int code = 0;
	public String error_message = "";

	public PublishTaotuForwardResponseBean(String response) {
		super(response);
		Resolve(response);
	}

	public void Resolve(String response) {
		try {
			if (response != null && !"".equals(response)) {
				this.error = 0;
				JSONObject jsonData = new JSONObject(response);
				if (0 == jsonData.getInt("o_code")) {
					this.code = 1;
				} else {
					this.code = 0;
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
