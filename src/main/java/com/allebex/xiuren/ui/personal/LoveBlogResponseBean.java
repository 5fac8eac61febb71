/*
 * Parses a love/unlove reply: code becomes 1 only when o_code is 0, and otherwise the server text
 * in "datas" goes to error_message. A null body or a JSONException leaves code at 0.
 */
package com.allebex.xiuren.ui.personal;

import com.allebex.xiuren.ResponseBean;

import org.json.JSONException;
import org.json.JSONObject;

public class LoveBlogResponseBean extends ResponseBean {
	public int code = 0;
	public String error_message = "";
	public LoveBlogResponseBean(String responseValue) {
        super(responseValue);
        Resolve(responseValue);
    }
	
	public void Resolve(String responseValue){
		try {
		    if(responseValue != null) {
		        JSONObject json = new JSONObject(responseValue);
		        int o_code = json.getInt("o_code");
		        if( o_code == 0) {
		        	this.code = 1;
		        } else {
		            this.error_message = json.getString("datas");
		        }
		    }
		} catch(JSONException e) {
			e.printStackTrace();
		}
	}
}
