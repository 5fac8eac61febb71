/*
 * Holds the raw reply to a comment-list request and, only when Resolve is called, turns its datas
 * array into MblogComment objects in XiurenData.mBlogComments, the list BlogCommentsAdapter draws
 * from.
 */
package com.allebex.xiuren.ui.personal;

import com.allebex.xiuren.ResponseBean;
import com.allebex.xiuren.XiurenData;
import com.allebex.xiuren.models.MblogComment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetBlogCommentsResponseBean extends ResponseBean {

	private String response = null;
	public int totle_pages = 0;

	public GetBlogCommentsResponseBean(String response) {
		super(response);
		this.response = response;
	}

	/**
	 * With isAdd false the shared list is replaced by a new empty one before parsing, so a null or
	 * failed reply leaves it empty; with isAdd true the parsed comments are appended after the
	 * current ones.
	 */
	public void Resolve(boolean isAdd) {
		if (!isAdd)
			XiurenData.mBlogComments = new ArrayList<MblogComment>();
		try {
			if (response != null) {
				JSONObject jsonObject = new JSONObject(response);
				if (0 == jsonObject.getInt("o_code")) {
					// Stays 0 when o_code is not 0, and in that case no comment is added.
					totle_pages = jsonObject.getInt("pagecount");
					JSONArray blog_array = jsonObject.getJSONArray("datas");
					for (int i = 0; i < blog_array.length(); i++) {
						// Each item is parsed in its own try, so an item with a missing field, or
						// a createAt that does not match "yy-MM-dd HH:mm", is skipped while the
						// rest are still added.
						try {
							MblogComment mblogComment = new MblogComment();
							mblogComment
									.setCid(blog_array.getJSONObject(i).getInt("cid"));
							mblogComment
							.setUid(blog_array.getJSONObject(i).getInt("uid"));
							mblogComment.setNickname(blog_array.getJSONObject(i)
									.getString("nickname"));
							mblogComment.setAvatar(blog_array.getJSONObject(i)
									.getString("owner_avatar"));
							mblogComment.setContent(blog_array.getJSONObject(i)
									.getString("content"));
							mblogComment.setFrom(blog_array.getJSONObject(i)
									.getString("from"));
							SimpleDateFormat df = new SimpleDateFormat(
									"yy-MM-dd HH:mm");  
							mblogComment.setCreateAt(df.parse(blog_array.getJSONObject(i)
									.getString("createAt")));
							XiurenData.mBlogComments.add(mblogComment);
						}catch(Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();

		}
	}
}
