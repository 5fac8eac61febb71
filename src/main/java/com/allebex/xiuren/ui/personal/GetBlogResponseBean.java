/*
 * Turns the text of a single-post reply into one Mblog, or null when the reply can't be used.
 * Resolve checks o_code and passes the "datas" object to parseJsonObject. That method fills the
 * post field by field, builds any attached Taotu, Album and AlbumPhoto, and calls itself for a
 * forwarded post. Failures are reported through the public error and code fields instead of being
 * thrown.
 */
package com.allebex.xiuren.ui.personal;

import android.util.Log;

import com.allebex.xiuren.ResponseBean;
import com.allebex.xiuren.models.Album;
import com.allebex.xiuren.models.AlbumPhoto;
import com.allebex.xiuren.models.Mblog;
import com.allebex.xiuren.models.Taotu;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetBlogResponseBean extends ResponseBean {

    private String response = null;
	public int totle_pages = 0;
	/**
	 * Set to 1 when the text is null or its top level can't be read as JSON with an int o_code;
	 * reset to 0 at the start of each Resolve on non-null text.
	 */
	public int error = 0;
	/**
	 * Becomes 3000 when the server answers with that o_code; nothing resets it, so a reused bean
	 * keeps it.
	 */
	public int code = 0;

	public GetBlogResponseBean(String response) {
		super(response);
		this.response = response;

	}
	
	/**
	 * Returns null on null text, o_code 3000, any other nonzero o_code, unreadable JSON, or any
	 * exception while parsing "datas". In the last two of these cases both error and code stay 0,
	 * so the null result is the only sign.
	 */
	public Mblog Resolve(){
		Mblog mblog = null;
		try {
			if(response != null){
				error = 0;
				JSONObject obj = new JSONObject(response);
				// A missing or non-numeric o_code throws JSONException, which the outer catch
				// turns into error 1.
				if(obj.getInt("o_code") == 0){
					JSONObject jsonObject  = obj.getJSONObject("datas");
					// Errors from the field-by-field parse, such as a missing required key, are
					// swallowed here, leaving mblog null while error stays 0.
					try {
						mblog = parseJsonObject(jsonObject);
					} catch (Exception e) {
					}
				} else if(obj.getInt("o_code") == 3000){
					Log.e("GetBlogsResponseBean", "code = 3000");
					code = 3000;
				}
			} else {
				Log.e("GetBlogsResponseBean", "error = 1");
				error = 1;
			}
		} catch (JSONException e) {
			Log.e("GetBlogsResponseBean", "JSONException");
			error = 1;
			e.printStackTrace();
		}
		return mblog;
	}

	/**
	 * Keys read with plain getInt, getString or getJSONArray are required, and a missing one
	 * aborts the whole post. Keys guarded by has() are optional and leave the Mblog's own defaults
	 * in place.
	 */
	private Mblog parseJsonObject(JSONObject jsonObject) throws Exception {
		Mblog mblog = new Mblog();
		mblog.setMid(jsonObject.getInt("mid"));
		Log.e("parseJsonObject", "parseJsonObject" + mblog.getMid());
		mblog.setUid(jsonObject.getInt("uid"));
		mblog.setNickname(jsonObject.getString("nickname"));
		mblog.setContent(jsonObject.getString("content"));
		if (jsonObject.has("avatar_thumb")) {
			mblog.setAvatar_thumb(jsonObject.getString("avatar_thumb"));
		}
		if (jsonObject.has("avatar_thumb")) {
			mblog.setAvatar_thumb(jsonObject.getString("avatar_thumb"));
		}
		if (jsonObject.has("from")) {
			mblog.setFrom(jsonObject.getString("from"));
		}
		if (jsonObject.has("type")) {
			mblog.setType(jsonObject.getString("type"));
		}
		// Each picture list key must be present. Its value is taken as text and parsed again as a
		// JSON array of objects, each holding a "url". An empty string means no pictures and the
		// setter is not called. For example, two entries with urls "a" and "b" give {"a","b"}.
		String thumbnail_pics = jsonObject.getString("thumbnail_pics");
		String[] mThumbnail_pics;
		// 无图片
		if(thumbnail_pics == null || "".equals(thumbnail_pics)){
			
		// 有图片
		} else {
			JSONArray jsonArray1 = new JSONArray(thumbnail_pics);
			mThumbnail_pics = new String[jsonArray1.length()];
			for(int i = 0; i < jsonArray1.length(); i++){
				mThumbnail_pics[i] = jsonArray1.getJSONObject(i).getString("url");
			}
			mblog.setThumbnail_pic(mThumbnail_pics);
		}
		
		String bmiddle_pics = jsonObject.getString("bmiddle_pics");
		// 无图片
		if(bmiddle_pics == null || "".equals(bmiddle_pics)){
			
		// 有图片
		} else {
			JSONArray jsonArray2 = new JSONArray(bmiddle_pics);
			String[] mBmiddle_pics = new String[jsonArray2.length()];
			for(int i = 0; i < jsonArray2.length(); i++){
				mBmiddle_pics[i] = jsonArray2.getJSONObject(i).getString("url");
			}
			mblog.setBmiddle_pic(mBmiddle_pics);
		}
		
		String original_pics = jsonObject.getString("original_pics");
		if(original_pics == null || "".equals(original_pics)){
			
		} else {
			JSONArray jsonArray3 = new JSONArray(original_pics);
			String[] mOriginal_pics = new String[jsonArray3.length()];
			for(int i = 0; i < jsonArray3.length(); i++){
				mOriginal_pics[i] = jsonArray3.getJSONObject(i).getString("url");
			}
			mblog.setOriginal_pic(mOriginal_pics);
		}
		
		// The taotu, shareAlbum and sharePhoto keys must be present. An empty string means nothing
		// is attached; otherwise the text is parsed as a JSON object whose listed keys are all
		// required.
		String taotu = jsonObject.getString("taotu");
		if(taotu == null || "".equals(taotu)){
		} else {
			Taotu mTaotu = new Taotu();
			JSONObject taotuObject = new JSONObject(taotu);
			mTaotu.setTid(taotuObject.getInt("tid"));
			mTaotu.setUid(taotuObject.getInt("uid"));
			mTaotu.setTitle(taotuObject.getString("title"));
			mTaotu.setPtype(taotuObject.getString("ptype"));
			mTaotu.setCover_thumb_url(taotuObject.getJSONObject("cover_thumb").getString("url"));
			JSONArray st = taotuObject.getJSONArray("thumbnail_pics");
			String[] sthumbnail_pics = null;
			// Sized to the real count, at most 1 or 3.
			if(st.length() <= 1){
				sthumbnail_pics = new String[st.length()];
			} else if(st.length() > 1){
				if(taotuObject.getString("ptype").equals("video")){
					sthumbnail_pics = new String[Math.min(st.length(), 3)];
				} else {
					sthumbnail_pics = new String[Math.min(st.length(), 3)];
				}				
			}
			for(int i = 0; i < sthumbnail_pics.length; i++){
				sthumbnail_pics[i] = st.getJSONObject(i).getString("url");
			}
			
			mTaotu.setThumbnail_pic(sthumbnail_pics);
			mTaotu.setSold_count(taotuObject.getInt("sold_count"));
			mblog.setTaotu(mTaotu);
		}
		// 相册分享
		String shareAlbum = jsonObject.getString("shareAlbum");
		if(shareAlbum == null || "".equals(shareAlbum)){
		} else {
			Album mAlbum = new Album();
			JSONObject albumObject = new JSONObject(shareAlbum);
			mAlbum.setAid(albumObject.getInt("aid"));
			mAlbum.setUid(albumObject.getInt("uid"));
			mAlbum.setNickname(albumObject.getString("nickname"));
			mAlbum.setAlbum_name(albumObject.getString("album_name"));
			// Parsed in the default time zone. Text not matching "yyyy-MM-dd HH:mm:ss" only prints
			// a stack trace and leaves createAt unset, and the rest of the album is still read.
			SimpleDateFormat df = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
			String date = albumObject.getString("createAt");
			try {
				mAlbum.setCreateAt(df.parse(date));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			mAlbum.setViews(albumObject.getInt("views"));
			mAlbum.setLoves(albumObject.getInt("loves"));
			mAlbum.setComments(albumObject.getInt("comments"));
			mAlbum.setShares(albumObject.getInt("shares"));
			JSONArray saThumbnail_pics = albumObject.getJSONArray("thumbnail_pics");
			String[] sathumbnail_pics = null;
			// Sized to the real count, at most 6, as for the taotu.
			if(saThumbnail_pics.length() <= 1){
				sathumbnail_pics = new String[saThumbnail_pics.length()];
			} else if(saThumbnail_pics.length() > 1){
				sathumbnail_pics = new String[Math.min(saThumbnail_pics.length(), 6)];
			}
			for(int i = 0; i < sathumbnail_pics.length; i++){
				sathumbnail_pics[i] = saThumbnail_pics.getJSONObject(i).getString("url");
			}
			
			mAlbum.setThumbnail_pic(sathumbnail_pics);
			// 中图
			JSONArray saBmiddle_pics = albumObject.getJSONArray("bmiddle_pics");
			String[] sabmiddle_pics = null;
			if(saBmiddle_pics.length() <= 1){
				sabmiddle_pics = new String[saBmiddle_pics.length()];
			} else if(saBmiddle_pics.length() > 1){
				sabmiddle_pics = new String[Math.min(saBmiddle_pics.length(), 6)];
			}
			for(int i = 0; i < sabmiddle_pics.length; i++){
				sabmiddle_pics[i] = saBmiddle_pics.getJSONObject(i).getString("url");
			}	
			mAlbum.setBmiddle_pic(sabmiddle_pics);
			// 原图
			JSONArray saOriginal_pics = albumObject.getJSONArray("original_pics");
			String[] saoriginal_pics = null;
			if(saOriginal_pics.length() <= 1){
				saoriginal_pics = new String[saOriginal_pics.length()];
			} else if(saOriginal_pics.length() > 1){
				saoriginal_pics = new String[Math.min(saOriginal_pics.length(), 6)];
			}
			for(int i = 0; i < saoriginal_pics.length; i++){
				saoriginal_pics[i] = saOriginal_pics.getJSONObject(i).getString("url");
			}	
			mAlbum.setOriginal_pic(saoriginal_pics);
			mblog.setShareAlbum(mAlbum);		
		}
		
		// 相册照片分享
		String sharePhoto = jsonObject.getString("sharePhoto");
		if(sharePhoto == null || "".equals(sharePhoto)){
		} else {
			AlbumPhoto mPhoto = new AlbumPhoto();
			JSONObject photoObject = new JSONObject(sharePhoto);
			mPhoto.setAlbum_id(photoObject.getInt("album_id"));
			mPhoto.setPid(photoObject.getInt("pid"));
			mPhoto.setUid(photoObject.getInt("uid"));
			mPhoto.setNickname(photoObject.getString("nickname"));
			mPhoto.setAlbum_name(photoObject.getString("album_name"));
			// Each picture size here is a single object with a url, not a list, and all three are
			// required.
			mPhoto.setThumbnail_pic(photoObject.getJSONObject("thumbnail_pic").getString("url"));
			mPhoto.setBmiddle_pic(photoObject.getJSONObject("bmiddle_pic").getString("url"));
			mPhoto.setOriginal_pic(photoObject.getJSONObject("original_pic").getString("url"));
			mblog.setShareAlbumPhoto(mPhoto);
		}
		// 转发微博
		if(jsonObject.has("forwardMblog")){
		String mBlogforward = jsonObject.getString("forwardMblog");
		if(mBlogforward == null || "".equals(mBlogforward)){
			
		} else {
			
			JSONObject mBlog = new JSONObject(mBlogforward);
			mblog.setForwardMblog(parseJsonObject(mBlog));
		}
		}
		// Counts and flags are optional; when absent the Mblog keeps the default it was created
		// with.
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
		// An unparseable create_at leaves createdAt unset without failing the post.
		if(jsonObject.has("create_at")){
			SimpleDateFormat df = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
			String date = jsonObject.getString("create_at");
			try {
				mblog.setCreatedAt(df.parse(date));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		return mblog;
	}
}
