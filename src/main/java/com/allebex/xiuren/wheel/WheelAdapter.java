package com.allebex.xiuren.wheel;

/**
 * Wheel adapter interface
 */
public interface WheelAdapter {
	/**
	 * 滚轮控件中的元素 
	 * @return the items count
	 */
	int getItemsCount();
	
	/**
	 * 返回指定位置的值
	 * @param index the item index
	 * @return the item or null
	 */
	String getItem(int index);
	
	/**
	 * 最大值
	 * @return the maximum length of item, needed to assure the same item width
	 */
	int getMaximumLength();
}
