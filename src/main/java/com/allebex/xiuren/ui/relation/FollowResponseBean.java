/*
 * Parses a follow reply: error becomes 1 for a null, empty or unparseable body, since every
 * exception is caught. Otherwise code is 0 when o_code is 0, and 1 with "datas" in error_message
 * for any other value, unlike the love and forward beans.
 */
package com.allebex.xiuren.ui.relation;

import com.allebex.xiuren.ResponseBean;

import org.json.JSONObject;

public class FollowResponseBean extends ResponseBean{
	public int error = 0;
	public int code = 0;
	public String error_message = "";
	public FollowResponseBean(String responseValue) {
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
		        	this.code = 0;		            
		        } else {
		        	this.code =1;
		            this.error_message = json.getString("datas");
		        }
		    } else {
		    	this.error = 1;
		    }
		} catch(Exception e) {
			this.error = 1;
			e.printStackTrace();
		}
	}
}
