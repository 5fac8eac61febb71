/*
 * Parses a user-info reply into the public member as soon as the bean is constructed, with error
 * marking a null or unreadable reply.
 */
package com.allebex.xiuren.ui.personal;

import com.allebex.xiuren.ResponseBean;
import com.allebex.xiuren.models.Member;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserInfoResponseBean extends ResponseBean {

	public Member member = new Member();
	public int error = 0;
	
	public GetUserInfoResponseBean(String response) {
		super(response);
		// member is already set here, because field initialisers run after super returns.
		Resolve(response);
	}
	
	public void Resolve(String response){
		try {
			if(response != null){
				JSONObject obj = new JSONObject(response);
				if(obj.getInt("o_code") == 0){
					error = 0;
					JSONObject jsonObject  = obj.getJSONObject("datas");
					member.setNickname(jsonObject.getString("nickname"));
					member.setUserType(jsonObject.getString("user_type"));
					member.setUid(jsonObject.getInt("uid"));
					// A missing key stops the copy part-way, so member may hold some fields while
					// error is 1. A nonzero o_code leaves member empty and error 0.
					member.setEmail(jsonObject.getString("email"));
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
