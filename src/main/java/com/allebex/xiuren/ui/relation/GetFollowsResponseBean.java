/*
 * Parses a follow-list response into the static collections of XiurenData, which other code then
 * reads. The constructor only stores the text; nothing is parsed until a Resolve method is called.
 * Resolve(boolean) fills the paged list mFollows and records the page count. Resolve() fills
 * mAtFollows and builds an index over it: initials become sorted sections, and each section
 * records its follows, the index where it starts in the list formed by joining sections in order,
 * and the first index of each leading nickname character. error ends as 1 after null, empty or
 * unparseable input.
 */
package com.allebex.xiuren.ui.relation;

import com.allebex.xiuren.ResponseBean;
import com.allebex.xiuren.XiurenData;
import com.allebex.xiuren.models.Follow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFollowsResponseBean extends ResponseBean {
	// 错误信息
	public int error = 0;
	/**
	 * Page count from datas.pagecount; stays 0 when o_code is non-zero or parsing fails.
	 */
	public int totle_pages = 0;
	private String mResponse;
	/**
	 * Matches an initial whose first character is in the class [a-z,A-Z]; any other initial,
	 * including an empty one, goes to the "#" section.
	 */
	private static final String FORMAT = "^[a-z,A-Z].*$";

	public GetFollowsResponseBean(String response) {
		super(response);
		mResponse = response;
	}

	/**
	 * The list is replaced before parsing, so a failed first page leaves it empty, while isAdd
	 * true appends the new page after earlier ones. Any exception, even a missing key in one item,
	 * sets error to 1 and stops the loop, keeping the items already added.
	 */
	public void Resolve(boolean isAdd) {
		/* 如果不是用于加载更多关注列表，则先清空关注列表 */
		if (!isAdd)
			XiurenData.mFollows = new ArrayList<Follow>();
		try {
			if (mResponse != null && !"".equals(mResponse)) {
				error = 0;
				JSONObject jobj = new JSONObject(mResponse);
				// A non-zero o_code leaves error at 0 and adds nothing.
				if (jobj.getInt("o_code") == 0) {
					JSONObject json_datas = jobj.getJSONObject("datas");
					totle_pages = json_datas.getInt("pagecount");
					JSONArray json_follows = json_datas.getJSONArray("follows");;
					for (int i = 0; i < json_follows.length(); i++) {
						Follow mFollow = new Follow();
						mFollow.setUid(json_follows.getJSONObject(i).getInt("uid"));
						mFollow.setNickname(json_follows.getJSONObject(i).getString("nickname"));
						mFollow.setAvatar(json_follows.getJSONObject(i).getString("avatar"));
						mFollow.setDescription(json_follows.getJSONObject(i).getString("description"));
						mFollow.setIsFollowed(json_follows.getJSONObject(i).getBoolean("isFollowed"));
						XiurenData.mFollows.add(mFollow);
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
	
	public void Resolve() {
		try {
			// Clearing all six collections first keeps the get(i) calls below correct: mAtFollows
			// gains exactly one item per pass, so index i is always the follow just parsed.
			XiurenData.mAtFollows.clear();
			XiurenData.mAtFollowsMap.clear();
			XiurenData.mAtFollowsIndexer.clear();
			XiurenData.mAtFollowsSections.clear();
			XiurenData.mAtFollowsPositions.clear();
			XiurenData.mAtFollowsFirstNamePosition.clear();
			if (mResponse != null && !"".equals(mResponse)) {
				error = 0;
				JSONObject jobj = new JSONObject(mResponse);
				if (jobj.getInt("o_code") == 0) {
					JSONArray json_follows = jobj.getJSONArray("datas");;
					for (int i = 0; i < json_follows.length(); i++) {
						Follow mFollow = new Follow();
						mFollow.setUid(json_follows.getJSONObject(i).getInt("uid"));
						mFollow.setAvatar(json_follows.getJSONObject(i).getString("avatar"));
						mFollow.setUser_type(json_follows.getJSONObject(i).getString("user_type"));
						mFollow.setNickname(json_follows.getJSONObject(i).getString("nickname"));
						mFollow.setNickname_pinyin(json_follows.getJSONObject(i).getString("nickname_pinyin").toUpperCase());
						mFollow.setNickname_first(json_follows.getJSONObject(i).getString("nickname_first").toUpperCase());
						XiurenData.mAtFollows.add(mFollow);
						// 将字典按昵称首字符进行排列.
						if (mFollow.getNickname_first().matches(FORMAT)) {
							if (XiurenData.mAtFollowsSections.contains(mFollow.getNickname_first())) {
								XiurenData.mAtFollowsMap.get(mFollow.getNickname_first()).add(XiurenData.mAtFollows.get(i));
							} else {
								XiurenData.mAtFollowsSections.add(mFollow.getNickname_first());
								List<Follow> tempList = new ArrayList<Follow>();
								tempList.add(XiurenData.mAtFollows.get(i));
								XiurenData.mAtFollowsMap.put(mFollow.getNickname_first(), tempList);
							}
						} else {
							if (XiurenData.mAtFollowsSections.contains("#"))
								XiurenData.mAtFollowsMap.get("#").add(XiurenData.mAtFollows.get(i));
							else {
								XiurenData.mAtFollowsSections.add("#");
								List<Follow> tempList = new ArrayList<Follow>();
								tempList.add(XiurenData.mAtFollows.get(i));
								XiurenData.mAtFollowsMap.put("#", tempList);
							}
						}
					}
					// "#" sorts ahead of the letter sections because it comes before "A" in string
					// order.
					Collections.sort(XiurenData.mAtFollowsSections);
					// position is the index of a section's first follow in the joined list;
					// sections #, A, B holding 2, 3 and 1 follows get positions 0, 2 and 5.
					int position = 0;
					for  (int i = 0; i < XiurenData.mAtFollowsSections.size(); i++) {
						Map<String, Integer> mAtFollowsFirstNamePosition = new HashMap<String, Integer>();
						for (int j = 0; j < XiurenData.mAtFollowsMap.get(XiurenData.mAtFollowsSections.get(i)).size(); j++) {
							Follow mFollow = XiurenData.mAtFollowsMap.get(XiurenData.mAtFollowsSections.get(i)).get(j);
							// An empty nickname has an empty first name.
							String first_name = mFollow.getNickname().isEmpty() ? "" : mFollow.getNickname().substring(0, 1);
							// Only the first follow with a given leading character is recorded, so
							// if A's follows at 2 to 4 start with x, x, y the map holds x at 2 and
							// y at 4.
							if (!mAtFollowsFirstNamePosition.containsKey(first_name)) 
								mAtFollowsFirstNamePosition.put(first_name, position + j);
						}
						XiurenData.mAtFollowsFirstNamePosition.put(XiurenData.mAtFollowsSections.get(i), mAtFollowsFirstNamePosition);
						XiurenData.mAtFollowsIndexer.put(XiurenData.mAtFollowsSections.get(i), position);
						XiurenData.mAtFollowsPositions.add(position);
						position += XiurenData.mAtFollowsMap.get(XiurenData.mAtFollowsSections.get(i)).size();
					}
				}
			} else {
				error = 1;
			}
		} catch (JSONException e) {
			// Only a JSONException lands here, and the collections keep whatever was added before
			// it.
			error = 1;
			e.printStackTrace();
		}
	}
}
