/*
 * Holds one taotu's data as a serializable bean: poster and partner identity, titles, issue
 * strings, two prices, sample and cover picture URLs, counters, int flags, media format details, a
 * creation date and a page total. Each field has a plain getter and setter, with no checks and no
 * derived values. Every field is a primitive, String, String[] or Date, so default Java
 * serialization writes the whole object.
 */
package com.allebex.xiuren.models;

import java.io.Serializable;
import java.util.Date;

/**
 * <strong>Class describe:</strong> 套图实体封装类
 */
public class Taotu implements Serializable {
	/**
	 * A negative literal is a valid long id. Keep it fixed so that stored instances still
	 * deserialize after compatible changes.
	 */
	private static final long serialVersionUID = -43317339664403149L;
	// 套图ID
	private int tid;
	// 发表人ID
	private int uid;
	// 发表人邮箱
	private String email;
	// 发表人昵称
	private String nickname;
	// 发表人用户类型
	private String user_type;
	// 合作者昵称
	private String partner_nickname;
	// 合作者用户类型
	private String partner_userType;
	// 标题
	private String title;
	// 真实标题:含有期数
	private String real_taotu_title;
	// 套图介绍
	private String introduct;
	// 套图描述
	private String description;
	// 期数
	private String issue;
	// 套图最新的期数
	private String taotu_issue;
	// 卖价
	private int needed;
	// 真实卖价
	private int real_needed;
	// 最新期数--小图
	private String[] sample_thumb_pic;
	// 最新期数--原图
	private String[] sample_original_pic;
	// 售卖数量
	private int sold_count;
	// 赞数量
	private int loves;
	// 转播数量
	private int forwards;
	// 评论数量
	private int comments;
	// 封面缩略图
	private String cover_thumb_url;
	/**
	 * Held separately from cover_thumb_url. The two have distinct setters, and neither is derived
	 * from the other.
	 */
	private String cover_thumb_real_url;
	// 封面中等图像
	private String cover_middle_url;
	// 封面原始链接
	private String cover_original_url;
	// 版丐pic
	private String[] thumbnail_pic;
	// 是否已购买
	private int isBuy;
	// 是否被过期
	private int isExpired;
	// 是否是自己的图
	private int isOwnerTaotu;
	// 销售类型
	private int sale_type;
	// 图片格式或视频/音乐格式
	private String ptype;
	// 当ctype=atlas的时候有效
	private int item_num;
	// 图片质量
	private String size;
	// 图片格式
	private String format;
	// 视频播放时长
	private String duration;
	// 发表时间
	private Date createdAt;
	// 总页数
	private int totlePages;

	public int getTid() {
		return tid;
	}

