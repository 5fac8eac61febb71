/*
 * Turns the JSON response for mblogs that mention the user into Mblog objects in
 * XiurenData.mAtMeBlogs. Resolve handles the envelope, page count and error flag the same way as
 * the comment bean: with isAdd false the list is replaced before parsing. parseJsonObject builds
 * each mblog: its picture URL arrays, an optional taotu, a shared album, a shared photo and a
 * forwarded mblog. The forwarded mblog is parsed by the same method calling itself.
 */
package com.allebex.xiuren.ui.meassage;

import com.allebex.xiuren.Constants;
import com.allebex.xiuren.ResponseBean;
import com.allebex.xiuren.XiurenData;
import com.allebex.xiuren.models.Album;
import com.allebex.xiuren.models.AlbumPhoto;
import com.allebex.xiuren.models.Mblog;
import com.allebex.xiuren.models.Taotu;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAtMeMblogResponseBean extends ResponseBean {
	
	private String response = null;
	public int totle_pages = 0;
	public int error = 0;
	
	public GetAtMeMblogResponseBean(String response) {
		super(response);
		this.response = response;
	}	
	
	public void Resolve(boolean isAdd) {
		if(!isAdd){
			XiurenData.mAtMeBlogs = new ArrayList<Mblog>();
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
					if(datasObject.has("atMeMblogs")){
						JSONArray array = datasObject.getJSONArray("atMeMblogs");
						for(int i = 0; i< array.length();i++){
							// Any exception from parseJsonObject drops only that mblog, and the
							// loop goes on with the next entry.
							try {
								Mblog mblog = parseJsonObject(array.getJSONObject(i));
								XiurenData.mAtMeBlogs.add(mblog);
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
	
	/**
	 * mid, uid, nickname, content, the three picture fields, taotu, shareAlbum and sharePhoto are
	 * read with getInt or getString. A missing key throws JSONException, which drops the whole
	 * mblog. Keys checked with has() first are optional and leave the Mblog's defaults when
	 * absent.
	 */
	private Mblog parseJsonObject(JSONObject jsonObject) throws Exception{
		Mblog mblog = new Mblog();
		mblog.setMid(jsonObject.getInt("mid"));
		mblog.setUid(jsonObject.getInt("uid"));
		mblog.setNickname(jsonObject.getString("nickname"));
		mblog.setContent(jsonObject.getString("content"));
		if(jsonObject.has("avatar_thumb")){
			mblog.setAvatar_thumb(jsonObject.getString("avatar_thumb"));
		}
		if(jsonObject.has("avatar_thumb")){
			mblog.setAvatar_thumb(jsonObject.getString("avatar_thumb"));
		}
		if(jsonObject.has("from")){
			mblog.setFrom(jsonObject.getString("from"));
		}
		if(jsonObject.has("type")){
			mblog.setType(jsonObject.getString("type"));
		}
		
		// Each picture field is a string holding the text of a JSON array of objects with a "url"
		// key. An empty string means no pictures, and the array is left unset.
		String thumbnail_pics_string = jsonObject.getString("thumbnail_pics");
		if(thumbnail_pics_string != null && !"".equals(thumbnail_pics_string)){
			JSONArray thumbnail_pics = new JSONArray(thumbnail_pics_string);
			String[] mThumbnail_pics = new String[thumbnail_pics.length()];
			for(int j = 0; j < thumbnail_pics.length(); j++){
				mThumbnail_pics[j] =  thumbnail_pics.getJSONObject(j).getString("url");
			}
			mblog.setThumbnail_pic(mThumbnail_pics);
		}
		
		String bmiddle_pics_string = jsonObject.getString("bmiddle_pics");
		if(bmiddle_pics_string != null && !"".equals(bmiddle_pics_string)){
			JSONArray bmiddle_pics = new JSONArray(bmiddle_pics_string);
			String[] mBmiddle_pics = new String[bmiddle_pics.length()];
			for(int j = 0; j < bmiddle_pics.length(); j++){
				mBmiddle_pics[j] =  bmiddle_pics.getJSONObject(j).getString("url");
			}
			mblog.setBmiddle_pic(mBmiddle_pics);
		}
		
		String original_pics_string = jsonObject.getString("original_pics");
		if(original_pics_string != null && !"".equals(original_pics_string)){
			JSONArray original_pics = new JSONArray(original_pics_string);
			String[] mOriginal_pics = new String[original_pics.length()];
			for(int j = 0; j < original_pics.length(); j++){
				mOriginal_pics[j] =  original_pics.getJSONObject(j).getString("url");
			}
			mblog.setOriginal_pic(mOriginal_pics);
		}
		
		// taotu, shareAlbum and sharePhoto are also strings of JSON text. An empty string means
		// the mblog has none.
		String taotuString = jsonObject.getString("taotu");
		if(taotuString != null && !"".equals(taotuString)){
			Taotu taotu = new Taotu();
			JSONObject taotuObject = new JSONObject(taotuString);
			taotu.setTid(taotuObject.getInt("tid"));
			taotu.setUid(taotuObject.getInt("uid"));
			taotu.setTitle(taotuObject.getString("title"));
			taotu.setPtype(taotuObject.getString("ptype"));
			taotu.setCover_thumb_url(taotuObject.getJSONObject("cover_thumb").getString("url"));
			JSONArray taotu_thumbnail_pics = taotuObject.getJSONArray("thumbnail_pics");
			int length;
			// With more than one thumbnail, a fixed count of URLs is read from Constants: the
			// video count when ptype is "video", otherwise the taotu count. With one entry only
			// index 0 is read.
			if(taotu_thumbnail_pics.length() > 1){
				if(taotuObject.getString("ptype").equals("video")){
					length = Constants.VIDEO_THUMBNSILS_COUNT;
				}
				else{
					length = Constants.TAOTU_THUMBNSILS_COUNT;
				}
			}
			else{
				length = 1;
			}
			
			String[] mTaotu_thumbnail_pics = new String[length];
			for(int j = 0; j < length; j++){
				mTaotu_thumbnail_pics[j] =  taotu_thumbnail_pics.getJSONObject(j).getString("url");
			}
			taotu.setThumbnail_pic(mTaotu_thumbnail_pics);
			taotu.setSold_count(taotuObject.getInt("sold_count"));
			
			mblog.setTaotu(taotu);
		}		
		
		String shareAlbumString = jsonObject.getString("shareAlbum");
		if(shareAlbumString != null && !"".equals(shareAlbumString)){
			
			Album album = new Album();
			JSONObject shareAlbum = new JSONObject(shareAlbumString);
			album.setAid(shareAlbum.getInt("aid"));
			album.setUid(shareAlbum.getInt("uid"));
			album.setNickname(shareAlbum.getString("nickname"));
			album.setAlbum_name(shareAlbum.getString("album_name"));
			// The album date uses a four-digit year with seconds. A ParseException is printed and
			// leaves createAt unset, and the rest of the album is still built.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				album.setCreateAt(format.parse(shareAlbum.getString("createAt")));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			album.setViews(shareAlbum.getInt("views"));
			album.setLoves(shareAlbum.getInt("loves"));
			album.setComments(shareAlbum.getInt("comments"));
			album.setShares(shareAlbum.getInt("shares"));
			
			JSONArray album_thumbnail_pics = shareAlbum.getJSONArray("thumbnail_pics");
			int length;
			// Album picture arrays with more than one entry are read as their first 4 URLs,
			// otherwise as 1. Example: 6 thumbnails give a 4-element array, and a single thumbnail
			// gives a 1-element array.
			if(album_thumbnail_pics.length() > 1){
				length = 4;
			}
			else{
				length = 1;
			}
			String[] mAlbum_thumbnail_pics = new String[length];
			for(int j = 0; j < length; j++){
				mAlbum_thumbnail_pics[j] =  album_thumbnail_pics.getJSONObject(j).getString("url");
			}
			album.setThumbnail_pic(mAlbum_thumbnail_pics);
			
			// length is reused and worked out again separately for the bmiddle and original
			// arrays.
			JSONArray album_bmiddle_pics = shareAlbum.getJSONArray("bmiddle_pics");
			if(album_bmiddle_pics.length() > 1){
				length = 4;
			}
			else{
				length = 1;
			}
			String[] mAlbum_bmiddle_pics = new String[length];
			for(int j = 0; j < length; j++){
				mAlbum_bmiddle_pics[j] =  album_bmiddle_pics.getJSONObject(j).getString("url");
			}
			album.setBmiddle_pic(mAlbum_bmiddle_pics);
			
			JSONArray album_original_pics = shareAlbum.getJSONArray("original_pics");
			if(album_original_pics.length() > 1){
				length = 4;
			}
			else{
				length = 1;
			}
			String[] mAlbum_original_pics = new String[length];
			for(int j = 0; j < length; j++){
				mAlbum_original_pics[j] =  album_original_pics.getJSONObject(j).getString("url");
			}
			album.setOriginal_pic(mAlbum_original_pics);
			
			mblog.setShareAlbum(album);
		}	
		
		String sharePhotoString = jsonObject.getString("sharePhoto");
		if(sharePhotoString != null && !"".equals(sharePhotoString)){
			
			AlbumPhoto albumPhoto = new AlbumPhoto();
			JSONObject sharePhoto = new JSONObject(sharePhotoString);
			albumPhoto.setAlbum_id(sharePhoto.getInt("album_id"));
			albumPhoto.setPid(sharePhoto.getInt("pid"));
			albumPhoto.setUid(sharePhoto.getInt("uid"));
			albumPhoto.setNickname(sharePhoto.getString("nickname"));
			albumPhoto.setAlbum_name(sharePhoto.getString("album_name"));
			// A shared photo has one URL per size, each read from a nested object rather than an
			// array.
			albumPhoto.setThumbnail_pic(sharePhoto.getJSONObject("thumbnail_pic").getString("url"));
			albumPhoto.setBmiddle_pic(sharePhoto.getJSONObject("bmiddle_pic").getString("url"));
			albumPhoto.setOriginal_pic(sharePhoto.getJSONObject("original_pic").getString("url"));
			
			mblog.setShareAlbumPhoto(albumPhoto);
		}
		
		// A forwarded mblog is parsed by this same method, so it may carry its own forward. An
		// exception inside it propagates up and drops the outer mblog too.
		if(jsonObject.has("forwardMblog")){
			String forwardMblogString = jsonObject.getString("forwardMblog");
			if(forwardMblogString != null && !"".equals(forwardMblogString)){
				JSONObject forwardMblogObject = new JSONObject(forwardMblogString);
				mblog.setForwardMblog(parseJsonObject(forwardMblogObject));
			}	
		}		
		
		// Counters and flags are optional; when one is absent, the Mblog keeps its default value.
		if(jsonObject.has("loves")){
			mblog.setLovesCount(jsonObject.getInt("loves"));
		}
		if(jsonObject.has("forwards")){
			mblog.setForwardsCount(jsonObject.getInt("forwards"));
		}
		if(jsonObject.has("comments")){
			mblog.setCommentsCount(jsonObject.getInt("comments"));
		}
		if(jsonObject.has("isLove")){
			mblog.setIsLove(jsonObject.getBoolean("isLove"));
		}
		if(jsonObject.has("isFavorite")){
			mblog.setFavorite(jsonObject.getBoolean("isFavorite"));
		}
		// create_at uses the same four-digit pattern as the album date. A parse failure leaves the
		// date unset without dropping the mblog.
		if(jsonObject.has("create_at")){
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				mblog.setCreatedAt(format.parse(jsonObject.getString("create_at")));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}		
		return mblog;
	}
}
