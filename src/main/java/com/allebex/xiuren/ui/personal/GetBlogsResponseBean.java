/*
 * Parses a page of posts into the shared static list XiurenData.mBlogs, either replacing or
 * extending it. Resolve reads o_code and pagecount, then runs parseJsonObject on each element of
 * "datas". parseJsonObject builds one Mblog with its attached Taotu, Album and AlbumPhoto, and
 * recurses for a forwarded post. The list is the result, while totle_pages, error and code report
 * what happened.
 */
package com.allebex.xiuren.ui.personal;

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

/**
 * 获取微博列表的返回类
 */
public class GetBlogsResponseBean extends ResponseBean {

    private String response = null;
	/**
	 * Copied from "pagecount" on o_code 0; otherwise it keeps its previous value.
	 */
	public int totle_pages = 0;
	public int error = 0;
	public int code = 0;

	public GetBlogsResponseBean(String response) {
		super(response);
		this.response = response;
	}
	
	/**
	 * With isAdd false the shared list is replaced before anything is checked, so a null or failed
	 * reply still leaves it empty. With isAdd true, new posts are appended after the ones already
	 * there.
	 */
	public void Resolve(boolean isAdd){
		if(!isAdd){
			XiurenData.mBlogs = new ArrayList<Mblog>();
		}
		try {
			if(response != null){
				error = 0;
				JSONObject obj = new JSONObject(response);
				if(obj.getInt("o_code") == 0){
					// pagecount is required: when it is missing, the JSONException skips every
					// post and sets error to 1.
					totle_pages = obj.getInt("pagecount");
					JSONArray jsonArray  = obj.getJSONArray("datas");
					for(int i = 0; i < jsonArray.length(); i++){
						// Each post is parsed on its own, so a bad element is skipped with a stack
						// trace and the rest are still added. Of 10 elements with one bad, 9 are
						// added in their original order.
						try {
							Mblog mblog = parseJsonObject(jsonArray.getJSONObject(i));
							XiurenData.mBlogs.add(mblog);
						} catch (Exception e) {
							e.printStackTrace();

						}
					}
				} else if(obj.getInt("o_code") == 3000){
					code = 3000;
				}
			} else {
				error = 1;
			}
		} catch (JSONException e) {
			error = 1;
			e.printStackTrace();
		}
	}

	/**
	 * Builds one post. Any missing required key throws, which makes Resolve drop this element
	 * only. Keys checked with has() may be absent.
	 */
	private Mblog parseJsonObject(JSONObject jsonObject) throws Exception {
		Mblog mblog = new Mblog();
		mblog.setMid(jsonObject.getInt("mid"));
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
		// The value is reparsed as a JSON array of objects with a "url" each, and an empty string
		// skips the setter. The key itself must exist even when there are no pictures.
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
			// A createAt that doesn't match the pattern only prints a stack trace and leaves the
			// album's date unset.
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
			// Sized to the real count, at most 6.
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
		// An unparseable create_at leaves createdAt unset; the post is still added.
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
