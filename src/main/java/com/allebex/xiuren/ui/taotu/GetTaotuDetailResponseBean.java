/*
 * Parses a taotu detail reply at construction. The taotu's own fields go into a new shared
 * XiurenData.mTaotu, while per-viewer state, such as credits, favorite and love flags, purchase
 * and expiry flags, sales counts and the download URL, goes into public fields here. Every
 * required key is read in a fixed order, so the first missing or mistyped one aborts the rest.
 * error is then 1, and mTaotu keeps the fields set so far.
 */
package com.allebex.xiuren.ui.taotu;

import com.allebex.xiuren.ResponseBean;
import com.allebex.xiuren.XiurenData;
import com.allebex.xiuren.models.Taotu;

import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetTaotuDetailResponseBean extends ResponseBean{
	// 错误信息
	public int error = 0;
	public float credits = 0.0f; 
	public int extvantages = 0;
	public boolean isLove = false;
	public boolean isFavorite = false;
	/**
	 * Kept as an int from isBuy, as is isExpired, rather than converted to boolean.
	 */
	public int isBuy = 0;
	public boolean isOwnerTaotu = false;
	public int remainingTime;
	public int isExpired = 0;
	public int tday_sold = 0;
	public int yday_sold = 0;
	public int month_sold = 0;
	public String download_url = "";
	public boolean enjoy_preferential = false;
	
	public GetTaotuDetailResponseBean(String response) {
		super(response);
		Resolve(response);
	}

	public void Resolve(String response) {
		try {
			if (response != null && !"".equals(response)) {
				JSONObject jobj = new JSONObject(response);
				if (jobj.getInt("o_code") == 0) {
					// mTaotu is replaced before any field is read, so after a failure it is a
					// fresh Taotu holding only the fields set before the exception.
					XiurenData.mTaotu = new Taotu();
					JSONObject datas_obj = jobj.getJSONObject("datas");
					XiurenData.mTaotu.setTid(datas_obj.getInt("tid"));
					XiurenData.mTaotu.setUid(datas_obj.getInt("owner_uid"));
					XiurenData.mTaotu.setNickname(datas_obj.getString("owner_nickname"));
					XiurenData.mTaotu.setUser_type(datas_obj.getString("owner_user_type"));
					XiurenData.mTaotu.setTitle(datas_obj.getString("title"));
					XiurenData.mTaotu.setDescription(datas_obj.getString("description"));
					XiurenData.mTaotu.setTaotu_issue(datas_obj.getString("taotu_issue"));
					XiurenData.mTaotu.setLoves(datas_obj.getInt("loveCount"));
					XiurenData.mTaotu.setComments(datas_obj.getInt("commentCount"));
					XiurenData.mTaotu.setForwards(datas_obj.getInt("forwardCount"));
					XiurenData.mTaotu.setSold_count(datas_obj.getInt("sold_count"));
					// partner_userType is read only when partner_nickname exists, and must then be
					// present too or the whole parse fails.
					if (datas_obj.has("partner_nickname")) {
						XiurenData.mTaotu.setPartner_userType(datas_obj.getString("partner_userType"));
						XiurenData.mTaotu.setPartner_nickname(datas_obj.getString("partner_nickname"));
					}
					
					// cover_thumb is read as text and parsed again as its own JSON object; an
					// empty string skips it and leaves the cover URL unset.
					String cover_str = datas_obj.getString("cover_thumb");
					if (cover_str != null && !"".equals(cover_str)) {
						JSONObject cover_obj = new JSONObject(cover_str);
						XiurenData.mTaotu.setCover_thumb_url(cover_obj.getString("url"));
					}
					
					String cover_real_str = datas_obj.getString("cover_thumb_real");
					if (cover_real_str != null && !"".equals(cover_real_str)) {
						JSONObject cover_real_obj = new JSONObject(cover_real_str);
						XiurenData.mTaotu.setCover_thumb_real_url(cover_real_obj.getString("url"));
					}
					// The string read only checks that samples is non-empty; the data itself is
					// then read with getJSONObject, and it must hold both thumbnails and originals
					// arrays.
					String sampel_str = datas_obj.getString("samples");
					if (sampel_str != null && !"".equals(sampel_str)) {
						JSONObject samples_obj = datas_obj.getJSONObject("samples");
						JSONArray thumbs_array = samples_obj.getJSONArray("thumbnails");
						String[] sample_thumb_pic = new String[thumbs_array.length()];
						for (int i = 0; i < thumbs_array.length(); i++) 
							sample_thumb_pic[i] = thumbs_array.getJSONObject(i).getString("url");
						XiurenData.mTaotu.setSample_thumb_pic(sample_thumb_pic);
						JSONArray originals_array = samples_obj.getJSONArray("originals");
						String[] sample_original_pic = new String[originals_array.length()];
						for (int i = 0; i < originals_array.length(); i++) 
							sample_original_pic[i] = originals_array.getJSONObject(i).getString("url");
						XiurenData.mTaotu.setSample_original_pic(sample_original_pic);
					}
					
					String thumb_str = datas_obj.getString("thumbs");
					// thumbs is text holding a JSON array of objects with url; when it is empty,
					// setThumbnail_pic is never called.
					String[] thumbnail_pic = null;
					if (thumb_str != null && !"".equals(thumb_str)) {
						JSONArray thumb_array = new JSONArray(thumb_str);
						thumbnail_pic = new String[thumb_array.length()];
						for (int i = 0; i < thumb_array.length(); i++) 
							thumbnail_pic[i] = thumb_array.getJSONObject(i).getString("url");
						XiurenData.mTaotu.setThumbnail_pic(thumbnail_pic);
					}
					
					XiurenData.mTaotu.setPtype(datas_obj.getString("ptype"));
					XiurenData.mTaotu.setSale_type(datas_obj.getInt("sale_type"));
					XiurenData.mTaotu.setNeeded(datas_obj.getInt("needed"));
					XiurenData.mTaotu.setItem_num(datas_obj.getInt("item_num"));
					XiurenData.mTaotu.setSize(datas_obj.getString("size"));
					XiurenData.mTaotu.setFormat(datas_obj.getString("format"));
					XiurenData.mTaotu.setDuration(datas_obj.getString("duration"));
					XiurenData.mTaotu.setReal_needed(datas_obj.getInt("real_needed"));
					XiurenData.mTaotu.setReal_taotu_title(datas_obj.getString("relTaotu"));
					SimpleDateFormat df = new SimpleDateFormat("yy-MM-dd HH:mm");
					// Uses the same "yy-MM-dd HH:mm" pattern as comments; a ParseException here
					// falls into the general catch and sets error.
					XiurenData.mTaotu.setCreatedAt(df.parse(datas_obj.getString("create_at")));
					this.isFavorite = datas_obj.getBoolean("isFavorite");
					this.isLove = datas_obj.getBoolean("isLove");
					
					// credits is read as a double and narrowed to float.
					this.credits = (float) datas_obj.getDouble("credits");
					this.extvantages = datas_obj.getInt("extvantages");
					
					this.tday_sold = datas_obj.getInt("tday_sold");
					this.yday_sold = datas_obj.getInt("yday_sold");
					this.month_sold = datas_obj.getInt("month_sold");
					this.isOwnerTaotu = datas_obj.getBoolean("isOwnerTaotu");
					this.download_url = datas_obj.getString("downloadUrl");
					this.isBuy = datas_obj.getInt("isBuy");
					this.isExpired = datas_obj.getInt("isExpired");
					this.enjoy_preferential = datas_obj.getBoolean("enjoy_preferential");
					this.remainingTime = datas_obj.getInt("remainingTime");
				} else 
					error = 1;
			} else 
				error = 1;
		} catch (Exception e) {
			// Catches any exception, including ParseException and JSONException, so every failure
			// ends with error 1.
			error = 1;
			e.printStackTrace();
		}
	}
}
