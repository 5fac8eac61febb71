/*
 * Plain data holder for one fan entry: user id, nickname, avatar and a total contribution count,
 * each with a getter and setter and no checks on the values.
 */
package com.allebex.xiuren.models;

/**
 * Class describe:保存粉丝
 */
public class Fan {
	// 用户ID
	private int uid;
	// 昵称
	private String nickname;
	// 头像
	private String avatar;
	// 贡献总值
	private int total_contributions;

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

	/**
	 * An int field, so it reads 0 when it was never set.
	 */
	public int getTotal_contributions() {
		return total_contributions;
	}

	public void setTotal_contributions(int total_contributions) {
		this.total_contributions = total_contributions;
	}
}
