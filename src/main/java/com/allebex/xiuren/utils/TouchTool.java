package com.allebex.xiuren.utils;

/**
 * 下拉拉伸头部图片时，把手指移动的距离换算成图片新的底边位置（带阻尼）；
 * 拉伸范围 (startX, startY) 到 (endX, endY) 由调用者自己检查
 */
public class TouchTool {

	private int startY;

	public TouchTool(int startX, int startY, int endX, int endY) {
		this.startY = startY;
	}

	/**
	 * 手指移动 dy 后图片的底边位置，移动越多拉伸越慢
	 */
	public int getScrollY(float dy) {
		return (int) (startY + dy / 2.5f);
	}
}
