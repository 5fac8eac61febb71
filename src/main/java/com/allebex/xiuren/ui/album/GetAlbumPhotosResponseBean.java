/*
 * Parses an album-photo JSON response into AlbumPhoto objects held in the shared
 * XiurenData.mAlbumPhotos list. The constructor passes the raw string to the base class and then
 * calls Resolve on it, so results are ready once construction returns.
 */
package com.allebex.xiuren.ui.album;

import com.allebex.xiuren.ResponseBean;
import com.allebex.xiuren.XiurenData;
import com.allebex.xiuren.models.AlbumPhoto;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetAlbumPhotosResponseBean extends ResponseBean {
	
	public int 		error = 0;
	public String 	album_name;
	
	public GetAlbumPhotosResponseBean(String response) {
		super(response);
		Resolve(response);
	}
	
	public void Resolve(String response) {
		AlbumPhoto albumPhoto = null;		
		
		// The list is replaced before any check, so an empty, failed or non-zero response leaves
		// an empty list rather than the previous album's photos.
		XiurenData.mAlbumPhotos = new ArrayList<AlbumPhoto>();
		
		try {
			// Only a null or empty response sets error to 1; a non-zero o_code or a parse failure
			// leaves error at 0.
			if(response == null || "".equals(response)) {
				error = 1;
				return ;
			}
			
			JSONObject result = new JSONObject(response);
			if(result.getInt("o_code") == 0){
				JSONArray datas = result.getJSONArray("datas");
				for (int i = 0; i < datas.length(); ++i) {
					albumPhoto = new AlbumPhoto();
					
					albumPhoto.setPid(datas.getJSONObject(i).getInt("pid"));
					albumPhoto.setAlbum_id(datas.getJSONObject(i).getInt("album_id"));
					// album_name is overwritten on every item, so after the loop it holds the last
					// item's value.
					album_name = datas.getJSONObject(i).getString("album_name");
					albumPhoto.setAlbum_name(album_name);
					albumPhoto.setThumbnail_pic(datas.getJSONObject(i).getJSONObject("thumbnail_pic").getString("url"));
					albumPhoto.setBmiddle_pic(datas.getJSONObject(i).getJSONObject("bmiddle_pic").getString("url"));
					albumPhoto.setOriginal_pic(datas.getJSONObject(i).getJSONObject("original_pic").getString("url"));
					// Pattern is two-digit year, month and day, then hour and minute; a mismatch
					// throws ParseException, which ends the whole loop and keeps only the photos
					// already added.
					SimpleDateFormat df = new SimpleDateFormat("yy-MM-dd HH:mm");
					albumPhoto.setCreateAt(df.parse(datas.getJSONObject(i).getString("ctime")));
					albumPhoto.setViews(datas.getJSONObject(i).getInt("viewCount"));
					albumPhoto.setComments(datas.getJSONObject(i).getInt("commentCount"));
					albumPhoto.setLikes(datas.getJSONObject(i).getInt("loveCount"));
					albumPhoto.setPhoto_desc(datas.getJSONObject(i).getString("photo_desc"));
					XiurenData.mAlbumPhotos.add(albumPhoto);			
				}
			} else {
				return ;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
}
