/*
 * Parses an album-list JSON response into Album objects held in the shared XiurenData.mAlbums
 * list. The constructor passes the string to the base class and resolves it at once; a bad entry
 * is skipped, but a top-level JSON error ends the parse.
 */
package com.allebex.xiuren.ui.album;

import com.allebex.xiuren.ResponseBean;
import com.allebex.xiuren.XiurenData;
import com.allebex.xiuren.models.Album;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAlbumsResponseBean extends ResponseBean {
	
	public int	error = 0;
		
	public GetAlbumsResponseBean(String response) {
		super(response);		
		Resolve(response);
	}
	
	public void Resolve(String response) {
		Album album = null;
		
		// Replaced up front, so any early return leaves an empty list.
		XiurenData.mAlbums = new ArrayList<Album>();
		
		try {
			if(response == null || "".equals(response)) {
				error = 1;
				return ;
			}
			JSONObject result = new JSONObject(response);

			if(result.getInt("o_code") == 0){
				JSONArray datas = result.getJSONArray("datas");
				for (int i = 0; i < datas.length(); ++i) {
					album = new Album();
				 	// A per-item catch means one malformed album is logged and skipped while the
				 	// rest are still added.
				 	try {
						album.setAid(datas.getJSONObject(i).getInt("aid"));
						album.setAlbum_name(datas.getJSONObject(i).getString("album_name"));
						// cover_url holds JSON text, which is parsed again as an object whose
						// "url" is the cover; an empty string leaves the cover unset but still
						// adds the album.
						String cover_thumb_string = datas.getJSONObject(i).getString("cover_url");
						if(cover_thumb_string == "" || "".equals(cover_thumb_string)) {
						} else {
							JSONObject cover = new JSONObject(cover_thumb_string);
							album.setCover_url(cover.getString("url"));
						}						
						XiurenData.mAlbums.add(album);	
					} catch (Exception e) {
						e.printStackTrace();
					}						
				}
			}else {
				return ;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
