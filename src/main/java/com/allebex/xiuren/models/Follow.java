/*
 * Data holder for a followed user: id, nickname, avatar, description, follow flag, user type, and
 * the nickname's pinyin and first letter. Every field except user_type has a getter and setter;
 * user_type can only be set.
 */
package com.allebex.xiuren.models;

/**
 * Class describe:保存关注的人
 */
public class Follow {
	// 用户ID
	private int uid;
	// 昵称
	private String nickname;
	// 头像
	private String avatar;
	// 简介
	private String description;
	// 是否已关注
	private boolean isFollowed;
	// 用户类型
	private String user_type;
	// 昵称拼音
	private String nickname_pinyin;
	// 昵称首字母
	private String nickname_first;

	public int getUid() {
		return uid;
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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Named getIsFollowed rather than isFollowed; the flag reads false until it is set.
	 */
	public boolean getIsFollowed() {
		return isFollowed;
	}

	public void setIsFollowed(boolean isFollowed) {
		this.isFollowed = isFollowed;
	}

	public void setUser_type(String user_type) {
		this.user_type = user_type;
	}

	public String getNickname_pinyin() {
		return nickname_pinyin;
	}

	public void setNickname_pinyin(String nickname_pinyin) {
		this.nickname_pinyin = nickname_pinyin;
	}

	/**
	 * Kept apart from the pinyin field; nothing here derives the first letter from the pinyin or
	 * from the nickname.
	 */
	public String getNickname_first() {
		return nickname_first;
	}

	public void setNickname_first(String nickname_first) {
		this.nickname_first = nickname_first;
	}
}
