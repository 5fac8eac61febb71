/*
 * Reads the reply to a favorite request: code becomes 1 when o_code is 0; otherwise error_message
 * gets the datas string, and error is 1 for a null reply or any JSON that fails to parse.
 */
package com.allebex.xiuren.ui.personal;

import com.allebex.xiuren.ResponseBean;

import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteResponseBean extends ResponseBean {
	public int error = 0;
	public int code = 0;
	public String error_message = "";

	public FavoriteResponseBean(String response) {
		super(response);
		Resolve(response);
	}

	public void Resolve(String response) {
		try {
				if (response != null) {
					error = 0;
					JSONObject jsonObject  = new JSONObject(response);
					if(0==jsonObject.getInt("o_code")){
						code=1;
					}else{
						code=0;
						error_message=jsonObject.getString("datas");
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
