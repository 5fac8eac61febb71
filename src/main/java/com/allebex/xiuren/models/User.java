/*
 * Holds what the login response returns: access token, secret, expiry, user id, email, openid,
 * nickname, user type, credits and coins. Every field has a plain getter and setter with no
 * checks.
 */
package com.allebex.xiuren.models;

/**
 * Class describe:登录返回的用户信息
 */
public class User {
	private String access_token;
	private String secret;
	// 过期时间
	private long expires;
	// 用户ID
	private int uid;
	private String email;
	private String openid;
	// 昵称
	private String nickname;
	// 用户类型
	private String userType;
	// 积分
	private float credits;
	// 秀币
	private int extvantages;

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public String getSecret() {
		return secret;
	}

	public void setSecret(String secret) {
		this.secret = secret;
	}

	/**
	 * Nothing in this class compares expires with the clock; deciding when the token is stale is
	 * left to the code that reads it.
	 */
	public long getExpires() {
		return expires;
	}

	public void setExpires(long expires) {
		this.expires = expires;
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

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	/**
	 * credits is a float and extvantages an int, the same types Member uses for these values.
	 */
	public float getCredits() {
		return credits;
	}

	public void setCredits(float credits) {
		this.credits = credits;
	}

	public int getExtvantages() {
		return extvantages;
	}

	public void setExtvantages(int extvantages) {
		this.extvantages = extvantages;
	}
}
