/*
 * Parses one page of recommended taotus into the static list XiurenData.mRecommonTaotus. The
 * constructor only stores the text, and Resolve does the parsing, either replacing the list or
 * appending to it.
 */
package com.allebex.xiuren.ui.taotu;

import com.allebex.xiuren.ResponseBean;
import com.allebex.xiuren.XiurenData;
import com.allebex.xiuren.models.Taotu;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetRecommendTaotusResponseBean extends ResponseBean {
	// 错误信息
	public int error = 0;
	private String response = null;

	public GetRecommendTaotusResponseBean(String response) {
		super(response);
		this.response = response;
	}

	/**
	 * With isAdd false the list is replaced before parsing, so it stays empty if this page fails;
	 * with isAdd true the new page is appended after the earlier ones.
	 */
	public void Resolve(boolean isAdd) {
		/* 如果不是用于加载更多推荐套图列表，则先清空推荐套图列表 */
		if (!isAdd)
			XiurenData.mRecommonTaotus = new ArrayList<Taotu>();
		try {
			if (response != null && !"".equals(response)) {
				error = 0;
				JSONObject jobj = new JSONObject(response);
				// A non-zero o_code or a missing taotus key adds nothing and leaves error at 0.
				if (jobj.getInt("o_code") == 0) {
					JSONObject datas_obj = jobj.getJSONObject("datas");
					
					if (datas_obj.has("taotus")) {
						JSONArray json_recommends = datas_obj.getJSONArray("taotus");;
						for (int i = 0; i < json_recommends.length(); i++) {
							// Each item has its own try, so an item with a missing or mistyped key
							// is skipped without setting error, and the loop goes on to the next
							// one.
							try {
								Taotu mTaotu = new Taotu();
								mTaotu.setUid(json_recommends.getJSONObject(i).getInt("uid"));
								mTaotu.setTid(json_recommends.getJSONObject(i).getInt("tid"));
								mTaotu.setNickname(json_recommends.getJSONObject(i).getString("nickname"));
								mTaotu.setTitle(json_recommends.getJSONObject(i).getString("title"));
								mTaotu.setCover_thumb_url(json_recommends.getJSONObject(i).getString("cover_thumb_url"));
								mTaotu.setUser_type(json_recommends.getJSONObject(i).getString("user_type"));
								mTaotu.setDescription(json_recommends.getJSONObject(i).getString("description"));
								mTaotu.setPartner_nickname(json_recommends.getJSONObject(i).getString("partner_nickname"));
								mTaotu.setPartner_userType(json_recommends.getJSONObject(i).getString("partner_userType"));
								mTaotu.setSold_count(json_recommends.getJSONObject(i).getInt("sold_count"));
								
								XiurenData.mRecommonTaotus.add(mTaotu);
								
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			} else 
				error = 1;
		} catch (JSONException e) {
			// Only failures outside the item loop get here: null or empty text, bad JSON, or a
			// missing o_code or datas.
			error = 1;
			e.printStackTrace();
		}
	}
}
