/*
 * Parses the JSON text of a public home info response. When o_code is 0, Resolve reads the mblog,
 * user, self and album sections of "datas" in that order. Posts, the member and albums go into the
 * shared XiurenData.mHomeInfo, while the follow flag, credits and extvantages stay on this bean.
 * Resolve runs from the constructor and calls parseJsonObject once per post, which recurses into
 * any forwarded post. A failure inside one post or album entry drops only that entry.
 */
package com.allebex.xiuren.ui.home;

import com.allebex.xiuren.ResponseBean;
import com.allebex.xiuren.XiurenData;
import com.allebex.xiuren.models.Album;
import com.allebex.xiuren.models.AlbumPhoto;
import com.allebex.xiuren.models.Mblog;
import com.allebex.xiuren.models.Member;
import com.allebex.xiuren.models.Taotu;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPublicHomeInfoResponseBean extends ResponseBean {
	/**
	 * 1 for null or empty input, or for a JSON failure outside the per-entry loops; a non-zero
	 * o_code leaves it 0 with nothing parsed, so 0 alone does not mean data was read.
	 */
	public int error = 0;
	/**
	 * Copied from the user section's isFollowed; stays false when that section is empty or the
	 * parse fails before reaching it.
	 */
	public boolean isFollowed = false;
	/**
	 * Read from self.credits as a double and narrowed to float.
	 */
	public float credits = 0;
	public int extvantages = 0;

	public GetPublicHomeInfoResponseBean(String result) {
		super(result);
		Resolve(result);
	}

	/**
	 * Each section is written to XiurenData.mHomeInfo as soon as it is parsed, so a JSONException
	 * in a later section sets error but leaves earlier sections stored. getString throws for a
	 * missing key, so every section key must be present even when its value is empty.
	 */
	public void Resolve(String result) {
		try {
			// Empty input counts as an error, not as an empty result.
			if (result == null || "".equals(result)) {
				error = 1;
				return;
			}
			error = 0;
			JSONObject responseRoot = new JSONObject(result);
			int o_code = responseRoot.getInt("o_code");
			// Any other o_code skips all parsing and leaves every field at its default.
			if (o_code == 0) {
				JSONObject datasObject = responseRoot.getJSONObject("datas");

				// 微博
				String blogString = datasObject.getString("mblog");
				// The section text is re-parsed as an array; an empty string means no posts, and
				// the stored list is not touched.
				if (blogString != "" && !"".equals(blogString)) {
					ArrayList<Mblog> mblogs = new ArrayList<Mblog>();
					JSONArray blogJsonArray = new JSONArray(blogString);
					for (int i = 0; i < blogJsonArray.length(); i++) {
						// A malformed post is logged and skipped, so the list may be shorter than
						// the array without setting error.
						try {
							Mblog mBlog = parseJsonObject(blogJsonArray
									.getJSONObject(i));
							mblogs.add(mBlog);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					XiurenData.mHomeInfo.setMblogs(mblogs);
				}

				String userString = datasObject.getString("user");
				if (userString != "" && !"".equals(userString)) {
					// Every user key below is required; a missing one throws, ends Resolve with
					// error 1, and the member is never stored because setmMember runs last.
					Member member = new Member();

					JSONObject uJsonObject = new JSONObject(userString);
					member.setNickname(uJsonObject.getString("nickname"));
					member.setUid(uJsonObject.getInt("uid"));
					member.setUserDomain(uJsonObject.getString("domain"));
					member.setAvatar_thumb(uJsonObject
							.getString("avatar_thumb"));
					member.setAvatar_middle(uJsonObject
							.getString("avatar_middle"));
					member.setAvatar_original(uJsonObject
							.getString("avatar_original"));
					member.setGender(uJsonObject.getString("gender"));
					member.setUserType(uJsonObject.getString("user_type"));
					member.setActivity(uJsonObject.getInt("activity"));
					member.setVantages(uJsonObject.getInt("vantages"));
					member.setVantage_honor(uJsonObject
							.getString("vantage_honor"));
					member.setVantage_rank(uJsonObject.getInt("vantage_rank"));
					member.setBust(uJsonObject.getInt("bust"));
					member.setWaist(uJsonObject.getInt("waist"));
					member.setHips(uJsonObject.getInt("hips"));
					member.setHeight(uJsonObject.getInt("height"));
					member.setMblogsCount(uJsonObject.getInt("mblog_count"));
					member.setTaotuCount(uJsonObject.getInt("taotu_count"));
					member.setFollowsCount(uJsonObject.getInt("follow_count"));
					member.setFansCount(uJsonObject.getInt("fans_count"));
					member.setDescription(uJsonObject.getString("aboutme"));
					member.setProvince(uJsonObject.getString("province"));
					member.setCity(uJsonObject.getString("city"));
					member.setQq(uJsonObject.getString("qq"));
					member.setMsn(uJsonObject.getString("msn"));

					String birthdayString = uJsonObject.getString("bday");
					// The birthday is optional: an empty value, or one not matching the
					// year-month-day hour:minute:second pattern, leaves it unset without failing
					// the parse.
					if (birthdayString != null && !"".equals(birthdayString)) {
						SimpleDateFormat formatter = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						try {
							Date date = formatter.parse(birthdayString);
							member.setBirthday(date);
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}

					isFollowed = uJsonObject.getBoolean("isFollowed");
					XiurenData.mHomeInfo.setmMember(member);
				}

				// Unlike the sections above, self fills only this bean's credits and extvantages
				// and nothing in mHomeInfo.
				String selfString = datasObject.getString("self");
				if (selfString != "" && !"".equals(selfString)) {
					JSONObject sfJsonObject = new JSONObject(selfString);
					credits = (float) sfJsonObject.getDouble("credits");
					extvantages = sfJsonObject.getInt("extvantages");
				}

				String albunString = datasObject.getString("album");
				if (albunString != "" && !"".equals(albunString)) {
					ArrayList<Album> mAlbums = new ArrayList<Album>();
					JSONArray albumJsonArray = new JSONArray(albunString);
					// Each album needs an integer aid; a missing or bad one drops that album
					// through the catch below.
					for (int i = 0; i < albumJsonArray.length(); i++) {
						Album mAlbum = new Album();

						try {
							mAlbum.setAid(albumJsonArray.getJSONObject(i).getInt("aid"));
							String cover_url_str = albumJsonArray
									.getJSONObject(i).getString("cover_url");
							// An empty cover_url keeps the album with no cover; otherwise the text
							// must be an object with a url key.
							if(cover_url_str!=null&&!"".equals(cover_url_str)){
								JSONObject cover_url_object = new JSONObject(
										cover_url_str);
								mAlbum.setCover_url(cover_url_object
										.getString("url"));
							}
							mAlbums.add(mAlbum);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					XiurenData.mHomeInfo.setmAlbums(mAlbums);
				}
			}
		} catch (JSONException e) {
			error = 1;
			e.printStackTrace();
		}
	}

	/**
	 * Builds one post from a JSON object. mid, uid, nickname, content, thumbnail_pics,
	 * bmiddle_pics, original_pics, taotu, shareAlbum and sharePhoto must exist, because getString
	 * throws otherwise, while keys checked with has are optional. Any exception propagates, and
	 * the caller then drops the whole post.
	 */
	private Mblog parseJsonObject(JSONObject mblogJsonObject) throws Exception {
		Mblog mblog = new Mblog();

		mblog.setMid(mblogJsonObject.getInt("mid"));
		mblog.setUid(mblogJsonObject.getInt("uid"));
		mblog.setNickname(mblogJsonObject.getString("nickname"));
		mblog.setContent(mblogJsonObject.getString("content"));

		// Optional keys are read only when present; when one is absent its setter is never called.
		if (mblogJsonObject.has("avatar_thumb"))
			mblog.setAvatar_thumb(mblogJsonObject.getString("avatar_thumb"));
		if (mblogJsonObject.has("avatar_thumb"))
			mblog.setAvatar_thumb(mblogJsonObject.getString("avatar_thumb"));
		if (mblogJsonObject.has("from"))
			mblog.setFrom(mblogJsonObject.getString("from"));
		if (mblogJsonObject.has("type"))
			mblog.setType(mblogJsonObject.getString("type"));

		String thumbnail_pics_string = mblogJsonObject
				.getString("thumbnail_pics");
		// Each picture list is stored as text and re-parsed into an array of objects. Only each
		// object's url is kept, in array order, and empty text leaves the list unset.
		if (thumbnail_pics_string != null && !"".equals(thumbnail_pics_string)) {
			JSONArray thumbnail_pics = new JSONArray(thumbnail_pics_string);
			String[] mThumbnail_pics = new String[thumbnail_pics.length()];
			for (int j = 0; j < thumbnail_pics.length(); j++) {
				mThumbnail_pics[j] = thumbnail_pics.getJSONObject(j).getString(
						"url");
			}
			mblog.setThumbnail_pic(mThumbnail_pics);
		}
		String bmiddle_pics_string = mblogJsonObject.getString("bmiddle_pics");
		if (bmiddle_pics_string != null && !"".equals(bmiddle_pics_string)) {
			JSONArray bmiddle_pics = new JSONArray(bmiddle_pics_string);
			String[] mBmiddle_pics = new String[bmiddle_pics.length()];
			for (int j = 0; j < bmiddle_pics.length(); j++) {
				mBmiddle_pics[j] = bmiddle_pics.getJSONObject(j).getString(
						"url");
			}
			mblog.setBmiddle_pic(mBmiddle_pics);
		}
		String original_pics_string = mblogJsonObject.getString("original_pics");
		if (original_pics_string != null && !"".equals(original_pics_string)) {
			JSONArray original_pics = new JSONArray(original_pics_string);
			String[] mOriginal_pics = new String[original_pics.length()];
			for (int j = 0; j < original_pics.length(); j++) {
				mOriginal_pics[j] = original_pics.getJSONObject(j).getString(
						"url");
			}
			mblog.setOriginal_pic(mOriginal_pics);
		}
		String taotuString = mblogJsonObject.getString("taotu");
		// A taotu needs tid, uid, title, ptype, sold_count, a cover_thumb object with a url, and a
		// thumbnail_pics array; any missing key fails the whole post.
		if (taotuString != null && !"".equals(taotuString)) {
			Taotu taotu = new Taotu();
			JSONObject taotuObject = new JSONObject(taotuString);
			taotu.setTid(taotuObject.getInt("tid"));
			taotu.setUid(taotuObject.getInt("uid"));
			taotu.setTitle(taotuObject.getString("title"));
			taotu.setPtype(taotuObject.getString("ptype"));
			taotu.setSold_count(taotuObject.getInt("sold_count"));
			taotu.setCover_thumb_url(taotuObject.getJSONObject("cover_thumb")
					.getString("url"));
			JSONArray taotu_thumbnail_pics = taotuObject.getJSONArray("thumbnail_pics");
			// As many thumbnails as the array holds, at most three in both ptype branches.
			int length = Math.min(taotu_thumbnail_pics.length(), 1);
			// Arrays of 0 or 1 keep the count from the step above (0 or 1); longer ones reach the
			// cap, e.g. 5 thumbnails give 3.
			if (taotu_thumbnail_pics.length() > 1) {
				if (taotuObject.getString("ptype").equals("video"))
					length = Math.min(taotu_thumbnail_pics.length(), 3);
				else
					length = Math.min(taotu_thumbnail_pics.length(), 3);
			}
			// A zero length yields an empty array rather than null.
			String[] mTaotu_thumbnail_pics = new String[length];
			for (int j = 0; j < length; j++) {
				mTaotu_thumbnail_pics[j] = taotu_thumbnail_pics.getJSONObject(
						j).getString("url");
			}
			taotu.setThumbnail_pic(mTaotu_thumbnail_pics);
			taotu.setSold_count(taotuObject.getInt("sold_count"));
			mblog.setTaotu(taotu);
		}
		// 得到图辑对象
		String shareAlbumString = mblogJsonObject.getString("shareAlbum");
		// A shared album needs aid, uid, nickname, album_name, createAt, views, loves, comments,
		// shares and three picture arrays. Only a createAt that fails to parse is tolerated
		// without failing the post.
		if (shareAlbumString != null && !"".equals(shareAlbumString)) {
			Album album = new Album();
			JSONObject shareAlbum = new JSONObject(shareAlbumString);
			album.setAid(shareAlbum.getInt("aid"));
			album.setUid(shareAlbum.getInt("uid"));
			album.setNickname(shareAlbum.getString("nickname"));
			album.setAlbum_name(shareAlbum.getString("album_name"));

			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			try {
				Date createAt = formatter.parse(shareAlbum
						.getString("createAt"));
				album.setCreateAt(createAt);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			album.setViews(shareAlbum.getInt("views"));
			album.setLoves(shareAlbum.getInt("loves"));
			album.setComments(shareAlbum.getInt("comments"));
			album.setShares(shareAlbum.getInt("shares"));

			JSONArray album_thumbnail_pics = shareAlbum
					.getJSONArray("thumbnail_pics");
			// Takes as many pictures as the array holds, at most six.
			int length = Math.min(album_thumbnail_pics.length(), 1);
			// Arrays of 0 or 1 keep the count from the line above; e.g. 10 thumbnails give 6.
			if (album_thumbnail_pics.length() > 1) {
				length = Math.min(album_thumbnail_pics.length(), 6);
			}
			String[] mAlbum_thumbnail_pics = new String[length];
			for (int j = 0; j < length; j++) {
				mAlbum_thumbnail_pics[j] = album_thumbnail_pics.getJSONObject(j).getString("url");
			}
			album.setThumbnail_pic(mAlbum_thumbnail_pics);

			JSONArray album_bmiddle_pics = shareAlbum
					.getJSONArray("bmiddle_pics");
			// length is recomputed for each array: e.g. 1 element gives 1, 9 give 6, and 0 gives
			// an empty array.
			if (album_bmiddle_pics.length() > 1) {
				length = Math.min(album_bmiddle_pics.length(), 6);
			} else {
				length = album_bmiddle_pics.length();
			}
			String[] mAlbum_bmiddle_pics = new String[length];
			for (int j = 0; j < length; j++) {
				mAlbum_bmiddle_pics[j] = album_bmiddle_pics.getJSONObject(j)
						.getString("url");
			}
			album.setBmiddle_pic(mAlbum_bmiddle_pics);

			JSONArray album_original_pics = shareAlbum
					.getJSONArray("original_pics");
			if (album_original_pics.length() > 1) {
				length = Math.min(album_original_pics.length(), 6);
			} else {
				length = album_original_pics.length();
			}
			String[] mAlbum_original_pics = new String[length];
			for (int j = 0; j < length; j++) {
				mAlbum_original_pics[j] = album_original_pics.getJSONObject(j)
						.getString("url");
			}
			album.setOriginal_pic(mAlbum_original_pics);
			mblog.setShareAlbum(album);
		}
		// 得到图辑图片对象
		String sharePhotoString = mblogJsonObject.getString("sharePhoto");
		// A shared photo holds single thumbnail_pic, bmiddle_pic and original_pic objects, each
		// read only for its url.
		if (sharePhotoString != null && !"".equals(sharePhotoString)) {
			AlbumPhoto albumPhoto = new AlbumPhoto();
			JSONObject sharePhoto = new JSONObject(sharePhotoString);
			albumPhoto.setAlbum_id(sharePhoto.getInt("album_id"));
			albumPhoto.setPid(sharePhoto.getInt("pid"));
			albumPhoto.setUid(sharePhoto.getInt("uid"));
			albumPhoto.setNickname(sharePhoto.getString("nickname"));
			albumPhoto.setAlbum_name(sharePhoto.getString("album_name"));
			albumPhoto.setThumbnail_pic(sharePhoto.getJSONObject(
					"thumbnail_pic").getString("url"));
			albumPhoto.setBmiddle_pic(sharePhoto.getJSONObject("bmiddle_pic")
					.getString("url"));
			albumPhoto.setOriginal_pic(sharePhoto
					.getJSONObject("original_pic").getString("url"));
			mblog.setShareAlbumPhoto(albumPhoto);
		}

		// 转发
		if (mblogJsonObject.has("forwardMblog")) {
			String forwardMblogString = mblogJsonObject
					.getString("forwardMblog");
			// The forwarded post is parsed by this same method, so a chain of forwards recurses
			// once per level, and a failure anywhere in it fails the outer post too.
			if (forwardMblogString != null && !"".equals(forwardMblogString)) {
				JSONObject forwardMblogObject = new JSONObject(
						forwardMblogString);
				mblog.setForwardMblog(parseJsonObject(forwardMblogObject));
			}
		}
		// Counts and flags are optional; absent ones are left unset.
		if (mblogJsonObject.has("loves"))
			mblog.setLovesCount(mblogJsonObject.getInt("loves"));
		if (mblogJsonObject.has("forwards"))
			mblog.setForwardsCount(mblogJsonObject.getInt("forwards"));
		if (mblogJsonObject.has("comments"))
			mblog.setCommentsCount(mblogJsonObject.getInt("comments"));

		if (mblogJsonObject.has("isLove"))
			mblog.setIsLove(mblogJsonObject.getBoolean("isLove"));
		if (mblogJsonObject.has("isFavorite"))
			mblog.setFavorite(mblogJsonObject.getBoolean("isFavorite"));
		if (mblogJsonObject.has("isTop"))
			mblog.setTop(mblogJsonObject.getBoolean("isTop"));

		// create_at is optional; text that does not match the pattern is logged and leaves the
		// date unset.
		if (mblogJsonObject.has("create_at")) {
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			try {
				Date date = formatter.parse(mblogJsonObject
						.getString("create_at"));
				mblog.setCreatedAt(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return mblog;
	}
}
