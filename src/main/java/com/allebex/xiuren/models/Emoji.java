/*
 * Pairs an image resource id with the text that stands for the emoji, as plain get and set fields.
 */
package com.allebex.xiuren.models;

/**
 * Class describe:表情
 */
public class Emoji {
	// 图片资源ID
	private int id;
	// 表情文字
	private String character;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCharacter() {
		return character;
	}

	public void setCharacter(String character) {
		this.character = character;
	}
}
