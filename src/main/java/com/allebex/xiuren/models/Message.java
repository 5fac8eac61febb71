/*
 * Data holder for a system message: id, recipient user id, title, content and send date. uid and
 * id can only be set; title, content and date can also be read.
 */
package com.allebex.xiuren.models;

import java.util.Date;

/**
 * Class describe:保存系统消息
 */
public class Message {
	// 用户ID
	private int uid;
	// 消息ID
	private int id;
	// 标题
	private String title;
	// 内容
	private String content;
	// 发送日期
	private Date createAt;

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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
