/*
 * Parses the comment reply on construction, copying o_code and o_msg. code stays -1 when the reply
 * is null, is not JSON, or lacks o_code, so -1 means no usable answer came back.
 */
package com.allebex.xiuren.ui.taotu;

import com.allebex.xiuren.ResponseBean;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishTaotuCommentResponseBean extends ResponseBean {

	public int code = -1;
	public String msg;

	public PublishTaotuCommentResponseBean(String response) {
		super(response);
		Resolve(response);
	}

	public void Resolve(String response) {
		if (response != null) {
			try {
				JSONObject jsonData = new JSONObject(response);
				if (jsonData.has("o_code")) {
					code = jsonData.getInt("o_code");
					msg = jsonData.getString("o_msg");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
