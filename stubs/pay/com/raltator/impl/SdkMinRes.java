/*
 * 计费SDK（com.raltator.impl）的替身：SDK回调 prepareStatus 时带的结果，应用只读 Body.url。
 * Stand-in for the third-party billing SDK (only the members the app uses).
 */
package com.raltator.impl;

public class SdkMinRes {

	public static class Body {
		public String url;// 钱包客户端的下载地址
	}
}
