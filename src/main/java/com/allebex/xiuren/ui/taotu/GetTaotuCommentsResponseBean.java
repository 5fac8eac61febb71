/*
 * Parses one page of taotu comments into the static list XiurenData.mTaotuComments and records the
 * total page count. Unlike the other response beans it has no error flag, so a failure only prints
 * a stack trace and leaves the list as parsing left it.
 */
package com.allebex.xiuren.ui.taotu;

import com.allebex.xiuren.ResponseBean;
import com.allebex.xiuren.XiurenData;
import com.allebex.xiuren.models.TaotuComment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetTaotuCommentsResponseBean extends ResponseBean {
	public int totle_pages = 0;
	private String response = null;
	
	public GetTaotuCommentsResponseBean(String response) {
		super(response);
		this.response = response;
	}

	/**
	 * The list is replaced before parsing when isAdd is false, so callers loading page 1 get only
	 * fresh comments, while isAdd true appends a further page.
	 */
	public void Resolve(boolean isAdd) {
		/* 如果不是用于加载更多回复列表，则先清空回复列表 */
		if (!isAdd)
			XiurenData.mTaotuComments = new ArrayList<TaotuComment>();
		try {
			if (response != null) {
				JSONObject jobj = new JSONObject(response);
				if (jobj.getInt("o_code") == 0) {
					JSONObject datas_obj = jobj.getJSONObject("datas");
					// totle_pages stays 0 if o_code is non-zero or datas has no pagecount.
					totle_pages = datas_obj.getInt("pagecount");
					
					if (datas_obj.has("comments")) {
						JSONArray json_comments = datas_obj.getJSONArray("comments");
						for (int i = 0; i < json_comments.length(); i++) {
							// A missing key or an unparsable createAt throws inside this try, so
							// only that comment is skipped.
							try {
								TaotuComment taotuComment = new TaotuComment();
								taotuComment.setCid(json_comments.getJSONObject(i).getInt("cid"));
								taotuComment.setUid(json_comments.getJSONObject(i).getInt("uid"));
								taotuComment.setNickname(json_comments.getJSONObject(i).getString("nickname"));
								taotuComment.setAvatar(json_comments.getJSONObject(i).getString("owner_avatar"));
								taotuComment.setContent(json_comments.getJSONObject(i).getString("content"));
								taotuComment.setFrom(json_comments.getJSONObject(i).getString("from"));
								// The "yy-MM-dd HH:mm" pattern expects text such as "15-03-08
								// 14:05"; SimpleDateFormat resolves the two-digit year relative to
								// the current date.
								SimpleDateFormat df = new SimpleDateFormat("yy-MM-dd HH:mm");
								taotuComment.setCreateAt(df.parse(json_comments.getJSONObject(i).getString("createAt")));
								
								XiurenData.mTaotuComments.add(taotuComment);
								
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
}
