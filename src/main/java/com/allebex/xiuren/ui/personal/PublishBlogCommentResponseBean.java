package com.allebex.xiuren.ui.personal;

import com.allebex.xiuren.ResponseBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * code and msg keep defaults (-1 and null) when input is null, has no o_code, or is not valid JSON.
 */
public class PublishBlogCommentResponseBean extends ResponseBean {
	public int code = -1;
	public String msg;
	
	public PublishBlogCommentResponseBean(String responseValue) {
        super(responseValue);
        Resolve(responseValue);
    }
	
	public void Resolve(String responseValue){
		try {
		    if(responseValue != null) {
		        JSONObject json = new JSONObject(responseValue);
		        if (json.has("o_code")) {
		        	code = json.getInt("o_code");
		        	// A missing o_msg throws after code was assigned, so code may be set while msg
		        	// is null.
		        	msg = json.getString("o_msg");
		        }
		    }
		} catch(JSONException e) {
			e.printStackTrace();
		}
	}
}
