/*
 * Interprets the profile-update reply: error marks a reply that is empty or not valid JSON, code
 * is 1 when o_code is 0, and otherwise the server's datas text becomes error_message.
 */
package com.allebex.xiuren.ui.user;

import com.allebex.xiuren.ResponseBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改资料Response
 * 
 */
public class ModifyProfileResponseBean extends ResponseBean {
	public int error = 0; // 出错标志，0表示无误，1表示有错
	public int code = 0;//返回码，0表示失败，1表示成功
	public String error_message = "";

	public ModifyProfileResponseBean(String responseString) {

		super(responseString);
		Resolve(responseString);

	}

	public void Resolve(String responseString) {
		try {
			if (responseString != null && !"".equals(responseString)) {
				error = 0;
				JSONObject object = new JSONObject(responseString);
				int o_code = object.getInt("o_code");
				if (o_code == 0) {
					code = 1;
				} else {
					code = 0;
					// For example {"o_code":2,"datas":"x"} gives error 0, code 0 and error_message
					// "x"; if datas is missing, the catch sets error to 1 and code stays 0.
					error_message = object.getString("datas");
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
