/*
 * Serializable record of a user's full profile: identity, avatars in three sizes, gender and user
 * type codes, points and ranks, body measurements, content and follow counts, and contact and
 * location details. Every field has a getter and setter except email and activity, which can only
 * be set. The setters store values as given, with no range or code checks.
 */
package com.allebex.xiuren.models;

import java.io.Serializable;
import java.util.Date;

/**
 * Class describe:保存用户的详细资料
 */
public class Member implements Serializable {
	// 序列化ID
	private static final long serialVersionUID = 4021873361265190412L;
	// 昵称
	private String nickname;
	// 用户ID
	private int uid;
	// 个性域名
	private String userDomain;
	// email
	private String email;
	// 头像 -thumb
	private String avatar_thumb;
	// 头像 -middle
	private String avatar_middle;
	// 头像 -原图
	private String avatar_original;
	// 性别:m(男),f(女)
	private String gender;
	// 用户类型:U(普通),V(VIP),G(影楼),M(模特)
	private String userType;
	// 活跃度
	private int activity;
	// 贡献值
	private int vantages;
	// 秀币
	private int extvantages;
	// 积分
	private float credits;
	// 贡献值称号
	private String vantage_honor;
	// 贡献值等级
	private int vantage_rank;
	// 胸围
	private int bust;
	// 腰围
	private int waist;
	// 臀围
	private int hips;
	// 身高
	private int height;
	// 动态数
	private int mblogsCount;
	// 套图数
	private int taotuCount;
	// 关注数
	private int followsCount;
	// 粉丝数
	private int fansCount;
	// 个人简介
	private String description;
	// 省份
	private String province;
	// 城市
	private String city;
	// QQ
	private String qq;
	// MSN
	private String msn;
	// 生日
	private Date birthday;
	// 安全邮箱
	private String safeEmail;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getUserDomain() {
		return userDomain;
	}

	/**
	 * The domain string is stored as given; it is not built from the uid or the nickname.
	 */
	public void setUserDomain(String userDomain) {
		this.userDomain = userDomain;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getAvatar_thumb() {
		return avatar_thumb;
	}

	public void setAvatar_thumb(String avatar_thumb) {
		this.avatar_thumb = avatar_thumb;
	}

	public String getAvatar_middle() {
		return avatar_middle;
	}

	public void setAvatar_middle(String avatar_middle) {
		this.avatar_middle = avatar_middle;
	}

	public String getAvatar_original() {
		return avatar_original;
	}

	/**
	 * The three avatar sizes are separate fields; none is filled in from another when missing.
	 */
	public void setAvatar_original(String avatar_original) {
		this.avatar_original = avatar_original;
	}

	public String getGender() {
		return gender;
	}

	/**
	 * Any string, including null, is accepted; nothing here limits it to the m and f codes.
	 */
	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getUserType() {
		return userType;
	}

	/**
	 * Likewise no check keeps the value to the U, V, G and M codes listed on the field.
	 */
	public void setUserType(String userType) {
		this.userType = userType;
	}

	/**
	 * Activity is write-only in this class; no getter reads it back.
	 */
	public void setActivity(int activity) {
		this.activity = activity;
	}

	public int getVantages() {
		return vantages;
	}

	public void setVantages(int vantages) {
		this.vantages = vantages;
	}

	public int getExtvantages() {
		return extvantages;
	}

	public void setExtvantages(int extvantages) {
		this.extvantages = extvantages;
	}

	public float getCredits() {
		return credits;
	}

	/**
	 * credits is the only float among the point fields; vantages and extvantages are ints.
	 */
	public void setCredits(float credits) {
		this.credits = credits;
	}

	public String getVantage_honor() {
		return vantage_honor;
	}

	public void setVantage_honor(String vantage_honor) {
		this.vantage_honor = vantage_honor;
	}

	public int getVantage_rank() {
		return vantage_rank;
	}

	/**
	 * The rank is stored independently of vantages; nothing here derives it from the point total.
	 */
	public void setVantage_rank(int vantage_rank) {
		this.vantage_rank = vantage_rank;
	}

	public int getBust() {
		return bust;
	}

	/**
	 * Measurements are whole ints with no unit stored; an unset one reads as 0.
	 */
	public void setBust(int bust) {
		this.bust = bust;
	}

	public int getWaist() {
		return waist;
	}

	public void setWaist(int waist) {
		this.waist = waist;
	}

	public int getHips() {
		return hips;
	}

	public void setHips(int hips) {
		this.hips = hips;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	/**
	 * Counts are plain fields set from outside; nothing here recounts them.
	 */
	public int getMblogsCount() {
		return mblogsCount;
	}

	public void setMblogsCount(int mblogsCount) {
		this.mblogsCount = mblogsCount;
	}

	public int getTaotuCount() {
		return taotuCount;
	}

	public void setTaotuCount(int taotuCount) {
		this.taotuCount = taotuCount;
	}

	public int getFollowsCount() {
		return followsCount;
	}

	public void setFollowsCount(int followsCount) {
		this.followsCount = followsCount;
	}

	public int getFansCount() {
		return fansCount;
	}

	public void setFansCount(int fansCount) {
		this.fansCount = fansCount;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getProvince() {
		return province;
	}

	/**
	 * province and city are free strings and are not linked to the Province and City model
	 * classes.
	 */
	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getMsn() {
		return msn;
	}

	public void setMsn(String msn) {
		this.msn = msn;
	}

	public Date getBirthday() {
		return birthday;
	}

	/**
	 * Stores the Date reference, not a copy.
	 */
	public void setBirthday(Date birthday) {
		this.birthday = birthday;
	}

	public String getSafeEmail() {
		return safeEmail;
	}

	/**
	 * safeEmail is separate from email, and only safeEmail can be read back.
	 */
	public void setSafeEmail(String safeEmail) {
		this.safeEmail = safeEmail;
	}
}
