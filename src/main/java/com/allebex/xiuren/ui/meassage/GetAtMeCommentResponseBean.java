/*
 * Turns the JSON response for comments that mention the user into MblogComment objects in
 * XiurenData.mAtMeComments. The caller reads error and totle_pages afterwards. error becomes 1 for
 * a null response, a non-zero o_code or a JSON failure at the top level. totle_pages comes from
 * datas.pagecount.
 */
package com.allebex.xiuren.ui.meassage;

import com.allebex.xiuren.ResponseBean;
import com.allebex.xiuren.XiurenData;
import com.allebex.xiuren.models.MblogComment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAtMeCommentResponseBean extends ResponseBean {
	
	private String response = null;
	public int totle_pages = 0;
	public int error = 0;
	
	public GetAtMeCommentResponseBean(String response) {
		super(response);
		this.response = response;
	}	
	
	public void Resolve(boolean isAdd) {
		if(!isAdd){
			// With isAdd false a new list is assigned before anything is parsed, so a failed
			// response still leaves the list empty.
			XiurenData.mAtMeComments = new ArrayList<MblogComment>();
		}		
		try {
			if(response != null){
				System.out.println(response);
				error = 0;
				JSONObject object = new JSONObject(response);
				// A non-zero o_code is an error and adds nothing.
				if(object.getInt("o_code") == 0){
					JSONObject datasObject = object.getJSONObject("datas");
					totle_pages = datasObject.getInt("pagecount");
					if(datasObject.has("atMeComment")){
						JSONArray array = datasObject.getJSONArray("atMeComment");
						for(int i = 0; i< array.length();i++){
							// A bad entry, such as one with a missing key or an unparsable date,
							// is printed and skipped, and the remaining entries are still added.
							try {
								MblogComment comment = new MblogComment();
								comment.setCid(array.getJSONObject(i).getInt("cid"));
								comment.setUid(array.getJSONObject(i).getInt("uid"));
								comment.setNickname(array.getJSONObject(i).getString("nickname"));
								comment.setContent(array.getJSONObject(i).getString("content"));
								// createAt is expected with a two-digit year and minutes, without
								// seconds, unlike the mblog dates.
								SimpleDateFormat df = new SimpleDateFormat("yy-MM-dd HH:mm");
								comment.setCreateAt(df.parse(array.getJSONObject(i).getString("createAt")));
								comment.setAvatar(array.getJSONObject(i).getString("avatar_thumb"));	
								comment.setMblogContent(array.getJSONObject(i).getString("from_mblog"));
								comment.setFromBlogId(array.getJSONObject(i).getString("from_mblogId"));
								XiurenData.mAtMeComments.add(comment);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}else{
					error = 1;
				}
			}
			else{
				error = 1;
			}
		} catch (JSONException e) {
			error = 1;
			e.printStackTrace();
		}
	}
}
