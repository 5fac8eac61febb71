/*
 * Holds a raw server reply and parses it into shared lists in XiurenData. Resolve(boolean) fills
 * the paged fans list and records the page count. Resolve() builds an alphabetical index of
 * followed users, grouped by first letter, with a "#" group for everything else. Both set error to
 * 1 when the reply is empty or a JSON error occurs.
 */
package com.allebex.xiuren.ui.relation;

import com.allebex.xiuren.ResponseBean;
import com.allebex.xiuren.XiurenData;
import com.allebex.xiuren.models.Fan;
import com.allebex.xiuren.models.Follow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFansResponseBean extends ResponseBean {
	public int error = 0;
    private String mResponse = null;
    public int totle_pages = 0;
    /**
     * Matches a nickname_first that starts with an ASCII letter or a comma; everything else goes
     * to "#".
     */
    private static final String FORMAT = "^[a-z,A-Z].*$";

    
    public GetFansResponseBean(String response) {
    	super(response);
        mResponse = response;
    }
    public void Resolve(boolean isAdd){
    	// A non-append call replaces the list before parsing, so a failed first page leaves it
    	// empty; an append call adds to what is already there.
    	if (!isAdd){
    		XiurenData.mFans = new ArrayList<Fan>();
    	}
        try {
            if (mResponse!=null&& !"".equals(mResponse)) {
            	System.out.println(mResponse);
				error = 0;
            	JSONObject obj = new JSONObject(mResponse);
            	// A nonzero o_code adds nothing yet leaves error at 0, so callers see success with
            	// no new rows.
            	if (obj.getInt("o_code") == 0){
            		JSONObject data = obj.getJSONObject("datas");
            		totle_pages = data.getInt("pagecount");
            		// A page without "fans" still updates totle_pages and counts as success.
            		if (data.has("fans")){
            			JSONArray fans = data.getJSONArray("fans");
            			for (int i = 0; i < fans.length(); i++) {
            				Fan mFan = new Fan();
            				mFan.setUid(fans.getJSONObject(i).getInt("uid"));
            				mFan.setNickname(fans.getJSONObject(i).getString("nickname"));
            				mFan.setAvatar(fans.getJSONObject(i).getString("avatar"));
            				mFan.setTotal_contributions(fans.getJSONObject(i).getInt("total_contributions"));
            				
            				// Rows are added one at a time, so an exception partway through keeps
            				// the rows parsed before it and still sets error.
            				XiurenData.mFans.add(mFan);
            			}
            		}
            	}
            } else{
				error = 1;
            }
        } catch (Exception e) {
        	error = 1;
            e.printStackTrace();
        }
    }
    
    public void Resolve(){
        try {
            if (mResponse!=null&& !"".equals(mResponse)) {
            	error = 0;
            	JSONObject obj = new JSONObject(mResponse);
            	if (obj.getInt("o_code") == 0){
            		JSONArray data = obj.getJSONArray("datas");
            		for (int i = 0; i < data.length(); i++) {
        				Follow mFollow = new Follow();
        				mFollow.setUid(data.getJSONObject(i).getInt("uid"));
        				mFollow.setAvatar(data.getJSONObject(i).getString("avatar"));
        				mFollow.setUser_type(data.getJSONObject(i).getString("user_type"));
        				mFollow.setNickname(data.getJSONObject(i).getString("nickname"));
        				mFollow.setNickname_pinyin(data.getJSONObject(i).getString("nickname_pinyin"));
        				mFollow.setNickname_first(data.getJSONObject(i).getString("nickname_first"));
        				
        				XiurenData.mAtFollows.add(mFollow);
        				
        				// Groups each entry under its nickname_first; the first entry for a new
        				// key creates both its section and its list.
        				if(mFollow.getNickname_first().matches(FORMAT)){//判断是否为字母
							if(XiurenData.mAtFollowsSections.contains(mFollow.getNickname_first())){
								XiurenData.mAtFollowsMap.get(mFollow.getNickname_first()).add(XiurenData.mAtFollows.get(i));
							}else{
								XiurenData.mAtFollowsSections.add(mFollow.getNickname_first());
								List<Follow> arr = new ArrayList<Follow>();
								arr.add(XiurenData.mAtFollows.get(i));
								XiurenData.mAtFollowsMap.put(mFollow.getNickname_first(), arr);
							}
						}else{
							if(XiurenData.mAtFollowsSections.contains("#")){
								XiurenData.mAtFollowsMap.get("#").add(XiurenData.mAtFollows.get(i));
							}else{
								XiurenData.mAtFollowsSections.add("#");
								List<Follow> arr = new ArrayList<Follow>();
								arr.add(XiurenData.mAtFollows.get(i));
								XiurenData.mAtFollowsMap.put("#", arr);
							}
						}
        				
            		}
            	
            		// Sorted in natural String order, which puts "#" before the letters and
            		// uppercase before lowercase.
            		Collections.sort(XiurenData.mAtFollowsSections);// 排序
					// position is each section's starting offset when the groups are laid end to
					// end in sorted order. For example, a "#" section with 2 entries starts at 0,
					// an "A" section with 3 starts at 2, and a following "B" starts at 5.
					int position = 0;
					for (int i = 0; i < XiurenData.mAtFollowsSections.size(); i++) {
						Map<String, Integer> FollowsFirstMap = new HashMap<String, Integer>();
						for (int j = 0; j < XiurenData.mAtFollowsMap.get(XiurenData.mAtFollowsSections.get(i)).size(); j++) {
							Follow FollowItem = XiurenData.mAtFollowsMap.get(XiurenData.mAtFollowsSections.get(i)).get(j);
							// Records, for each section, the flat position of the first entry with
							// each distinct first nickname character; for example, nicknames "ai",
							// "bo", "ai" in a section at offset 2 give {a=2, b=3}.
							if (!FollowsFirstMap.containsKey(FollowItem.getNickname().substring(0,1))) {
								FollowsFirstMap.put(FollowItem.getNickname().substring(0,1), position + j);
							}
						}
						XiurenData.mAtFollowsFirstNamePosition.put(XiurenData.mAtFollowsSections.get(i), FollowsFirstMap);
						XiurenData.mAtFollowsIndexer.put(XiurenData.mAtFollowsSections.get(i), position);// 将position保存在mAtFollowsIndexer中
						XiurenData.mAtFollowsPositions.add(position);
						position += XiurenData.mAtFollowsMap.get(XiurenData.mAtFollowsSections.get(i)).size();
					}
            	}
            } else{
				error = 1;
            }
        } catch (JSONException e) {
        	error = 1;
            e.printStackTrace();
        }
    }

}
