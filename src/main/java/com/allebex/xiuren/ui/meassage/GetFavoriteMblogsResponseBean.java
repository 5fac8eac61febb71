/*
 * Parses a JSON page of favourite microblog posts into Mblog objects and appends them to the
 * shared static list XiurenData.mFavoriteBlogs. Resolve reads the envelope (o_code,
 * datas.pagecount, datas.favoriteMblogs) and hands each entry to parseJsonObject. parseJsonObject
 * fills the post and its attachments, and calls itself for a forwarded post. Callers read error,
 * code and totle_pages after Resolve returns, and pass isAdd to choose between starting the list
 * over and appending a further page.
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

public class GetFavoriteMblogsResponseBean extends ResponseBean {
	private String response = null;
	/**
	 * Page count from datas.pagecount; set only when o_code is 0, so it stays unchanged otherwise.
	 */
	public int totle_pages = 0;
	/**
	 * 1 when the response is null or empty or the envelope fails to parse; reset to 0 at the start
	 * of each non-empty parse, and left at 0 for a nonzero o_code.
	 */
	public int error = 0;
	/**
	 * Set before the success check, so a nonzero server code is visible here even though error
	 * stays 0 in that case.
	 */
	public int code = 0;

	public GetFavoriteMblogsResponseBean(String response) {
		super(response);
		this.response = response;
	}

	public void Resolve(boolean isAdd) {

		// Without isAdd the list is replaced before anything is parsed, so even a failed response
		// leaves it empty; with isAdd the new page is appended to what is already there.
		if (!isAdd) {
			XiurenData.mFavoriteBlogs = new ArrayList<Mblog>();
		}

		try {
			if (null != response && !"".equals(response)) {
				error = 0;

				JSONObject obj = new JSONObject(response);
				code = obj.getInt("o_code");
				if (obj.getInt("o_code") == 0) {
					obj = obj.getJSONObject("datas");
					totle_pages = obj.getInt("pagecount");
					if (obj.has("favoriteMblogs")) {
						JSONArray data = obj.getJSONArray("favoriteMblogs");
						for (int i = 0; i < data.length(); i++) {
							// Per-entry catch: a post missing a required key, or whose forwarded
							// post fails, is printed and skipped, and later entries are still
							// read.
							try {

								Mblog mMblog = parseJsonObject(data
										.getJSONObject(i));
								XiurenData.mFavoriteBlogs.add(mMblog);

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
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
	 * mid, uid, nickname, content and the six picture and attachment keys are required and throw
	 * when absent; the remaining keys are read only if present.
	 */
	private Mblog parseJsonObject(JSONObject obj) throws Exception {
		Mblog mblog = new Mblog();
		mblog.setMid(obj.getInt("mid"));
		mblog.setUid(obj.getInt("uid"));
		mblog.setNickname(obj.getString("nickname"));
		mblog.setContent(obj.getString("content"));

		if (obj.has("avatar_thumb")) {
			mblog.setAvatar_thumb(obj.getString("avatar_thumb"));
		}

		if (obj.has("avatar_thumb")) {
			mblog.setAvatar_thumb(obj.getString("avatar_thumb"));
		}

		if (obj.has("from")) {
			mblog.setFrom(obj.getString("from"));
		}

		if (obj.has("type")) {
			mblog.setType(obj.getString("type"));
		}

		// Each picture field is read as text and parsed again as a JSON array of objects carrying
		// a url; an empty string leaves the setter uncalled.
		String temp = obj.getString("thumbnail_pics");
		int p = 0;
		if (null != temp && !"".equals(temp)) {
			JSONArray tmp = new JSONArray(temp);
			String[] mThumbnail_pics = new String[tmp.length()];
			for (p = 0; p < tmp.length(); p++) {
				mThumbnail_pics[p] = tmp.getJSONObject(p).getString("url");
			}
			mblog.setThumbnail_pic(mThumbnail_pics);
		}

		temp = obj.getString("bmiddle_pics");
		if (null != temp && !"".equals(temp)) {
			JSONArray tmp = new JSONArray(temp);
			String[] mBmiddle_pics = new String[tmp.length()];
			for (p = 0; p < tmp.length(); p++) {
				mBmiddle_pics[p] = tmp.getJSONObject(p).getString("url");
			}
			mblog.setBmiddle_pic(mBmiddle_pics);
		}

		temp = obj.getString("original_pics");
		if (null != temp && !"".equals(temp)) {
			JSONArray tmp = new JSONArray(temp);
			String[] mOriginal_pics = new String[tmp.length()];
			for (p = 0; p < tmp.length(); p++) {
				mOriginal_pics[p] = tmp.getJSONObject(p).getString("url");
			}
			mblog.setOriginal_pic(mOriginal_pics);
		}

		// The taotu object is also read from text; its cover_thumb, thumbnail_pics and sold_count
		// are required, so a taotu lacking any of them drops the whole post.
		temp = obj.getString("taotu");
		if (null != temp && !"".equals(temp)) {
			Taotu mTaotu = new Taotu();
			JSONObject tmp = new JSONObject(temp);
			mTaotu.setTid(tmp.getInt("tid"));
			mTaotu.setUid(tmp.getInt("uid"));
			mTaotu.setTitle(tmp.getString("title"));
			mTaotu.setPtype(tmp.getString("ptype"));
			mTaotu.setCover_thumb_url(tmp.getJSONObject("cover_thumb")
					.getString("url"));
			JSONArray mThumbnail_pics = tmp.getJSONArray("thumbnail_pics");
			// The taotu preview keeps up to 3 urls when the array has more than one, else the one
			// or none there is.
			p = 1;
			// Example: a video taotu with 5 thumbnails keeps min(5, VIDEO_THUMBNSILS_COUNT) urls,
			// one with 1 keeps 1, and one with 0 gets an empty array; ptype must equal video
			// exactly, case included.
			if (mThumbnail_pics.length() > 1) {
				if (tmp.getString("ptype").equals("video")) {
					p = Math.min(mThumbnail_pics.length(), Constants.VIDEO_THUMBNSILS_COUNT);
				} else {
					p = Math.min(mThumbnail_pics.length(), Constants.TAOTU_THUMBNSILS_COUNT);
				}
			} else {
				p = mThumbnail_pics.length();
			}
			String[] thumbnail_pic = new String[p];
			for (int j = 0; j < p; j++) {
				thumbnail_pic[j] = mThumbnail_pics.getJSONObject(j).getString(
						"url");
			}
			mTaotu.setThumbnail_pic(thumbnail_pic);
			mTaotu.setSold_count(tmp.getInt("sold_count"));
			mblog.setTaotu(mTaotu);
		}

		temp = obj.getString("shareAlbum");
		if (null != temp && !"".equals(temp)) {
			Album mShareAlbum = new Album();
			JSONObject tmp = new JSONObject(temp);
			mShareAlbum.setAid(tmp.getInt("aid"));
			mShareAlbum.setUid(tmp.getInt("uid"));
			mShareAlbum.setNickname(tmp.getString("nickname"));
			mShareAlbum.setAlbum_name(tmp.getString("album_name"));
			// A new formatter for each parse; a createAt in any other layout is printed and left
			// unset while the rest of the album is still filled in.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				mShareAlbum.setCreateAt(sdf.parse(tmp.getString("createAt")));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			mShareAlbum.setViews(tmp.getInt("views"));
			mShareAlbum.setLoves(tmp.getInt("loves"));
			mShareAlbum.setComments(tmp.getInt("comments"));
			mShareAlbum.setShares(tmp.getInt("shares"));

			JSONArray mThumbnail_pics = tmp.getJSONArray("thumbnail_pics");
			p = 1;
			if (mThumbnail_pics.length() > 1) {
				// The album previews keep up to 6 urls when there is more than one, else the one
				// or none there is.
				p = Math.min(mThumbnail_pics.length(), 6);
			} else {
				p = mThumbnail_pics.length();
			}
			String[] mAlbum_thumbnail_pics = new String[p];
			for (int j = 0; j < mAlbum_thumbnail_pics.length; j++) {
				mAlbum_thumbnail_pics[j] = mThumbnail_pics.getJSONObject(j)
						.getString("url");
			}

			mShareAlbum.setThumbnail_pic(mAlbum_thumbnail_pics);

			// The bmiddle and original lists use the same cap, each from its own length: with 8
			// thumbnails and 1 bmiddle picture, the arrays get 6 and 1 urls.
			mThumbnail_pics = tmp.getJSONArray("bmiddle_pics");
			if (mThumbnail_pics.length() > 1) {
				p = Math.min(mThumbnail_pics.length(), 6);
			} else {
				p = mThumbnail_pics.length();
			}
			String[] mAlbum_bmiddle_pics = new String[p];
			for (int j = 0; j < mAlbum_bmiddle_pics.length; j++) {
				mAlbum_bmiddle_pics[j] = mThumbnail_pics.getJSONObject(j)
						.getString("url");
			}
			mShareAlbum.setBmiddle_pic(mAlbum_bmiddle_pics);

			mThumbnail_pics = tmp.getJSONArray("original_pics");
			if (mThumbnail_pics.length() > 1) {
				p = Math.min(mThumbnail_pics.length(), 6);
			} else {
				p = mThumbnail_pics.length();
			}
			String[] mAlbum_original_pics = new String[p];
			for (int j = 0; j < mAlbum_original_pics.length; j++) {
				mAlbum_original_pics[j] = mThumbnail_pics.getJSONObject(j)
						.getString("url");
			}
			mShareAlbum.setOriginal_pic(mAlbum_original_pics);
			mblog.setShareAlbum(mShareAlbum);
		}

		// One image per size, each given as an object from which only its url is taken.
		temp = obj.getString("sharePhoto");
		if (null != temp && !"".equals(temp)) {
			AlbumPhoto mShareAlbumPhoto = new AlbumPhoto();
			JSONObject tmp = new JSONObject(temp);

			mShareAlbumPhoto.setAlbum_id(tmp.getInt("album_id"));
			mShareAlbumPhoto.setPid(tmp.getInt("pid"));
			mShareAlbumPhoto.setUid(tmp.getInt("uid"));
			mShareAlbumPhoto.setNickname(tmp.getString("nickname"));
			mShareAlbumPhoto.setAlbum_name(tmp.getString("album_name"));
			mShareAlbumPhoto.setThumbnail_pic(tmp
					.getJSONObject("thumbnail_pic").getString("url"));
			mShareAlbumPhoto.setBmiddle_pic(tmp.getJSONObject("bmiddle_pic")
					.getString("url"));
			mShareAlbumPhoto.setOriginal_pic(tmp.getJSONObject("original_pic")
					.getString("url"));
			mblog.setShareAlbumPhoto(mShareAlbumPhoto);
		}

		// The forwarded post goes through this same method, so an exception inside it propagates
		// and the outer post is skipped as well.
		if (obj.has("forwardMblog")) {
			temp = obj.getString("forwardMblog");
			if (null != temp && !"".equals(temp)) {
				JSONObject tmp = new JSONObject(temp);
				mblog.setForwardMblog(parseJsonObject(tmp));
			}
		}

		// Counters and flags are optional; when a key is absent the Mblog keeps whatever value it
		// had from construction.
		if (obj.has("loves")) {
			mblog.setLovesCount(obj.getInt("loves"));
		}

		if (obj.has("forwards")) {
			mblog.setForwardsCount(obj.getInt("forwards"));
		}

		if (obj.has("comments")) {
			mblog.setCommentsCount(obj.getInt("comments"));
		}

		if (obj.has("isLove")) {
			mblog.setIsLove(obj.getBoolean("isLove"));
		}

		if (obj.has("isFavorite")) {
			mblog.setFavorite(obj.getBoolean("isFavorite"));
		}

		// An unparsable create_at is printed and the post is kept without a creation time.
		if (obj.has("create_at")) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				mblog.setCreatedAt(sdf.parse(obj.getString("create_at")));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return mblog;
	}
}
