/*
 * 计费SDK（com.raltator.impl）的替身：交给收银台的订单信息。
 * Stand-in for the third-party billing SDK (only the members the app uses).
 */
package com.raltator.impl;

public class OrderInfo {
	public int type;
	public String signMsg;// 订单串 + "&signMsg=" + 签名
}
