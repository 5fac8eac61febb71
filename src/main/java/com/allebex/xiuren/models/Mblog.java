/*
 * Holds one feed post as a serializable bean. A post can nest another Mblog that it forwards and
 * can carry a shared Taotu, Album or AlbumPhoto. It also holds author, counter, date, source,
 * avatar and picture URL fields, each behind a plain getter and setter.
 */
package com.allebex.xiuren.models;

import java.io.Serializable;
import java.util.Date;

/**
 * Class describe:保存动态信息
 */
public class Mblog implements Serializable {
	// 序列化ID
	private static final long serialVersionUID = 556809392464711377L;
	// ID
	private int mid;
	// 作者ID
	private int uid;
	// 作者email
	private String email;
	// 作者昵称
	private String nickname;
	// 转播内容
	private String content;
	// 赞数量
	private int lovesCount;
	// 转播数量
	private int forwardsCount;
	// 评论数量
	private int commentsCount;
	// 类型:image(图像),taotu(套图)，如果为null或空就表示微博不带分享
	private String type;
	private int shard_tid;
	// 转播目标微博
	private Mblog forwardMblog;
	// 套图信息(当用户转播套图的时候用户)
	private Taotu taotu;
	// 相册信息
	private Album shareAlbum;
	// 相片信息
	private AlbumPhoto shareAlbumPhoto;
	// 发表日期
	private Date createAt;
	// 从哪里发表的
	private String from;
	// 头像信息 -thumb:50×50
	private String avatar_thumb;
	// 头像信息 -高清:180×180
	private String avatar_bmiddle;
	// 版丐pic
	private String[] thumbnail_pic;
	/**
	 * The middle and original sizes sit in their own arrays, and nothing here keeps their lengths
	 * matched with thumbnail_pic. Bound each index by the array being read.
	 */
	private String[] bmiddle_pic;
	private String[] original_pic;
	// 是否喜欢
	private boolean isLove;
	// 发帖ip
	private String postIp;
	// 置顶
	private boolean isTop;
	// 是否已经收藏
	private boolean isFavorite;

	public int getMid() {
		return mid;
	}

	public void setMid(int mid) {
		this.mid = mid;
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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getLovesCount() {
		return lovesCount;
	}

	public void setLovesCount(int lovesCount) {
		this.lovesCount = lovesCount;
	}

	public int getForwardsCount() {
		return forwardsCount;
	}

	public void setForwardsCount(int forwardsCount) {
		this.forwardsCount = forwardsCount;
	}

	public int getShard_tid() {
		return shard_tid;
	}

	public void setShard_tid(int shard_tid) {
		this.shard_tid = shard_tid;
	}

	public int getCommentsCount() {
		return commentsCount;
	}

	public void setCommentsCount(int commentsCount) {
		this.commentsCount = commentsCount;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Returns the forwarded post, or null when none was set. That post may forward another in
	 * turn, and default serialization of this object writes the whole chain. The shared Taotu,
	 * Album and AlbumPhoto fields must also be Serializable whenever they are non-null.
	 */
	public Mblog getForwardMblog() {
		return forwardMblog;
	}

	public void setForwardMblog(Mblog forwardMblog) {
		this.forwardMblog = forwardMblog;
	}

	public Taotu getTaotu() {
		return taotu;
	}

	public void setTaotu(Taotu taotu) {
		this.taotu = taotu;
	}

	public Album getShareAlbum() {
		return shareAlbum;
	}

	public void setShareAlbum(Album shareAlbum) {
		this.shareAlbum = shareAlbum;
	}

	public AlbumPhoto getShareAlbumPhoto() {
		return shareAlbumPhoto;
	}

	public void setShareAlbumPhoto(AlbumPhoto shareAlbumPhoto) {
		this.shareAlbumPhoto = shareAlbumPhoto;
	}

	/**
	 * Reads the same createAt field as getCreateAt; the two getter and setter pairs can be used
	 * interchangeably.
	 */
	public Date getCreatedAt() {
		return createAt;
	}

	public void setCreatedAt(Date createAt) {
		this.createAt = createAt;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	/**
	 * Returns the stored array reference, not a copy, so writing into it changes this post.
	 */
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

	/**
	 * The field is a primitive, but the getter and setter take a boxed Boolean. Passing null to
	 * setIsLove throws NullPointerException on unboxing, and getIsLove never returns null.
	 */
	public Boolean getIsLove() {
		return isLove;
	}

	public void setIsLove(Boolean isLove) {
		this.isLove = isLove;
	}

	public String getPostIp() {
		return postIp;
	}

	public void setPostIp(String postIp) {
		this.postIp = postIp;
	}

	public String getAvatar_thumb() {
		return avatar_thumb;
	}

	public void setAvatar_thumb(String avatar_thumb) {
		this.avatar_thumb = avatar_thumb;
	}

	public String getAvatar_bmiddle() {
		return avatar_bmiddle;
	}

	public void setAvatar_bmiddle(String avatar_bmiddle) {
		this.avatar_bmiddle = avatar_bmiddle;
	}

	/**
	 * Duplicate accessor for createAt, matching getCreatedAt.
	 */
	public Date getCreateAt() {
		return createAt;
	}

	public void setCreateAt(Date createAt) {
		this.createAt = createAt;
	}

	/**
	 * isFavorite and isTop are primitives, so they read false until a setter is called.
	 */
	public boolean isFavorite() {
		return isFavorite;
	}

	public void setFavorite(boolean isFavorite) {
		this.isFavorite = isFavorite;
	}

	public boolean isTop() {
		return isTop;
	}

	public void setTop(boolean isTop) {
		this.isTop = isTop;
	}

}
