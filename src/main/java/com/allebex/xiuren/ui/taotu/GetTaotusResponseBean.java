/*
 * Parses a list response into the shared XiurenData.mTaotus list, either replacing it or appending
 * a page, and records the page count and an error flag. Resolve must be called separately after
 * construction, because the constructor only keeps the raw text.
 */
package com.allebex.xiuren.ui.taotu;

import com.allebex.xiuren.ResponseBean;
import com.allebex.xiuren.XiurenData;
import com.allebex.xiuren.models.Taotu;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetTaotusResponseBean extends ResponseBean {

	private String response = null;
	public int totle_pages = 0;
	public int error = 0;

	public GetTaotusResponseBean(String resultJson) {
		super(resultJson);
		this.response = resultJson;
	}

	public void Resolve(boolean isAdd) {
		// A fresh list is made before any parsing, so a refresh that fails or returns no items
		// still leaves the list empty.
		if(!isAdd){
			XiurenData.mTaotus = new ArrayList<Taotu>();
		}
		try {
			if (this.response != null) {
				this.error = 0;
				JSONObject jsonTaotusData = new JSONObject(this.response);
				// A non-zero o_code is not treated as an error: error stays 0 and nothing is
				// added.
				if (jsonTaotusData.getInt("o_code") == 0) {
					JSONObject jsonDatasData = jsonTaotusData.getJSONObject("datas");
					if (!jsonDatasData.has("taotus")) {
						// Without a taotus array the method returns before reading pagecount, so
						// totle_pages keeps its previous value.
						return;
					}
					JSONArray jsonTaotuData = jsonDatasData.getJSONArray("taotus");
					totle_pages = jsonDatasData.getInt("pagecount");
					for (int i = 0; i < jsonTaotuData.length(); i++ ) {
						try {
							Taotu mTaotu = new Taotu();
							mTaotu.setUid(jsonTaotuData.getJSONObject(i).getInt("uid"));
							mTaotu.setTid(jsonTaotuData.getJSONObject(i).getInt("tid"));
							mTaotu.setNickname(jsonTaotuData.getJSONObject(i).getString("nickname"));
							mTaotu.setTitle(jsonTaotuData.getJSONObject(i).getString("title"));
							mTaotu.setCover_thumb_url(jsonTaotuData.getJSONObject(i).getString("cover_thumb_url"));
							mTaotu.setUser_type(jsonTaotuData.getJSONObject(i).getString("user_type"));
							mTaotu.setDescription(jsonTaotuData.getJSONObject(i).getString("description"));
							mTaotu.setPartner_nickname(jsonTaotuData.getJSONObject(i).getString("partner_nickname"));
							mTaotu.setPartner_userType(jsonTaotuData.getJSONObject(i).getString("partner_userType"));
							mTaotu.setSold_count(jsonTaotuData.getJSONObject(i).getInt("sold_count"));
							XiurenData.mTaotus.add(mTaotu);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			} else {
				this.error = 1;
			}
		} catch (JSONException e) {
			this.error = 1;
			e.printStackTrace();
		}
	}
}
