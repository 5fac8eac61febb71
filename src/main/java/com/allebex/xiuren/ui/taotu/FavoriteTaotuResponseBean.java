/*
 * Parses the favorite-action reply at construction: code is 1 when o_code is 0, otherwise code is
 * 0 and error_message holds datas.
 */
package com.allebex.xiuren.ui.taotu;

import com.allebex.xiuren.ResponseBean;

import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteTaotuResponseBean extends ResponseBean {
	// 错误信息
	public int error = 0;
	public int code = 0;
	public String error_message = "";
	
	public FavoriteTaotuResponseBean(String response) {
		super(response);
		Resolve(response);
	}

	public void Resolve(String response) {
		try {
			// Only null is checked here; an empty string fails in the JSONObject constructor and
			// still ends with error 1.
			if (response != null) {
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
