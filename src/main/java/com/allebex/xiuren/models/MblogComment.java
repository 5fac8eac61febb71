/*
 * Data holder for a comment on a post: the commenter, the text, where it was sent from, the date,
 * and the text and id of the post being commented on. uid has only a setter; the other fields can
 * be both read and written.
 */
package com.allebex.xiuren.models;

import java.util.Date;

/**
 * Class describe:保存动态评论
 */
public class MblogComment {
	// 评论ID
	private int cid;
	// 评论者ID
	private int uid;
	// 评论者昵称
	private String nickname;
	// 评论者头像
	private String avatar;
	// 评论内容
	private String content;
	// 从哪里发表的
	private String from;
	// 发表日期
	private Date createAt;
	// 被评论的动态内容
	private String mblogContent;
	// 被评论的动态ID
	private String fromBlogId;

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	/**
	 * Returns the stored Date itself, so changes made through it by a caller alter this object.
	 */
	public Date getCreateAt() {
		return createAt;
	}

	public void setCreateAt(Date createAt) {
		this.createAt = createAt;
	}

	public String getMblogContent() {
		return mblogContent;
	}

	public void setMblogContent(String mblogContent) {
		this.mblogContent = mblogContent;
	}

	/**
	 * The post id is kept as a String, while the comment id cid is an int.
	 */
	public String getFromBlogId() {
		return fromBlogId;
	}

	public void setFromBlogId(String fromBlogId) {
		this.fromBlogId = fromBlogId;
	}
}
