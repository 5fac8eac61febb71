/*
 * Holds one reward record as a content text and a date, both with getters and setters.
 */
package com.allebex.xiuren.models;

import java.util.Date;

/**
 * Class describe:保存打赏记录
 */
public class Reward {
	// 内容
	private String content;
	// 日期
	private Date createAt;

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
