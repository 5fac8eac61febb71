/*
 * Parses a page of favourite taotus from a JSON response into Taotu objects appended to the shared
 * list XiurenData.mFavoriteTaotus, which is replaced by an empty list first unless isAdd is true.
 * Entries come from datas.taotus and are read field by field; error marks a null response or an
 * envelope that fails to parse.
 */
package com.allebex.xiuren.ui.meassage;

import com.allebex.xiuren.ResponseBean;
import com.allebex.xiuren.XiurenData;
import com.allebex.xiuren.models.Taotu;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFavoriteTaotusResponseBean extends ResponseBean {
	private String response = null;
	public int error = 0;
	public int totle_pages = 0;

	public GetFavoriteTaotusResponseBean(String response) {
		super(response);
		this.response = response;
	}

	public void Resolve(boolean isAdd) {

		if (!isAdd) {
			XiurenData.mFavoriteTaotus = new ArrayList<Taotu>();
		}
		try {
			// Only null is checked here: an empty string fails in the JSONObject constructor and
			// reaches the outer catch, which also sets error to 1.
			if (null != response) {
				System.out.println(response);
				error = 0;
				JSONObject obj = new JSONObject(response);
				// A nonzero o_code leaves error at 0 and adds nothing.
				if (obj.getInt("o_code") == 0) {
					obj = obj.getJSONObject("datas");
					if (obj.has("taotus")) {
						JSONArray data = obj.getJSONArray("taotus");
						// Read only when taotus is present, so a page without that key leaves
						// totle_pages unchanged.
						totle_pages = obj.getInt("pagecount");
						for (int i = 0; i < data.length(); i++) {
							// All ten fields are required; a missing or mistyped one skips that
							// entry alone, and the rest of the page is still added.
							try {
								Taotu mTaotu = new Taotu();

								mTaotu.setUid(data.getJSONObject(i).getInt(
										"uid"));
								mTaotu.setTid(data.getJSONObject(i).getInt(
										"tid"));
								mTaotu.setNickname(data.getJSONObject(i)
										.getString("nickname"));
								mTaotu.setTitle(data.getJSONObject(i)
										.getString("title"));
								mTaotu.setCover_thumb_url(data.getJSONObject(i)
										.getString("cover_thumb_url"));
								mTaotu.setUser_type(data.getJSONObject(i)
										.getString("user_type"));
								mTaotu.setDescription(data.getJSONObject(i)
										.getString("description"));
								mTaotu.setPartner_nickname(data
										.getJSONObject(i).getString(
												"partner_nickname"));
								mTaotu.setPartner_userType(data.getJSONObject(i)
										.getString("partner_userType"));
								mTaotu.setSold_count(data.getJSONObject(i)
										.getInt("sold_count"));

								XiurenData.mFavoriteTaotus.add(mTaotu);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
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
