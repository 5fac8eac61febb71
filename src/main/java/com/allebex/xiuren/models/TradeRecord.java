/*
 * Data holder for one trade record: user id, action type, content text and date. uid is write-only
 * here; the other three fields have getters.
 */
package com.allebex.xiuren.models;

import java.util.Date;

/**
 * Class describe:保存交易记录
 */
public class TradeRecord {
	// 用户ID
	private int uid;
	// 交易类型
	private String action;
	// 内容
	private String content;
	// 日期
	private Date createAt;

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getAction() {
		return action;
	}

	/**
	 * action is a free string; no set of allowed trade types is checked.
	 */
	public void setAction(String action) {
		this.action = action;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Date getCreateAt() {
		return createAt;
	}

	public void setCreateAt(Date createAt) {
		this.createAt = createAt;
	}
}
