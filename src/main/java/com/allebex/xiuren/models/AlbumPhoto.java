/*
 * Serializable holder for one album photo: ids, author, album name, three image URLs, upload date,
 * view, comment and like counts, and a description. Most fields only have setters; getters exist
 * only for the album id and the three image URLs.
 */
package com.allebex.xiuren.models;

import java.io.Serializable;
import java.util.Date;

/**
 * Class describe:保存相片信息
 */
public class AlbumPhoto implements Serializable {
	// 序列化ID
	private static final long serialVersionUID = -2650470519811728723L;
	// 相片ID
	private int pid;
	// 相册ID
	private int album_id;
	// 作者ID
	private int uid;
	// 作者昵称
	private String nickname;
	// 相册名
	private String album_name;
	// 缩略图
	private String thumbnail_pic;
	// 中图
	private String bmiddle_pic;
	// 原图
	private String original_pic;
	// 上传日期
	private Date createAt;
	// 浏览数
	private int views;
	// 评论数
	private int comments;
	// 喜欢数
	private int likes;
	// 相片描述
	private String photo_desc;

	public void setPid(int pid) {
		this.pid = pid;
	}

	public int getAlbum_id() {
		return album_id;
	}

	public void setAlbum_id(int album_id) {
		this.album_id = album_id;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setAlbum_name(String album_name) {
		this.album_name = album_name;
	}

	/**
	 * The thumbnail, middle and original URLs are independent fields; nothing here falls back from
	 * one size to another when a URL is null.
	 */
	public String getThumbnail_pic() {
		return thumbnail_pic;
	}

	public void setThumbnail_pic(String thumbnail_pic) {
		this.thumbnail_pic = thumbnail_pic;
	}

	public String getBmiddle_pic() {
		return bmiddle_pic;
	}

	public void setBmiddle_pic(String bmiddle_pic) {
		this.bmiddle_pic = bmiddle_pic;
	}

	public String getOriginal_pic() {
		return original_pic;
	}

	public void setOriginal_pic(String original_pic) {
		this.original_pic = original_pic;
	}

	/**
	 * The Date reference is stored as passed, not copied, so later changes to that Date show up
	 * here.
	 */
	public void setCreateAt(Date createAt) {
		this.createAt = createAt;
	}

	public void setViews(int views) {
		this.views = views;
	}

	public void setComments(int comments) {
		this.comments = comments;
	}

	public void setLikes(int likes) {
		this.likes = likes;
	}

	public void setPhoto_desc(String photo_desc) {
		this.photo_desc = photo_desc;
	}
}
