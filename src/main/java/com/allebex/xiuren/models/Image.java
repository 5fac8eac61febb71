/*
 * Holds one local image chosen for a post: its path, a preview Bitmap and where it came from.
 */
package com.allebex.xiuren.models;

import android.graphics.Bitmap;

/**
 * Class describe:编辑动态时选中的本地图片
 */
public class Image {
	// 本地路径
	private String url;
	// 缩略图
	private Bitmap bitmap;
	// 来源:0(相册),1(拍照)
	private int from;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public int getFrom() {
		return from;
	}

	/**
	 * Any int is accepted; nothing limits it to the two source codes listed on the field.
	 */
	public void setFrom(int from) {
		this.from = from;
	}
}
