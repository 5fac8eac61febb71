package com.allebex.xiuren.ui.personal;

import com.allebex.xiuren.ResponseBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * code and msg stay at defaults (-1 and null) when the response is null, lacks o_code, or fails to
 * parse.
 */
public class PublishBlogCommentReplyResponseBean extends ResponseBean {
	public int code = -1;
	public String msg;
	
	public PublishBlogCommentReplyResponseBean(String responseValue) {
        super(responseValue);
        Resolve(responseValue);
    }
	
	public void Resolve(String responseValue){
		try {
		    if(responseValue != null) {
		        JSONObject json = new JSONObject(responseValue);
		        if (json.has("o_code")) {
		        	code = json.getInt("o_code");
		        	// getString throws if o_msg is missing, and the catch then leaves code already
		        	// set.
		        	msg = json.getString("o_msg");
		        }
		    }
		} catch(JSONException e) {
			e.printStackTrace();
		}
	}
}
