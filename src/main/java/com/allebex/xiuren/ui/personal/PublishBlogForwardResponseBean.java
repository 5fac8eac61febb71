/*
 * Parses a forward reply into two flags. error is 1 when the body is null, empty, or not JSON with
 * an integer o_code. Otherwise code is 1 for o_code 0, or 0 with the "datas" text in
 * error_message.
 */
package com.allebex.xiuren.ui.personal;

import com.allebex.xiuren.ResponseBean;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishBlogForwardResponseBean extends ResponseBean {
	public int error = 0;
	public int code = 0;
	public String error_message = "";
	public PublishBlogForwardResponseBean(String responseValue) {
        super(responseValue);
        Resolve(responseValue);
    }
	
	public void Resolve(String responseValue){
		try {
		    if(responseValue != null && !"".equals(responseValue)) {
		    	this.error = 0;
		        JSONObject json = new JSONObject(responseValue);
		        int o_code = json.getInt("o_code");
		        if( o_code == 0) {
		        	this.code = 1;
		        } else {
		        	this.code = 0;
		            this.error_message = json.getString("datas");
		        }
		    } else {
		    	this.error = 1;
		    }
		} catch(JSONException e) {
			this.error = 1;
			e.printStackTrace();
		}
	}
}