	public void setTid(int tid) {
		this.tid = tid;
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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIntroduct() {
		return introduct;
	}

	public void setIntroduct(String introduct) {
		this.introduct = introduct;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTaotu_issue() {
		return taotu_issue;
	}

	public void setTaotu_issue(String taotu_issue) {
		this.taotu_issue = taotu_issue;
	}

	/**
	 * needed and real_needed are independent ints; nothing here computes one from the other or
	 * keeps them equal.
	 */
	public int getNeeded() {
		return needed;
	}

	public void setNeeded(int needed) {
		this.needed = needed;
	}

	public int getSold_count() {
		return sold_count;
	}

	public void setSold_count(int sold_count) {
		this.sold_count = sold_count;
	}

	public int getLoves() {
		return loves;
	}

	public void setLoves(int loves) {
		this.loves = loves;
	}

	public int getForwards() {
		return forwards;
	}

	public void setForwards(int forwards) {
		this.forwards = forwards;
	}

	public int getComments() {
		return comments;
	}

	public void setComments(int comments) {
		this.comments = comments;
	}

	public String getCover_thumb_url() {
		return cover_thumb_url;
	}

	public void setCover_thumb_url(String cover_thumb_url) {
		this.cover_thumb_url = cover_thumb_url;
	}

	public String getCover_middle_url() {
		return cover_middle_url;
	}

	public void setCover_middle_url(String cover_middle_url) {
		this.cover_middle_url = cover_middle_url;
	}

	public String getCover_original_url() {
		return cover_original_url;
	}

	public void setCover_original_url(String cover_original_url) {
		this.cover_original_url = cover_original_url;
	}

	public String[] getThumbnail_pic() {
		return thumbnail_pic;
	}

	public void setThumbnail_pic(String[] thumbnail_pic) {
		this.thumbnail_pic = thumbnail_pic;
	}

	/**
	 * isBuy, isExpired and isOwnerTaotu are ints rather than booleans. Each reads 0 until set, and
	 * its setter accepts any int value without checking it.
	 */
	public int getIsBuy() {
		return isBuy;
	}

	public void setIsBuy(int isBuy) {
		this.isBuy = isBuy;
	}

	/**
	 * Returns the stored Date object itself, so changing the returned value changes this taotu. It
	 * returns null until setCreatedAt is called.
	 */
	public Date getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(Date createdAt) {
		this.createdAt = createdAt;
	}

	/**
	 * Reads 0 until set; the setter accepts any int, including 0 and negatives.
	 */
	public int getTotlePages() {
		return totlePages;
	}

	public void setTotlePages(int totlePages) {
		this.totlePages = totlePages;
	}

	public String getUser_type() {
		return user_type;
	}

	public void setUser_type(String user_type) {
		this.user_type = user_type;
	}

	public String getPartner_nickname() {
		return partner_nickname;
	}

	public void setPartner_nickname(String partner_nickname) {
		this.partner_nickname = partner_nickname;
	}

	public String getPartner_userType() {
		return partner_userType;
	}

	public void setPartner_userType(String partner_userType) {
		this.partner_userType = partner_userType;
	}

	/**
	 * A static accessor for the serialization id. It belongs to the class rather than to any
	 * instance, so it returns the same value everywhere.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * issue and taotu_issue are separate strings with separate setters, and neither is filled in
	 * from the other.
	 */
	public String getIssue() {
		return issue;
	}

	public void setIssue(String issue) {
		this.issue = issue;
	}

	/**
	 * Returns the stored array reference, not a copy. sample_thumb_pic and sample_original_pic are
	 * independent arrays, and nothing here keeps their lengths equal.
	 */
	public String[] getSample_thumb_pic() {
		return sample_thumb_pic;
	}

	public void setSample_thumb_pic(String[] sample_thumb_pic) {
		this.sample_thumb_pic = sample_thumb_pic;
	}

	public String[] getSample_original_pic() {
		return sample_original_pic;
	}

	public void setSample_original_pic(String[] sample_original_pic) {
		this.sample_original_pic = sample_original_pic;
	}

	public int getIsExpired() {
		return isExpired;
	}

	public void setIsExpired(int isExpired) {
		this.isExpired = isExpired;
	}

	public int getIsOwnerTaotu() {
		return isOwnerTaotu;
	}

	public void setIsOwnerTaotu(int isOwnerTaotu) {
		this.isOwnerTaotu = isOwnerTaotu;
	}

	public int getSale_type() {
		return sale_type;
	}

	public void setSale_type(int sale_type) {
		this.sale_type = sale_type;
	}

	public String getPtype() {
		return ptype;
	}

	public void setPtype(String ptype) {
		this.ptype = ptype;
	}

	/**
	 * Reads 0 until set; nothing here checks it against the lengths of the picture arrays.
	 */
	public int getItem_num() {
		return item_num;
	}

	public void setItem_num(int item_num) {
		this.item_num = item_num;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	/**
	 * Kept separate from title; nothing here builds it from title and issue, so it must be set on
	 * its own.
	 */
	public String getReal_taotu_title() {
		return real_taotu_title;
	}

	public void setReal_taotu_title(String real_taotu_title) {
		this.real_taotu_title = real_taotu_title;
	}

	public String getCover_thumb_real_url() {
		return cover_thumb_real_url;
	}

	public void setCover_thumb_real_url(String cover_thumb_real_url) {
		this.cover_thumb_real_url = cover_thumb_real_url;
	}

	public int getReal_needed() {
		return real_needed;
	}

	public void setReal_needed(int real_needed) {
		this.real_needed = real_needed;
	}

}
