/*
 * Holds one album's data as a serializable bean: identity, owner contact, name and description,
 * counters, two dates, a cover URL and three arrays of picture URLs. Each field has a plain getter
 * and setter, with no checks and no derived values.
 */
package com.allebex.xiuren.models;

import java.io.Serializable;
import java.util.Date;

public class Album implements Serializable {
	/**
	 * Keep this id fixed so that stored instances still deserialize after compatible changes;
	 * change it only when old serialized albums must be rejected.
	 */
	private static final long serialVersionUID = 6788534012319571990L;
	private int aid;
	private int uid;
	private String email;
	private String nickname;
	private int authority_id;
	private String album_name;
	private String album_initials;
	private String album_desc;
	/**
	 * The counters are plain ints with no bound enforced, so the setters accept any value,
	 * including negatives. Unset counters read as 0.
	 */
	private int photo_num;
	/**
	 * Every field is a primitive, String, String[] or Date, so default Java serialization writes
	 * the whole album. A new field of any other type must also be Serializable. The Date getters
	 * return the stored object, so changing a returned Date changes this album.
	 */
	private Date createAt;
	private Date lastPost;
	private String cover_url;
	private int loves;
	private int comments;
	private int shares;
	private int views;
	private int flag;
	// 版丐pic
	private String[] thumbnail_pic;
	/**
	 * Each image size has its own array, and nothing here keeps their lengths matched. Bound each
	 * index by the array being read. The getters return the stored array itself, so writing into
	 * it changes this album.
	 */
	private String[] bmiddle_pic;
	private String[] original_pic;

	public int getAid() {
		return aid;
	}

	public void setAid(int aid) {
		this.aid = aid;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getAuthority_id() {
		return authority_id;
	}

	public void setAuthority_id(int authority_id) {
		this.authority_id = authority_id;
	}

	public String getAlbum_name() {
		return album_name;
	}

	public void setAlbum_name(String album_name) {
		this.album_name = album_name;
	}

	public String getAlbum_initials() {
		return album_initials;
	}

	public void setAlbum_initials(String album_initials) {
		this.album_initials = album_initials;
	}

	public String getAlbum_desc() {
		return album_desc;
	}

	public void setAlbum_desc(String album_desc) {
		this.album_desc = album_desc;
	}

	public int getPhoto_num() {
		return photo_num;
	}

	public void setPhoto_num(int photo_num) {
		this.photo_num = photo_num;
	}

	public Date getCreateAt() {
		return createAt;
	}

	public void setCreateAt(Date createAt) {
		this.createAt = createAt;
	}

	public Date getLastPost() {
		return lastPost;
	}

	public void setLastPost(Date lastPost) {
		this.lastPost = lastPost;
	}

	public String getCover_url() {
		return cover_url;
	}

	public void setCover_url(String cover_url) {
		this.cover_url = cover_url;
	}

	public int getLoves() {
		return loves;
	}

	public void setLoves(int loves) {
		this.loves = loves;
	}

	public int getComments() {
		return comments;
	}

	public void setComments(int comments) {
		this.comments = comments;
	}

	public int getShares() {
		return shares;
	}

	public void setShares(int shares) {
		this.shares = shares;
	}

	public int getViews() {
		return views;
	}

	public void setViews(int views) {
		this.views = views;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public String[] getThumbnail_pic() {
		return thumbnail_pic;
	}

	public void setThumbnail_pic(String[] thumbnail_pic) {
		this.thumbnail_pic = thumbnail_pic;
	}

	public String[] getBmiddle_pic() {
		return bmiddle_pic;
	}

	public void setBmiddle_pic(String[] bmiddle_pic) {
		this.bmiddle_pic = bmiddle_pic;
	}

	public String[] getOriginal_pic() {
		return original_pic;
	}

	public void setOriginal_pic(String[] original_pic) {
		this.original_pic = original_pic;
	}

}
