/*
 * Parses a page of system messages from a JSON response into Message objects appended to
 * XiurenData.mSystemMessages, which is replaced by an empty list first unless isAdd is true. Each
 * message needs uid, id, title, content and a create_at in yyyy-MM-dd HH:mm:ss form.
 */
package com.allebex.xiuren.ui.meassage;

import com.allebex.xiuren.ResponseBean;
import com.allebex.xiuren.XiurenData;
import com.allebex.xiuren.models.Message;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetSystemMessageResponseBean extends ResponseBean {
	private static final String FORMAT = "^[a-z,A-Z].*$";
	public int error = 0;
	public int totle_pages = 0;
	private String mResponse;

	public GetSystemMessageResponseBean(String response) {
		super(response);
		mResponse = response;
	}

	public void Resolve(boolean isAdd) {

		if (!isAdd) {
			XiurenData.mSystemMessages = new ArrayList<Message>();
		}

		try {
			if (null != mResponse && !"".equals(mResponse)) {
				error = 0;
				JSONObject obj = new JSONObject(mResponse);
				// A nonzero o_code leaves error at 0 and adds nothing.
				if (obj.getInt("o_code") == 0) {
					obj = obj.getJSONObject("datas");
					totle_pages = obj.getInt("pagecount");
					if (obj.has("systemMessage")) {
						JSONArray data = obj.getJSONArray("systemMessage");
						// One catch covers the whole loop, date parsing included: a bad fourth
						// message keeps the first three, drops it and every later one, and sets
						// error to 1.
						for (int i = 0; i < data.length(); i++) {
							Message mMessage = new Message();

							mMessage.setUid(data.getJSONObject(i).getInt("uid"));
							mMessage.setId(data.getJSONObject(i).getInt("id"));
							mMessage.setTitle(data.getJSONObject(i).getString(
									"title"));
							mMessage.setContent(data.getJSONObject(i)
									.getString("content"));
							SimpleDateFormat sdf = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss");
							mMessage.setCreateAt(sdf.parse(data
									.getJSONObject(i).getString("create_at")));

							XiurenData.mSystemMessages.add(mMessage);
						}
					}
				}
			} else {
				error = 1;
			}
		} catch (Exception e) {
			error = 1;
			e.printStackTrace();
		}
	}
}
